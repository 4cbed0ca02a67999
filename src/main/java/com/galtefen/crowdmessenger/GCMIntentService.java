/*
 * Receives GCM callbacks and acts on them. On registration it passes the registration ID to a
 * background task that calls WSAddDevice. On each message it reads the string extras and branches
 * on the type extra: P adds a proximity alert through Util, M deletes then re-adds the alert for
 * the same n_id, D deletes it, and any other or missing type posts a status-bar notification that
 * opens GCMMessageActivity. The flag passed along is true when this app's package owns the top
 * activity of the most recent running task at the moment the message arrives.
 */
package com.galtefen.crowdmessenger;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.galtefen.crowdmessenger.common.PlugMeInMusic;
import com.galtefen.crowdmessenger.util.Util;
import com.galtefen.crowdmessenger.view.GCMMessageActivity;
import com.galtefen.crowdmessenger.webservice.WSAddDevice;

import java.util.List;

public class GCMIntentService extends GCMBaseIntentService {

    private static final String TAG = "GCMIntentService";

    /**
     * Runs the device registration web call off the main thread. The Boolean from
     * WSAddDevice.executeService goes to onPostExecute, which only calls the superclass.
     */
    private class AddDeviceTask extends AsyncTask<String, Void, Boolean> {
        private WSAddDevice wsAddDevice;
        
        public AddDeviceTask(Context context) {
        	wsAddDevice = new WSAddDevice(context);
        }
        
        @Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// Only the first argument is read, so execute must be given the registration ID as
			// params[0].
			return wsAddDevice.executeService(params[0]);
		}
		
		@Override
    	protected void onPostExecute(Boolean result) {
    		super.onPostExecute(result);
    	}
    }       
    
    public GCMIntentService() {
        // Hands the project ID to the base service as the GCM sender ID.
        super(PlugMeInMusic.projectID);
    }

    @Override
    protected void onRegistered(Context context, String registrationId) {
        Log.i(TAG, "Device registered: regId = " + registrationId);
        // The application context, not the callback's context, is given to WSAddDevice, and the
        // registration ID becomes params[0].
        new AddDeviceTask(getApplicationContext()).execute(registrationId);
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
        Log.i(TAG, "Device unregistered");
        // Both branches only log, and no server call is made on unregistration.
        if (!GCMRegistrar.isRegisteredOnServer(context)) {
            Log.i(TAG, "Ignoring unregister callback");
       }
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        Bundle b = intent.getExtras();
        boolean flag = false;
        if (b != null) {
        	Log.v("GCMIntentService", "messsage from C2DM:"+b.toString());
        	ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        	// Asks for at most one task, the most recent. The flag becomes true when that task's
        	// top activity belongs to this app.
        	List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
        	ComponentName rootActivity = taskList.get(0).topActivity; 
        	rootActivity.getPackageName();
        	if(rootActivity.getPackageName().equals(context.getPackageName())){
        		flag = true;
        	}
        	
        	String title = (String)intent.getStringExtra("title");
        	String message = (String)intent.getStringExtra("message");
        	String n_id = (String)intent.getStringExtra("n_id");
        	String n_type = (String)intent.getStringExtra("n_type");
        	String type = (String)intent.getStringExtra("type");
        	Log.v(TAG, "type : "+type);
        	// Matching ignores case, so p and P both add an alert. A null type skips every alert
        	// branch and ends in the notification branch.
        	if((type != null && type.equalsIgnoreCase("P") )) {
        		String lat = intent.getStringExtra("lat");
        		String _long = intent.getStringExtra("long");
        		String radius = intent.getStringExtra("radius");
        		String minutes = intent.getStringExtra("minutes");
        		if(type.equalsIgnoreCase("P")){
        			Util.addProximityAlert(context, n_id,lat,_long,radius,minutes,n_type,title,message);
        		}
        	} else if((type != null && type.equalsIgnoreCase("M") )){
        		String lat = intent.getStringExtra("lat");
        		String _long = intent.getStringExtra("long");
        		String radius = intent.getStringExtra("radius");
        		String minutes = intent.getStringExtra("minutes");
        		
        		// Deleting the alert for n_id before adding the new one makes M a replacement
        		// rather than a second alert.
        		Util.deleteProximityAlert(context, n_id);
        		Util.addProximityAlert(context, n_id,lat,_long,radius,minutes,n_type,title,message);
        	} else if((type != null && type.equalsIgnoreCase("D") ))
        		Util.deleteProximityAlert(context, n_id);
        	else {
        		// Title and message are null here if the message lacked those extras.
        		generateNotification(context,message,title ,flag,n_id, n_type);
        	}
        }
    }

    @Override
    protected void onDeletedMessages(Context context, int total) {
        Log.i(TAG, "Received deleted messages notification");
    }

    @Override
    public void onError(Context context, String errorId) {
        Log.i(TAG, "Received error: " + errorId);
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        // log message
        Log.i(TAG, "Received recoverable error: " + errorId);
        return super.onRecoverableError(context, errorId);
    }

    /**
     * Issues a notification to inform the user that server has sent a message.
     */
    private void generateNotification(Context context, String message, String title, boolean flag, String n_id, String n_type) {
    	// Any exception, including an n_id that is null or not a decimal int, is caught and
    	// printed, and no notification is posted.
    	try {
	        int icon = R.drawable.ic_launcher;
	        long when = System.currentTimeMillis();
	        NotificationManager notificationManager = (NotificationManager)
	                context.getSystemService(Context.NOTIFICATION_SERVICE);
	        // This object is overwritten by the builder result below; only its icon, message and
	        // time values are reused.
	        Notification notification = new Notification(icon, message, when);
	 
	        Intent notificationIntent = new Intent(context, GCMMessageActivity.class);
	        // set intent so it does not start a new activity
	        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
	                Intent.FLAG_ACTIVITY_SINGLE_TOP);
	        notificationIntent.putExtra("title", title);
	        notificationIntent.putExtra("message", message);
	        notificationIntent.putExtra("flag", flag);
	        notificationIntent.putExtra("n_id", n_id);
	        notificationIntent.putExtra("n_type", n_type);
	        // The parsed n_id is the request code, so each n_id has its own PendingIntent; for
	        // example, n_id "42" gives request code 42. FLAG_UPDATE_CURRENT refreshes the extras
	        // of an existing intent with that code, and FLAG_ONE_SHOT lets it be sent once.
	        PendingIntent intent =
	                PendingIntent.getActivity(context, Integer.parseInt(n_id), notificationIntent,
	                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
	        notification = new Notification.Builder(context).setSmallIcon(icon).setTicker(message)
	                .setWhen(when).setContentTitle(title).setContentText(message)
	                .setContentIntent(intent).build();
	        // Auto-cancel removes the notification when the user taps it.
	        notification.flags |= Notification.FLAG_AUTO_CANCEL;

	        // Because the notification ID is also n_id, a later message with the same n_id
	        // replaces the earlier notification rather than adding another.
	        notificationManager.notify(Integer.parseInt(n_id), notification);
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
    }

}
