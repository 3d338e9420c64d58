package server;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

/**
 * Stand-in for the trade server ("Jr" protocol), which can't be had here. One process serves the
 * three trade ports of src/main/res/raw/conn.properties: stocktrade (kind T), margintrade (M) and
 * futurestrade (F).
 * <p>
 * Wire layout as the client's JrRequest / JrReceiveThread / JDataSet.unPackage speak it (all
 * integers little-endian, strings int32 length + UTF-8, -1 = null):
 * <pre>
 * frame:   "JR01" | int32 body length | body
 * request: int16 funcId | int8 senderId | int16 jrHeader | int16 cellIndex | map params | map jrParams
 * map:     int32 count, count x (string key, string value)
 * reply:   int16 funcId | int8 senderId | int32 returnCode | int32 cols | int32 rows
 *          | cols x string name | rows x cols x string cell
 * </pre>
 * This class holds the framing, the sessions, the account book (stubs/data/trade.txt, format at
 * its top) and a registry kind + funcId -> handler. Handlers live in one file per area (see
 * AREAS); each area has a static register() that calls on()/open(). An error is a reply with
 * returnCode != 0 and one row error_no, error_info; a handler throws fail(no, info) for it.
 * <p>
 * Every request except those registered with open() is authenticated from its own params (the
 * client never logs in again after a reconnect): fund_account must name an account that may use
 * this port, and SessionNo, when sent, must be one that login gave to that account; requests
 * without SessionNo (futures sessions have none) must carry the account's trade password.
 * All handlers run under one lock, so they may change the book freely.
 */
public class TradeServer {

	/**
	 * The areas whose static register() is called, in this order (a later registration for the
	 * same kind and funcId replaces an earlier one). An area whose class does not exist yet is
	 * skipped, so a new area only needs its own file.
	 */
	static final String[] AREAS = { "TradeAccount", "TradeStock", "TradeFund", "TradeMargin",
			"TradeFutures", "TradeTmt", "TradeBank" };

	/** Answers one request; returns the reply or throws fail(...). */
	public interface Handler {
		Reply handle(Req r);
	}

	static final String DATA = "stubs/data/";
	static final Object LOCK = new Object();
	static final Map<String, Handler> HANDLERS = new HashMap<String, Handler>();
	static final Map<String, Boolean> OPEN = new HashMap<String, Boolean>();
	/** Accounts by fund_account, in file order. */
	static final Map<String, Account> ACCOUNTS = new LinkedHashMap<String, Account>();
	/** Records before the first account in the data file (terms shared by all accounts). */
	static final Account GLOBAL = new Account();
	/** SessionNo -> session. */
	static final Map<String, Sess> SESSIONS = new HashMap<String, Sess>();
	static final Map<String, Integer> SEQ = new HashMap<String, Integer>();

	/** Starts listening on 127.0.0.1 once per JVM; later calls do nothing. */
	public static synchronized void start() {
		if (System.getProperty("server.TradeServer") != null)
			return;
		System.setProperty("server.TradeServer", "starting");
		try {
			load(new File(DATA + "trade.txt"));
			for (String area : AREAS) {
				try {
					Class.forName("server." + area).getDeclaredMethod("register").invoke(null);
				} catch (ClassNotFoundException e) {
					// area not written yet
				}
			}
			Properties conn = new Properties();
			InputStream in = new FileInputStream("src/main/res/raw/conn.properties");
			conn.load(in);
			in.close();
			listen(conn.getProperty("stocktrade"), 'T');
			listen(conn.getProperty("margintrade"), 'M');
			listen(conn.getProperty("futurestrade"), 'F');
			System.setProperty("server.TradeServer", "started");
		} catch (Exception e) {
			System.clearProperty("server.TradeServer");
			throw new RuntimeException("trade stand-in failed to start", e);
		}
	}

