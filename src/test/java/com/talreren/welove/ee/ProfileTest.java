package com.talreren.welove.ee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.talreren.welove.ee.activity.EditProfileActivity;
import com.talreren.welove.ee.activity.MainActivity;
import com.talreren.welove.ee.app.TalrerenApplication;
import com.talreren.welove.ee.manager.AccountManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import backend.BackendServer;
import backend.Member;

import kankan.wheel.widget.WheelView;

/** The member's own profile (J18): editing its fields; its photos (J19). */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
	private static final String PHONE = "13900000001";
	private BackendServer mServer;
	private Member mMember;

	@Before
	public void setUp() throws Exception {
		mServer = new BackendServer().start();
		mMember = mServer.store.register(PHONE, "secret1");
		mMember.gender = 1;
		mMember.nickName = "Ming";
		mMember.gotoStep = -10;
		mMember.extra.put("answers", new JSONObject("{\"5\":\"1\",\"63\":\"" + "我喜欢跑步也喜欢读书，周末常去爬山，希望认识你" + "\"}"));
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	/** The activity the given one started next (waiting for its task), built and shown. */
	private static <T extends Activity> T next(final Activity from, Class<T> type) throws Exception {
		final Intent[] started = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				started[0] = shadowOf(from).getNextStartedActivity();
				return started[0] != null;
			}
		});
		assertEquals(type.getName(), started[0].getComponent().getClassName());
		return Robolectric.buildActivity(type, started[0]).setup().get();
	}

	/** Logs in and opens the main screen as the app does once the wizard is done; shows "me". */
	private ActivityController<MainActivity> signInToMe() throws Exception {
		assertEquals(1, AccountManager.getInstance().selfRegisterOrLogin(PHONE, "secret1").getCode());
		Activity login = Robolectric.buildActivity(Activity.class).setup().get();
		TalrerenApplication.gotoActivitity(login, TalrerenApplication.getAccount(), null);
		MainActivity started = next(login, MainActivity.class);
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, started.getIntent()).setup();
		main.get().findViewById(R.id.main_tab_me).performClick();
		waitFor(text(main.get(), R.id.nickName, "Ming"));
		return main;
	}

	private static Callable<Boolean> text(final Activity activity, final int id, final String expected) {
		return new Callable<Boolean>() {
			public Boolean call() {
				TextView view = (TextView) activity.findViewById(id);
				return view != null && expected.equals(view.getText().toString());
			}
		};
	}

	/** Opens the editor the profile started, lets the change run and submits it. */
	private EditProfileActivity edit(Activity main, int row, int wheelItem) throws Exception {
		main.findViewById(row).performClick();
		EditProfileActivity editor = next(main, EditProfileActivity.class);
		((WheelView) editor.findViewById(R.id.wheelview)).setCurrentItem(wheelItem);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(editor.getActionBarRightItem().isEnabled());
		shadowOf(editor).clickMenuItem(R.id.titlebar_right_button);
		return editor;
	}

	private static void returnResult(final EditProfileActivity editor, Activity main) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return editor.isFinishing();
			}
		});
		shadowOf(main).receiveResult(editor.getIntent(), shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
	}

	@Test
	public void editedFieldsShowAfterTheTabReloads() throws Exception {
		ActivityController<MainActivity> main = signInToMe();
		assertEquals("互联网", ((TextView) main.get().findViewById(R.id.occupation)).getText().toString());

		// occupation (a member field) becomes 教育
		returnResult(edit(main.get(), R.id.occupationLayout, 2), main.get());
		// the weekend question of the list (a "tofu" question) becomes 户外运动
		ListView list = (ListView) main.get().findViewById(R.id.questionList);
		int weekend = 1 + 2; // after the header: house, car, weekend
		assertEquals("理想的周末", ((TextView) list.getAdapter().getView(weekend, null, list).findViewById(R.id.question)).getText().toString());
		list.performItemClick(null, weekend, 0);
		EditProfileActivity editor = next(main.get(), EditProfileActivity.class);
		((WheelView) editor.findViewById(R.id.wheelview)).setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(editor).clickMenuItem(R.id.titlebar_right_button);
		returnResult(editor, main.get());

		// signed in again: the profile comes from the server
		main.pause().stop().destroy();
		MainActivity again = signInToMe().get();
		assertEquals("教育", ((TextView) again.findViewById(R.id.occupation)).getText().toString());
		ListView reloaded = (ListView) again.findViewById(R.id.questionList);
		assertEquals("户外运动", ((TextView) reloaded.getAdapter().getView(weekend, null, reloaded).findViewById(R.id.answer)).getText().toString());
	}

	@Test
	public void declarationLeftEmptyOrShortIsNotSent() throws Exception {
		MainActivity main = signInToMe().get();
		main.findViewById(R.id.intro_edit_btn).performClick();
		EditProfileActivity editor = next(main, EditProfileActivity.class);
		TextView input = (TextView) editor.findViewById(R.id.input);
		input.setText("");
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(editor.getActionBarRightItem().isEnabled());

		input.setText("太短了");
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(editor).clickMenuItem(R.id.titlebar_right_button);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(editor.getString(R.string.less_than_number), ShadowToast.getTextOfLatestToast());
		assertFalse(editor.isFinishing());
		assertTrue(mMember.extra.getJSONObject("answers").getString("63").startsWith("我喜欢跑步"));
	}
}
