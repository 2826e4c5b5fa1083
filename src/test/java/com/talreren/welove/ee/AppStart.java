package com.talreren.welove.ee;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.talreren.welove.ee.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import backend.BackendServer;

/**
 * The program's start (README "Start"; not one of the suite's tests, which use its helpers): does
 * the host's part under Robolectric. It starts the backend stand-in, builds the manifest's
 * launcher activity, lets the app run and prints what each screen shows as the app moves on. On a
 * fresh install the app ends on StartActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		BackendServer server = new BackendServer().start();
		try {
			assertEquals(StartActivity.class, run(launch(), StartActivity.class, 20000).getClass());
		} finally {
			server.stop();
		}
	}

	/** Builds and shows the activity the manifest names as MAIN/LAUNCHER. */
	static Activity launch() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return show(intent);
	}

	/** Builds, shows and prints the activity the intent names. */
	static Activity show(Intent intent) {
		try {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(type, intent).setup().get();
			print(activity);
			return activity;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Lets the app run (main looper time and its background tasks) until the condition, checked on
	 * the main thread between steps, holds or the timeout; says whether it held.
	 */
	static boolean runUntil(Callable<Boolean> condition, long timeoutMillis) throws Exception {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (!condition.call()) {
			if (System.currentTimeMillis() >= end) {
				return false;
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		return true;
	}

	/** Lets the app run until the condition holds; fails after 10 s. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		if (!runUntil(condition, 10000)) {
			throw new AssertionError("timed out");
		}
	}

	/**
	 * Lets the app run, showing each activity it starts and printing its dialogs and toasts, until
	 * an activity of the given class is up; returns the last one shown (at the timeout, whatever
	 * the app reached).
	 */
	static Activity run(Activity first, Class<? extends Activity> until, long timeoutMillis) throws Exception {
		Activity[] current = {first};
		Object[] seen = {null, null};
		runUntil(() -> {
			String toast = ShadowToast.getTextOfLatestToast();
			if (toast != null && !toast.equals(seen[0])) {
				seen[0] = toast;
				System.out.println("   toast: " + toast);
			}
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog != seen[1] && dialog.isShowing()) {
				seen[1] = dialog;
				StringBuilder out = new StringBuilder("   dialog:");
				collect(dialog.getWindow().getDecorView(), out);
				System.out.println(out);
			}
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				current[0] = show(next);
			}
			return until.isInstance(current[0]);
		}, timeoutMillis);
		return current[0];
	}

	/** Prints the screen's name and the texts it shows. */
	static void print(Activity activity) {
		StringBuilder out = new StringBuilder("== " + activity.getClass().getSimpleName() + ":");
		collect(activity.getWindow().getDecorView(), out);
		System.out.println(out);
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(" [").append(((TextView) view).getText()).append(']');
		} else if (view instanceof WebView && ((WebView) view).getUrl() != null) {
			out.append(" [page ").append(((WebView) view).getUrl()).append(']');
		} else if (view.getContentDescription() != null && !(view instanceof ViewGroup)) {
			out.append(" [").append(view.getContentDescription()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
