/*
 * Robolectric tests of the signed-in member's own profile on the "me" tab, with a fresh local
 * BackendServer and one registered member for each test. signInToMe logs in, lets
 * TalrerenApplication choose the next screen, builds that MainActivity and switches to "me". The
 * screens are chained by hand: started polls for the intent an activity started, next builds the
 * activity for it, and finished waits for an activity to finish and passes its result back to its
 * caller. Field edits go through EditProfileActivity and its wheel, while photos go through the
 * upload popup and the crop screen, with ProfileEndpoints.checkPhotos marking them as checked.
 */
package com.talreren.welove.ee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talreren.sdk.widget.MyViewPager;
import com.talreren.welove.ee.activity.EditProfileActivity;
import com.talreren.welove.ee.activity.MainActivity;
import com.talreren.welove.ee.activity.MyProfilePhotosActivity;
import com.talreren.welove.ee.activity.PhotoFactoryActivity;
import com.talreren.welove.ee.activity.PhotoPreviewActivity;
import com.talreren.welove.ee.app.TalrerenApplication;
import com.talreren.welove.ee.manager.AccountManager;
import com.talreren.welove.ee.manager.UserManager;
import com.talreren.welove.ee.widget.PopupWindowForUploadPhoto;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import backend.BackendServer;
import backend.Member;
import backend.ProfileEndpoints;

import kankan.wheel.widget.WheelView;

