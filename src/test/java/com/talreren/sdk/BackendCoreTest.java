/*
 * Runs the app's request path under Robolectric against a local BackendServer that is started
 * before each test and stopped after it. setUp first loads the error-code table and the server
 * settings into ZAApplicationContext, which must happen before any request. The tests cover four
 * cases: a task delivering a start photo to its listener on the main looper, a login answer parsed
 * into an Account, a wrong password and a stopped server each turned into their messages, and
 * Account keeping defaults for keys missing from the JSON.
 */
package com.talreren.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.res.Resources;
import android.os.Looper;

import org.json.JSONObject;
import com.talreren.sdk.entity.Entity;
import com.talreren.sdk.manager.BaseManager;
import com.talreren.sdk.platformtools.ZAApplicationContext;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskResult;
import com.talreren.welove.ee.R;
import com.talreren.welove.ee.entity.Account;
import com.talreren.welove.ee.entity.StartPhoto;
import com.talreren.welove.ee.task.impl.GetStartPhotoTask;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import backend.BackendServer;

/** The network path (task, manager, HttpClient) against the in-process backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BackendCoreTest {
	private BackendServer mServer;
	private Application mApp;

	/** A manager of the test's own, to reach BaseManager's resolve methods on any path. */
	static class Manager extends BaseManager {
		<T extends Entity> TaskResult<T> post(String path, Entity.Builder<T> builder, String... params) {
			ArrayList<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
			// Reads params as name, value pairs: "username", "u", "password", "p" gives two pairs.
			for (int i = 0; i < params.length; i += 2) {
				list.add(new BasicNameValuePair(params[i], params[i + 1]));
			}
			return resolveEntity(path, list, false, builder);
		}
	}

	@Before
	public void setUp() throws Exception {
		mServer = new BackendServer().start();
		mApp = RuntimeEnvironment.getApplication();
		Resources res = mApp.getResources();
		int[] keys = res.getIntArray(R.array.error_keys);
		String[] values = res.getStringArray(R.array.error_values);
		HashMap<Integer, String> errors = new HashMap<Integer, String>();
		// The two resource arrays are paired by index, so the code at keys[i] maps to the message
		// at values[i].
		for (int i = 0; i < keys.length; i++) {
			errors.put(keys[i], values[i]);
		}
		ZAApplicationContext.setContext(mApp, errors, mApp.getString(R.string.channel_id),
				mApp.getString(R.string.sub_channel_id), mApp.getString(R.string.server_address_formal),
				mApp.getString(R.string.interface_version));
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	@Test
	public void taskReachesServerAndListenerGetsData() throws Exception {
		// A one-element array lets the anonymous listener hand its result back to the test method.
		final TaskResult<?>[] got = new TaskResult<?>[1];
		new GetStartPhotoTask(mApp, new TaskListener<StartPhoto>(null) {
			@Override
			public void onResult(TaskResult<StartPhoto> result) {
				got[0] = result;
			}
		}, 1).commit();
		// Polls up to 500 times at 10 ms, about 5 s, idling the main looper each time so that a
		// result posted to it gets delivered.
		for (int i = 0; i < 500 && got[0] == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// A code of 1 means success.
		assertEquals(1, got[0].getCode());
		assertEquals("http://127.0.0.1:18080/files/start.png", ((StartPhoto) got[0].getData()).mPhotoPath);
	}

	@Test
	public void loginAnswerBuildsAccountAndErrorsMapToMessages() throws Exception {
		// Puts the user in the server's store so the first login succeeds.
		mServer.store.register("13800000001", "secret1");
		Manager manager = new Manager();

		TaskResult<Account> ok = manager.post("account/loginUniteNewEE.do", Account.getBuilder(),
				"username", "13800000001", "password", "secret1");
		assertEquals(1, ok.getCode());
		assertEquals("127.0.0.1", ok.getData().openfireIP);
		assertEquals("5222", ok.getData().openfirePort);

		TaskResult<Account> wrong = manager.post("account/loginUniteNewEE.do", Account.getBuilder(),
				"username", "13800000001", "password", "other");
		// A refused login comes back as code -1 with the server's error code 1005, whose message
		// is taken from the table loaded in setUp.
		assertEquals(-1, wrong.getCode());
		assertEquals(1005, wrong.getErrorCode());
		assertEquals("手机号或密码错误", wrong.getErrorMsg());

		// With the server stopped the request cannot connect, which yields code -3 and the
		// no-network message; tearDown then calls stop a second time.
		mServer.stop();
		TaskResult<Account> down = manager.post("account/loginUniteNewEE.do", Account.getBuilder(),
				"username", "13800000001", "password", "secret1");
		assertEquals(-3, down.getCode());
		assertEquals(mApp.getString(R.string.no_network_connected), down.getErrorMsg());
	}

	@Test
	public void accountKeepsDefaultsForMissingKeys() throws Exception {
		// Only gender is present, so every other field must keep its default.
		Account account = new Account(new JSONObject("{\"gender\":1}"));
		assertEquals(1, account.gender);
		assertEquals(1, account.loginType);
		assertEquals(0, account.gotoStep);
		assertNull(account.memberId);
		assertNull(account.companyName);
	}
}
