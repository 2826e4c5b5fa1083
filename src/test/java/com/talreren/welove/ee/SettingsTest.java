/*
 * Exercises the settings tab of MainActivity under Robolectric, against a fresh BackendServer. It
 * covers feedback from the settings row and from the floating button, buying the first service
 * package through the Alipay SDK with a scripted result, the orders page, a second member logging
 * in, and log out. setUp reports Wi-Fi as the active network, registers a member past the wizard,
 * logs in through NewLoginActivity and opens the settings tab, so each test starts from mMain with
 * that tab loaded. tearDown clears the scripted Alipay result so it cannot carry into the next
 * test.
 */
package com.talreren.welove.ee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.android.app.sdk.AliPay;
import com.talreren.sdk.manager.ZAPreferencesHelper;
import com.talreren.welove.ee.activity.FeedBackActivity;
import com.talreren.welove.ee.activity.MainActivity;
import com.talreren.welove.ee.activity.OrderActivity;
import com.talreren.welove.ee.activity.ShoppingActivity;
import com.talreren.welove.ee.activity.login.NewLoginActivity;
import com.talreren.welove.ee.activity.StartActivity;
import com.talreren.welove.ee.activity.im.MessageService;
import com.talreren.welove.ee.app.TalrerenApplication;
import com.talreren.welove.ee.manager.PreferencesHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import backend.BackendServer;
import backend.Member;
import backend.SettingEndpoints;

