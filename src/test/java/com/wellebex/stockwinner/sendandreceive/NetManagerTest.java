/*
 * Sends requests through `NetManager` and checks what reaches the handler. `serveTrade` points the
 * trade connection at a one-shot local server, which parses the Jr frame into volatile fields and
 * then either answers with a one-row dataset or closes. Info requests go to `server.InfoServer`.
 * The handler keeps only the first message, and each test polls until it or `funcId` is set.
 * `setUp` shuts both connections down so the next request connects afresh.
 */
package com.wellebex.stockwinner.sendandreceive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;

import com.wellebex.stockwinner.LoginActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.StartHomeTest;
import com.wellebex.stockwinner.TestUtil;
import com.wellebex.stockwinner.TradeLogin;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.businesslogic.Session;
import com.wellebex.stockwinner.businesslogic.TzyjConfig;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.sendandreceive.NetManager.ConnType;
import com.wellebex.stockwinner.sendandreceive.info.InfoRequest;
import com.wellebex.stockwinner.sendandreceive.info.InfoSendData;
import com.wellebex.stockwinner.sendandreceive.jr.JrRequest;
import com.wellebex.stockwinner.sendandreceive.jr.JrSendData;
import com.wellebex.stockwinner.st.PasswordActivity;
import com.wellebex.stockwinner.util.ConnField;
import com.wellebex.stockwinner.util.DBUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Requests through NetManager: trade requests against a one-connection server made here (it reads
 * the Jr layout and answers with a computed dataset), info requests against server.InfoServer.
 */
@RunWith(RobolectricTestRunner.class)
public class NetManagerTest {

