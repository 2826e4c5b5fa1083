package com.talreren.welove.ee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.talreren.welove.ee.activity.IntroductionActivity;
import com.talreren.welove.ee.activity.MainActivity;
import com.talreren.welove.ee.activity.PhotoFactoryActivity;
import com.talreren.welove.ee.activity.UpdateIdentPhotoActivity;
import com.talreren.welove.ee.activity.UpdatePhotoActivity;
import com.talreren.welove.ee.activity.login.NewLoginActivity;
import com.talreren.welove.ee.activity.register.ImproveProfileActivity;
import com.talreren.welove.ee.manager.DataDictionaryHelper;
import com.talreren.welove.ee.widget.LevelWidget;
import com.talreren.welove.ui.wizardpager.StepPagerStrip;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import backend.BackendServer;
import backend.Member;
import kankan.wheel.widget.WheelView;

/** The profile wizard after login, the portrait step and the introduction. */
@RunWith(RobolectricTestRunner.class)
public class WizardTest {
	private BackendServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = new BackendServer().start();
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	/** Registers a member with the server and logs in through the login screen; returns the next screen. */
	private Activity login(int gotoStep) throws Exception {
		Member member = mServer.store.register("13900000001", "abc123");
		member.gotoStep = gotoStep;
		return logIn();
	}