/** The member's own profile: editing its fields; its photos. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
	/**
	 * The phone number that setUp registers and every sign-in uses.
	 */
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
		// Sets the member's stored answers: a choice under key "5" and a declaration text under
		// key "63", which the declaration test checks is left unchanged.
		mMember.extra.put("answers", new JSONObject("{\"5\":\"1\",\"63\":\"" + "我喜欢跑步也喜欢读书，周末常去爬山，希望认识你" + "\"}"));
	}

	@After
	public void tearDown() {
		mServer.stop();
	}


	/** A tap a moment after the last one (the screens ignore taps that come too fast). */
	private static void tap(View view) {
		// Advances the main looper's clock by one second, so no real time passes while the
		// screens' fast-tap guard is satisfied.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		view.performClick();
	}

	/** The intent the given activity started next (waiting for its task). */
	private static Intent started(final Activity from) throws Exception {
		// A one-element array lets the anonymous Callable keep the intent it finds;
		// getNextStartedActivity removes the intent from the queue, so it has to be kept when it
		// appears.
		final Intent[] started = new Intent[1];
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				started[0] = shadowOf(from).getNextStartedActivity();
				return started[0] != null;
			}
		});
		return started[0];
	}

	/** The activity the given one started next, built and shown. */
	private static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
		Intent intent = started(from);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Hands the finished activity's result to the one that started it. */
	private static void finished(final Activity done, Activity caller) throws Exception {
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return done.isFinishing();
			}
		});
		// Passes the finished activity's own intent, result code and result data to the caller, as
		// the system would.
		shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
	}

	private static File picture(File file, int color) throws Exception {
		// Makes the parent directory first so the file can be written under a cache folder.
		file.getParentFile().mkdirs();
		// A 160 by 120 bitmap of one colour, saved as a JPEG at quality 90; different colours give
		// different files.
		Bitmap bitmap = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file;
	}

	/** Picks a photo from the album, crops it (turned first when asked) and uploads it. */
	private void upload(MyProfilePhotosActivity photos, int color, boolean turn) throws Exception {
		assertTrue(photos.getActionBarRightItem().isEnabled());
		shadowOf(photos).clickMenuItem(R.id.titlebar_right_button);
		PopupWindowForUploadPhoto popup = next(photos, PopupWindowForUploadPhoto.class);
		popup.findViewById(R.id.select_photo).performClick();
		File file = picture(new File(popup.getCacheDir(), "album.jpg"), color);
		// Answers the album pick that the popup started with RESULT_OK and the file's URI, as a
		// gallery app would.
		shadowOf(popup).receiveResult(started(popup), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		PhotoFactoryActivity crop = next(popup, PhotoFactoryActivity.class);
		if (turn) {
			crop.findViewById(R.id.rotate_btn).performClick();
		}
		crop.findViewById(R.id.submit_btn).performClick();
		// Results go back in order, from the crop screen to the popup and then from the popup to
		// the photos screen.
		finished(crop, popup);
		finished(popup, photos);
	}

	/** Logs in and opens the main screen as the app does once the wizard is done; shows "me". */
	private ActivityController<MainActivity> signInToMe() throws Exception {
		assertEquals(1, AccountManager.getInstance().selfRegisterOrLogin(PHONE, "secret1").getCode());
		Activity login = Robolectric.buildActivity(Activity.class).setup().get();
		// The application picks the screen to open from the account; the assertion below requires
		// MainActivity for this member.
		TalrerenApplication.gotoActivitity(login, TalrerenApplication.getAccount(), null);
		Intent started = started(login);
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, started).setup();
		main.get().findViewById(R.id.main_tab_me).performClick();
		// The "me" tab is only ready once the member's nickname, "Ming", is shown.
		AppStart.waitFor(text(main.get(), R.id.nickName, "Ming"));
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
		// Running the queued main-thread work lets the editor take up the wheel change and enable
		// its send item.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(editor.getActionBarRightItem().isEnabled());
		shadowOf(editor).clickMenuItem(R.id.titlebar_right_button);
		return editor;
	}

	@Test
	public void editedFieldsShowAfterTheTabReloads() throws Exception {
		ActivityController<MainActivity> main = signInToMe();
		// Before any edit, the occupation shows 互联网.
		assertEquals("互联网", ((TextView) main.get().findViewById(R.id.occupation)).getText().toString());

		// occupation (a member field) becomes 教育
		finished(edit(main.get(), R.id.occupationLayout, 2), main.get());
		// the weekend question of the list (a "tofu" question) becomes 户外运动
		ListView list = (ListView) main.get().findViewById(R.id.questionList);
		// Position 0 is the header, and weekend is the third question after it, so it sits at
		// position 3.
		int weekend = 1 + 2; // after the header: house, car, weekend
		assertEquals("理想的周末", ((TextView) list.getAdapter().getView(weekend, null, list).findViewById(R.id.question)).getText().toString());
		list.performItemClick(null, weekend, 0);
		EditProfileActivity editor = next(main.get(), EditProfileActivity.class);
		((WheelView) editor.findViewById(R.id.wheelview)).setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(editor).clickMenuItem(R.id.titlebar_right_button);
		finished(editor, main.get());

		// signed in again: the profile comes from the server
		main.pause().stop().destroy();
		MainActivity again = signInToMe().get();
		assertEquals("教育", ((TextView) again.findViewById(R.id.occupation)).getText().toString());
		ListView reloaded = (ListView) again.findViewById(R.id.questionList);
		assertEquals("户外运动", ((TextView) reloaded.getAdapter().getView(weekend, null, reloaded).findViewById(R.id.answer)).getText().toString());
	}

	@Test
	public void tappingTheListHeaderOpensNothing() throws Exception {
		MainActivity main = signInToMe().get();
		ListView list = (ListView) main.findViewById(R.id.questionList);
		// The list has exactly one header, at position 0.
		assertEquals(1, list.getHeaderViewsCount());
		list.performItemClick(list.getChildAt(0), 0, 0); // a tap on the header (photos, intro) above the questions
		// Two seconds on the main looper give any start posted by the click time to happen before
		// the assertion.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void declarationLeftEmptyOrShortIsNotSent() throws Exception {
		MainActivity main = signInToMe().get();
		main.findViewById(R.id.intro_edit_btn).performClick();
		EditProfileActivity editor = next(main, EditProfileActivity.class);
		TextView input = (TextView) editor.findViewById(R.id.input);
		input.setText("");
		shadowOf(Looper.getMainLooper()).idle();
		// An empty declaration leaves the send item disabled.
		assertFalse(editor.getActionBarRightItem().isEnabled());

		input.setText("太短了");
		shadowOf(Looper.getMainLooper()).idle();
		// A short text can be sent; the editor must refuse it with the less_than_number toast and
		// stay open.
		shadowOf(editor).clickMenuItem(R.id.titlebar_right_button);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(editor.getString(R.string.less_than_number), ShadowToast.getTextOfLatestToast());
		assertFalse(editor.isFinishing());
		// The declaration stored on the server still has the text from setUp.
		assertTrue(mMember.extra.getJSONObject("answers").getString("63").startsWith("我喜欢跑步"));
	}

	@Test
	public void photosUploadedMadeAvatarRemovedAndPreviewed() throws Exception {
		// the portrait of the wizard's photo step, checked by the moderators
		assertEquals(1, AccountManager.getInstance().selfRegisterOrLogin(PHONE, "secret1").getCode());
		File portrait = picture(new File(TalrerenApplication.getContext().getCacheDir(), "portrait.jpg"), Color.BLUE);
		assertEquals(1, UserManager.getInstance().uploadPhoto(portrait, 0, 480).getCode());
		// The portrait is marked checked before the profile is opened.
		ProfileEndpoints.checkPhotos(mServer, mMember);
		ActivityController<MainActivity> main = signInToMe();

		tap(main.get().findViewById(R.id.profile_edit_photos));
		MyProfilePhotosActivity photos = next(main.get(), MyProfilePhotosActivity.class);
		upload(photos, Color.RED, false);
		photos.onBackPressed();
		finished(photos, main.get());
		tap(main.get().findViewById(R.id.profile_edit_photos));
		photos = next(main.get(), MyProfilePhotosActivity.class);
		upload(photos, Color.GREEN, true);
		final ListView list = (ListView) photos.findViewById(R.id.matched_list);
		// The portrait plus the two uploads make three rows.
		assertEquals(3, list.getAdapter().getCount());
		photos.onBackPressed();
		finished(photos, main.get());

		// checked by the moderators; the profile fetches the photos again when shown again
		ProfileEndpoints.checkPhotos(mServer, mMember);
		// Running the lifecycle back to resumed makes the profile fetch the photos again, and the
		// wait ends when the third photo, the second upload, has verifiedFlag 1.
		main.pause().stop().restart().start().resume();
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return TalrerenApplication.getAccount().userInfo.mPhotos.get(2).verifiedFlag == 1;
			}
		});
		final MyProfilePhotosActivity[] opened = new MyProfilePhotosActivity[1];
		tap(main.get().findViewById(R.id.profile_edit_photos));
		opened[0] = next(main.get(), MyProfilePhotosActivity.class);
		final ListView rows = (ListView) opened[0].findViewById(R.id.matched_list);
		// the second upload becomes the avatar, the first is removed
		rows.getAdapter().getView(2, null, rows).findViewById(R.id.setavatar_btn).performClick();
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// The test expects the first avatar entry on the server to end with "_3.jpg" once
				// the new avatar is set.
				return mMember.extra.getJSONArray("avatarInfos").getJSONObject(0).getString("avatar").endsWith("_3.jpg");
			}
		});
		rows.getAdapter().getView(1, null, rows).findViewById(R.id.delete_btn).performClick();
		// Removal needs the confirm dialog, whose left button is tapped here.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left_button).performClick();
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows.getAdapter().getCount() == 2;
			}
		});
		TextView label = (TextView) rows.getAdapter().getView(1, null, rows).findViewById(R.id.textview);
		// After the removal, row 1 is the avatar and carries the avatar_image label.
		assertEquals(opened[0].getString(R.string.avatar_image), label.getText().toString());
		opened[0].onBackPressed();
		finished(opened[0], main.get());

		// the preview pages through the two photos left
		ViewPager pager = (ViewPager) main.get().findViewById(R.id.viewpager_photos);
		assertEquals(2, pager.getAdapter().getCount());
		// Tapping the first page of the profile's photo pager opens the preview.
		pager.getChildAt(0).performClick();
		PhotoPreviewActivity preview = next(main.get(), PhotoPreviewActivity.class);
		TextView title = (TextView) preview.findViewById(R.id.iv_title_name);
		assertEquals("1/2", title.getText().toString());
		((MyViewPager) preview.findViewById(R.id.viewpager_photos)).setCurrentItem(1);
		// Paging to the second photo updates the title from "1/2" to "2/2".
		assertEquals("2/2", title.getText().toString());
	}
}