	private Application app = RuntimeEnvironment.getApplication();
	/**
	 * Volatile because the handler writes them and `waitFor` polls them.
	 */
	private volatile int what;
	private volatile Object obj;
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Only the first message: a served socket's end can follow its reply with a -1.
			if (obj == null) {
				what = msg.what;
				obj = msg.obj;
			}
		}
	};

	/** What the trade server read: funcId, senderId, header, cell index, params, jrParams. */
	private volatile short funcId;
	/**
	 * The server thread writes these, then `funcId` last of all. A non-zero `funcId` therefore
	 * means the others are already set.
	 */
	private volatile int senderId, header, cellIndex;
	private volatile Map<String, String> params, jrParams;

	@Before
	public void setUp() {
		// The connection config is loaded only while the info list is empty, so it is not reloaded
		// once filled.
		NetManager.setContext(app);
		if (NetManager.getConnList(ConnType.Info).isEmpty())
			NetManager.loadConnConfig(app);
		// Shutting down both connections makes the next request connect to whatever address the
		// test has just set.
		NetManager.shutdownConn(ConnType.Trade);
		NetManager.shutdownConn(ConnType.Info);
	}

	@After
	public void tearDown() {
		NetManager.shutdownConn(ConnType.Trade);
		// Clears any trade session a test added, such as the one added for the password change.
		Session.offAllStockTrade();
	}

	@Test
	public void tradeRequestGoesOutInJrLayoutAndItsReplyComesBackAsWhat1() throws Exception {
		serveTrade(true);
		Map<String, String> p = new HashMap<String, String>();
		p.put("fund_account", "123");
		JrSendData data = new JrSendData((short) 407, p);
		data.mJrParams = new HashMap<String, String>();
		data.mJrParams.put("entrust_safety", "0");
		// `GetIns` returns the sender id, which the server reads back from the frame and the reply
		// echoes.
		int sid = NetManager.GetIns(ConnType.Trade, new JrRequest(data, handler));

		assertTrue(TestUtil.waitFor(() -> obj != null, 30000));
		assertEquals(407, funcId);
		assertEquals(sid, senderId);
		assertEquals(TzyjConfig.curJrHeader, header);
		assertEquals(TzyjConfig.curJrCellIndex, cellIndex);
		assertEquals(p, params);
		assertEquals(data.mJrParams, jrParams);
		assertEquals(1, what);
		JDataSet ds = ((ResultDataStruct) obj).ds;
		assertEquals(407, ds.getAction());
		assertEquals(sid, ds.getSenderId());
		assertEquals(0, ds.getError_no());
		// The server answers with "A" plus the fund_account it received, so "123" comes back as
		// "A123".
		assertEquals("A123", ds.getValue(0, ds.getIndexByName("stock_account")));
		assertEquals("1", ds.getValue(0, ds.getIndexByName("exchange_type")));
	}

	/**
	 * The stock type's params (stored as Splash stores -25456's; the stand-in's data has no cellindex
	 * or jrheader to send) give a cell index and a JR header: the login's request carries the header.
	 */
	@Test
	public void loginRequestCarriesTheTradeTypesJrHeaderNotItsCellIndex() throws Exception {
		DBUtils db = DBUtils.getInstance(app);
		// Stores the cell index and JR header that `TradeLogin.configure` reads.
		db.replace("s_cellindex", "1002", null);
		db.replace("s_jrheader", "30001", null);
		TradeLogin.configure();
		serveTrade(true);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
		((EditText) login.findViewById(R.id.accountedit)).setText("123");
		((EditText) login.findViewById(R.id.password)).setText("111111");
		login.findViewById(R.id.login_btn).performClick();

		// Polls `funcId` because the server sets it last; the login answer itself is not awaited.
		assertTrue(TestUtil.waitFor(() -> funcId != 0, 30000));
		assertEquals(200, funcId);
		// The header sent is the stored 30001.
		assertEquals(30001, header);
	}

	@Test
	public void tradeErrorReplyShowsItsErrorInfoOnTheScreen() throws Exception {
		serveTrade(true);
		Map<String, String> user = new HashMap<String, String>();
		user.put("fund_account", "123");
		Session.addStockTrade(user);
		PasswordActivity activity = Robolectric.buildActivity(PasswordActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.oldpwd)).setText("222222");
		((EditText) activity.findViewById(R.id.newpwd)).setText("333333");
		((EditText) activity.findViewById(R.id.checkpwd)).setText("333333");
		activity.findViewById(R.id.submit_ok_button).performClick();

		// The old password 222222 is not 111111, so the server returns its error row, and that
		// row's error_info is shown.
		String refused = shadowOf(TestUtil.resultDialog(null)).getMessage().toString();
		assertEquals(201, funcId);
		assertEquals("原密码错误", refused);
	}

	@Test
	public void infoRequestComesBackFromTheInfoServerAsWhat2() {
		server.InfoServer.start();
		Map<String, String> p = new HashMap<String, String>();
		p.put("l_service_no", "1117");
		int sid = NetManager.GetIns(ConnType.Info, new InfoRequest(new InfoSendData((short) 20018, p), handler));

		assertTrue(TestUtil.waitFor(() -> obj != null, 30000));
		assertEquals(2, what);
		JDataSet ds = ((ResultDataStruct) obj).ds;
		assertEquals(20018, ds.getAction());
		assertEquals(sid, ds.getSenderId());
		assertEquals("要闻", ds.getValue(0, ds.getIndexByName("vc_service_name")));
		// The fourth row's view type, from the info server's answer to service 1117.
		assertEquals("0", ds.getValue(3, ds.getIndexByName("c_view_type")));
	}

	@Test
	public void droppedTradeConnectionReportsWhatMinus1() throws Exception {
		serveTrade(false);
		NetManager.GetIns(ConnType.Trade, new JrRequest(new JrSendData((short) 405, null), handler));

		assertTrue(TestUtil.waitFor(() -> obj != null, 30000));
		assertEquals(405, funcId);
		assertEquals(-1, what);
		// A connection closed without a reply yields what -1 with m_error -101.
		assertEquals(-101, ((ResultDataStruct) obj).m_error);
	}

	/** The info server's startup answer gives a trade server on a port above 32767: the list loads it. */
	@Test
	public void startupAnswerLoadsATradeServerWithAPortAbove32767() {
		// Resets the entry in finally so later launches get the default trade server even if the
		// launch throws.
		server.InfoServer.set("stocktrade", "2_127.0.0.1:40000:远端交易");
		try {
			StartHomeTest.launch(StartHomeTest.IMSI);
		} finally {
			server.InfoServer.set("stocktrade", "1_127.0.0.1:18003:本地证券交易");
		}
		assertEquals(1, NetManager.getConnList(ConnType.Trade).size());
		ConnField f = NetManager.getConnList(ConnType.Trade).get(0);
		// 40000 is past the signed 16-bit maximum 32767, so the port must be kept in a wider type.
		assertEquals(40000, ((InetSocketAddress) f.getAddress()).getPort());
		assertEquals("远端交易", f.getName());
		assertEquals("2_127.0.0.1:40000:远端交易", DBUtils.getInstance(app).getContent("stocktrade"));
	}

	/**
	 * Points the trade list at a server for one connection and one request. With answer it replies:
	 * 407 gives the account's stock account, 201 checks the old password. Without, it closes the
	 * listening socket and then the connection, so the client cannot reconnect.
	 */
	private void serveTrade(final boolean answer) throws IOException {
		ServerSocket free = null;
		for (int port = 20100; free == null; port++) {
			try {
				free = new ServerSocket(port, 1, InetAddress.getByName("127.0.0.1"));
			} catch (BindException e) {
				// taken
			}
		}
		final ServerSocket ss = free;
		// The address string has the form host:port:name.
		NetManager.updateTradeAddress(app, "127.0.0.1:" + ss.getLocalPort() + ":test", ConnType.Trade);
		new Thread() {
			public void run() {
				try {
					Socket s = ss.accept();
					DataInputStream in = new DataInputStream(s.getInputStream());
					// The frame head is 4 ASCII bytes "JR01", then a little-endian int at offset 4
					// giving the body length.
					byte[] head = new byte[8];
					in.readFully(head);
					assertEquals("JR01", new String(head, 0, 4, StandardCharsets.US_ASCII));
					byte[] body = new byte[le(head).getInt(4)];
					in.readFully(body);
					ByteBuffer b = le(body);
					// Body order: short function id, one byte sender id, short header, short cell
					// index, then the params map and the Jr params map.
					short f = b.getShort();
					byte sid = b.get();
					header = b.getShort();
					cellIndex = b.getShort();
					params = map(b);
					jrParams = map(b);
					senderId = sid;
					funcId = f;
					if (!answer) {
						ss.close();
						s.close();
						return;
					}
					// Only a 201 with an old password other than 111111 gets return code 1 and an
					// error row. Every other request gets a stock account row.
					if (f == 201 && !"111111".equals(params.get("old_password")))
						s.getOutputStream().write(reply(f, sid, 1, new String[] { "error_no", "error_info" }, "1", "原密码错误"));
					else
						s.getOutputStream().write(reply(f, sid, 0, new String[] { "exchange_type", "stock_account" }, "1",
								"A" + params.get("fund_account")));
					// Only the listening socket is closed here. The connection stays open after
					// the reply.
					ss.close();
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
			}
		}.start();
	}

	private static ByteBuffer le(byte[] b) {
		return ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
	}

	private static Map<String, String> map(ByteBuffer b) {
		Map<String, String> m = new HashMap<String, String>();
		// A map is an int count followed by that many key/value string pairs.
		for (int n = b.getInt(); n > 0; n--)
			m.put(string(b), string(b));
		return m;
	}

	private static String string(ByteBuffer b) {
		int n = b.getInt();
		// A negative length encodes null.
		if (n < 0)
			return null;
		byte[] s = new byte[n];
		b.get(s);
		return new String(s, StandardCharsets.UTF_8);
	}

	/** A Jr reply frame with one row. */
	private static byte[] reply(short f, byte sid, int rc, String[] cols, String... row) {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// The 15-byte header is short function id (2) + byte sender id (1) + int return code (4) +
		// int column count (4) + int row count 1 (4). Column names follow it, then the row's
		// values.
		body.writeBytes(le(new byte[15]).putShort(f).put(sid).putInt(rc).putInt(cols.length).putInt(1).array());
		for (String s : cols)
			put(body, s);
		for (String s : row)
			put(body, s);
		ByteArrayOutputStream frame = new ByteArrayOutputStream();
		frame.writeBytes("JR01".getBytes(StandardCharsets.US_ASCII));
		// The frame is "JR01", a little-endian body length, then the body, which is the same
		// layout the server reads.
		frame.writeBytes(le(new byte[4]).putInt(body.size()).array());
		frame.writeBytes(body.toByteArray());
		return frame.toByteArray();
	}

	private static void put(ByteArrayOutputStream out, String s) {
		// Each string is a little-endian int byte length followed by its UTF-8 bytes.
		byte[] b = s.getBytes(StandardCharsets.UTF_8);
		out.writeBytes(le(new byte[4]).putInt(b.length).array());
		out.writeBytes(b);
	}
}
