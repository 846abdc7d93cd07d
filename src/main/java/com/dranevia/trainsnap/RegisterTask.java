/*
 * Background task that registers the given id with the server. It passes MainActivity's static
 * regId as the old id, along with the app version code. Afterwards, on the UI thread, it clears
 * the activity's updateTask reference.
 */
package com.dranevia.trainsnap;

import android.content.Context;
import android.os.AsyncTask;

class RegisterTask extends AsyncTask<Void, Void, Void> {
	final MainActivity activity;
	private final Context context;
	private final String regId;

	RegisterTask(MainActivity activity, final Context context,
			final String regId) {
		this.activity = activity;
		this.context = context;
		this.regId = regId;
	}

	@Override
	protected Void doInBackground(final Void... params) {
		GcmServerRegistrar.registerDevice(context, regId, MainActivity.regId,
				MainActivity.appVersionCode);

		return null;
	}

	@Override
	protected void onPostExecute(final Void result) {
		activity.updateTask = null;
	}

}
