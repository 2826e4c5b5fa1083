/*
 * Walks the registration, company-code check, join-in request, login, password reset and
 * phone-change screens under Robolectric, against a BackendServer started fresh for each test.
 * Steps that wait on the server poll a Callable from visible, toast, finishing or codeSentTo
 * through AppStart.waitFor. Input goes in through type, which sets the text directly. Taps go
 * through click, which first advances the main looper 600 ms and asserts the view is enabled and
 * shown. Verification codes are read back from the server's store with lastCode, so the flows
 * complete without an SMS.
 */
package com.talreren.welove.ee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.talreren.welove.ee.activity.RegisterActivity;
import com.talreren.welove.ee.activity.RegisterJoinInActivity;
import com.talreren.welove.ee.activity.StartActivity;
import com.talreren.welove.ee.activity.WelcomeValActivity;
import com.talreren.welove.ee.activity.login.ForgetPasswordForNewActivity;
import com.talreren.welove.ee.activity.login.ForgetPasswordPhoneActivity;
import com.talreren.welove.ee.activity.login.ForgetPasswordVerifyActivity;
import com.talreren.welove.ee.activity.login.ModifyPhoneActivity;
import com.talreren.welove.ee.activity.login.NewLoginActivity;
import com.talreren.welove.ee.activity.register.ImproveProfileActivity;
import com.talreren.welove.ee.app.TalrerenApplication;
import com.talreren.welove.ee.manager.PreferencesHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import backend.BackendServer;
import backend.Member;

