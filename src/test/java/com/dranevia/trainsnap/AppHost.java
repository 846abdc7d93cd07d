package com.dranevia.trainsnap;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.dranevia.data.TrainDbHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The host's part that Robolectric only records: it starts the activities and services that the
 * app asks for, keeps the activity stack, hands results back, and lets the main looper and the
 * app's background work run.
 */
public class AppHost {
	final Application app = RuntimeEnvironment.getApplication();
	final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	final List<Intent> outside = new ArrayList<>();
	final List<Thread> serviceThreads = new ArrayList<>();
	boolean runServices = true;
	int logsShown;

	/** A new host is a new process: the app's static state starts as the class declares it. */
	public AppHost() {
		// These statics outlive any one activity in the JVM, so each host resets them; otherwise
		// ad counts and settings read by an earlier launch would carry into the next.
		TrainSnapApp.adLoaded = "N";
		TrainSnapApp.adShown = "N";
		TrainSnapApp.interstitial = null;
		TrainSnapApp.actionCount = 0;
		TrainSnapApp.adView = null;
		TrainSnapApp.bannerAdsEnabled = "N";
		TrainSnapApp.interstitialAdsEnabled = "N";
		TrainSnapApp.exitAdsEnabled = "N";
		TrainSnapApp.displayLimit = 10;
	}

	/** Starts the app the way the launcher does. */
	public Activity launch() {
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		start(intent);
		settle();
		return front();
	}

	/** Leaves every screen, then starts the app again from the launcher, as a person would. */
	public Activity restart() {
		// Screens are closed from the top down, each paused, stopped and destroyed, before the
		// stack is emptied.
		for (int i = stack.size() - 1; i >= 0; i--) {
			stack.get(i).pause().stop().destroy();
		}
		stack.clear();
		return launch();
	}

	public Activity front() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	@SuppressWarnings("unchecked")
	void start(Intent intent) {
		try {
			// The intent must name its component; only this app's activities reach here, so the
			// class loads from the test's class path.
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			// The current front is paused before the new screen is set up, matching Android's
			// order of callbacks.
			if (!stack.isEmpty()) {
				stack.get(stack.size() - 1).pause();
			}
			// setup() takes the new activity through creation to resumed and visible, so it
			// becomes the front.
			stack.add(Robolectric.buildActivity(type, intent).setup());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the main looper, started services, started and finished activities, until all is quiet. */
	public void settle() {
		// AsyncTask work runs on this real pool, not on the looper, so its active count and queue
		// are polled too.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// Quiet means three passes in a row with nothing done and nothing pending; any busy pass
		// resets the count, since background threads can post back to the looper a little later.
		for (int quiet = 0; quiet < 3;) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean busy = step();
			serviceThreads.removeIf(t -> !t.isAlive());
			busy |= pool.getActiveCount() > 0 || !pool.getQueue().isEmpty() || !serviceThreads.isEmpty();
			quiet = busy ? 0 : quiet + 1;
			try {
				// The sleep gives background threads time to run; it is longer while something is
				// still busy.
				Thread.sleep(busy ? 20 : 5);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Lets time pass on the main looper, in small steps, with everything run in between. */
	public void advance(long millis) {
		// Time moves in 100 ms slices with a settle after each, so work a delayed post starts runs
		// before the clock moves on; advance(250) idles 100, 100 and 50.
		for (long done = 0; done < millis; done += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, millis - done)));
			settle();
		}
	}

	private boolean step() {
		boolean busy = false;
		Intent service;
		// Every started service is taken off the queue; with runServices false it is dropped
		// without running but still counts as activity.
		while ((service = shadowOf(app).getNextStartedService()) != null) {
			busy = true;
			if (runServices) {
				runService(service);
			}
		}
		Intent next;
		while ((next = shadowOf(app).getNextStartedActivity()) != null) {
			busy = true;
			// Intents with no component or for another package, such as the store link, are
			// recorded for describe() instead of started.
			if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
				start(next);
			} else {
				outside.add(next);
			}
		}
		// Walking from the top keeps lower indices valid when an entry is removed.
		for (int i = stack.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> controller = stack.get(i);
			if (controller.get().isFinishing()) {
				busy = true;
				// Only a finished front hands its result down and resumes the screen below; a
				// finished screen lower in the stack is just removed.
				boolean wasFront = i == stack.size() - 1;
				controller.pause().stop().destroy();
				stack.remove(i);
				if (wasFront && !stack.isEmpty()) {
					ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
					// The result is delivered with the finished activity's own intent as the
					// request, and only when it set one.
					Intent result = shadowOf(controller.get()).getResultIntent();
					if (result != null) {
						shadowOf(below.get()).receiveResult(controller.get().getIntent(),
								shadowOf(controller.get()).getResultCode(), result);
					}
					below.resume();
				}
			}
		}
		return busy;
	}