	/** Registers a handler that needs an authenticated account, for each kind in kinds ("TM"). */
	public static void on(String kinds, int funcId, Handler h) {
		for (char k : kinds.toCharArray()) {
			HANDLERS.put(k + "" + (short) funcId, h);
			OPEN.remove(k + "" + (short) funcId);
		}
	}

	/** Registers a handler that runs without authentication (login, password change). */
	public static void open(String kinds, int funcId, Handler h) {
		on(kinds, funcId, h);
		for (char k : kinds.toCharArray())
			OPEN.put(k + "" + (short) funcId, true);
	}

	/** The error reply for a handler to throw. */
	public static Fail fail(int no, String info) {
		return new Fail(no, info);
	}

	public static class Fail extends RuntimeException {
		final int no;

		Fail(int no, String info) {
			super(info);
			this.no = no;
		}
	}

	/** One request. Values of params read through get() are never null. */
	public static class Req {
		public short funcId;
		byte senderId;
		/** T stock, M margin, F futures: the port it came in on. */
		public char kind;
		public Map<String, String> params = new HashMap<String, String>();
		public Map<String, String> jrParams = new HashMap<String, String>();
		/** The authenticated account (null for open handlers). */
		public Account acct;

		public String get(String key) {
			return clean(params.get(key));
		}

		public String jr(String key) {
			return clean(jrParams.get(key));
		}

		static String clean(String v) {
			return v == null || "null".equals(v) ? "" : v.trim();
		}
	}

	/** A reply table. Cells are never null: null is sent as "". */
	public static class Reply {
		int code;
		final String[] cols;
		final List<String[]> rows = new ArrayList<String[]>();

		public Reply(String... cols) {
			this.cols = cols;
		}

		public Reply row(Object... cells) {
			String[] r = new String[cols.length];
			for (int i = 0; i < r.length; i++)
				r[i] = i < cells.length && cells[i] != null ? cells[i].toString() : "";
			rows.add(r);
			return this;
		}

		/** Adds one row per map, taking each column by name. */
		public Reply rows(List<Map<String, String>> src) {
			for (Map<String, String> m : src) {
				Object[] r = new Object[cols.length];
				for (int i = 0; i < r.length; i++)
					r[i] = m.get(cols[i]);
				row(r);
			}
			return this;
		}
	}

	/** An account of the book: its account line plus its other records, by kind. */
	public static class Account {
		public final Map<String, String> info = new HashMap<String, String>();
		final Map<String, List<Map<String, String>>> tables = new HashMap<String, List<Map<String, String>>>();

		public String get(String key) {
			return Req.clean(info.get(key));
		}

		/** The live list of records of one kind (never null). */
		public List<Map<String, String>> rows(String kind) {
			List<Map<String, String>> l = tables.get(kind);
			if (l == null) {
				l = new ArrayList<Map<String, String>>();
				tables.put(kind, l);
			}
			return l;
		}

		/** The first record of a kind whose fields equal the given name, value pairs, or null. */
		public Map<String, String> find(String kind, String... nameValue) {
			for (Map<String, String> m : rows(kind)) {
				boolean ok = true;
				for (int i = 0; i < nameValue.length; i += 2)
					ok &= nameValue[i + 1].equals(m.get(nameValue[i]));
				if (ok)
					return m;
			}
			return null;
		}
	}

	static class Sess {
		Account acct;
		char kind;
	}

	/** Starts a session for the account on the port kind and returns its SessionNo. */
	public static String newSession(Account a, char kind) {
		Sess s = new Sess();
		s.acct = a;
		s.kind = kind;
		String no = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
		SESSIONS.put(no, s);
		return no;
	}

	/** The account with this fund_account or client_id that may use the port kind, or null. */
	public static Account account(String id, char kind) {
		for (Account a : ACCOUNTS.values())
			if ((id.equals(a.get("fund_account")) || id.equals(a.get("client_id")))
					&& a.get("kinds").indexOf(kind) >= 0)
				return a;
		return null;
	}

