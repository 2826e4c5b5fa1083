package com.talreren.welove.ee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.talreren.welove.ee.activity.MainActivity;
import com.talreren.welove.ee.fragment.NewMatchFragment;
import com.talreren.welove.ee.manager.AccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import backend.BackendServer;
import backend.Member;

/** The main screen's recommendations (J12), another member's page (J14), match conditions (J13). */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	private BackendServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = new BackendServer().start();
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	private Member member(String phone, int gender, String nickName, int age, int height) throws Exception {
		Member member = mServer.store.register(phone, "secret1");
		member.gender = gender;
		member.nickName = nickName;
		member.gotoStep = -10;
		member.extra.put("age", age);
		member.extra.put("height", height);
		return member;
	}

	/** Logs in through the app's account manager, as the login screen does. */
	private void login(String phone) {
		assertEquals(1, AccountManager.getInstance().selfRegisterOrLogin(phone, "secret1").getCode());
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

	@Test
	public void finishedMemberSeesOtherGenderInMatchList() throws Exception {
		member("13800000001", 0, "Me", 28, 175);
		member("13800000002", 1, "Lily", 25, 162);
		member("13800000003", 1, "Rose", 35, 168);
		member("13800000004", 0, "Tom", 27, 180);
		login("13800000001");

		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final NewMatchFragment match = (NewMatchFragment) main.getSupportFragmentManager()
				.findFragmentByTag(MainActivity.MMATCHFRAGMENT);
		final GridView grid = ((PullToRefreshGridView) match.getView().findViewById(R.id.pull_refresh_grid))
				.getRefreshableView();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter() != null && grid.getAdapter().getCount() == 2;
			}
		});
		View first = grid.getAdapter().getView(0, null, grid);
		assertEquals("Lily", ((TextView) first.findViewById(R.id.nickName)).getText().toString());
		assertTrue(match.mModifyConditionTV.getVisibility() == View.VISIBLE);
	}
}
