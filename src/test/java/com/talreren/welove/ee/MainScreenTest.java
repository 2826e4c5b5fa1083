/*
 * Drives the main screen end to end against a fresh in-process backend for each test. Members are
 * written straight into the backend store with a gender, an age and profile answers. loginToMain
 * then types the phone and password into the login screen and builds the MainActivity it starts.
 * openMatchList adds a fixed set of members and waits until the recommendation grid holds the
 * expected count. Screens that the app starts for a result are built by hand from the captured
 * intent, and their results are fed back with receiveResult, so each hand-off between screens is
 * explicit. Two tests switch the recommend tab to variant B through a system property that is set
 * only around login.
 */
package com.talreren.welove.ee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talreren.welove.ee.activity.AdActivity;
import com.talreren.welove.ee.activity.EditMatchConditionsActivity;
import com.talreren.welove.ee.activity.MainActivity;
import com.talreren.welove.ee.activity.SettingMatchConditionsActivity;
import com.talreren.welove.ee.activity.ThirdpartyProfile;
import com.talreren.welove.ee.activity.login.NewLoginActivity;
import com.talreren.welove.ee.constant.Constants;
import com.talreren.welove.ee.fragment.NewMatchFragment;

import kankan.wheel.widget.WheelView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.concurrent.Callable;

import backend.BackendServer;
import backend.Member;