	static void authenticate(Req r) {
		Account a = ACCOUNTS.get(r.get("fund_account"));
		if (a == null || a.get("kinds").indexOf(r.kind) < 0)
			throw fail(-100, "帐号未登录，请先登录");
		String no = r.get("SessionNo");
		if (no.length() > 0) {
			Sess s = SESSIONS.get(no);
			if (s == null || s.acct != a || s.kind != r.kind)
				throw fail(-101, "会话已失效，请重新登录");
		} else if (!a.get("password").equals(r.get("password"))) {
			throw fail(-102, "交易密码错误，请重新登录");
		}
		r.acct = a;
	}

	// ---------------------------------------------------------------- numbers, dates, serials

	/** A number field of a record; missing or empty counts as 0. */
	public static BigDecimal num(Map<String, String> m, String key) {
		return dec(m.get(key));
	}

	/** Parses a number sent by the client; empty or bad text gives 0. */
	public static BigDecimal dec(String s) {
		try {
			return s == null || s.trim().length() == 0 ? BigDecimal.ZERO : new BigDecimal(s.trim());
		} catch (NumberFormatException e) {
			return BigDecimal.ZERO;
		}
	}

	/** Two decimals, as the client shows balances and prices. */
	public static String money(BigDecimal v) {
		return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/** A whole number, as the client shows amounts. */
	public static String amount(BigDecimal v) {
		return v.setScale(0, RoundingMode.DOWN).toPlainString();
	}

	public static String today() {
		return new SimpleDateFormat("yyyyMMdd").format(new Date());
	}

	public static String now() {
		return new SimpleDateFormat("HHmmss").format(new Date());
	}

	/** The next number of a named sequence (entrust_no, serial_no ...), starting at 1. */
	public static int next(String seq) {
		Integer v = SEQ.get(seq);
		v = v == null ? 1 : v + 1;
		SEQ.put(seq, v);
		return v;
	}

	/** Date range of a query (start_date or begin_date, end_date), missing ends open. */
	public static boolean inRange(Req r, String date) {
		String from = r.get("start_date").length() > 0 ? r.get("start_date") : r.get("begin_date");
		String to = r.get("end_date");
		return (from.length() == 0 || date.compareTo(from) >= 0) && (to.length() == 0 || date.compareTo(to) <= 0);
	}

	// ---------------------------------------------------------------- data file

	/**
	 * Reads the book. A field ending in "_date" whose value is -N means N days before today;
	 * a record with stock_code and no stock_name gets the name from Prices.
	 */
	static void load(File f) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8));
		Account cur = GLOBAL;
		String line;
		while ((line = in.readLine()) != null) {
			if (line.trim().length() == 0 || line.startsWith("#"))
				continue;
			String[] parts = line.split("\t");
			Map<String, String> rec = new LinkedHashMap<String, String>();
			for (int i = 1; i < parts.length; i++) {
				int eq = parts[i].indexOf('=');
				String k = parts[i].substring(0, eq).trim(), v = parts[i].substring(eq + 1).trim();
				if (k.endsWith("_date") && v.startsWith("-")) {
					Calendar c = Calendar.getInstance();
					c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(v));
					v = new SimpleDateFormat("yyyyMMdd").format(c.getTime());
				}
				rec.put(k, v);
			}
			if (rec.containsKey("stock_code") && !rec.containsKey("stock_name"))
				rec.put("stock_name", Prices.name(rec.get("stock_code")));
			if ("account".equals(parts[0])) {
				cur = new Account();
				cur.info.putAll(rec);
				ACCOUNTS.put(cur.get("fund_account"), cur);
			} else {
				cur.rows(parts[0]).add(rec);
			}
		}
		in.close();
	}

	// ---------------------------------------------------------------- sockets and framing

	/** value is "head_host:port[:name]_..."; listens on the first entry's port. */
	static void listen(String value, final char kind) throws IOException {
		String first = value.substring(value.indexOf('_') + 1).split("_")[0];
		int port = Integer.parseInt(first.split(":")[1]);
		final ServerSocket ss;
		try {
			ss = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		} catch (BindException e) {
			return; // already served in this JVM by another class loader's copy
		}
		Thread t = new Thread(new Runnable() {
			public void run() {
				while (true) {
					try {
						final Socket s = ss.accept();
						Thread c = new Thread(new Runnable() {
							public void run() {
								serve(s, kind);
							}
						}, "trade-" + kind + "-conn");
						c.setDaemon(true);
						c.start();
					} catch (IOException e) {
						return;
					}
				}
			}
		}, "trade-" + kind + "-accept");
		t.setDaemon(true);
		t.start();
	}

	static void serve(Socket s, char kind) {
		try {
			DataInputStream in = new DataInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			byte[] head = new byte[8];
			while (true) {
				in.readFully(head);
				ByteBuffer hb = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
				int len = hb.getInt(4);
				if (head[0] != 'J' || head[1] != 'R' || head[2] != '0' || head[3] != '1' || len < 7)
					break;
				byte[] body = new byte[len];
				in.readFully(body);
				Req r = parse(body, kind);
				out.write(encode(r, answer(r)));
				out.flush();
			}
		} catch (IOException e) {
			// client went away
		} finally {
			try {
				s.close();
			} catch (IOException e) {
				// ignore
			}
		}
	}

	static Req parse(byte[] body, char kind) {
		ByteBuffer b = ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN);
		Req r = new Req();
		r.kind = kind;
		r.funcId = b.getShort();
		r.senderId = b.get();
		b.getShort(); // jrHeader
		b.getShort(); // cellIndex
		readMap(b, r.params);
		if (b.hasRemaining())
			readMap(b, r.jrParams);
		return r;
	}

	static void readMap(ByteBuffer b, Map<String, String> m) {
		int n = b.getInt();
		for (int i = 0; i < n; i++) {
			String k = readString(b);
			m.put(k, readString(b));
		}
	}

	static String readString(ByteBuffer b) {
		int n = b.getInt();
		if (n < 0)
			return null;
		byte[] s = new byte[n];
		b.get(s);
		return new String(s, StandardCharsets.UTF_8);
	}

	static Reply answer(Req r) {
		if (r.funcId == -5535)
			return new Reply(); // heartbeat
		String key = r.kind + "" + r.funcId;
		synchronized (LOCK) {
			try {
				Handler h = HANDLERS.get(key);
				if (h == null)
					throw fail(-1, "功能号" + r.funcId + "暂不支持");
				if (OPEN.get(key) == null)
					authenticate(r);
				return h.handle(r);
			} catch (Fail f) {
				return error(f.no, f.getMessage());
			} catch (RuntimeException e) {
				e.printStackTrace();
				return error(-1, "系统错误：" + e);
			}
		}
	}

	static Reply error(int no, String info) {
		Reply e = new Reply("error_no", "error_info").row(no, info);
		e.code = no;
		return e;
	}

	static byte[] encode(Req r, Reply reply) {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		ByteBuffer h = ByteBuffer.allocate(15).order(ByteOrder.LITTLE_ENDIAN);
		h.putShort(r.funcId).put(r.senderId).putInt(reply.code).putInt(reply.cols.length).putInt(reply.rows.size());
		body.write(h.array(), 0, 15);
		for (String c : reply.cols)
			writeString(body, c);
		for (String[] row : reply.rows)
			for (String c : row)
				writeString(body, c);
		ByteBuffer frame = ByteBuffer.allocate(8 + body.size()).order(ByteOrder.LITTLE_ENDIAN);
		frame.put(new byte[] { 'J', 'R', '0', '1' }).putInt(body.size()).put(body.toByteArray());
		return frame.array();
	}

	static void writeString(ByteArrayOutputStream out, String s) {
		byte[] b = s.getBytes(StandardCharsets.UTF_8);
		out.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(b.length).array(), 0, 4);
		out.write(b, 0, b.length);
	}
}
