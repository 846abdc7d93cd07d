/*
 * Handles GCM push events through the base intent service. Registration is logged, announced
 * through MessageBroadcaster and reported to the app's server, and unregistration is reported as
 * well. Each incoming message is broadcast inside the app and shown as a status-bar notification,
 * while the other callbacks only log.
 */
package com.dranevia.trainsnap;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class GCMIntentService extends com.google.android.gcm.GCMBaseIntentService {

    
	public GCMIntentService() { 
        super("YOUR_GCM_SENDER_ID");
    }

    @Override
    protected void onRegistered(Context context, String registrationId) { 
        Log.i("GCMIntentService", "Device registered: regId = " + registrationId);  
        MessageBroadcaster.broadcastMessage(context, "Your device registred with GCM"); 
        GcmServerRegistrar.registerDevice(context, registrationId,MainActivity.regId,MainActivity.appVersionCode); 
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
        Log.i("GCMIntentService", "Device unregistered");
        GcmServerRegistrar.unregisterDevice(context, registrationId);
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        Log.i("GCMIntentService", "Received message");
        // The notification text comes from the "price" extra and its target from "promoUrl".
        // showNotification calls equals on promoUrl, so it expects that value to be present.
        String message = intent.getExtras().getString("price"); 
        String packageName = intent.getExtras().getString("promoUrl");
        MessageBroadcaster.broadcastMessage(context, message);
        showNotification(context, message ,packageName);
    }

    @Override
    protected void onDeletedMessages(Context context, int total) {
        Log.i("GCMIntentService", "Received deleted messages notification");
    }

    @Override
    public void onError(Context context, String errorId) {
        Log.i("GCMIntentService", "Received error: " + errorId);
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        Log.i("GCMIntentService", "Received recoverable error: " + errorId);
        return super.onRecoverableError(context, errorId);
    }
    
    private static void showNotification(Context context, String message , String promoUrl) {
        long when = System.currentTimeMillis();
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification(R.drawable.ic_launcher, message, when);
        String title = context.getString(R.string.app_name);
        Intent notificationIntent;
        
        // An empty promoUrl opens the app's main screen. Any other value is treated as a package
        // name and opened as a store listing through the market: scheme.
        if (promoUrl.equals("")){
        		notificationIntent = new Intent(context, MainActivity.class); 
        }else{
        		notificationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + promoUrl));
        }
        		
        // set intent so it does not start a new activity
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP); 
         
        // With request code 0 and no flags, the system can hand back an existing PendingIntent for
        // an equal intent instead of creating a new one.
        PendingIntent intent =
        		PendingIntent.getActivity(context, 0, notificationIntent, 0);
        
        notification.setLatestEventInfo(context, title, message, intent);
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        
        // The fixed id 0 makes each new message replace the previous notification instead of
        // adding another.
        notificationManager.notify(0, notification);
    }

}