	/** Logs the registered member in through the login screen; returns the next screen. */
	private Activity logIn() throws Exception {
		Activity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.phone_edittext)).setText("13900000001");
		((EditText) login.findViewById(R.id.password_edittext)).setText("abc123");
		login.findViewById(R.id.submit_btn).performClick();
		return next(login);
	}

	/** Lets the app run until the activity starts another, and builds that one. */
	private Activity next(Activity current) throws Exception {
		Intent intent = null;
		for (int i = 0; i < 200 && intent == null; i++) {
			idle();
			intent = shadowOf(current).getNextStartedActivity();
		}
		assertNotNull("nothing started from " + current.getClass().getSimpleName(), intent);
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
	}

	/**
	 * The window manager's part: the activity's window is shown (Robolectric leaves it hidden; the
	 * multiple choice page reports a choice only while its window is visible).
	 */
	private static Activity show(Activity activity) {
		ReflectionHelpers.callInstanceMethod(activity.getWindow().getDecorView().getViewRootImpl(), "dispatchAppVisibility",
				ReflectionHelpers.ClassParameter.from(boolean.class, true));
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static void idle() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Thread.sleep(20);
	}

	private static View page(Activity wizard) {
		ViewPager pager = (ViewPager) wizard.findViewById(R.id.fragment_viewpager);
		Fragment fragment = ((ImproveProfileActivity.MyPagerAdapter) pager.getAdapter()).getItemFragment();
		return fragment.getView();
	}

	private static void turn(View page, int wheelId, int item) {
		((WheelView) page.findViewById(wheelId)).setCurrentItem(item);
	}

	private static void nextPage(ImproveProfileActivity wizard) throws Exception {
		assertTrue(wizard.getActionBarRightItem().isEnabled());
		shadowOf(wizard).clickMenuItem(R.id.titlebar_right_button);
		idle();
	}

	@Test
	public void newMemberAnswersEveryPageAndTheAnswersReachTheServer() throws Exception {
		// the splash loads the server's dictionary (the region page reads it)
		DataDictionaryHelper.downloadDataDic("cn");
		ImproveProfileActivity wizard = (ImproveProfileActivity) show(login(1));
		ViewPager pager = (ViewPager) wizard.findViewById(R.id.fragment_viewpager);
		// text
		((EditText) page(wizard).findViewById(R.id.edittext)).setText("小明");
		nextPage(wizard);
		((EditText) page(wizard).findViewById(R.id.input)).setText("我是一个喜欢运动和旅行的工程师，希望认识有趣的你。");
		nextPage(wizard);
		// single picker: 女
		turn(page(wizard), R.id.wheelview, 1);
		nextPage(wizard);
		// date picker: 1990-03-15
		int thisYear = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
		turn(page(wizard), R.id.year, 1990 - (thisYear - 100));
		turn(page(wizard), R.id.month, 2);
		turn(page(wizard), R.id.day, 14);
		nextPage(wizard);
		// region picker: 上海 浦东
		turn(page(wizard), R.id.wheelview_left, 1);
		turn(page(wizard), R.id.wheelview_right, 1);
		nextPage(wizard);
		// yes/no: the page turns by itself after the choice
		assertEquals(5, pager.getCurrentItem());
		page(wizard).findViewById(R.id.yes).performClick();
		idle();
		idle();
		idle();
		assertEquals(6, pager.getCurrentItem());
		// level: the fifth of six, the page turns by itself
		LevelWidget level = (LevelWidget) page(wizard).findViewById(R.id.level);
		int[] at = new int[2];
		level.getLocationOnScreen(at);
		float x = at[0] / 2 + (level.getWidth() - 1) * 4.5f / 6;
		level.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0));
		level.performClick();
		idle();
		idle();
		idle();
		assertEquals(7, pager.getCurrentItem());
		// double picker: 25 to 35
		turn(page(wizard), R.id.wheelview_left, 7);
		turn(page(wizard), R.id.wheelview_right, 17);
		nextPage(wizard);
		// multiple choice: 音乐, 旅行
		View choices = page(wizard).findViewById(R.id.circleTextView);
		choices.findViewById(2).performClick();
		choices.findViewById(4).performClick();
		nextPage(wizard);
		// identity photo page, the last: submit
		nextPage(wizard);
		for (int i = 0; i < 50 && mServer.store.memberByPhone("13900000001").gotoStep == 1; i++) {
			idle();
		}

		Member member = mServer.store.memberByPhone("13900000001");
		JSONObject answers = member.extra.getJSONObject("answers");
		assertEquals("小明", answers.getString("498"));
		assertEquals("2", answers.getString("2"));
		assertEquals("19900315", answers.getString("33"));
		assertEquals("101020200", answers.getString("11"));
		assertEquals("1", answers.getString("20"));
		assertEquals("5", answers.getString("40"));
		assertEquals("25,35", answers.getString("68"));
		assertEquals("4,2", answers.getString("50"));
		assertEquals("小明", member.nickName);
		assertEquals(0, member.gender);
		assertEquals(-8, member.gotoStep);
		// the step's tip: its button goes on to the portrait step
		PopupWindow tip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(tip.isShowing());
		tip.getContentView().findViewById(R.id.submit_btn).performClick();
		assertEquals(UpdatePhotoActivity.class.getName(), shadowOf(wizard).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void memberUploadsACroppedPortraitThenSeesTheIntroductionThenTheMainScreen() throws Exception {
		Activity update = login(-8);
		assertEquals(UpdatePhotoActivity.class, update.getClass());
		uploadThroughCrop(update);

		Activity intro = next(update);
		assertEquals(IntroductionActivity.class, intro.getClass());
		Member member = mServer.store.memberByPhone("13900000001");
		assertEquals(1, member.extra.getJSONArray("avatarInfos").length());
		assertEquals(-10, member.gotoStep);
		intro.findViewById(R.id.next3).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
	}

	/** The album hands back a picture, the crop screen crops it, and the step screen gets the result. */
	private static void uploadThroughCrop(Activity update) throws Exception {
		File photo = new File(update.getCacheDir(), "me.jpg");
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();

		// the album hands back the picture, the crop screen crops it
		update.findViewById(R.id.select_photo).performClick();
		ShadowActivity.IntentForResult album = shadowOf(update).getNextStartedActivityForResult();
		shadowOf(update).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		ShadowActivity.IntentForResult crop = shadowOf(update).getNextStartedActivityForResult();
		assertEquals(9, crop.requestCode);
		Activity factory = Robolectric.buildActivity(PhotoFactoryActivity.class, crop.intent).setup().get();
		factory.findViewById(R.id.submit_btn).performClick();
		assertTrue(factory.isFinishing());
		while (shadowOf(update).getNextStartedActivity() != null) {
			// the album and the crop screen, seen above
		}
		shadowOf(update).receiveResult(crop.intent, shadowOf(factory).getResultCode(), shadowOf(factory).getResultIntent());
	}

	@Test
	public void memberUploadsAnIdentityPhotoAtItsStepThenReachesTheMainScreen() throws Exception {
		Activity update = login(-9);
		assertEquals(UpdateIdentPhotoActivity.class, update.getClass());
		uploadThroughCrop(update);

		Activity main = next(update);
		assertEquals(MainActivity.class, main.getClass());
		Member member = mServer.store.memberByPhone("13900000001");
		assertEquals(0, member.extra.getJSONObject("identPhoto").getInt("jstate"));
		assertEquals(-10, member.gotoStep);
	}

	@Test
	public void unansweredPageKeepsTheMemberOnItAndTheDraftComesBack() throws Exception {
		ImproveProfileActivity wizard = (ImproveProfileActivity) login(1);
		ViewPager pager = (ViewPager) wizard.findViewById(R.id.fragment_viewpager);
		assertFalse(wizard.getActionBarRightItem().isEnabled());
		swipeLeft(pager);
		assertEquals(0, pager.getCurrentItem());

		((EditText) page(wizard).findViewById(R.id.edittext)).setText("小明");
		assertTrue(wizard.getActionBarRightItem().isEnabled());
		// the member leaves and comes back: the draft is on the page again
		Activity again = Robolectric.buildActivity(ImproveProfileActivity.class, wizard.getIntent()).setup().get();
		assertEquals("小明", ((EditText) page(again).findViewById(R.id.edittext)).getText().toString());
	}

	@Test
	public void textPagesCutOnlyWhatPassesTheirLimits() throws Exception {
		ImproveProfileActivity wizard = (ImproveProfileActivity) login(1);
		// nickname (16, full-width letters count two): select all and type a new name
		EditText nick = (EditText) page(wizard).findViewById(R.id.edittext);
		nick.setText("abcdefghij");
		nick.getText().replace(0, nick.length(), "klmnopqrst");
		assertEquals("klmnopqrst", nick.getText().toString());
		// nine full-width letters, then ten: cut to the first eight
		nick.setText("ＡＢＣＤＥＦＧＨＩ");
		nick.setText("ＡＢＣＤＥＦＧＨＩＪ");
		assertEquals("ＡＢＣＤＥＦＧＨ", nick.getText().toString());
		nextPage(wizard);

		// free text (140): a long text over a long text, then the 141st letter typed at the end
		EditText input = (EditText) page(wizard).findViewById(R.id.input);
		input.setText("a".repeat(150));
		input.setText("b".repeat(150));
		assertEquals("b".repeat(140), input.getText().toString());
		input.setSelection(140);
		input.getText().insert(140, "c");
		assertEquals("b".repeat(140), input.getText().toString());
	}

	@Test
	public void anAnswerTheServerHoldsFurtherOnDoesNotOpenTheStripPastAnEmptyPage() throws Exception {
		Member member = mServer.store.register("13900000001", "abc123");
		member.extra.put("answers", new JSONObject().put("63", "我是一个喜欢运动和旅行的工程师，希望认识有趣的你。"));
		ImproveProfileActivity wizard = (ImproveProfileActivity) show(logIn());
		ViewPager pager = (ViewPager) wizard.findViewById(R.id.fragment_viewpager);
		StepPagerStrip strip = (StepPagerStrip) wizard.findViewById(R.id.strip);
		// no nickname yet: a tap on the strip's last tab stays on the nickname page
		tapLastTab(strip);
		assertEquals(0, pager.getCurrentItem());
		// with the nickname the strip opens up to the first page not answered, the gender
		((EditText) page(wizard).findViewById(R.id.edittext)).setText("小明");
		tapLastTab(strip);
		assertEquals(2, pager.getCurrentItem());
	}

	private static void tapLastTab(StepPagerStrip strip) throws Exception {
		float x = strip.getWidth() - 1, y = strip.getHeight() / 2f;
		strip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		strip.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
		idle();
		idle();
	}

	private static void swipeLeft(View view) throws Exception {
		long t = SystemClock.uptimeMillis();
		float y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, view.getWidth() * 0.9f, y, 0));
		for (int i = 1; i <= 8; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, view.getWidth() * (0.9f - i * 0.1f), y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, view.getWidth() * 0.1f, y, 0));
		idle();
	}
}
