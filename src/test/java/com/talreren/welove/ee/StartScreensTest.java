/*
 * Drives the app's start screens under Robolectric, mostly against a local BackendServer. Each
 * test launches the splash or a screen through AppStart and waits, within a limit in milliseconds,
 * for the expected activity. Tests that use the server start it first and stop it in finally, so a
 * failed assertion still frees it for the next test. The two update tests share
 * launchWithUpdateOffered, which changes the server's version data before launching. The last test
 * starts no server, so every request from the splash fails.
 */
package com.talreren.welove.ee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.talreren.welove.ee.activity.AboutActivity;
import com.talreren.welove.ee.activity.StartActivity;
import com.talreren.welove.ee.activity.TermsActivity;
import com.talreren.welove.ee.manager.PreferencesHelper;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

import backend.BackendServer;

/**
 * The splash's way to the start screen, its update offer and its way without a server; the
 * start screen's way to About and the terms.
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {

	@Test
	public void freshInstallStartedAtTheLauncherReachesTheStartScreen() throws Exception {
		BackendServer server = new BackendServer().start();
		try {
			// run gets the splash and a 20000 ms limit, and the test checks the class of the
			// activity it returns.
			assertEquals(StartActivity.class, AppStart.run(AppStart.launch(), StartActivity.class, 20000).getClass());
		} finally {
			server.stop();
		}
	}

	@Test
	public void infoButtonLeadsToAboutAndTheTerms() throws Exception {
		// The start screen is opened directly, so this test needs no server.
		Activity start = AppStart.show(new Intent(RuntimeEnvironment.getApplication(), StartActivity.class));
		start.findViewById(R.id.information_imageview).performClick();
		Activity about = AppStart.run(start, AboutActivity.class, 5000);
		assertEquals(AboutActivity.class, about.getClass());
		assertEquals("版本：1.0.0", ((TextView) about.findViewById(R.id.apk_version)).getText().toString());

		about.findViewById(R.id.service_textview).performClick();
		Activity terms = AppStart.run(about, TermsActivity.class, 5000);
		assertEquals(TermsActivity.class, terms.getClass());
		assertEquals("服务条款", ((TextView) terms.findViewById(R.id.actionbar_title)).getText().toString());
		String url = shadowOf((WebView) terms.findViewById(R.id.webview)).getLastLoadedUrl();
		assertEquals("file:///android_asset/terms.html", url);
		// read() returns -1 for an empty asset, so a positive first byte shows that terms.html is
		// bundled and has content.
		assertTrue(terms.getAssets().open("terms.html").read() > 0);
	}

	/** Serves a newer version and launches the splash until it offers the update. */
	private static Activity launchWithUpdateOffered(BackendServer server) throws Exception {
		// 1.1.0 is newer than the 1.0.0 that About shows, which is what makes the splash offer the
		// update.
		server.data.getJSONObject("version").put("androidNewestVersionNo", "1.1.0");
		Activity welcome = AppStart.launch();
		// Waits for any dialog at all, so a different dialog appearing first would also end the
		// wait.
		AppStart.runUntil(() -> ShadowDialog.getLatestDialog() != null, 20000);
		return welcome;
	}

	@Test
	public void offeredUpdateDownloadsThePackageAndOpensTheInstaller() throws Exception {
		BackendServer server = new BackendServer().start();
		try {
			Activity welcome = launchWithUpdateOffered(server);
			ArrayList<View> now = new ArrayList<View>();
			// The button is found by its label, and get(0) throws if no view carries that text.
			ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(now, "立即更新", View.FIND_VIEWS_WITH_TEXT);
			now.get(0).performClick();
			// A one-element array lets the lambda store the intent it finds, because lambdas can
			// only capture effectively final locals.
			Intent[] install = {null};
			AppStart.runUntil(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 20000);
			assertEquals("application/vnd.android.package-archive", install[0].getType());
			// The installer intent points at a local file, and a non-zero length shows the package
			// was downloaded.
			assertTrue(new File(install[0].getData().getPath()).length() > 0);
			assertTrue(welcome.isFinishing());
		} finally {
			server.stop();
		}
	}

	@Test
	public void backOnTheOfferedUpdateGoesOnAsLater() throws Exception {
		BackendServer server = new BackendServer().start();
		try {
			Activity welcome = launchWithUpdateOffered(server);
			ShadowDialog.getLatestDialog().onBackPressed();
			assertEquals(StartActivity.class, AppStart.run(welcome, StartActivity.class, 20000).getClass());
		} finally {
			server.stop();
		}
	}

	@Test
	public void nextStartWithTwoPartForcedVersionReachesStartAndTakesTheNoonDictionary() throws Exception {
		BackendServer server = new BackendServer().start();
		try {
			JSONObject version = server.data.getJSONObject("version");
			// The forced version has two parts, while the app's own version has three.
			version.put("needUpdateVersion", "1.0").put("dataDictionaryVersionTime", "20240101080000");
			assertEquals(StartActivity.class, AppStart.run(AppStart.launch(), StartActivity.class, 20000).getClass());
			// the next start, within the check period, compares with the stored forced version "1.0"
			version.put("dataDictionaryVersionTime", "20240101123000");
			assertEquals(StartActivity.class, AppStart.run(AppStart.launch(), StartActivity.class, 20000).getClass());
			String nation = RuntimeEnvironment.getApplication().getResources().getConfiguration().locale.toString();
			// The stored dictionary version is looked up by the locale string, for example
			// "en_US".
			assertEquals("20240101123000", PreferencesHelper.getDicVersion(nation));
		} finally {
			server.stop();
		}
	}

	@Test
	public void splashWithServerDownStillReachesStart() throws Exception {
		assertEquals(StartActivity.class, AppStart.run(AppStart.launch(), StartActivity.class, 20000).getClass());
	}
}
