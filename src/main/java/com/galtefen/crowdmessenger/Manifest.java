package com.galtefen.crowdmessenger;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    public final static class permission {
        /**
         * Required to receive Google Maps data from the map servers.
         */
        public static final String MAPS_RECEIVE = "com.galtefen.crowdmessenger.permission.MAPS_RECEIVE";
        /**
         * Package-prefixed permission name that GCM requires for an app to receive its messages.
         */
        public static final String C2D_MESSAGE = "com.galtefen.crowdmessenger.permission.C2D_MESSAGE";
    }
}
