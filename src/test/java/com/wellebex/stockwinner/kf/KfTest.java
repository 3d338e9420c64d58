/*
 * Tests customer service end to end. The home screen's 在线客服 entry leads to the contact list, and a
 * card leads to the chat. Contact sockets act as the other IM accounts, so their sign-in, messages
 * and received text drive and check what the screens show. setUp resets the Info connection and
 * the static caches KfListActivity keeps between openings. Each test names the account me inside
 * its message text, which makes a search of a contact's got match only this test's message.
 */
package com.wellebex.stockwinner.kf;

import static com.wellebex.stockwinner.ServiceScreens.follow;
import static com.wellebex.stockwinner.ServiceScreens.open;
import static com.wellebex.stockwinner.ServiceScreens.text;
import static com.wellebex.stockwinner.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.Spinner;

import com.wellebex.stockwinner.HomeActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.ServiceScreens;
import com.wellebex.stockwinner.StartHomeTest;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.sendandreceive.NetManager;
import com.wellebex.stockwinner.sendandreceive.NetManager.ConnType;
import com.wellebex.stockwinner.util.MLinkedList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Stubs;

/** Customer service: Home's 在线客服 → contact list → chat, against the info stand-in's IM relay. */
@RunWith(RobolectricTestRunner.class)
public class KfTest {

	private Application app = RuntimeEnvironment.getApplication();
	/** The IM account that the start's -25456 answer names: the number of the activated SIM (stubs/data/info.txt). */
	private String me = "13800000001";

	@Before
	public void setUp() {
		Stubs.start();
		// The connection list is loaded only when empty, because Contact reads its first Info
		// address.
		if (NetManager.getConnList(ConnType.Info).isEmpty())
			NetManager.loadConnConfig(app);
		// A new connection signs in (-25453) as this test's account; the screens' caches start empty.
		NetManager.shutdownConn(ConnType.Info);
		// These static fields outlive an activity, so clearing them keeps cards and messages from
		// an earlier test off the list; msglist gets an empty list rather than null.
		KfListActivity.views = null;
		KfListActivity.temporary = null;
		KfListActivity.msglist = new MLinkedList<JDataSet>();
	}

	@After
	public void tearDown() {
		ServiceScreens.leaveAll();
	}

	private KfListActivity openList() {
		// Starts Home with the activated SIM from StartHomeTest, so the start names me as the IM
		// account.
		HomeActivity home = ServiceScreens.start(HomeActivity.class, StartHomeTest.launch(StartHomeTest.IMSI));
		return open(home, "在线客服", KfListActivity.class);
	}

	/**
	 * Every child is cast to UserCardView, so the layout must hold only cards. null when no
	 * nickname matches, which the waits poll for.
	 */
	private static UserCardView card(LinearLayout layout, String nick) {
		for (int i = 0; i < layout.getChildCount(); i++) {
			UserCardView v = (UserCardView) layout.getChildAt(i);
			if (v.getVCardInfo().getNickName().equals(nick))
				return v;
		}
		return null;
	}

	private static String status(LinearLayout layout, int i) {
		View v = layout.getChildAt(i);
		// The nickname and status texts are joined, for example "客服小李" + "(在线)".
		return text(v, R.id.usernickname_tv) + text(v, R.id.userstatus_tv);
	}

	/** Row i of the chat as "who|text". */
	private static String row(AskActivity ask, int i) {
		ListAdapter a = ask.getListAdapter();
		// A negative i counts from the end: −1 is the last row and −2 the one before it.
		View v = a.getView(i < 0 ? a.getCount() + i : i, null, ask.getListView());
		return text(v, R.id.persion) + "|" + text(v, R.id.content);
	}

	@Test
	public void contactsShowTheirStatusWithTheOnlineOnesFirst() throws Exception {
		// try-with-resources closes the contact's socket when the test ends.
		try (Contact kefu2 = new Contact("kefu2")) {
			LinearLayout friends = openList().findViewById(R.id.friendslayout);
			// kefu2 is signed in through its Contact, so its card shows online and comes first of
			// the four.
			assertTrue(waitFor(() -> friends.getChildCount() == 4 && status(friends, 0).equals("客服小李(在线)"), 30000));
			View v = card(friends, "客服小李");
			assertEquals("客户服务中心 客服专员", text(v, R.id.job_tv));
			assertEquals("客服小张(离线)", status(friends, friends.indexOfChild(card(friends, "客服小张"))));
			assertEquals("投顾老王(离线)", status(friends, friends.indexOfChild(card(friends, "投顾老王"))));
			assertTrue(card(friends, "提问客服") != null);
		}
	}

