// Stand-in for the analytics SDK's activity tracker: a(Activity) reports a screen start and
// b(Activity) its stop, written to the log under the tag "Analytics".
package com.google.b.a.a;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class p {
	private static p instance;

	public static synchronized p a(Context context) {
		if (instance == null) {
			instance = new p();
		}
		return instance;
	}

	public void a(Activity activity) {
		Log.i("Analytics", "activity start " + activity.getClass().getSimpleName());
	}

	public void b(Activity activity) {
		Log.i("Analytics", "activity stop " + activity.getClass().getSimpleName());
	}
}