/** Register, join in, log in, reset the password and change phone. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
	/**
	 * Two well-formed numbers: PHONE is registered in most tests, and OTHER_PHONE is the number a
	 * reset switches to.
	 */
	private static final String PHONE = "13912345678";
	private static final String OTHER_PHONE = "13712345678";
	private BackendServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = new BackendServer().start();
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	@Test
	public void newMemberRegistersFromStartScreenAndReachesNextStep() throws Exception {
		Activity start = AppStart.show(new Intent(app(), StartActivity.class));
		click(start, R.id.register_btn);
		Activity register = AppStart.run(start, RegisterActivity.class, 5000);
		type(register, R.id.phone_edittext, PHONE);
		// The field groups the 11 digits as 3-4-4 while they are typed; the next step shows the
		// number without the spaces.
		assertEquals("139 1234 5678", text(register, R.id.phone_edittext));
		// Each submit moves the screen one step on: firstStep to secondStep once a code is sent,
		// then to thirdStep once the code is accepted.
		click(register, R.id.submit_btn);
		AppStart.waitFor(visible(register, R.id.secondStep));
		assertEquals(PHONE, text(register, R.id.show_phonenumber_textview));
		// Reads the code the server recorded for PHONE in place of an SMS.
		type(register, R.id.verify_input, mServer.store.lastCode(PHONE).code);
		click(register, R.id.submit_btn);
		AppStart.waitFor(visible(register, R.id.thirdStep));
		type(register, R.id.password_edittext, "secret1");
		type(register, R.id.password_edittext_2, "secret1");
		click(register, R.id.submit_btn);

		Activity welcome = AppStart.run(register, WelcomeValActivity.class, 5000);
		Member member = mServer.store.memberByPhone(PHONE);
		assertEquals("secret1", member.password);
		// The app's account holds the server's memberId as a string; registerType 1 is what the
		// start-screen path leaves.
		assertEquals(String.valueOf(member.memberId), TalrerenApplication.getAccount().memberId);
		assertEquals(1, TalrerenApplication.getAccount().registerType);
		((ViewPager) welcome.findViewById(R.id.guideVP)).setCurrentItem(3);
		// The pager is moved to index 3, the fourth page, first because click asserts the login
		// button is shown.
		click(welcome, R.id.loginBtn);
		assertEquals(ImproveProfileActivity.class, AppStart.run(welcome, ImproveProfileActivity.class, 10000).getClass());
	}

	@Test
	public void companyRegisterNeedsKnownCompanyCode() throws Exception {
		// REGISTER_TYPE 0 opens the company path, which has a company code field.
		Activity register = AppStart.show(new Intent(app(), RegisterActivity.class).putExtra(StartActivity.REGISTER_TYPE, 0));
		type(register, R.id.phone_edittext, PHONE);
		type(register, R.id.code_edittext, "NOSUCH");
		click(register, R.id.submit_btn);
		// An unknown company code is refused with a toast before any verification code is
		// recorded, so lastCode stays null.
		AppStart.waitFor(toast("公司代码不存在"));
		assertNull(mServer.store.lastCode(PHONE));
		// TALREREN is a code the test server accepts, which lets the flow reach secondStep.
		type(register, R.id.code_edittext, "TALREREN");
		click(register, R.id.submit_btn);
		AppStart.waitFor(visible(register, R.id.secondStep));
	}

	@Test
	public void emptyOrMalformedPhoneIsStoppedBeforeTheServer() throws Exception {
		Activity register = AppStart.show(new Intent(app(), RegisterActivity.class).putExtra(StartActivity.REGISTER_TYPE, 1));
		// With no number entered, submit starts disabled.
		assertFalse(register.findViewById(R.id.submit_btn).isEnabled());
		// Seven digits enable submit, since click asserts it is enabled, but fail the client's
		// format check with the phone_error string.
		type(register, R.id.phone_edittext, "1234567");
		click(register, R.id.submit_btn);
		assertEquals(app().getString(R.string.phone_error), ShadowToast.getTextOfLatestToast());

		Activity login = AppStart.show(new Intent(app(), NewLoginActivity.class));
		// Eleven digits starting with 2 fail the login screen's own format check.
		type(login, R.id.phone_edittext, "23912345678");
		type(login, R.id.password_edittext, "secret1");
		click(login, R.id.submit_btn);
		assertEquals(app().getString(R.string.phone_format_error), ShadowToast.getTextOfLatestToast());
		// After a second of pending work, the register screen is still on its first step and no
		// member was created.
		idle(1000);
		assertTrue(register.findViewById(R.id.firstStep).isShown());
		assertTrue(mServer.store.members().isEmpty());
	}

	@Test
	public void memberLogsInAndNextStartSkipsStartScreen() throws Exception {
		// The member exists only on the server; the app logs in through the start screen's login
		// button.
		mServer.store.register(PHONE, "secret1");
		Activity start = AppStart.show(new Intent(app(), StartActivity.class));
		click(start, R.id.login_btn);
		Activity login = AppStart.run(start, NewLoginActivity.class, 5000);
		type(login, R.id.phone_edittext, PHONE);
		type(login, R.id.password_edittext, "secret1");
		click(login, R.id.submit_btn);
		assertEquals(ImproveProfileActivity.class, AppStart.run(login, ImproveProfileActivity.class, 10000).getClass());
		// A successful login turns on auto-login, which the relaunch below depends on.
		assertTrue(PreferencesHelper.isAutoLogin());

		// data.json's needUpdateVersion 1.0.0 forces every 1.0.0 app to update first (reported)
		mServer.data.getJSONObject("version").put("needUpdateVersion", "0.9.0");
		// AppStart.launch starts the app again; with auto-login on it is expected to reach
		// ImproveProfileActivity without the start screen.
		assertEquals(ImproveProfileActivity.class, AppStart.run(AppStart.launch(), ImproveProfileActivity.class, 20000).getClass());
	}

	@Test
	public void wrongPasswordShowsMappedErrorAndForgotLink() throws Exception {
		mServer.store.register(PHONE, "secret1");
		Activity login = AppStart.show(new Intent(app(), NewLoginActivity.class));
		// textview is the forgot-password link, hidden until a login fails.
		assertFalse(login.findViewById(R.id.textview).isShown());
		type(login, R.id.phone_edittext, PHONE);
		type(login, R.id.password_edittext, "wrong12");
		click(login, R.id.submit_btn);
		AppStart.waitFor(visible(login, R.id.textview));
		// The server's error appears as this toast, and auto-login stays off.
		assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(PreferencesHelper.isAutoLogin());

		click(login, R.id.textview);
		// The link passes the typed number on as the phone extra, so the reset screen starts with
		// it filled in.
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(ForgetPasswordPhoneActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(PHONE, next.getStringExtra("phone"));
	}

	@Test
	public void passwordResetWithChangedPhoneThenLoginWithNewPassword() throws Exception {
		// PHONE is registered so the first reset screen accepts it; the flow then switches to
		// OTHER_PHONE, whose member's password is checked at the end.
		mServer.store.register(PHONE, "secret1");
		Member other = mServer.store.register(OTHER_PHONE, "secret1");
		Activity phone = AppStart.show(new Intent(app(), ForgetPasswordPhoneActivity.class).putExtra("phone", PHONE));
		click(phone, R.id.submit_btn);
		Activity verify = AppStart.run(phone, ForgetPasswordVerifyActivity.class, 5000);
		assertEquals(PHONE, text(verify, R.id.phone_textview));

		click(verify, R.id.chnagephone_textview);
		// The change-phone link starts ModifyPhoneActivity for a result; the recorded intent is
		// shown directly because Robolectric does not launch it.
		Intent change = shadowOf(verify).getNextStartedActivityForResult().intent;
		Activity modify = AppStart.show(change);
		assertEquals(ModifyPhoneActivity.class, modify.getClass());
		type(modify, R.id.phone_input, OTHER_PHONE);
		click(modify, R.id.submit_btn);
		AppStart.waitFor(finishing(modify));
		assertEquals(Activity.RESULT_OK, shadowOf(modify).getResultCode());
		// Hands ModifyPhoneActivity's result back to the verify screen as a return from it would,
		// after which the screen shows OTHER_PHONE.
		shadowOf(verify).receiveResult(change, Activity.RESULT_OK, shadowOf(modify).getResultIntent());
		assertEquals(OTHER_PHONE, text(verify, R.id.phone_textview));
		// The new code is sent in the background, so the test waits for the server to record one
		// for OTHER_PHONE before reading it.
		AppStart.waitFor(codeSentTo(OTHER_PHONE));

		type(verify, R.id.verify_input, mServer.store.lastCode(OTHER_PHONE).code);
		click(verify, R.id.submit_btn);
		Activity reset = AppStart.run(verify, ForgetPasswordForNewActivity.class, 5000);
		type(reset, R.id.password_edittext, "newpass1");
		type(reset, R.id.resetpassword_input, "newpass1");
		click(reset, R.id.submit_btn);
		Activity login = AppStart.run(reset, NewLoginActivity.class, 5000);
		// The Member object returned at registration shows the new password, as the server record
		// of OTHER_PHONE.
		assertEquals("newpass1", other.password);
		// All three reset screens finish, leaving the login screen to take over.
		assertTrue(phone.isFinishing() && verify.isFinishing() && reset.isFinishing());

		type(login, R.id.phone_edittext, OTHER_PHONE);
		type(login, R.id.password_edittext, "newpass1");
		click(login, R.id.submit_btn);
		assertEquals(ImproveProfileActivity.class, AppStart.run(login, ImproveProfileActivity.class, 10000).getClass());
	}

	@Test
	public void numberEditedIntoAnInvalidOneCannotBeSubmitted() throws Exception {
		mServer.store.register(PHONE, "secret1");
		// from the login's "forgot password" link (number filled in), and the change of phone (typed)
		Activity forgot = AppStart.show(new Intent(app(), ForgetPasswordPhoneActivity.class).putExtra("phone", PHONE));
		// The change-phone screen starts empty, so the full number is typed to match the filled-in
		// forgot screen.
		Activity modify = AppStart.show(new Intent(app(), ModifyPhoneActivity.class));
		type(modify, R.id.phone_input, PHONE);
		for (Activity screen : new Activity[] {forgot, modify}) {
			assertTrue(screen.findViewById(R.id.submit_btn).isEnabled());
			// Cutting the number to ten digits must disable submit at once.
			type(screen, R.id.phone_input, PHONE.substring(0, 10));
			assertFalse(screen.findViewById(R.id.submit_btn).isEnabled());
			// Waits past the click delay and then tries the keyboard Done action. That path must
			// not get round the disabled button either: no toast within 2 seconds, no finish and
			// no new screen.
			idle(600);
			((TextView) screen.findViewById(R.id.phone_input)).onEditorAction(EditorInfo.IME_ACTION_DONE);
			assertFalse(AppStart.runUntil(() -> ShadowToast.getTextOfLatestToast() != null, 2000));
			assertFalse(screen.isFinishing());
			assertNull(shadowOf(screen).getNextStartedActivity());
		}
	}

	@Test
	public void nonColleagueJoinsAndVerifiesPhoneAtFirstLogin() throws Exception {
		Activity register = AppStart.show(new Intent(app(), RegisterActivity.class).putExtra(StartActivity.REGISTER_TYPE, 0));
		// In company mode the join link leads to RegisterJoinInActivity, for someone without a
		// company code.
		register.findViewById(R.id.join).performClick();
		Activity join = AppStart.run(register, RegisterJoinInActivity.class, 5000);
		type(join, R.id.name_textview, "李雷");
		type(join, R.id.phone_edittext, PHONE);
		type(join, R.id.company_edit, "ACME");
		// Choosing female is stored on the server as gender 1.
		join.findViewById(R.id.female).performClick();
		click(join, R.id.register_click);
		// The join screen finishes once the request succeeds; the server then holds a member whose
		// password the test reads back for login.
		AppStart.waitFor(finishing(join));
		Member member = mServer.store.memberByPhone(PHONE);
		assertEquals("李雷", member.nickName);
		assertEquals(1, member.gender);

		Activity login = AppStart.show(new Intent(app(), NewLoginActivity.class));
		type(login, R.id.phone_edittext, PHONE);
		type(login, R.id.password_edittext, member.password);
		click(login, R.id.submit_btn);
		// The first login of a joined member goes to the verify screen rather than into the app,
		// with a code of verifyType 11 sent to the phone.
		Activity verify = AppStart.run(login, ForgetPasswordVerifyActivity.class, 5000);
		assertEquals(PHONE, text(verify, R.id.phone_textview));
		assertEquals(11, mServer.store.lastCode(PHONE).verifyType);
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * setText runs the view's TextWatchers, so formatting and button enabling react as they would
	 * to typing.
	 */
	private static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** Taps the view as a user does: after the screen's debounce time, and only when it is enabled. */
	private static void click(Activity activity, int id) {
		idle(600);
		View view = activity.findViewById(id);
		// performClick runs the listener even on a disabled view, so this assertion is what keeps
		// a disabled or hidden control from being tapped.
		assertTrue(view.isEnabled() && view.isShown());
		view.performClick();
	}

	private static void idle(long millis) {
		// idleFor advances the paused main looper's clock and runs every task that falls due, so
		// delayed posts fire without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}


	/**
	 * These factories build conditions that waitFor polls; each call reads live state.
	 */
	private static Callable<Boolean> visible(final Activity activity, final int id) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// isShown needs the view and all its ancestors to be visible, so a step view
				// inside a hidden container reads false.
				return activity.findViewById(id).isShown();
			}
		};
	}

	private static Callable<Boolean> toast(final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// Compares with the latest toast only, so a matching toast followed by any other
				// reads false.
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		};
	}

	private static Callable<Boolean> finishing(final Activity activity) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		};
	}

	/**
	 * Not static, because it reads this test's mServer.
	 */
	private Callable<Boolean> codeSentTo(final String phone) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return mServer.store.lastCode(phone) != null;
			}
		};
	}
}