/**
 * The main screen's recommendations, another member's page, the match conditions
 * and the activity page, against the in-process backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	/**
	 * Fresh for each test, so each test sets up exactly the members it needs and no data leaks
	 * between tests.
	 */
	private BackendServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = new BackendServer().start();
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	/**
	 * All members share one password; gender, nickname, age and the height and occupation answers
	 * are what the match list filters on and shows.
	 */
	private Member member(String phone, int gender, String nickName, int age, int height) throws Exception {
		Member member = mServer.store.register(phone, "secret1");
		member.gender = gender;
		member.nickName = nickName;
		member.gotoStep = -10;
		member.extra.put("age", age);
		// what the member entered on the profile: height (34) and occupation (5: 1 互联网)
		member.extra.put("answers", new JSONObject().put("34", String.valueOf(height)).put("5", "1"));
		return member;
	}

	/** Logs in on the login screen; for a member past the wizard the app then opens the main screen. */
	private void loginToMain(String phone) throws Exception {
		final NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.phone_edittext)).setText(phone);
		((EditText) login.findViewById(R.id.password_edittext)).setText("secret1");
		// The login request is asynchronous, so the wait ends as soon as the login screen has
		// started any activity.
		login.findViewById(R.id.submit_btn).performClick();
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(login).peekNextStartedActivity() != null;
			}
		});
		Intent main = shadowOf(login).getNextStartedActivity();
		// Called only to consume any for-result start the login screen left behind; the value is
		// ignored.
		shadowOf(login).getNextStartedActivityForResult();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// Built from the captured intent, so the main screen gets the extras that login passed it.
		mMain = Robolectric.buildActivity(MainActivity.class, main).setup().get();
	}


	/**
	 * Set by loginToMain; mGrid is set by openMatchList and read by waitForCount and nickName, so
	 * those helpers need openMatchList to run first.
	 */
	private MainActivity mMain;
	private GridView mGrid;

	/**
	 * Me (looking for 160 to 170 cm), two women of 25 and 35, one of 185 cm (not for me) and another
	 * man; I log in and open the main screen.
	 */
	private void openMatchList(int expected) throws Exception {
		// Me is a man with a height condition of 160 to 170 under key 72. Of the three women only
		// Lily (162) and Rose (168) fit; Iris at 185 and the man Tom are left out, which gives the
		// count of 2 the tests pass in.
		member("13800000001", 0, "Me", 28, 175).extra.put("mateConditions", new JSONObject().put("72", "160,170"));
		member("13800000002", 1, "Lily", 25, 162);
		member("13800000003", 1, "Rose", 35, 168);
		member("13800000005", 1, "Iris", 30, 185);
		member("13800000004", 0, "Tom", 27, 180);
		loginToMain("13800000001");
		// The grid sits inside a pull-to-refresh wrapper; the inner GridView holds the adapter the
		// checks read.
		mGrid = ((PullToRefreshGridView) matchFragment().getView().findViewById(R.id.pull_refresh_grid))
				.getRefreshableView();
		waitForCount(expected);
	}

	private NewMatchFragment matchFragment() {
		return (NewMatchFragment) mMain.getSupportFragmentManager().findFragmentByTag(MainActivity.MMATCHFRAGMENT);
	}

	/**
	 * Waits until the adapter exists and holds exactly count items; an exact match also catches
	 * extra rows.
	 */
	private void waitForCount(final int count) throws Exception {
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return mGrid.getAdapter() != null && mGrid.getAdapter().getCount() == count;
			}
		});
	}

	private String nickName(int position) {
		// Builds a fresh cell from the adapter on every call, so the text comes from the data and
		// not from what is on screen.
		View cell = mGrid.getAdapter().getView(position, null, mGrid);
		return ((TextView) cell.findViewById(R.id.nickName)).getText().toString();
	}

	@Test
	public void finishedMemberSeesOtherGenderInMatchList() throws Exception {
		openMatchList(2);
		assertEquals("Lily", nickName(0));
		assertEquals("Rose", nickName(1));
		View cell = mGrid.getAdapter().getView(0, null, mGrid);
		// The occupation answer "1" appears as its label, not as the code.
		assertEquals("互联网", ((TextView) cell.findViewById(R.id.companyName)).getText().toString());
		assertEquals(View.VISIBLE, matchFragment().mModifyConditionTV.getVisibility());
		assertEquals("选择一位", ((TextView) mMain.findViewById(R.id.actionbar_title)).getText().toString());
	}

	@Test
	public void opensProfileFromListAndGreets() throws Exception {
		openMatchList(2);
		// Clicking position 1 opens Rose's profile, which is identified by her member id as a
		// string extra.
		mGrid.performItemClick(mGrid.getAdapter().getView(1, null, mGrid), 1, 1);
		Intent intent = nextStarted(mMain);
		assertEquals(ThirdpartyProfile.class.getName(), intent.getComponent().getClassName());
		Member rose = mServer.store.memberByPhone("13800000003");
		assertEquals(String.valueOf(rose.memberId), intent.getStringExtra("Thirdparty_id"));

		final ThirdpartyProfile profile = Robolectric.buildActivity(ThirdpartyProfile.class, intent).setup().get();
		final Button greet = (Button) profile.findViewById(R.id.thirdparty_greet);
		final TextView name = (TextView) profile.findViewById(R.id.name_textview);
		// The profile loads asynchronously, so the test waits until the greet button is enabled
		// and the name is filled in.
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return greet.isEnabled() && name.getText().length() > 0;
			}
		});
		assertEquals("Rose", name.getText().toString());
		// After greeting, the button disables itself and shows the greeted text; the result code
		// and the backend's greetedTo list both record the greeting.
		greet.performClick();
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !greet.isEnabled();
			}
		});
		assertEquals(profile.getString(R.string.thirdparty_greeted), greet.getText().toString());
		assertEquals(1009, shadowOf(profile).getResultCode());
		assertTrue(mServer.store.memberByPhone("13800000001").extra.getJSONArray("greetedTo").toString()
				.contains(String.valueOf(rose.memberId)));
	}

	/** Waits for the activity to start the next screen for a result, and hands over its intent. */
	private static Intent nextStarted(final Activity activity) throws Exception {
		// Waits with peek so the intent stays queued until the get below takes it.
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(activity).peekNextStartedActivityForResult() != null;
			}
		});
		return shadowOf(activity).getNextStartedActivityForResult().intent;
	}

	@Test
	public void narrowerAgeConditionReloadsListWithoutWhoNoLongerFits() throws Exception {
		openMatchList(2);
		// Started from the match list, the settings screen gets recommend set to true.
		matchFragment().mModifyConditionTV.performClick();
		Intent settingsIntent = nextStarted(mMain);
		assertTrue(settingsIntent.getBooleanExtra("recommend", false));

		final SettingMatchConditionsActivity settings = Robolectric
				.buildActivity(SettingMatchConditionsActivity.class, settingsIntent).setup().get();
		final ListView list = (ListView) settings.findViewById(R.id.setting_match_conditions_listview);
		// The settings list fills asynchronously; two rows are expected, and the first row opens
		// the editor.
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == 2;
			}
		});
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent editIntent = nextStarted(settings);

		final EditMatchConditionsActivity edit = Robolectric.buildActivity(EditMatchConditionsActivity.class, editIntent)
				.setup().get();
		// Idles so the wheels are filled before they are set. Item index is age minus 18, so
		// indexes 2 and 12 give a range of 20 to 30, which keeps Lily (25) and drops Rose (35).
		shadowOf(Looper.getMainLooper()).idle();
		((WheelView) edit.findViewById(R.id.wheelview_left)).setCurrentItem(20 - 18);
		((WheelView) edit.findViewById(R.id.wheelview_right)).setCurrentItem(30 - 18);
		shadowOf(Looper.getMainLooper()).idle();
		// The title bar's right button saves the range; the editor then finishes with result 1019.
		shadowOf(edit).clickMenuItem(R.id.titlebar_right_button);
		// The shadow is kept so the result intent can still be read after the editor has finished.
		final ShadowActivity shadowEdit = shadowOf(edit);
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return edit.isFinishing();
			}
		});
		assertEquals(1019, shadowEdit.getResultCode());

		// Results travel back by hand: the editor's result goes to settings, which sets 1021, and
		// that code goes to the main screen, which reloads its list.
		shadowOf(settings).receiveResult(editIntent, 1019, shadowEdit.getResultIntent());
		assertEquals(1021, shadowOf(settings).getResultCode());
		shadowOf(mMain).receiveResult(settingsIntent, 1021, null);
		// Only Lily fits both the height range and the new age range, so the reload ends with one
		// row.
		waitForCount(1);
		assertEquals("Lily", nickName(0));
	}

	@Test
	public void emptyListShowsEmptyState() throws Exception {
		// Apart from me, the only member is another man, so the list comes back empty.
		member("13800000001", 0, "Me", 28, 175);
		member("13800000004", 0, "Tom", 27, 180);
		loginToMain("13800000001");
		final View empty = matchFragment().getView().findViewById(R.id.nulllayout);
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return empty.isShown();
			}
		});
		assertEquals(mMain.getString(R.string.return_data_null),
				((TextView) empty.findViewById(R.id.nulltextview)).getText().toString());
		// The list container is INVISIBLE rather than GONE while the empty state shows.
		assertEquals(View.INVISIBLE, matchFragment().getView().findViewById(R.id.lay).getVisibility());
	}

	/** Logs in to the main screen with the recommend tab's variant B; returns the tab's view. */
	private View loginToVariantB(String phone) throws Exception {
		// Set just around loginToMain and cleared in finally, so no other test sees variant B,
		// even if login fails.
		System.setProperty("umeng." + Constants.AB_TEST, "1");
		try {
			loginToMain(phone);
		} finally {
			System.clearProperty("umeng." + Constants.AB_TEST);
		}
		return mMain.getSupportFragmentManager().findFragmentByTag(MainActivity.MMATCHFRAGMENT).getView();
	}

	@Test
	public void variantBPullUpLoadsTheNextPage() throws Exception {
		member("13800000001", 0, "Me", 28, 175);
		// Nine women, with phones 13800000100 to 13800000108 and nicknames Girl0 to Girl8.
		for (int i = 0; i < 9; i++) {
			member("1380000010" + i, 1, "Girl" + i, 25, 162);
		}
		final PullToRefreshListView pull = (PullToRefreshListView) loginToVariantB("13800000001").findViewById(R.id.listview2);
		final ListView list = pull.getRefreshableView();
		// Waits for a first page of at least eight rows; its exact size is read afterwards, since
		// the app decides it.
		AppStart.waitFor(() -> list.getAdapter() != null && list.getCount() >= 8);
		final int firstPage = list.getCount();
		// Swipes up: the first swipes scroll to the list's end, the next one pulls up there.
		for (int swipe = 0; swipe < 8 && list.getCount() == firstPage; swipe++) {
			// Each swipe is one gesture: down at 0.9 of the height, then ten moves that each rise
			// by 0.08 of that point, ending at 0.2 of it (0.18 of the height). The loop stops as
			// soon as the count grows, after eight swipes at most.
			long t = SystemClock.uptimeMillis();
			float x = pull.getWidth() / 2f, y = pull.getHeight() * 0.9f;
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
			for (int i = 1; i <= 10; i++) {
				pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x, y * (1 - i * 0.08f), 0));
			}
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, x, y * 0.2f, 0));
			// Gives scrolling and any page load 500 ms of looper time between swipes.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		}
		// The pull-up must add exactly one row beyond the first page.
		AppStart.waitFor(() -> list.getCount() == firstPage + 1);
		assertEquals("Girl8", ((TextView) list.getAdapter().getView(firstPage - 1, null, list).findViewById(R.id.nickName)).getText().toString());
	}

	@Test
	public void activityBannerOpensActivityPage() throws Exception {
		member("13800000001", 0, "Me", 28, 175);
		final View root = loginToVariantB("13800000001");
		// The test waits for the banner layout to become visible before clicking its image.
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return root.findViewById(R.id.ad_layout).getVisibility() == View.VISIBLE;
			}
		});
		root.findViewById(R.id.ad_bar_iv).performClick();
		// The banner starts AdActivity with a plain start, not one that expects a result.
		Intent intent = shadowOf(mMain).getNextStartedActivity();
		assertEquals(AdActivity.class.getName(), intent.getComponent().getClassName());

		AdActivity ad = Robolectric.buildActivity(AdActivity.class, intent).setup().get();
		WebView page = (WebView) ad.findViewById(R.id.webview);
		assertEquals("http://127.0.0.1:18080/files/activity.html", shadowOf(page).getLastLoadedUrl());
		assertEquals("周末相亲会", ((TextView) ad.findViewById(R.id.actionbar_title)).getText().toString());
	}

	@Test
	public void hidingFromProfileRemovesTheRow() throws Exception {
		openMatchList(2);
		// Opens the profile of Lily, at position 0, and hides her.
		mGrid.performItemClick(mGrid.getAdapter().getView(0, null, mGrid), 0, 0);
		Intent intent = nextStarted(mMain);
		final ThirdpartyProfile profile = Robolectric.buildActivity(ThirdpartyProfile.class, intent).setup().get();
		profile.findViewById(R.id.thirdparty_hide).performClick();
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return profile.isFinishing();
			}
		});
		assertEquals(1017, shadowOf(profile).getResultCode());
		shadowOf(mMain).receiveResult(intent, 1017, null);
		// The grid drops her row as soon as result 1017 reaches the main screen, with no wait,
		// leaving Rose as the only row.
		assertEquals(1, mGrid.getAdapter().getCount());
		assertEquals("Rose", nickName(0));
	}
}
