/*
 * Background service that, when it receives the app-settings action, starts a FetchAppSettingsTask
 * and then calls stopSelf. It ignores every other action. Two preference files are opened in
 * onCreate before any intent is handled.
 */
package com.dranevia.trainsnap;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

public class TrainSnapService extends IntentService {
    
	SharedPreferences gcmPrefs;
	SharedPreferences appPrefs;
	String clientCode = "";
	private static final String serviceName = TrainSnapService.class.getSimpleName();
    
    public TrainSnapService() {
        // IntentService uses this name for its worker thread.
        super( serviceName );
        
    }

    @Override
    public void onCreate() {
    	Log.d( serviceName, "onCreate" );
        super.onCreate();
        gcmPrefs = getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
        appPrefs = getSharedPreferences("com.dranevia.trainsnap.pref", Context.MODE_PRIVATE);
        
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String action = intent.getAction();
        if ( "com.dranevia.trainsnap.ACTION_GET_APP_BASIC_SETTINGS".equals( action ) ) {
           
        	// The task gets this service as its context.
        	new FetchAppSettingsTask(this).execute(new Void[0]);
            stopSelf();
        }

    }
}
