/*
 * Drives the push receiver and the daily local notification under Robolectric, against a
 * BackendServer started fresh for each test. setUp registers two members and clears
 * PushReceiver.mHasMainLoaded, so every test begins as a process with no main screen loaded;
 * tearDown stops the server. A test first has a member add free questions for mA and then logs mA
 * back in, so the server holds unread questions for the device's account. questionPush then
 * delivers the push broadcast and drains the main looper. The tests check the two routes a push
 * takes, depending on whether MainActivity is loaded, and the text and target of the scheduled
 * notification.
 */
package com.talreren.welove.ee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.talreren.welove.ee.activity.KnowStepSimpleDialogActivity;
import com.talreren.welove.ee.activity.MainActivity;
import com.talreren.welove.ee.activity.WelcomeActivity;
import com.talreren.welove.ee.manager.AccountManager;
import com.talreren.welove.ee.manager.QuestionManager;
import com.talreren.welove.ee.notification.LocalPushNotification;
import com.talreren.welove.ee.receiver.PushReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;
import backend.Member;
import cn.jpush.android.api.JPushInterface;

/** Push messages and the daily local notification. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private BackendServer mServer;
	private Member mA, mB;
	/**
	 * Robolectric's application for the current test; broadcasts are sent through it, and its
	 * shadow records started activities.
	 */
	private final Application mApp = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		mServer = new BackendServer().start();
		// mA is the member who receives questions; mB, and the member a test adds later, ask them.
		mA = member("13800000031", 1, "Adam");
		mB = member("13800000032", 0, "Bella");
		// a fresh process: no main screen loaded yet
		PushReceiver.mHasMainLoaded = false;
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	/**
	 * Registers with password secret1, which login() relies on, and gives the stored member
	 * gender, nickname and gotoStep -10, the value these files give a member meant to be past the
	 * wizard.
	 */
	private Member member(String phone, int gender, String nickName) throws Exception {
		Member member = mServer.store.register(phone, "secret1");
		member.gender = gender;
		member.nickName = nickName;
		member.gotoStep = -10;
		return member;
	}

	/**
	 * Logs in through AccountManager with no screen involved; a code of 1 is what every login here
	 * expects, and any other code fails the test at once.
	 */
	private static void login(Member member) {
		assertEquals(1, AccountManager.getInstance().selfRegisterOrLogin(member.phone, "secret1").getCode());
	}


	/** The member asks Adam her free questions; Adam is logged in on the device. */
	private void asksAdam(Member member) {
		login(member);
		// Adds five questions for mA; the notification test expects the count 5 to match these
		// five arguments.
		assertEquals(1, QuestionManager.getInstance().addFreeQue(mA.memberId, 1, 2, 3, 4, 5).getCode());
		// Switches the device back to mA, the recipient, so the push and the notification are
		// handled for mA's account.
		login(mA);
	}

	/** The push service's broadcast of a question push about the member. */
	private void questionPush(Member from) {
		// Builds the broadcast the JPush SDK delivers: the alert text is the title the dialog
		// shows, and EXTRA_EXTRA carries JSON whose messageFlag is questionFlag and whose mc.oid
		// is the asking member's id.
		Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED);
		// Restricting the intent to the app's package sends it only to the app's own receivers.
		push.setPackage(mApp.getPackageName());
		push.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7);
		push.putExtra(JPushInterface.EXTRA_ALERT, from.nickName + "向你提了问题");
		push.putExtra(JPushInterface.EXTRA_EXTRA, "{\"messageFlag\":\"questionFlag\",\"mc\":{\"oid\":\""
				+ from.memberId + "\",\"nin\":\"" + from.nickName + "\",\"jid\":\"1\"}}");
		mApp.sendBroadcast(push);
		// Broadcast delivery and any work it posts run only when the main looper is idled, so this
		// must follow sendBroadcast before a test reads started activities.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void questionPushWithoutMainScreenOpensTheDialogWithTheServersQuestion() throws Exception {
		asksAdam(mB);
		questionPush(mB);
		// With mHasMainLoaded false the receiver starts KnowStepSimpleDialogActivity; Robolectric
		// only records that start, so the test builds the dialog from the captured intent.
		Intent intent = shadowOf(mApp).getNextStartedActivity();
		assertEquals(KnowStepSimpleDialogActivity.class.getName(), intent.getComponent().getClassName());
		final KnowStepSimpleDialogActivity dialog = Robolectric.buildActivity(KnowStepSimpleDialogActivity.class, intent).setup().get();
		assertEquals("Bella向你提了问题", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
		final View ok = dialog.findViewById(R.id.rightBtn);
		// Waits for OK to become enabled before reading the tip text, which the test name ties to
		// the question the server returns.
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ok.isEnabled();
			}
		});
		assertEquals(".周末你更喜欢怎么度过？\n...", ((TextView) dialog.findViewById(R.id.tip_textview)).getText().toString());

		// OK hands off to MainActivity with QUESTION_FLAG under MSG_TAG and IS_CLICK_TAG set to
		// true.
		ok.performClick();
		Intent main = shadowOf(dialog).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(PushReceiver.QUESTION_FLAG, main.getStringExtra(PushReceiver.MSG_TAG));
		assertTrue(main.getBooleanExtra(PushReceiver.IS_CLICK_TAG, false));
	}

	@Test
	public void questionPushWithMainScreenLoadedReachesItByBroadcast() throws Exception {
		asksAdam(mB);
		// A loaded MainActivity is expected to receive the push itself, with no new screen
		// started.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		final TextView badge = (TextView) controller.get().findViewById(R.id.main_badge_message);
		// A badge of 1 is mB's question, already on the server when the screen loads.
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "1".equals(badge.getText().toString());
			}
		});
		// Clears activities started during setup so the null check below sees only what the push
		// caused.
		shadowOf(mApp).clearNextStartedActivities();

		Member carol = member("13800000033", 0, "Carol");
		// A second asker raises the unread count to 2; the badge reaching 2 shows that the push
		// reached the loaded screen.
		asksAdam(carol);
		questionPush(carol);
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "2".equals(badge.getText().toString());
			}
		});
		assertNull(shadowOf(mApp).getNextStartedActivity());
		// Destroying the screen is expected to reset mHasMainLoaded, so a later push would take
		// the dialog route again.
		controller.destroy();
		assertFalse(PushReceiver.mHasMainLoaded);
	}

	@Test
	public void dailyAlarmAtEightPostsTheServersTextOpeningTheSplash() throws Exception {
		// Reads the static executor by reflection; its queue must hold exactly one task, the daily
		// alarm, scheduled before the test body runs.
		Field field = LocalPushNotification.class.getDeclaredField("executor");
		field.setAccessible(true);
		ScheduledThreadPoolExecutor executor = (ScheduledThreadPoolExecutor) field.get(null);
		assertEquals(1, executor.getQueue().size());
		ScheduledFuture<?> alarm = (ScheduledFuture<?>) executor.getQueue().peek();
		// Computes the next 20:00 local time, moved to tomorrow when today's has passed: at 21:30
		// the target is 22.5 hours away, at 19:00 it is 1 hour away.
		Calendar eight = Calendar.getInstance();
		eight.set(Calendar.HOUR_OF_DAY, 20);
		eight.set(Calendar.MINUTE, 0);
		eight.set(Calendar.SECOND, 0);
		if (eight.getTimeInMillis() <= System.currentTimeMillis()) {
			eight.add(Calendar.DAY_OF_MONTH, 1);
		}
		long untilEight = eight.getTimeInMillis() - System.currentTimeMillis();
		// A one-minute tolerance absorbs the time between scheduling the alarm and this check.
		assertTrue(Math.abs(alarm.getDelay(TimeUnit.MILLISECONDS) - untilEight) < 60000);

		// Creates the unread questions first, then runs the alarm task directly instead of waiting
		// out its delay.
		asksAdam(mB);
		((Runnable) alarm).run();
		final NotificationManager manager = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
		// The post can come after run() returns, so the test waits until one notification exists.
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(manager).size() == 1;
			}
		});
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		// Inflates the notification's custom RemoteViews so its text views can be read.
		View shown = notification.contentView.apply(mApp, null);
		assertEquals("1条未读消息", ((TextView) shown.findViewById(R.id.title_textview)).getText().toString());
		assertEquals("Bella向你提了5个问题", ((TextView) shown.findViewById(R.id.message_content_textview)).getText().toString());
		// The content intent's saved intent shows that tapping the notification opens
		// WelcomeActivity.
		Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(WelcomeActivity.class.getName(), opens.getComponent().getClassName());
	}
}
