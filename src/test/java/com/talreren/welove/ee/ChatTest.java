package com.talreren.welove.ee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talreren.welove.ee.activity.KnowStepActivity;
import com.talreren.welove.ee.activity.ThirdpartyProfile;
import com.talreren.welove.ee.activity.im.ChatActivity;
import com.talreren.welove.ee.activity.im.MessageService;
import com.talreren.welove.ee.activity.im.XmppManager;
import com.talreren.welove.ee.constant.IntentCode;
import com.talreren.welove.ee.fragment.knowstep.ChatFragment;
import com.talreren.welove.ee.manager.AccountManager;
import com.talreren.welove.im.IMMessage;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;


import backend.BackendServer;
import backend.Member;

/** Chat: two members talk over the chat server (prosody, started here if it is not up). */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
	/**
	 * Started in setUp and stopped in tearDown; tests use its store both to create members and to
	 * read back what the app wrote.
	 */
	private BackendServer mServer;
	/**
	 * Set only by the test that starts the chat service, so tearDown checks it for null before
	 * destroying it.
	 */
	private ServiceController<MessageService> mService;

	@BeforeClass
	public static void startChatServer() throws Exception {
		// The script must exit with 0; otherwise the class setup fails before any test runs.
		assertEquals(0, new ProcessBuilder("bash", "stubs/xmpp/start-prosody.sh").inheritIO().start().waitFor());
	}

	@Before
	public void setUp() throws Exception {
		mServer = new BackendServer().start();
	}

	@After
	public void tearDown() {
		if (mService != null) {
			mService.destroy();
		}
		mServer.stop();
	}

	private Member member(String phone, int gender, String nickName) throws Exception {
		// Every member gets the same password, which login and the phone-side XMPP login rely on.
		Member member = mServer.store.register(phone, "secret1");
		member.gender = gender;
		member.nickName = nickName;
		member.gotoStep = -10;
		return member;
	}

	/** Logs in through the app's account manager, as the login screen does. */
	private void login(String phone) {
		// A code of 1 counts as success; any other code fails the test right here.
		assertEquals(1, AccountManager.getInstance().selfRegisterOrLogin(phone, "secret1").getCode());
	}


	/** B's chat with A, once its history has come from the server. */
	private ChatActivity openChat(Member a) throws Exception {
		// The chat is opened on A's id and nickname, so the screen is B's conversation with A.
		Intent intent = new Intent().putExtra("memberid", a.memberId).putExtra("nickname", a.nickName);
		final ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
		// Waiting for CHAT_RES_CODE means the history request has finished, so the rows reflect
		// the server before the test reads them.
		AppStart.waitFor(() -> shadowOf(chat).getResultCode() == IntentCode.CHAT_RES_CODE);
		return chat;
	}

	private static HeaderViewListAdapter rows(ChatActivity chat) {
		// The message list has header rows, so its adapter is a HeaderViewListAdapter; callers
		// skip getHeadersCount entries to reach the messages.
		return (HeaderViewListAdapter) ((ListView) chat.findViewById(R.id.message_list_lv)).getAdapter();
	}

	/** The texts of the chat's rows, in order. */
	private static String texts(ChatActivity chat) {
		HeaderViewListAdapter rows = rows(chat);
		StringBuilder texts = new StringBuilder();
		// Header rows are skipped, and each message's content is followed by '|'; two messages
		// give "hello|[微笑]|", and an empty chat gives an empty string.
		for (int i = rows.getHeadersCount(); i < rows.getCount(); i++) {
			texts.append(((IMMessage) rows.getItem(i)).content).append('|');
		}
		return texts.toString();
	}

	private static TextView row(ChatActivity chat, int position, int textId) {
		HeaderViewListAdapter rows = rows(chat);
		ListView list = (ListView) chat.findViewById(R.id.message_list_lv);
		// The position indexes the wrapped adapter, so 0 is the first message rather than a
		// header; each call builds a fresh view instead of reading the one on screen.
		return (TextView) rows.getWrappedAdapter().getView(position, null, list).findViewById(textId);
	}

	@Test
	public void aSendsHelloAndAFaceToB_bSeesBothAndAnswers_historyStaysAfterRestart() throws Exception {
		final Member a = member("13800000011", 1, "Amy");
		Member b = member("13800000012", 0, "Bob");
		// B logs in last, and the chat opened next is B's.
		login("13800000011");
		login("13800000012");
		final ChatActivity chat = openChat(a);
		// the chat screen starts the chat service; the host runs it
		Intent serviceIntent = shadowOf(chat).getNextStartedService();
		assertEquals(MessageService.ACTION_CONNECT, serviceIntent.getAction());
		// startCommand passes no flags and start id 1; the controller is kept in mService so that
		// tearDown destroys it.
		mService = Robolectric.buildService(MessageService.class, serviceIntent).create().startCommand(0, 1);
		// Waits up to AppStart's 10 s for B's XMPP connection to report CONNECTED before A sends
		// anything.
		AppStart.waitFor(() -> XmppManager.getInstance(chat).getConnectionStatus() == XmppManager.CONNECTED);

		// A, on the other phone, sends "hello" and a face
		XMPPConnection phoneA = new XMPPConnection(new ConnectionConfiguration("127.0.0.1", 5222));
		phoneA.connect();
		// A logs in with its member id as both user name and password, on the loopback host at
		// port 5222 where the started chat server listens.
		phoneA.login(String.valueOf(a.memberId), String.valueOf(a.memberId), "phone");
		// Created before B answers, so no reply to A can be missed; it keeps only chat-type
		// messages.
		PacketCollector toA = phoneA.createPacketCollector(new MessageTypeFilter(Message.Type.chat));
		for (String text : new String[] { "hello", "[微笑]" }) {
			// B is addressed by its member id at the server host.
			Message message = new Message(b.memberId + "@127.0.0.1", Message.Type.chat);
			message.setBody(text);
			phoneA.sendPacket(message);
		}
		// Matching the exact joined string checks both texts, their order, and that nothing else
		// arrived.
		AppStart.waitFor(() -> texts(chat).equals("hello|[微笑]|"));
		assertEquals("hello", row(chat, 0, R.id.message_list_item_from_tv).getText().toString());
		Spanned face = (Spanned) row(chat, 1, R.id.message_list_item_from_tv).getText();
		// The face code is shown as one image span rather than as plain text.
		assertEquals(1, face.getSpans(0, face.length(), ImageSpan.class).length);

		// B answers with text and a face from the panel; A gets both in order
		((EditText) chat.findViewById(R.id.et_sendmessage)).setText("hi");
		// The text is sent first and the face from the panel second, and A must receive them in
		// that same order.
		chat.findViewById(R.id.btn_send).performClick();
		chat.findViewById(R.id.btn_face).performClick();
		GridView faces = (GridView) chat.findViewById(R.id.face_grid);
		// Clicks the first cell of the face grid; idling the looper lets the send run before A
		// reads its collector.
		faces.performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		// Each nextResult call waits up to 5 s for A's next chat message, so arrival order is
		// checked as well.
		assertEquals("hi", ((Message) toA.nextResult(5000)).getBody());
		assertEquals("[微笑]", ((Message) toA.nextResult(5000)).getBody());
		phoneA.disconnect();

		// the screen again: the server's history, in order
		chat.finish();
		// Reopening fetches the history from the server again, which now holds all four messages
		// in order.
		ChatActivity restarted = openChat(a);
		assertEquals("hello|[微笑]|hi|[微笑]|", texts(restarted));
		// B's own message at position 2 is shown in the "to" text view, not the "from" view used
		// for A's messages.
		assertEquals("hi", row(restarted, 2, R.id.message_list_item_to_tv).getText().toString());
		// and with the server out of reach, this phone's own history
		restarted.finish();
		// With the backend stopped there is no result code to wait for, so the rows are read right
		// after setup and must come from what this phone stored.
		mServer.stop();
		Intent intent = new Intent().putExtra("memberid", a.memberId).putExtra("nickname", a.nickName);
		ChatActivity offline = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
		assertEquals("hello|[微笑]|hi|[微笑]|", texts(offline));
	}

	@Test
	public void hidingTheMemberFromItsProfileClosesTheChatStage() throws Exception {
		Member me = member("13800000021", 0, "Tom");
		Member obj = member("13800000022", 1, "Lily");
		login("13800000021");
		// With these extras the stage activity ends up showing ChatFragment, which the wait below
		// checks before the avatar is clicked.
		Intent intent = new Intent().putExtra("objId", String.valueOf(obj.memberId)).putExtra("objNickName", "Lily")
				.putExtra("loveLevel", 3).putExtra("indexLevel", "0000");
		final KnowStepActivity knowStep = Robolectric.buildActivity(KnowStepActivity.class, intent).setup().get();
		AppStart.waitFor(() -> knowStep.getSupportFragmentManager().findFragmentById(R.id.know_step_container) instanceof ChatFragment);
		knowStep.findViewById(R.id.obj_avatar).performClick();
		// The avatar opens the profile for a result; that same intent is used to build the profile
		// and later to deliver its result.
		Intent profileIntent = shadowOf(knowStep).getNextStartedActivityForResult().intent;
		assertEquals(ThirdpartyProfile.class.getName(), profileIntent.getComponent().getClassName());

		final ThirdpartyProfile profile = Robolectric.buildActivity(ThirdpartyProfile.class, profileIntent).setup().get();
		profile.findViewById(R.id.thirdparty_hide).performClick();
		// The profile finishes asynchronously after the hide click, so the test waits for it.
		AppStart.waitFor(profile::isFinishing);
		assertEquals(IntentCode.HIDE_USER_CODE, shadowOf(profile).getResultCode());
		// The backend has recorded the hidden member's id in Tom's "hidden" list.
		assertTrue(me.extra.getJSONArray("hidden").toString().contains(String.valueOf(obj.memberId)));

		// The test delivers the profile's result to the stage screen itself; on HIDE_USER_CODE the
		// stage screen finishes and passes the same code on.
		shadowOf(knowStep).receiveResult(profileIntent, IntentCode.HIDE_USER_CODE, null);
		assertTrue(knowStep.isFinishing());
		assertEquals(IntentCode.HIDE_USER_CODE, shadowOf(knowStep).getResultCode());
	}
}