	@Test
	public void chatSendsToAContactAndShowsItsAnswer() throws Exception {
		try (Contact kefu1 = new Contact("kefu1")) {
			KfListActivity list = openList();
			LinearLayout friends = list.findViewById(R.id.friendslayout);
			assertTrue(waitFor(() -> card(friends, "客服小张") != null, 30000));
			card(friends, "客服小张").performClick();
			AskActivity ask = follow(list, AskActivity.class);
			assertEquals("客服小张 客户服务中心 客服专员", text(ask.getWindow().getDecorView(), R.id.usertalk_tv));
			// An ordinary contact's chat has no question-type spinner.
			assertEquals(View.GONE, ask.findViewById(R.id.question_tyle_spinner).getVisibility());
			// The row count is taken first, so the checks below count only the rows this test
			// adds.
			int rows = ask.getListAdapter().getCount();

			ask.findViewById(R.id.submit_btn).performClick();
			// The empty send is refused with a toast and adds no row.
			assertEquals("不能发送空消息！", ShadowToast.getTextOfLatestToast());
			assertEquals(rows, ask.getListAdapter().getCount());

			((EditText) ask.findViewById(R.id.question_et)).setText("开户要带什么" + me);
			ask.findViewById(R.id.submit_btn).performClick();
			// The sent message appears at once with the （发送中） suffix, which the next wait sees
			// removed.
			assertTrue(row(ask, -1), row(ask, -1).matches("我: .*\\|开户要带什么" + me + "（发送中）"));
			assertTrue(waitFor(() -> row(ask, -1).endsWith("|开户要带什么" + me), 30000));
			// The text carries me so it cannot match any other test's message in got.
			assertTrue(waitFor(() -> kefu1.got.indexOf("开户要带什么" + me) >= 0, 30000));

			kefu1.say(me, "请带身份证");
			assertTrue(waitFor(() -> row(ask, -1).endsWith("|请带身份证"), 30000));
			assertTrue(row(ask, -1).startsWith("客服小张: "));
			// Two rows are added: the sent message and kefu1's answer.
			assertEquals(rows + 2, ask.getListAdapter().getCount());
		}
	}

	@Test
	public void aQuestionGoesToTheServiceDeskWithItsType() throws Exception {
		try (Contact kefu1 = new Contact("kefu1")) {
			KfListActivity list = openList();
			LinearLayout friends = list.findViewById(R.id.friendslayout);
			assertTrue(waitFor(() -> card(friends, "提问客服") != null, 30000));
			card(friends, "提问客服").performClick();
			AskActivity ask = follow(list, AskActivity.class);
			Spinner type = ask.findViewById(R.id.question_tyle_spinner);
			assertEquals(View.VISIBLE, type.getVisibility());
			// The question desk offers three question types; the third is chosen.
			assertEquals(3, type.getCount());
			type.setSelection(2);
			((EditText) ask.findViewById(R.id.question_et)).setText("委托失败" + me);
			ask.findViewById(R.id.submit_btn).performClick();
			assertTrue(waitFor(() -> row(ask, -1).startsWith("我: ") && row(ask, -1).endsWith("|委托失败" + me), 30000));
			// question_to of the stand-in's data receives it
			assertTrue(waitFor(() -> kefu1.got.indexOf("委托失败" + me) >= 0, 30000));
		}
	}

	@Test
	public void messagesWhileTheChatIsClosedBlinkTheirSenderAndWaitInTheChat() throws Exception {
		try (Contact kefu2 = new Contact("kefu2"); Contact guest = new Contact("guest" + me)) {
			KfListActivity list = openList();
			LinearLayout friends = list.findViewById(R.id.friendslayout);
			LinearLayout others = list.findViewById(R.id.temporarylayout);
			assertTrue(waitFor(() -> card(friends, "客服小李") != null, 30000));
			kefu2.say(me, "行情已恢复");
			kefu2.say(me, "请重新登录");
			guest.say(me, "你好");
			View avatar = card(friends, "客服小李").findViewById(R.id.vcardimage);
			// The blink clears the sender's avatar drawable at some moment; the wait catches it.
			assertTrue(waitFor(() -> ((android.widget.ImageView) avatar).getDrawable() == null, 30000));
			// The unknown sender gets a card in the temporary layout.
			assertTrue(waitFor(() -> card(others, "guest" + me) != null, 30000));
			assertEquals(View.VISIBLE, list.findViewById(R.id.text2).getVisibility());

			card(friends, "客服小李").performClick();
			AskActivity ask = follow(list, AskActivity.class);
			// Both waiting messages are in the chat, in the order they were sent.
			assertTrue(row(ask, -2).startsWith("客服小李: ") && row(ask, -2).endsWith("|行情已恢复"));
			assertTrue(row(ask, -1).endsWith("|请重新登录"));
			card(others, "guest" + me).performClick();
			AskActivity ask2 = follow(list, AskActivity.class);
			assertTrue(row(ask2, -1).startsWith("guest" + me + ": ") && row(ask2, -1).endsWith("|你好"));
		}
	}
}
