package com.dranevia.trainsnap;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android would, under Robolectric: mvn -q test -Dtest=AppLauncher
 * Optional -Dsteps="tap:Routes;wait:500;back;..." acts as a person would, one step at a time:
 * tap:TEXT, type:TEXT (into the search field), back, menu:ITEM_ID, dialog:BUTTON_TEXT, wait:MS,
 * shot:NAME; and what the store and the push service send: referrer:CODE (an install referrer),
 * push:PRICE|PROMOURL (a push message), unregister; restart (leave the app and start it again). Each step prints the screen in front and saves a screenshot under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

	@Test
	public void start() throws Exception {
		AppHost host = new AppHost();
		host.launch();
		show(host, "splash");
		// 2500 ms carries past the splash to the next screen, as the tests that expect the
		// timetable also wait.
		host.advance(2500);
		show(host, "start");
		String steps = System.getProperty("steps", "");
		int n = 0;
		for (String step : steps.split(";")) {
			if (step.trim().isEmpty()) {
				continue;
			}
			// Splits at the first colon only, so the text of a tap may itself contain colons.
			String[] parts = step.trim().split(":", 2);
			String arg = parts.length > 1 ? parts[1] : "";
			System.out.println("> " + step.trim());
			switch (parts[0]) {
			case "tap":
				host.tap(arg);
				break;
			case "type":
				EditText field = (EditText) host.front().findViewById(R.id.editText1);
				field.setText(arg);
				break;
			case "back":
				host.front().onBackPressed();
				break;
			case "menu":
				// ITEM_ID is a field name in R.id, looked up by reflection, such as menu:share.
				shadowOf(host.front()).clickMenuItem(R.id.class.getField(arg).getInt(null));
				break;
			case "dialog":
				AlertDialog dialog = host.dialog();
				// Any text other than the positive button's label presses the negative button.
				int which = arg.equals(dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString())
						? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE;
				dialog.getButton(which).performClick();
				break;
			case "referrer":
				host.app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", arg));
				break;
			case "push":
				// The added "|" and the -1 limit keep empty parts, so "push:49" gives price "49"
				// and an empty promoUrl.
				String[] message = (arg + "|").split("\\|", -1);
				host.runService(gcm("com.google.android.c2dm.intent.RECEIVE").putExtra("price", message[0]).putExtra("promoUrl", message[1]));
				break;
			case "unregister":
				host.runService(gcm("com.google.android.c2dm.intent.REGISTRATION").putExtra("unregistered", host.app.getPackageName()));
				break;
			case "restart":
				host.restart();
				break;
			case "wait":
				host.advance(Long.parseLong(arg));
				break;
			case "shot":
				break;
			default:
				throw new IllegalArgumentException("Unknown step " + step);
			}
			// Each step gets 200 ms and a settle, so posted work is done before the screen is
			// printed.
			host.advance(200);
			show(host, parts[0].equals("shot") ? arg : "step" + (++n));
		}
	}

	/** An intent from the push service to the app's GCMIntentService. */
	private static Intent gcm(String action) {
		// The component is explicit so runService can load the service class by name.
		return new Intent(action).setClassName("com.dranevia.trainsnap", GCMIntentService.class.getName());
	}

	private static void show(AppHost host, String name) throws Exception {
		System.out.print(host.describe());
		File screenshot = host.screenshot(name);
		if (screenshot != null) {
			System.out.println("Screenshot: " + screenshot);
		}
	}
}
