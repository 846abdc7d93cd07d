// Stand-in for the push client library's base service: turns registration, unregistration,
// error and message intents into the callbacks the app's service overrides, and keeps the
// registration id and app version where GCMRegistrar reads them.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

public abstract class GCMBaseIntentService extends IntentService {

	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService");
	}

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	protected void onDeletedMessages(Context context, int total) {
	}

	protected boolean onRecoverableError(Context context, String errorId) {
		return true;
	}

	@Override
	protected final void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();
		if (GCMRegistrar.ACTION_RECEIVE.equals(intent.getAction())) {
			if ("deleted_messages".equals(intent.getStringExtra("message_type"))) {
				onDeletedMessages(context, intent.getIntExtra("total_deleted", 0));
			} else {
				onMessage(context, intent);
			}
			return;
		}
		if (!GCMRegistrar.ACTION_REGISTRATION.equals(intent.getAction())) {
			return;
		}
		SharedPreferences.Editor editor = GCMRegistrar.prefs(context).edit();
		String registrationId = intent.getStringExtra("registration_id");
		String unregistered = intent.getStringExtra("unregistered");
		String error = intent.getStringExtra("error");
		if (registrationId != null) {
			editor.putString("regId", registrationId).putInt("appVersion", appVersion(context)).commit();
			onRegistered(context, registrationId);
		} else if (unregistered != null) {
			String oldId = GCMRegistrar.getRegistrationId(context);
			editor.remove("regId").commit();
			onUnregistered(context, oldId);
		} else if ("SERVICE_NOT_AVAILABLE".equals(error)) {
			// The returned value is ignored in this stub, so no retry is scheduled, unlike the
			// push client library, which retries registration with backoff when onRecoverableError
			// returns true.
			onRecoverableError(context, error);
		} else if (error != null) {
			onError(context, error);
		}
	}

	private static int appVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
}
