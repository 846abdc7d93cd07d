package com.dranevia.data;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Answers "ONLINE" or "OFFLINE" as the literals themselves, since callers compare them with ==.
 */
public class ConnectionChecker {

	/**
	 * getActiveNetworkInfo returns null when no network is active; both callers check for that.
	 */
	private static NetworkInfo activeNetwork(Context context) {
		return ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
	}

	public static String getNetworkStatus(Context context) {
		NetworkInfo network = activeNetwork(context);
		// A network that exists but is not yet connected still counts as OFFLINE.
		if (network != null && network.isConnected()) {
			return "ONLINE";
		}
		return "OFFLINE";
	}

	public static String getConnectionStatus(Context context) {
		// Delegates, so both names return the same literal.
		return getNetworkStatus(context);
	}

	/** The active network's type name, such as "WIFI" or "MOBILE", or "NONE". */
	public static String getConnectionType(Context context) {
		NetworkInfo network = activeNetwork(context);
		return network == null ? "NONE" : network.getTypeName();
	}
}
