/*
 * Robolectric tests that drive the messages tab and the staged question pages between two
 * registered members. Each test gets its own local BackendServer, while the chat server is started
 * once for the whole class. A test switches between the two members by calling login before the
 * actions done on that member's behalf. Helpers open MainActivity, wait for the wanted row, tap it
 * and build the KnowStepActivity that the tap started, then work the fragment for the current
 * stage and wait for the page to finish with its result. reachStage skips the screens and pushes
 * both members through the earlier stages with QuestionManager calls.
 */
package com.talreren.welove.ee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talreren.welove.ee.activity.FillOpenQuestionActivity;
import com.talreren.welove.ee.activity.KnowStepActivity;
import com.talreren.welove.ee.activity.MainActivity;
import com.talreren.welove.ee.activity.im.ChatActivity;
import com.talreren.welove.ee.app.TalrerenApplication;
import com.talreren.welove.ee.constant.IntentCode;
import com.talreren.welove.ee.fragment.knowstep.KnowStepConstants;
import com.talreren.welove.ee.manager.AccountManager;
import com.talreren.welove.ee.manager.QuestionManager;
import com.talreren.welove.ee.manager.UserManager;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import backend.BackendServer;
import backend.Member;

/** The messages tab, the staged questions between two members and the chat list. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
	/**
	 * A fresh server for each test; setUp starts it and tearDown stops it, so no members or
	 * messages carry over between tests.
	 */
	private BackendServer mServer;
	/**
	 * A is registered with gender 1 and B with gender 0, each with a distinct phone number and the
	 * same password.
	 */
	private Member mA, mB;

	@BeforeClass
	public static void startChatServer() throws Exception {
		// Delegates to ChatTest's setup, run once before any test of this class, so the chat test
		// in this class can connect over XMPP.
		ChatTest.startChatServer();
	}

	@Before
	public void setUp() throws Exception {
		mServer = new BackendServer().start();
		mA = member("13800000011", 1, "Adam");
		mB = member("13800000012", 0, "Bella");
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	private Member member(String phone, int gender, String nickName) throws Exception {
		// All members share the password "secret1", which login below relies on.
		Member member = mServer.store.register(phone, "secret1");
		member.gender = gender;
		member.nickName = nickName;
		member.gotoStep = -10;
		return member;
	}

	/** Logs in and loads the member's details, as the app does for a member past the wizard. */
	private static void login(Member member) {
		AccountManager accounts = AccountManager.getInstance();
		// The test requires result code 1 from the account manager before it goes on.
		assertEquals(1, accounts.selfRegisterOrLogin(member.phone, "secret1").getCode());
		// The details are stored on the application's account object, which is what the screens
		// read as the current member; the member id is turned into a string for the call.
		TalrerenApplication.getAccount().userInfo = accounts.getMemberInfo("" + member.memberId).getData();
	}


	/** The messages tab of the logged-in member; returns the "about me" list. */
	private ListView messagesTab(final MainActivity main) throws Exception {
		// The tab's fragment is added after the click, so its views are looked up only once the
		// wait below sees them.
		main.findViewById(R.id.main_tab_message).performClick();
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Fragment me = main.getSupportFragmentManager().findFragmentByTag(MainActivity.MMESSAGE);
				return me != null && me.getView() != null && me.getView().findViewById(R.id.list_linearlayout) != null;
			}
		});
		// The action bar title confirms that the messages tab, and not another tab, is the one now
		// showing.
		assertEquals("消息", ((TextView) main.findViewById(R.id.actionbar_title)).getText().toString());
		// The refreshable view is the plain ListView inside the pull-to-refresh wrapper, and the
		// header and footer offsets below apply to it.
		return ((PullToRefreshListView) main.findViewById(R.id.list_linearlayout)).getRefreshableView();
	}

	/**
	 * Opens the messages tab, waits until the first row shows the stage (1 for the first) and
	 * taps it, as a member does (unread: the count the tab shows, null: not checked); returns the staged page it opens.
	 */
	private KnowStepActivity openFromMessages(final String stage, final String unread) throws Exception {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListView list = messagesTab(main);
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Data rows start after the header rows; with one header and one footer, an
				// adapter count of 3 means a single data row at position 1.
				int first = list.getHeaderViewsCount();
				TextView count = (TextView) main.findViewById(R.id.me_count);
				// The wait requires at least one data row, a first row whose stage label equals
				// the given stage and, when unread is given, a matching badge; a hidden badge
				// counts as "", so "" expects no unread count.
				return list.getAdapter().getCount() > first + list.getFooterViewsCount()
						&& stage.equals(((TextView) list.getAdapter().getView(first, null, list)
								.findViewById(R.id.tip_textview)).getText())
						&& (unread == null || unread.equals(count.getVisibility() == View.VISIBLE ? count.getText() : ""));
			}
		});
		// Taps the first data row, at the position just past the headers; no row view is needed
		// for the click.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(KnowStepActivity.class.getName(), intent.getComponent().getClassName());
		// The page is built from the intent the tap started, so it receives the same extras the
		// app would pass.
		return Robolectric.buildActivity(KnowStepActivity.class, intent).setup().get();
	}

	/**
	 * Waits until the fragment with the given tag has its expandable list and adapter, then looks
	 * the list up again to return it.
	 */
	private static ExpandableListView list(final KnowStepActivity page, final String tag) throws Exception {
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Fragment f = page.getSupportFragmentManager().findFragmentByTag(tag);
				return f != null && f.getView() != null
						&& ((ExpandableListView) f.getView().findViewById(R.id.expendedListview)).getExpandableListAdapter() != null;
			}
		});
		return (ExpandableListView) page.getSupportFragmentManager().findFragmentByTag(tag).getView()
				.findViewById(R.id.expendedListview);
	}

	private static void clickChild(ExpandableListView list, int group, int child) {
		// A (group, child) pair is turned into a packed position and then into a flat list
		// position, which is what performItemClick expects.
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
	}

	private static TextView childText(ExpandableListView list, int group, int child, int id) {
		// The child row is built fresh from the adapter rather than read from the screen, so its
		// text is current even when no layout pass has run.
		return (TextView) list.getExpandableListAdapter().getChildView(group, child, false, null, list).findViewById(id);
	}

	private static void submit(KnowStepActivity page) {
		// Sending is the title bar's right menu item on every staged page.
		shadowOf(page).clickMenuItem(R.id.titlebar_right_button);
	}

	private static void waitFinished(final KnowStepActivity page) throws Exception {
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return page.isFinishing();
			}
		});
		// Each staged page that sends successfully is expected to finish with result code 1009.
		assertEquals(1009, shadowOf(page).getResultCode());
	}

	/** Picks the first five free questions to ask and sends them. */
	private static void askFree(KnowStepActivity page) throws Exception {
		ExpandableListView ask = list(page, KnowStepConstants.FREE_ASK);
		for (int i = 0; i < 5; i++) {
			// Picks children 0 to 4 of group 0, the first five suggested questions.
			clickChild(ask, 0, i);
		}
		submit(page);
	}

	/** Answers each of the five questions with its first choice and sends the answers. */
	private static void answerFree(KnowStepActivity page) throws Exception {
		ExpandableListView ans = list(page, KnowStepConstants.FREE_ANS);
		// Group 0 is skipped; groups 1 to 5 are the five questions, and each gets child 1.
		for (int g = 1; g <= 5; g++) {
			clickChild(ans, g, 1);
		}
		submit(page);
	}

	@Test
	public void freeQuestionsGoBothWaysAndTheStageMovesOn() throws Exception {
		// A greets B (as B's profile page does), then finds B in the messages tab and asks five questions
		login(mA);
		assertEquals(1, UserManager.getInstance().addGreet("" + mB.memberId).getCode());
		// Stage "1" with an empty unread string: A's own greeting leaves no unread badge for A.
		KnowStepActivity page = openFromMessages("1", "");
		// A fresh pair opens with the level "0000".
		assertEquals("0000", page.mIndexLevel);
		askFree(page);
		waitFinished(page);
		// After A has asked, the page returns the new level as an extra, which the messages list
		// can take up.
		assertEquals("0010", shadowOf(page).getResultIntent().getStringExtra("indexLevel"));

		// B sees A with two unread messages (greeting, questions), answers, then asks back
		login(mB);
		// B sees two unread messages, one for the greeting and one for A's questions.
		page = openFromMessages("1", "2");
		assertEquals("1000", page.mIndexLevel);
		answerFree(page);
		// B answers and then asks on the same page; only one finish is awaited, after both sends.
		askFree(page);
		waitFinished(page);

		// A answers B's questions: both are done, the stage moves on
		login(mA);
		// A has one unread message for B's answers and one for B's questions.
		page = openFromMessages("1", "2");
		assertEquals("1011", page.mIndexLevel);
		answerFree(page);
		waitFinished(page);
		// Both members have asked and answered, which gives the level "1111".
		assertEquals("1111", shadowOf(page).getResultIntent().getStringExtra("indexLevel"));

		// A reopens at the like/hate stage and looks back at B's answers
		page = openFromMessages("2", "");
		assertEquals(1, page.mLoveLevel);
		// Opens the finished free-question stage, which shows both members' answers side by side.
		page.findViewById(R.id.level_free).performClick();
		final ExpandableListView both = list(page, KnowStepConstants.FREE_BOTH);
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The wait is needed because the two groups load after the adapter is set.
				return both.getExpandableListAdapter().getGroupCount() == 2;
			}
		});
		String bAnswer = childText(both, 0, 0, R.id.list_content).getText().toString();
		// Both members answered every question with child 1, so the two texts must match; the
		// non-empty check keeps two blank rows from passing.
		assertFalse(bAnswer.isEmpty());
		assertEquals(bAnswer, childText(both, 1, 0, R.id.list_content).getText().toString());
	}

	@Test
	public void listReopenedOfflineFromTheCacheKeepsTheFourDigitStage() throws Exception {
		login(mA);
		assertEquals(1, UserManager.getInstance().addGreet("" + mB.memberId).getCode());
		// The first online load is what the tab caches, so it must have shown a data row before
		// the server is stopped.
		final ListView online = messagesTab(Robolectric.buildActivity(MainActivity.class).setup().get());
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return online.getAdapter().getCount() > online.getHeaderViewsCount() + online.getFooterViewsCount();
			}
		});

		// offline: the tab shows the rows it cached, and a tap opens the stage page with them
		mServer.stop();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView cached = messagesTab(main);
		// Lets the main loop run for a fixed 1000 with a condition that never holds, giving the
		// failing refresh time to end without clearing the cached rows.
		AppStart.runUntil(() -> false, 1000); // the refresh fails meanwhile
		// Exactly one data row, the one cached while online, is still shown.
		assertEquals(cached.getHeaderViewsCount() + 1 + cached.getFooterViewsCount(), cached.getAdapter().getCount());
		cached.performItemClick(null, cached.getHeaderViewsCount(), 0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(KnowStepActivity.class.getName(), intent.getComponent().getClassName());
		// The row built from the cache still passes the full four-digit level to the stage page.
		assertEquals("0000", intent.getStringExtra("indexLevel"));
	}

	@Test
	public void pasteInTheMiddleOfAFullAnswerKeepsTheLimit() throws Exception {
		login(mA);
		// A sends five free questions to B through the manager, so B opens the stage with
		// questions to answer.
		assertEquals(1, QuestionManager.getInstance().addFreeQue(mB.memberId, 1, 2, 3, 4, 5).getCode());
		login(mB);
		KnowStepActivity page = openFromMessages("1", null);
		// Tapping child 0 of group 1 in B's answer list starts the text editor for that answer.
		clickChild(list(page, KnowStepConstants.FREE_ANS), 1, 0);
		Intent fill = shadowOf(page).peekNextStartedActivityForResult().intent;
		FillOpenQuestionActivity editor = Robolectric.buildActivity(FillOpenQuestionActivity.class, fill).setup().get();
		EditText input = (EditText) editor.findViewById(R.id.edittext);
		// Fills the field with 1000 'a' characters, made by turning a 1000-char array of zeros
		// into 'a's.
		input.setText(new String(new char[1000]).replace('\0', 'a'));
		((ClipboardManager) editor.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(null, "bbbbb"));
		// Puts the cursor in the middle of the text before pasting the five clipboard characters.
		input.setSelection(500);
		input.onTextContextMenuItem(android.R.id.paste);
		// The field was already full, so the paste must leave it at 1000 characters.
		assertEquals(1000, input.getText().length());
	}

	/** Both members go through the stages below this one through the app's manager. */
	private void reachStage(int stage) {
		// All calls go to the same manager instance, which acts for whichever member logged in
		// last.
		QuestionManager q = QuestionManager.getInstance();
		login(mA);
		// Stage 1 is done by each member sending five free questions and the other answering them;
		// B answers with "1" and A with "2".
		assertEquals(1, q.addFreeQue(mB.memberId, 1, 2, 3, 4, 5).getCode());
		login(mB);
		assertEquals(1, q.addFreeAnswers(mA.memberId, 1, "1", 2, "1", 3, "1", 4, "1", 5, "1", "1#1#1#1#1").getCode());
		assertEquals(1, q.addFreeQue(mA.memberId, 1, 2, 3, 4, 5).getCode());
		login(mA);
		assertEquals(1, q.addFreeAnswers(mB.memberId, 1, "2", 2, "2", 3, "2", 4, "2", 5, "2", "1#1#1#1#1").getCode());
		if (stage > 1) {
			// For stage 2, each member sets a stand point for the other with the same two values.
			assertEquals(1, q.setStandPoint(mB.memberId, 31, 31).getCode());
			login(mB);
			assertEquals(1, q.setStandPoint(mA.memberId, 31, 31).getCode());
			// Every branch of this method ends with A logged in, so callers go on as A.
			login(mA);
		}
		if (stage > 2) {
			// For stage 3, both send three open questions and both answer them.
			assertEquals(1, q.addOpenQue(mB.memberId, "q1", "q2", "q3").getCode());
			login(mB);
			assertEquals(1, q.addOpenQue(mA.memberId, "q1", "q2", "q3").getCode());
			assertEquals(1, q.addOpenAnswers(mA.memberId, 1, "a1", 2, "a2", 3, "a3").getCode());
			login(mA);
			assertEquals(1, q.addOpenAnswers(mB.memberId, 1, "a1", 2, "a2", 3, "a3").getCode());
		}
	}

	/** Ticks the first five options of a like or hate list (two to a row). */
	private static void pickFive(ListView options) {
		for (int i = 0; i < 5; i++) {
			// Options sit two to a row: option i is in row i / 2, and its column is lay01 for even
			// i and lay02 for odd i, so i = 4 is row 2, left.
			View row = options.getAdapter().getView(i / 2, null, options);
			row.findViewById(i % 2 == 0 ? R.id.lay01 : R.id.lay02).performClick();
		}
	}

	private static void likeAndHate(final KnowStepActivity page) throws Exception {
		// Waits for the second list's adapter only, and then works both lists.
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Fragment f = page.getSupportFragmentManager().findFragmentByTag(KnowStepConstants.LIKE_HATE);
				return f != null && f.getView() != null
						&& ((ListView) f.getView().findViewById(R.id.listview2)).getAdapter() != null;
			}
		});
		View view = page.getSupportFragmentManager().findFragmentByTag(KnowStepConstants.LIKE_HATE).getView();
		pickFive((ListView) view.findViewById(R.id.listview));
		pickFive((ListView) view.findViewById(R.id.listview2));
		// After five hates are picked, the counter shows "5/5".
		assertEquals("5/5", ((TextView) view.findViewById(R.id.hate_tip)).getText().toString());
		submit(page);
		waitFinished(page);
	}

	@Test
	public void likesAndHatesAreShownToTheOtherOnceBothChose() throws Exception {
		reachStage(1);
		KnowStepActivity page = openFromMessages("2", null);
		likeAndHate(page);
		// A alone has chosen, which gives the level "0100".
		assertEquals("0100", shadowOf(page).getResultIntent().getStringExtra("indexLevel"));

		login(mB);
		page = openFromMessages("2", null);
		// B sees A's choice as "1000" before choosing.
		assertEquals("1000", page.mIndexLevel);
		likeAndHate(page);

		// both chose: B looks back at the like/hate stage and sees both sides
		page = openFromMessages("3", null);
		page.findViewById(R.id.level_like_hate).performClick();
		ExpandableListView both = list(page, KnowStepConstants.LIKE_HATE_BOTH);
		// The two groups are A's choices and B's choices.
		assertEquals(2, both.getExpandableListAdapter().getGroupCount());
		View aSide = both.getExpandableListAdapter().getChildView(0, 0, true, null, both);
		ListView aLikes = (ListView) aSide.findViewById(R.id.listview);
		assertEquals(5, aLikes.getAdapter().getCount());
		// A picked the first five options, so A's first like must equal the first entry of the
		// server's allHopePrinciple list.
		assertEquals(mServer.data.getJSONObject("knowStep").getJSONArray("allHopePrinciple").getString(0),
				aLikes.getAdapter().getItem(0));
	}

	@Test
	public void openQuestionsAreAnsweredAndAnEmptyAnswerIsRefused() throws Exception {
		reachStage(2);

		// A picks three of the suggested open questions and sends them
		KnowStepActivity page = openFromMessages("3", null);
		ExpandableListView ask = list(page, KnowStepConstants.OPEN_ASK);
		// A picks children 3 to 5 of group 0 among the suggested open questions.
		for (int i = 3; i < 6; i++) {
			clickChild(ask, 0, i);
		}
		submit(page);
		waitFinished(page);

		// B reads A's questions and answers them in the text page
		login(mB);
		page = openFromMessages("3", null);
		ExpandableListView ans = list(page, KnowStepConstants.OPEN_ANS);
		// The first row's title must be the text of A's first question as the page loaded it.
		assertEquals(page.mOpenQuestionList.get(0).questionContent, childText(ans, 0, 0, R.id.list_title).getText());
		clickChild(ans, 0, 0);
		Intent fill = shadowOf(page).peekNextStartedActivityForResult().intent;
		FillOpenQuestionActivity editor = Robolectric.buildActivity(FillOpenQuestionActivity.class, fill).setup().get();
		// Sending with an empty field must not finish the editor and must show the data_null_error
		// toast.
		shadowOf(editor).clickMenuItem(R.id.titlebar_right_button);
		assertFalse(editor.isFinishing());
		assertEquals(editor.getString(R.string.data_null_error), ShadowToast.getTextOfLatestToast());
		((EditText) editor.findViewById(R.id.edittext)).setText("Iceland, by car");
		shadowOf(editor).clickMenuItem(R.id.titlebar_right_button);
		assertTrue(editor.isFinishing());
		// The editor's result is handed back to the page by hand, because a separately built
		// activity does not deliver it by itself.
		shadowOf(page).receiveResult(fill, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		assertEquals("Iceland, by car", childText(ans, 0, 0, R.id.list_content).getText());

		// two questions still open: the page's own check stops the upload
		submit(page);
		// Only one of three answers is filled, so the page shows answer_all_tip and sends nothing.
		assertEquals(page.getString(R.string.answer_all_tip), ShadowToast.getTextOfLatestToast());
		for (int i = 1; i < 3; i++) {
			clickChild(ans, 0, i);
			Intent next = shadowOf(page).peekNextStartedActivityForResult().intent;
			// Each remaining answer is handed back as an editor result carrying a "content" extra.
			shadowOf(page).receiveResult(next, 0, new Intent().putExtra("content", "answer " + i));
		}
		// This send uploads all three answers, and the page then shows B's ask list.
		submit(page);
		// answered: now B asks back, and the waiting page shows B's answers to A
		ask = list(page, KnowStepConstants.OPEN_ASK);
		for (int i = 3; i < 6; i++) {
			clickChild(ask, 0, i);
		}
		submit(page);
		waitFinished(page);
		// After B has answered and asked, the page returns the level "1110".
		assertEquals("1110", shadowOf(page).getResultIntent().getStringExtra("indexLevel"));

		// The page is rebuilt with the level "1110", which opens the waiting stage.
		page = Robolectric.buildActivity(KnowStepActivity.class, page.getIntent()
				.putExtra("indexLevel", "1110")).setup().get();
		ExpandableListView waiting = list(page, KnowStepConstants.WAITING);
		assertEquals(2, waiting.getExpandableListAdapter().getGroupCount());
		// Group 1 of the waiting list shows B's answers, starting with the first one.
		assertEquals("Iceland, by car", childText(waiting, 1, 0, R.id.list_content).getText());
	}

	@Test
	public void membersInTheChatStageAreInTheChatList() throws Exception {
		reachStage(3);
		// A, on his phone, says hello; the chat server hands it to the backend
		XMPPConnection phoneA = new XMPPConnection(new ConnectionConfiguration("127.0.0.1", 5222));
		phoneA.connect();
		// Each member's id serves as both the XMPP user name and password; "phone" is the
		// resource.
		phoneA.login(String.valueOf(mA.memberId), String.valueOf(mA.memberId), "phone");
		// The message goes to B's id on the same host, as a chat message.
		Message hello = new Message(mB.memberId + "@127.0.0.1", Message.Type.chat);
		hello.setBody("hello");
		phoneA.sendPacket(hello);
		// Waits until the backend has stored the message, so B's screens can see it.
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !mServer.store.chatMessages.isEmpty();
			}
		});
		phoneA.disconnect();

		// B's message tab counts the unread chat message (A's last answer, now in the chat stage, not)
		login(mB);
		// A newly built main screen; its message badge loads on its own without opening the tab.
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final TextView badge = (TextView) main.findViewById(R.id.main_badge_message);
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return badge.getVisibility() == View.VISIBLE;
			}
		});
		// Only the chat message counts, so the badge reads "1".
		assertEquals("1", badge.getText().toString());
		messagesTab(main);
		main.findViewById(R.id.tab_chat).performClick();
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				View chats = main.findViewById(R.id.chat_listview);
				return chats != null && ((PullToRefreshListView) chats).getRefreshableView().getAdapter().getCount() > 2;
			}
		});
		final ListView chats = ((PullToRefreshListView) main.findViewById(R.id.chat_listview)).getRefreshableView();
		// The first data row sits just after the headers.
		View row = chats.getAdapter().getView(chats.getHeaderViewsCount(), null, chats);
		assertEquals("Adam", ((TextView) row.findViewById(R.id.nickname_textview)).getText().toString());
		assertEquals("hello", ((TextView) row.findViewById(R.id.message_content_textview)).getText().toString());
		// The new-message mark is visible while the chat is unread.
		assertEquals(View.VISIBLE, row.findViewById(R.id.newmsg_img).getVisibility());

		// B reads the chat: back in the list the row is read and the badge is gone
		chats.performItemClick(row, chats.getHeaderViewsCount(), 0);
		Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
		final ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The chat screen sets CHAT_RES_CODE as its result once it has loaded, and the
				// test waits for that.
				return shadowOf(chat).getResultCode() == IntentCode.CHAT_RES_CODE;
			}
		});
		// The result is handed to the main screen by hand, which makes the list refresh.
		shadowOf(main).receiveResult(intent, IntentCode.CHAT_RES_CODE, null);
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				View read = chats.getAdapter().getView(chats.getHeaderViewsCount(), null, chats);
				// Once read, the row's mark becomes INVISIBLE, and the badge is then expected to
				// be GONE.
				return read.findViewById(R.id.newmsg_img).getVisibility() == View.INVISIBLE;
			}
		});
		assertEquals(View.GONE, badge.getVisibility());
	}
}