	/** Runs an IntentService's work on a thread of its own, as Android does. */
	void runService(Intent intent) {
		try {
			@SuppressWarnings("unchecked")
			Class<? extends IntentService> type = (Class<? extends IntentService>) Class.forName(intent.getComponent().getClassName());
			IntentService service = Robolectric.buildService(type, intent).create().get();
			// onHandleIntent is protected, so it is called by reflection; the service is only
			// created, never started, so IntentService's own worker never runs.
			Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
			handle.setAccessible(true);
			Thread worker = new Thread(() -> {
				try {
					handle.invoke(service, intent);
				} catch (ReflectiveOperationException e) {
					// An exception from the work is rethrown on the worker thread and ends that
					// thread.
					throw new IllegalStateException(e.getCause());
				}
			});
			// Kept so settle() waits until the thread has ended.
			serviceThreads.add(worker);
			worker.start();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	public AlertDialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A dismissed dialog, or a Dialog that is not an AlertDialog, gives null.
		if (!(dialog instanceof AlertDialog) || !dialog.isShowing()) {
			return null;
		}
		Context owner = dialog.getContext();
		// The dialog's context can be a wrapper around the activity, so wrappers are peeled until
		// an Activity or a plain context is reached.
		while (!(owner instanceof Activity) && owner instanceof ContextWrapper) {
			owner = ((ContextWrapper) owner).getBaseContext();
		}
		// A dialog still showing from a screen that is no longer in front is not reported.
		return owner == front() ? (AlertDialog) dialog : null;
	}

	/** The texts that can be seen in the view's tree, one a line. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// isShown() is false when the view or any ancestor is hidden, so a hidden group and
		// everything under it are skipped.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && shownText((TextView) view).length() > 0) {
			texts.add(shownText((TextView) view));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	/** A field's text, or its hint in brackets while it is empty. */
	private static String shownText(TextView view) {
		// The brackets set hints apart from typed text, so tap("(Source)") finds the empty source
		// field.
		if (view.getText().length() == 0 && view instanceof EditText && view.getHint() != null) {
			return "(" + view.getHint() + ")";
		}
		return view.getText().toString();
	}

	/** The first view that is shown and whose text contains the given text. */
	public static View find(View view, String text) {
		if (!view.isShown()) {
			return null;
		}
		// Depth-first, parent before children, and a substring match: "Velachery [" finds
		// "Velachery [ VLCY ]".
		if (view instanceof TextView && shownText((TextView) view).contains(text)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the first view showing the text: a list row is clicked through its list. */
	public void tap(String text) {
		View target = find(front().getWindow().getDecorView(), text);
		if (target == null) {
			throw new IllegalStateException("Nothing shows \"" + text + "\" on " + front().getClass().getSimpleName() + ": " + texts(front().getWindow().getDecorView()));
		}
		View row = target;
		// Climbs to the row that is a direct child of an AdapterView, if any, because the list's
		// item listener is reached only through performItemClick.
		while (row.getParent() instanceof View && !(row.getParent() instanceof AdapterView)) {
			row = (View) row.getParent();
		}
		if (row.getParent() instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) row.getParent();
			int position = list.getPositionForView(row);
			list.performItemClick(row, position, list.getItemIdAtPosition(position));
		} else {
			// Outside a list, the click goes to the nearest clickable view, such as a clickable
			// layout around the text.
			while (!target.isClickable() && target.getParent() instanceof View) {
				target = (View) target.getParent();
			}
			target.performClick();
		}
		settle();
	}

	/** Opens a screen of the app, as another screen's intent would. */
	public Activity open(Class<? extends Activity> screen) {
		start(new Intent(app, screen));
		settle();
		return front();
	}

	/** Taps a station field, types into the picker's search when given, and picks the station. */
	public void pick(String field, String typed, String station) {
		tap(field);
		if (typed != null) {
			((EditText) front().findViewById(R.id.editText1)).setText(typed);
			settle();
		}
		tap(station);
	}

	/** One station of each of the four lines to search from, and another of each to search to. */
	static final String[] FROM_EACH_LINE = {"Tambaram", "Velachery", "Avadi", "Ponneri"};
	static final String[] TO_EACH_LINE = {"Guindy", "Mylapore", "Perambur", "Ennore"};

	/** Picks both stations, typing the start of each name, taps Search and gives the texts shown. */
	public List<String> search(String from, String to) {
		// "Tambaram" types "tamb" and then taps the row containing "Tambaram ["; names shorter
		// than four characters make substring throw.
		pick("(Source)", from.substring(0, 4).toLowerCase(), from + " [");
		pick("(Destination)", to.substring(0, 4).toLowerCase(), to + " [");
		tap("Search");
		return texts(front().getWindow().getDecorView());
	}

	/** Changes the route database's data, as another data release would. */
	public void sql(String statement, Object... args) {
		// Each call opens and closes its own connection; args bind to the statement's ?
		// placeholders.
		SQLiteDatabase db = new TrainDbHelper(app).getWritableDatabase();
		db.execSQL(statement, args);
		db.close();
	}

	/** Draws the front screen, with a dialog that shows over it, into a PNG file. */
	public File screenshot(String name) throws Exception {
		if (front() == null) {
			return null;
		}
		View decor = front().getWindow().getDecorView();
		// Before layout the decor can measure 0 by 0, and createBitmap rejects zero sizes, so each
		// side is at least 1.
		int width = Math.max(decor.getWidth(), 1);
		int height = Math.max(decor.getHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		decor.draw(canvas);
		AlertDialog dialog = dialog();
		if (dialog != null) {
			View dialogView = dialog.getWindow().getDecorView();
			// The dialog has its own window outside the decor tree, so it is drawn again, centred
			// over the screen.
			canvas.translate((width - dialogView.getWidth()) / 2f, (height - dialogView.getHeight()) / 2f);
			dialogView.draw(canvas);
		}
		// The path is relative to the working directory.
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** What a person sees now: the front screen's name, its texts and any dialog. */
	public String describe() {
		StringBuilder out = new StringBuilder();
		if (front() == null) {
			out.append("No screen: the app is closed\n");
		} else {
			out.append("Screen: " + front().getClass().getSimpleName() + "\n");
			for (String text : texts(front().getWindow().getDecorView())) {
				out.append("  ").append(text.replace("\n", " ")).append('\n');
			}
		}
		AlertDialog dialog = dialog();
		if (dialog != null) {
			out.append("Dialog:\n");
			for (String text : texts(dialog.getWindow().getDecorView())) {
				out.append("  ").append(text.replace("\n", " ")).append('\n');
			}
		}
		for (Intent intent : outside) {
			out.append("Handed outside the app: ").append(intent.toUri(0)).append('\n');
		}
		// Outside intents and notifications are cleared once printed, so each describe() reports
		// only what is new since the last one.
		outside.clear();
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification notification : shadowOf(notifications).getAllNotifications()) {
			out.append("Notification: ").append(notification.tickerText).append(", tap opens ")
					.append(shadowOf(notification.contentIntent).getSavedIntent().toUri(0)).append('\n');
		}
		notifications.cancelAll();
		List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
		// logsShown carries over between calls, so each log line is printed at most once; only the
		// Analytics and Ads tags are shown.
		for (; logsShown < logs.size(); logsShown++) {
			ShadowLog.LogItem item = logs.get(logsShown);
			if (item.tag.equals("Analytics") || item.tag.equals("Ads")) {
				out.append(item.tag).append(": ").append(item.msg).append('\n');
			}
		}
		return out.toString();
	}
}
