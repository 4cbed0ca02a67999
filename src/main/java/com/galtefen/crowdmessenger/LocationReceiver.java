/*
 * Handles the broadcast fired by a proximity alert, whose extras carry n_id, n_type, title and
 * message. For any n_type other than Coupon (ignoring case), it removes the alert on every
 * broadcast by rebuilding the matching PendingIntent. On entering, it posts a notification that
 * opens GCMMessageActivity, with a flag that is true when this app owns the top activity.
 */
package com.galtefen.crowdmessenger;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import com.galtefen.crowdmessenger.view.GCMMessageActivity;

import java.util.List;

/**
 * A BroadcastReceiver to handle intent from LocationManager
 * 
 * 
 */
public class LocationReceiver extends BroadcastReceiver {
	private final String TAG = getClass().getSimpleName();
	@Override
	public void onReceive(Context context, Intent intent) {
	     Bundle b = intent.getExtras();
	    Log.v("receiver", "b : "+b.toString());
	    String key = LocationManager.KEY_PROXIMITY_ENTERING;
	    // The extra is true on entering and false on leaving, defaulting to false. A notification
	    // is issued only on entering.
	    Boolean entering = intent.getBooleanExtra(key, false);
	   Log.v(TAG, "entering : "+entering);
	    boolean flag = false;
	   	ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    	// Same foreground test as in the GCM service: only the most recent task's top activity is
    	// compared with this package.
    	List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
    	ComponentName rootActivity = taskList.get(0).topActivity; 
    	rootActivity.getPackageName();
    	if(rootActivity.getPackageName().equals(context.getPackageName())){
    		flag = true;
    	}
    	// Coupon alerts stay registered and can fire again. Alerts with any other non-null n_type
    	// are removed after this broadcast, on leaving as well as entering.
    	if(b.getString("n_type") != null && !b.getString("n_type").equalsIgnoreCase("Coupon")) {
		    LocationManager nLocationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
		    Intent receiveIntent = new Intent(context, LocationReceiver.class);
		    // PendingIntent matching ignores extras, so this bare intent with request code n_id
		    // identifies an alert registered for this receiver under that same code.
		    PendingIntent pendingIntentreceive = PendingIntent.getBroadcast(context, Integer.parseInt(b.getString("n_id")), receiveIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		    nLocationManager.removeProximityAlert(pendingIntentreceive);
    	}
    	// A leaving event only clears the alert above; nothing is shown.
    	if (entering) {
    		generateNotification(context, b.getString("message"),b.getString("title") ,flag,b.getString("n_id"), b.getString("n_type"));
    	}
	}
	
	/**
     * Issues a notification to inform the user that server has sent a message.
     */
    private void generateNotification(Context context, String message, String title, boolean flag, String n_id, String n_type) {
        int icon = R.drawable.ic_launcher;
        long when = System.currentTimeMillis();
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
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
       // The request code is n_id as an int, so each n_id keeps a separate intent. n_id must parse
       // as an int, because no exception is caught in this method.
       PendingIntent intent =
                PendingIntent.getActivity(context, Integer.parseInt(n_id), notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        notification = new Notification.Builder(context).setSmallIcon(icon).setTicker(message)
                .setWhen(when).setContentTitle(title).setContentText(message)
                .setContentIntent(intent).build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // Uses the same int ID as the GCM path, so this notification replaces any earlier
        // notification posted for that n_id.
        notificationManager.notify(Integer.parseInt(n_id), notification);     

    }
}
