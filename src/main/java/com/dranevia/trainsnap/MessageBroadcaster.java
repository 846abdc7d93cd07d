/*
 * Sends a broadcast with the DISPLAY_MESSAGE action that carries the given text under the
 * "message" extra.
 */
package com.dranevia.trainsnap;

import android.content.Context;
import android.content.Intent;

public final class MessageBroadcaster {

	static void broadcastMessage(final Context context, final String message) {
		final Intent intent = new Intent("com.dranevia.trainsnap.DISPLAY_MESSAGE");
		intent.putExtra("message", message);
		context.sendBroadcast(intent);
	}
}