/** The settings tab: feedback, buying a service package, the orders page, log out. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private BackendServer mServer;
	private Member mMe;
	/**
	 * The logged-in main screen; settings rows and the floating button are reached through it.
	 */
	private MainActivity mMain;

	/** A member past the wizard logs in on the login screen and opens the settings tab of the main screen. */
	@Before
	public void setUp() throws Exception {
		mServer = new BackendServer().start();
		// on Wi-Fi, as a phone reports it (its type named)
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		// Sets this as the active network, so the app's connectivity checks see Wi-Fi.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
		mMe = mServer.store.register("13900000001", "secret1");
		mMe.gender = 1;
		mMe.nickName = "Tom";
		mMe.gotoStep = -10;
		final NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.phone_edittext)).setText("13900000001");
		((EditText) login.findViewById(R.id.password_edittext)).setText("secret1");
		login.findViewById(R.id.submit_btn).performClick();
		// Login leads to MainActivity because the member is past the wizard; the more tab then
		// builds the settings rows, and setup waits until setting_logout exists.
		mMain = (MainActivity) AppStart.run(login, MainActivity.class, 10000);
		mMain.findViewById(R.id.main_tab_more).performClick();
		AppStart.runUntil(() -> mMain.findViewById(R.id.setting_logout) != null, 5000);
	}

	@After
	public void tearDown() {
		AliPay.setResultForTest(null);
		mServer.stop();
	}

	/** Clicks the settings row and shows the screen it starts. */
	private Activity open(int rowId) {
		mMain.findViewById(rowId).performClick();
		// Robolectric only records the start, so the intent is taken from that record and shown
		// directly.
		Intent next = shadowOf(mMain).getNextStartedActivity();
		return AppStart.show(next);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void feedbackIsCheckedThenStored() throws Exception {
		FeedBackActivity feedback = (FeedBackActivity) open(R.id.setting_feedback);
		// An empty submission is refused on the client with a toast.
		shadowOf(feedback).clickMenuItem(R.id.titlebar_right_button);
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());

		((EditText) feedback.findViewById(R.id.input)).setText("希望能按城市筛选");
		((EditText) feedback.findViewById(R.id.phone_input)).setText("tom@example.com");
		shadowOf(feedback).clickMenuItem(R.id.titlebar_right_button);
		AppStart.runUntil(() -> "反馈已提交，谢谢".equals(ShadowToast.getTextOfLatestToast()), 10000);

		// The server keeps the text, the contact field and the member id as objMemberId, and the
		// input is cleared after success.
		assertEquals(1, SettingEndpoints.of(mServer).feedbacks.size());
		JSONObject stored = SettingEndpoints.of(mServer).feedbacks.get(0);
		assertEquals("希望能按城市筛选", stored.getString("content"));
		assertEquals("tom@example.com", stored.getString("userContact"));
		assertEquals(String.valueOf(mMe.memberId), stored.getString("objMemberId"));
		assertEquals("", text(feedback, R.id.input));
	}

	@Test
	public void typingAtTheLimitDropsOnlyWhatWasTyped() throws Exception {
		FeedBackActivity feedback = (FeedBackActivity) open(R.id.setting_feedback);
		EditText input = (EditText) feedback.findViewById(R.id.input);
		// Builds 200 characters, ten letters 20 times, which the test treats as the input's limit.
		StringBuilder full = new StringBuilder();
		for (int i = 0; i < 20; i++) {
			full.append("abcdefghij");
		}
		input.setText(full);
		input.setSelection(200);
		// An insert at the end of a full input is dropped entirely, and the cursor stays at 200.
		input.getText().insert(input.getSelectionEnd(), "k");
		assertEquals(full.toString(), input.getText().toString());
		assertEquals(200, input.getSelectionEnd());

		input.setSelection(150);
		// An insert in the middle is dropped too, so no existing characters are pushed off the
		// end.
		input.getText().insert(input.getSelectionEnd(), "xy");
		assertEquals(full.toString(), input.getText().toString());
	}

	/** The floating feedback button of the page in front. */
	private View floatingButton() {
		// The button is a view added to the window manager, outside the activity's layout, so it
		// is looked up by id among the shadow window manager's views; null means it is not shown.
		for (View view : ((ShadowWindowManagerImpl) Shadow.extract(mMain.getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
			if (view.getId() == R.id.fb_imageview) {
				return view;
			}
		}
		return null;
	}

	@Test
	public void floatingFeedbackSwitchesOffAndOnAndSendsFromThePageItIsOn() throws Exception {
		// A switch value of "1" shows the checkbox as checked.
		PreferencesHelper.setFeedBackSwitch("1");
		CheckBox box = (CheckBox) mMain.findViewById(R.id.feedback_close_checkbox);
		assertTrue(box.isChecked());
		// Tapping the row stores "0" and removes the floating button.
		mMain.findViewById(R.id.setting_feedback_close).performClick();
		assertEquals("0", PreferencesHelper.getUserFeedBackSwitch());
		assertEquals(null, floatingButton());

		// Tapping the checkbox turns the switch back on, and the floating button can then be
		// tapped.
		box.performClick();
		assertEquals("1", PreferencesHelper.getUserFeedBackSwitch());
		floatingButton().performClick();
		final Activity popup = AppStart.show(shadowOf(mMain).getNextStartedActivity());
		((EditText) popup.findViewById(R.id.input)).setText("列表加载有点慢");
		popup.findViewById(R.id.single_button).performClick();
		AppStart.runUntil(() -> popup.isFinishing(), 10000);
		JSONObject stored = SettingEndpoints.of(mServer).feedbacks.get(0);
		assertEquals("列表加载有点慢", stored.getString("content"));
		// currentPageURL names the page that was in front when the button was tapped.
		assertEquals("MainActivity", stored.getString("currentPageURL"));
	}

	/** Buys the first product; the Alipay stand-in answers unpaid, so nothing is opened. */
	private ShoppingActivity buy() throws Exception {
		final ShoppingActivity shop = (ShoppingActivity) open(R.id.setting_shopping);
		// Waits until the products load: the buy button visible and the service time filled in.
		AppStart.runUntil(() -> shop.findViewById(R.id.upgrade_btn).getVisibility() == View.VISIBLE
				&& text(shop, R.id.service_time_tv).length() > 0, 10000);
		assertEquals("3个月", text(shop, R.id.service_time_tv));
		assertEquals("总价：¥90", text(shop, R.id.total_price_tv));
		assertEquals("未选择服务", text(shop, R.id.product_deadline_tv));
		// Clears earlier toasts so callers can wait for the first toast the purchase produces.
		ShadowToast.reset();
		shop.findViewById(R.id.upgrade_btn).performClick();
		return shop;
	}

	@Test
	public void buyingEndsUnpaidAndServiceStaysInactive() throws Exception {
		ShoppingActivity shop = buy();
		// With no scripted result the payment ends unpaid: ifCommonVip stays 0, no service is
		// shown and the buy button remains.
		AppStart.runUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
		assertEquals("用户中途取消", ShadowToast.getTextOfLatestToast());
		assertEquals(0, TalrerenApplication.getAccount().userInfo.serviceInfos.ifCommonVip);
		assertEquals("未选择服务", text(shop, R.id.product_deadline_tv));
		assertEquals(View.VISIBLE, shop.findViewById(R.id.upgrade_btn).getVisibility());
	}

	@Test
	public void successReportNotMatchingTheOrderIsRejectedByServer() throws Exception {
		// Scripts a success status whose order number and fee do not match the order; the test
		// name expects the server to reject it, which shows as a failure toast with ifCommonVip
		// still 0.
		AliPay.setResultForTest("resultStatus={9000};memo={};result={out_trade_no=\"1\"&total_fee=\"0\""
				+ "&sign=\"x\"&sign_type=\"RSA\"&success=\"true\"}");
		buy();
		AppStart.runUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
		assertEquals("操作失败，请稍后再试", ShadowToast.getTextOfLatestToast());
		assertEquals(0, TalrerenApplication.getAccount().userInfo.serviceInfos.ifCommonVip);
	}

	@Test
	public void ordersPageOpens() throws Exception {
		OrderActivity order = (OrderActivity) open(R.id.order);
		WebView page = (WebView) order.findViewById(R.id.webview);
		// The orders page is a bundled asset loaded into the WebView; the read checks the file
		// opens and its first byte is above zero.
		assertEquals("file:///android_asset/order.html", shadowOf(page).getLastLoadedUrl());
		assertTrue(order.getAssets().open("order.html").read() > 0);
	}

	@Test
	public void anotherMemberLoggingInBecomesTheCurrentMember() throws Exception {
		Member other = mServer.store.register("13900000002", "secret2");
		other.gender = 2;
		other.nickName = "Amy";
		other.gotoStep = -10;
		// A second member logs in on a new login screen while the first is still signed in; both
		// the app account and ZAPreferencesHelper must then hold the new member's id.
		NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.phone_edittext)).setText("13900000002");
		((EditText) login.findViewById(R.id.password_edittext)).setText("secret2");
		login.findViewById(R.id.submit_btn).performClick();
		AppStart.run(login, MainActivity.class, 10000);
		assertEquals(String.valueOf(other.memberId), TalrerenApplication.getAccount().memberId);
		assertEquals(String.valueOf(other.memberId), ZAPreferencesHelper.getMemberId());
	}

	@Test
	public void logoutThenNextStartShowsStartScreen() throws Exception {
		assertTrue(PreferencesHelper.isAutoLogin());
		mMain.findViewById(R.id.setting_logout).performClick();
		// Logout asks for confirmation, and the dialog's left button confirms it.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left_button).performClick();
		// Logout ends by killing the process, so the test waits for ShadowProcess to record the
		// kill before checking the screen finished, auto-login is off and MessageService was
		// stopped.
		AppStart.runUntil(() -> ShadowProcess.wasKilled(Process.myPid()), 10000);

		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertTrue(mMain.isFinishing());
		assertFalse(PreferencesHelper.isAutoLogin());
		Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
		assertEquals(MessageService.class.getName(), stopped.getComponent().getClassName());

		// With auto-login off, a fresh launch lands on StartActivity.
		assertEquals(StartActivity.class, AppStart.run(AppStart.launch(), StartActivity.class, 20000).getClass());
	}
}
