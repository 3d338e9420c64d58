package server;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.math.BigDecimal;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Stand-in for the quote server, which can't be had here: the stock, futures and HK quote
 * connections (keys stockquote, futuresquote and hkquote of src/main/res/raw/conn.properties), all
 * three served alike. It speaks the layouts the client's protocol classes read (AskData,
 * CompAskData, PackageMarket, QuoteReceiveThread, the protocol.quote answers, Public,
 * FenshiDataPack, KlineDataPack, ChengjiaomingxiActivity): "2003" | int length | body, all
 * little-endian, prices x1000, every answer starting with a 16-byte DataHead that echoes the ask's
 * type, index byte and private key. Bodies over 1024 bytes go out compressed (0x8001 header, zlib).
 * <p>
 * Data: stubs/data/quote.txt (code types with their sessions, instruments with previous close, price
 * step, lot, day volume and open interest, finance rows, sectors with their members). Prices: each
 * instrument has a deterministic path per trading day (Monday to Friday), one point per minute of
 * its sessions plus the opening point, drawn from its code and the date around the previous close
 * (stocks and futures within +-10%). The current day is today once the first session has opened,
 * else the previous trading day, whole; today has as many points as minutes have begun. Earlier
 * days are chained backwards so that each day closes at the next day's previous close. Realtime
 * records, trends, ticks (one per point) and K-lines at every period are cut from these paths; an
 * index's volume and turnover are its members' sums, its rise/fall counts and lead come from its
 * members. A connection's auto-push codes are pushed again (0x0A01, index 0) whenever a minute
 * has passed for them.
 */
public class QuoteServer {

	private static final Charset GBK = Charset.forName("GBK");

	/** Trading days kept before the current one (day, week and month K-lines, base data). */
	private static final int HISTORY_DAYS = 400;

	/** Days looked back for minute K-lines. */
	private static final int MINUTE_DAYS = 60;

	private static final Map<Integer, String[]> types = new TreeMap<Integer, String[]>();

	private static final Map<String, Inst> insts = new LinkedHashMap<String, Inst>();

	/** All instruments by type, then code: the order of the init answers. */
	private static final List<Inst> ordered = new ArrayList<Inst>();

	private static final List<String[]> blocks = new ArrayList<String[]>();

	private static final Map<String, Day> todays = new HashMap<String, Day>();

	private static final Map<String, List<long[]>> histories = new HashMap<String, List<long[]>>();

	private static final List<Conn> conns = new ArrayList<Conn>();

	/** Starts listening on 127.0.0.1 once per JVM; later calls do nothing. */
	public static synchronized void start() {
		synchronized (System.getProperties()) {
			if (System.getProperty("server.QuoteServer") != null)
				return;
			System.setProperty("server.QuoteServer", "started");
		}
		loadData();
		Properties conf = new Properties();
		try (InputStreamReader r = new InputStreamReader(new FileInputStream("src/main/res/raw/conn.properties"),
				StandardCharsets.UTF_8)) {
			conf.load(r);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		for (String key : new String[] { "stockquote", "futuresquote", "hkquote" }) {
			int port = Integer.parseInt(conf.getProperty(key).split("_")[1].split(":")[1]);
			try {
				final ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
				daemon("QuoteServer " + port, new Runnable() {
					public void run() {
						while (true) {
							try {
								Conn k = new Conn(server.accept());
								synchronized (conns) {
									conns.add(k);
								}
								daemon("QuoteServer conn", k);
							} catch (IOException e) {
								return;
							}
						}
					}
				});
			} catch (IOException e) {
				System.err.println("QuoteServer: port " + port + ": " + e);
			}
		}
		daemon("QuoteServer push", new Runnable() {
			public void run() {
				pushLoop();
			}
		});
	}

	private static synchronized void loadData() {
		if (!insts.isEmpty())
			return;
		try {
			load(Files.readAllLines(new File("stubs/data/quote.txt").toPath(), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * A tradable instrument as the trade stand-in sees it: type (hex), name and the latest price,
	 * at which it fills orders, its price step and lot (the contract multiplier of futures); null
	 * for an unknown code or an index.
	 */
	public static synchronized Map<String, String> instrument(String code) {
		loadData();
		Inst c = insts.get(code);
		if (c == null || c.index())
			return null;
		Day d = today(c);
		Map<String, String> row = new HashMap<String, String>();
		row.put("type", Integer.toHexString(c.type));
		row.put("name", c.name);
		row.put("price", BigDecimal.valueOf(d.price[(int) Math.min(now(c)[1], d.price.length) - 1], 3).toPlainString());
		row.put("step", BigDecimal.valueOf(c.tick, 3).stripTrailingZeros().toPlainString());
		row.put("lot", String.valueOf(c.lot));
		return row;
	}

	private static void daemon(String name, Runnable r) {
		Thread t = new Thread(r, name);
		t.setDaemon(true);
		t.start();
	}

	// ---------------------------------------------------------------- data

	private static void load(List<String> lines) {
		String section = "";
		for (String line : lines) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#"))
				continue;
			if (line.startsWith("[")) {
				section = line;
				continue;
			}
			String[] f = line.split("\\|");
			if (section.equals("[types]")) {
				types.put(Integer.parseInt(f[0], 16), f);
			} else if (section.equals("[instruments]")) {
				Inst c = new Inst(f);
				insts.put(c.code, c);
			} else if (section.equals("[finance]")) {
				insts.get(f[0]).fin = f;
			} else if (section.equals("[blocks]")) {
				blocks.add(f);
			}
		}
		ordered.addAll(insts.values());
		Collections.sort(ordered, new Comparator<Inst>() {
			public int compare(Inst a, Inst b) {
				return a.type != b.type ? a.type - b.type : a.code.compareTo(b.code);
			}
		});
		for (Inst c : ordered) {
			if (c.index()) {
				String[] block = null;
				for (String[] b : blocks)
					if (b[2].equals(c.code))
						block = b;
				for (Inst m : ordered)
					if (block != null ? Arrays.asList(block[3].split(",")).contains(m.code)
							: !m.index() && (m.type & 0xFF00) == (c.type & 0xFF00))
						c.members.add(m);
			}
		}
	}

	/** An instrument of the data file. */
	private static class Inst {
		final String code;
		final int type;
		final String name;
		final int prev;
		final int tick;
		final int lot;
		final int dayVol;
		final int oi;
		/** Sessions as {open, close} in minutes since midnight. */
		final int[][] sessions;
		/** Points of a whole day: the opening point and one per minute. */
		final int points;
		/** The finance row, or null. */
		String[] fin;
		final List<Inst> members = new ArrayList<Inst>();

		Inst(String[] f) {
			code = f[0];
			type = Integer.parseInt(f[1], 16);
			name = f[2];
			prev = price(f[3]);
			tick = price(f[4]);
			lot = Integer.parseInt(f[5]);
			dayVol = Integer.parseInt(f[6]);
			oi = f.length > 7 ? Integer.parseInt(f[7]) : 0;
			sessions = sessions(type);
			int n = 1;
			for (int[] s : sessions)
				n += s[1] - s[0];
			points = n;
		}

		boolean index() {
			return (type & 0xF00F) == 0x1000 || (type & 0xFF00) == 0x2300;
		}

		/** Market 0x1000 but not an index, as CodeInfo.isStock. */
		boolean stock() {
			return (type & 0xF000) == 0x1000 && (type & 0xF) != 0;
		}

		boolean futures() {
			return (type & 0xF000) == 0x4000;
		}

		/** Stocks and futures move within +-10% of the previous close. */
		boolean limited() {
			return stock() || futures();
		}
	}

	/** Sessions of a code type ({open, close} in minutes since midnight): its own, else its market's. */
	private static int[][] sessions(int type) {
		String[] t = types.containsKey(type) ? types.get(type) : types.get(type & 0xF000);
		String[] s = t[2].split(",");
		int[][] m = new int[s.length][2];
		for (int i = 0; i < s.length; i++)
			for (int j = 0; j < 2; j++) {
				String[] hm = s[i].split("-")[j].split(":");
				m[i][j] = Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1]);
			}
		return m;
	}

	private static int price(String s) {
		return (int) Math.round(Double.parseDouble(s) * 1000);
	}

	// ---------------------------------------------------------------- prices

	private static boolean tradingDay(long day) {
		return LocalDate.ofEpochDay(day).getDayOfWeek().getValue() <= 5;
	}

	/** The k-th trading day before day. */
	private static long dayBefore(long day, int k) {
		while (k > 0)
			if (tradingDay(--day))
				k--;
		return day;
	}

	/**
	 * {current trading day (epoch day), points so far}. Before the first session opens, and on
	 * other days, the previous trading day with all its points.
	 */
	private static long[] now(Inst c) {
		LocalDateTime t = LocalDateTime.now();
		long day = t.toLocalDate().toEpochDay();
		int mm = t.getHour() * 60 + t.getMinute();
		if (!tradingDay(day) || mm < c.sessions[0][0])
			return new long[] { dayBefore(day, 1), c.points };
		int n = 1;
		for (int[] s : c.sessions)
			n += Math.max(0, Math.min(mm, s[1]) - s[0]);
		return new long[] { day, Math.min(n, c.points) };
	}

	/** Minute since midnight of point i: the opening point is the first session's open. */
	private static int minuteOf(Inst c, int i) {
		for (int[] s : c.sessions) {
			if (i <= s[1] - s[0])
				return s[0] + i;
			i -= s[1] - s[0];
		}
		return c.sessions[c.sessions.length - 1][1];
	}

	/** A number in [0, 1) fixed by the code, the day, the point and k. */
	private static double rnd(Inst c, long day, int i, int k) {
		long z = c.code.hashCode() * 0x9E3779B97F4A7C15L + day * 0xC2B2AE3D27D4EB4FL + i * 0x165667B19E3779F9L + k;
		z = (z ^ (z >>> 30)) * 0xBF58476D1CE4E5B9L;
		z = (z ^ (z >>> 27)) * 0x94D049BB133111EBL;
		return ((z ^ (z >>> 31)) >>> 11) * 0x1.0p-53;
	}

	private static int step(Inst c, double price) {
		return (int) (Math.round(price / c.tick) * c.tick);
	}

	/** prev * ratio on the price grid for stocks and futures, 0 (no limit) for the rest. */
	private static int limit(Inst c, int prev, double ratio) {
		return c.limited() ? step(c, prev * ratio) : 0;
	}

	/** Each point's price as a ratio to the day's previous close. */
	private static double[] ratios(Inst c, long day) {
		double s = c.index() ? 0.0005 : c.futures() ? 0.0007 : (c.type & 0xF00F) == 0x1003 ? 0.0002 : 0.001;
		double[] f = new double[c.points];
		double r = 1 + 6 * s * (rnd(c, day, 0, 0) - 0.5);
		for (int i = 0; i < f.length; i++) {
			if (i > 0)
				r *= 1 + 3.5 * s * (rnd(c, day, i, 0) - 0.5);
			if (c.limited())
				r = Math.max(0.9, Math.min(1.1, r));
			f[i] = r;
		}
		return f;
	}

	/** One trading day of an instrument, every point: price, volume and turnover (yuan). */
	private static class Day {
		long day;
		int prev;
		int[] price;
		long[] vol;
		double[] amount;
	}

	/** The whole day from prev; a close above 0 is put on the last point. */
	private static Day path(Inst c, long day, int prev, int close) {
		double[] f = ratios(c, day);
		int n = f.length;
		Day d = new Day();
		d.day = day;
		d.prev = prev;
		d.price = new int[n];
		d.vol = new long[n];
		d.amount = new double[n];
		List<Day> ms = new ArrayList<Day>();
		if (c.index())
			for (Inst m : c.members) {
				Day md = dayOf(m, day);
				if (md != null)
					ms.add(md);
			}
		for (int i = 0; i < n; i++) {
			d.price[i] = i == n - 1 && close > 0 ? close : Math.max(c.tick, step(c, prev * f[i]));
			if (c.index()) {
				long v = 0;
				for (Day m : ms)
					if (i < m.vol.length) {
						v += m.vol[i];
						d.amount[i] += m.amount[i];
					}
				d.vol[i] = v / 100;
			} else {
				double w = i < 15 || i >= n - 15 ? 1.6 : 0.9;
				long v = (long) (c.dayVol / (double) n * w * (0.3 + 1.4 * rnd(c, day, i, 1)));
				d.vol[i] = c.futures() ? v : v / c.lot * c.lot;
				d.amount[i] = d.vol[i] * (double) d.price[i] / 1000 * (c.futures() ? c.lot : 1);
			}
		}
		return d;
	}

	private static Day today(Inst c) {
		long day = now(c)[0];
		String key = c.code + "@" + day;
		Day d = todays.get(key);
		if (d == null) {
			d = path(c, day, c.prev, 0);
			todays.put(key, d);
		}
		return d;
	}

	/** The day of c on the given trading day, or null outside its history. */
	private static Day dayOf(Inst c, long day) {
		long cur = now(c)[0];
		if (day == cur)
			return today(c);
		int k = 0;
		for (long t = day; t < cur; t++)
			if (tradingDay(t))
				k++;
		long[] h = k == 0 || k > HISTORY_DAYS ? null : past(c, k);
		return h == null ? null : path(c, day, (int) h[7], (int) h[4]);
	}

	/** Bar of the points [from, to) of d: {day, open, high, low, close, volume, turnover, prev close}. */
	private static long[] bar(Day d, int from, int to) {
		long[] b = { d.day, d.price[from], d.price[from], d.price[from], d.price[to - 1], 0, 0, d.prev };
		for (int i = from; i < to; i++) {
			b[2] = Math.max(b[2], d.price[i]);
			b[3] = Math.min(b[3], d.price[i]);
			b[5] += d.vol[i];
			b[6] += (long) d.amount[i];
		}
		return b;
	}

	/** The bar of the k-th trading day (k >= 1) before c's current day, chained backwards. */
	private static long[] past(Inst c, int k) {
		long cur = now(c)[0];
		String key = c.code + "@" + cur;
		List<long[]> h = histories.get(key);
		if (h == null) {
			h = new ArrayList<long[]>();
			histories.put(key, h);
		}
		while (h.size() < k) {
			long[] newer = h.isEmpty() ? null : h.get(h.size() - 1);
			long day = dayBefore(newer == null ? cur : newer[0], 1);
			int close = newer == null ? c.prev : (int) newer[7];
			double[] f = ratios(c, day);
			int prev = Math.max(c.tick, step(c, close / f[f.length - 1]));
			h.add(bar(path(c, day, prev, close), 0, c.points));
		}
		return h.get(k - 1);
	}

	/** Average day volume of the 5 days before the current one, in lots of 100. */
	private static int fiveDay(Inst c) {
		long v = 0;
		for (int k = 1; k <= 5; k++)
			v += past(c, k)[5];
		return (int) (v / 5 / 100);
	}

	/** Buy prices 1-5, their volumes, sell prices 1-5, their volumes after point n - 1. */
	private static int[] book(Inst c, Day d, int n) {
		int[] b = new int[20];
		int last = d.price[n - 1];
		int unit = c.futures() ? 1 : c.lot;
		for (int j = 0; j < 5; j++) {
			int buy = last - j * c.tick;
			int sell = last + (j + 1) * c.tick;
			if (buy > 0 && (!c.limited() || buy >= limit(c, d.prev, 0.9))) {
				b[j] = buy;
				b[5 + j] = unit * (1 + (int) (40 * rnd(c, d.day, n, 10 + j)));
			}
			if (!c.limited() || sell <= limit(c, d.prev, 1.1)) {
				b[10 + j] = sell;
				b[15 + j] = unit * (1 + (int) (40 * rnd(c, d.day, n, 20 + j)));
			}
		}
		return b;
	}

	private static int openInterest(Inst c, Day d, int n) {
		long oi = c.oi;
		for (int i = 0; i < n; i++)
			oi += (long) (d.vol[i] * 0.2 * (rnd(c, d.day, i, 2) - 0.5));
		return (int) oi;
	}

	/**
	 * At point i of an index: {rising members, falling members, members, lead (the members' average
	 * change in 1/10000), buy volume, sell volume (lots of 100, five levels)}.
	 */
	private static int[] stats(Inst c, int i) {
		int[] s = new int[6];
		double lead = 0;
		for (Inst m : c.members) {
			Day d = today(m);
			int j = Math.min(i, d.price.length - 1);
			if (d.price[j] > d.prev)
				s[0]++;
			else if (d.price[j] < d.prev)
				s[1]++;
			lead += (d.price[j] - d.prev) / (double) d.prev;
			int[] b = book(m, d, j + 1);
			for (int q = 0; q < 5; q++) {
				s[4] += b[5 + q] / 100;
				s[5] += b[15 + q] / 100;
			}
		}
		s[2] = c.members.size();
		s[3] = s[2] == 0 ? 0 : (int) Math.round(lead / s[2] * 10000);
		return s;
	}

	// ---------------------------------------------------------------- answers

	/** Realtime record: CodeInfo 8 | other 24 | block sized by the code type. */
	private static void record(Out o, Inst c) {
		long[] t = now(c);
		int n = (int) t[1];
		Day d = today(c);
		long[] b = bar(d, 0, n);
		int hand = c.stock() ? 100 : 1;
		long out = 0;
		long in = 0;
		for (int i = 0; i < n; i++)
			if (i == 0 || d.price[i] >= d.price[i - 1])
				out += d.vol[i];
			else
				in += d.vol[i];
		o.code(c);
		o.int16(n - 1).int16(n < c.points ? LocalTime.now().getSecond() : 0).int32(d.vol[n - 1] / hand).int32(out / hand)
				.int32(in / hand).int32(c.prev).int32(0);
		int[] k = book(c, d, n);
		if (c.futures()) {
			long hi = b[2];
			long lo = b[3];
			for (int j = 1; j <= MINUTE_DAYS; j++) {
				hi = Math.max(hi, past(c, j)[2]);
				lo = Math.min(lo, past(c, j)[3]);
			}
			o.int32(b[1]).int32(b[2]).int32(b[3]).int32(b[4]).int32(b[5]).int32(openInterest(c, d, n)).int32(k[0]).int32(k[5]).int32(k[10])
					.int32(k[15]).int32(c.prev).int32(step(c, b[6] * 1000.0 / Math.max(1, b[5] * c.lot)))
					.int32(n == c.points ? b[4] : 0).int32(hi).int32(lo).int32(limit(c, c.prev, 1.1)).int32(limit(c, c.prev, 0.9))
					.int32(c.lot).int32(c.oi).pad(16).int32(c.prev);
		} else if ((c.type & 0xF000) == 0x2000) {
			o.int32(b[1]).int32(b[2]).int32(b[3]).int32(b[4]).int32(b[5]).float32(b[6]).int32(k[0]).int32(c.tick).int32(k[10]).int32(c.tick);
			for (int j = 0; j < 5; j++)
				o.int32(k[5 + j]);
			for (int j = 0; j < 5; j++)
				o.int32(k[15 + j]);
			o.int32(c.lot).int32(0);
		} else if (c.index()) {
			int[] s = stats(c, n - 1);
			o.int32(b[1]).int32(b[2]).int32(b[3]).int32(b[4]).int32(b[5]).float32(b[6] / 100.0).int16(s[0]).int16(s[1]).int32(s[2]).int32(s[4]).int32(s[5])
					.int16(0).int16(s[3]).int16(s[0]).int16(s[1]).pad(10).int16(s[2]).int32(s[0] - s[1]).pad(12).int32(100);
		} else if (c.stock()) {
			o.int32(b[1]).int32(b[2]).int32(b[3]).int32(b[4]).int32(b[5]).float32(b[6]);
			for (int j = 0; j < 5; j++)
				o.int32(k[j]).int32(k[5 + j]);
			for (int j = 0; j < 5; j++)
				o.int32(k[10 + j]).int32(k[15 + j]);
			o.int32(c.lot).int32(0);
		}
	}

	/** Realtime list (0x0201, 0x0203, 0x0A01): count short | pad 2 | records. */
	private static byte[] realtime(int type, byte index, byte[] key, List<Inst> list) {
		Out o = new Out(type, index, key).int16(list.size()).int16(0);
		for (Inst c : list)
			record(o, c);
		return o.toByteArray();
	}

	/** The listed codes of the 8-byte CodeInfos in data from off; unknown codes are left out. */
	private static List<Inst> codes(byte[] data, int off) {
		List<Inst> list = new ArrayList<Inst>();
		for (; off + 8 <= data.length; off += 8) {
			Inst c = insts.get(new String(data, off + 2, 6, StandardCharsets.US_ASCII).replace("\0", "").trim());
			if (c != null)
				list.add(c);
		}
		return list;
	}

	private static Inst first(List<Inst> list) {
		return list.isEmpty() ? null : list.get(0);
	}

	/** The ask's private key, or the code when the ask has none. */
	private static byte[] keyOr(byte[] key, Inst c) {
		for (byte b : key)
			if (b != 0)
				return key;
		return c == null ? key : new Out().code(c).toByteArray();
	}

	/** 32-byte code record of the init answers: name 16 | type | code 6 | prev close | 5-day volume. */
	private static byte[] records(List<Inst> list) {
		Out o = new Out();
		for (Inst c : list)
			o.text(c.name, 16).code(c).int32(c.prev).int32(fiveDay(c));
		return o.toByteArray();
	}

	private static int crc(byte[] b) {
		CRC32 crc = new CRC32();
		crc.update(b);
		return (int) crc.getValue();
	}

	private static List<Inst> ofMarket(int market) {
		List<Inst> list = new ArrayList<Inst>();
		for (Inst c : ordered)
			if ((c.type & 0xFF00) == market)
				list.add(c);
		return list;
	}

	/**
	 * Simple init (1034), pushed: 0x0D03 (private key type 0x0402) when the client's crcs match
	 * ours, else 0x0402 with the SH (0x1100) and SZ (0x1200) codes.
	 */
	private static byte[] simpleInit(byte[] data) {
		int[] markets = { 0x1100, 0x1200 };
		byte[][] recs = new byte[2][];
		boolean same = data.length >= 16;
		for (int m = 0; m < 2; m++) {
			recs[m] = records(ofMarket(markets[m]));
			for (int off = 0; off + 8 <= data.length; off += 8)
				if (le2(data, off) == markets[m] && le4(data, off + 4) != crc(recs[m]))
					same = false;
		}
		if (same)
			return new Out(0x0D03, 0, new Out().int16(0x0402).pad(6).toByteArray()).toByteArray();
		Out o = new Out(0x0402, 0, null).int16(2).int16(0);
		for (int m = 0; m < 2; m++)
			o.int16(markets[m]).int16(0).int32(crc(recs[m]));
		o.int32(ofMarket(0x1100).size() + ofMarket(0x1200).size());
		return o.bytes(recs[0]).bytes(recs[1]).toByteArray();
	}

	/** Futures init (257), pushed as 0x0101: each asked market with its code types and codes. */
	private static byte[] futuresInit(byte[] data) {
		Out o = new Out(0x0101, 0, null).int16(data.length / 8).int16(0);
		for (int off = 0; off + 8 <= data.length; off += 8) {
			int market = le2(data, off) & 0xFFFF;
			List<Inst> list = ofMarket(market);
			byte[] recs = records(list);
			List<Integer> kinds = new ArrayList<Integer>();
			for (int t : types.keySet())
				if ((t & 0xFF00) == market)
					kinds.add(t);
			o.int16(market).int16(0).int32(crc(recs)).int16(kinds.size()).int16(0);
			for (int t : kinds) {
				int total = 0;
				for (Inst c : list)
					if (c.type == t)
						total++;
				o.text(types.get(t)[1], 16).int16(t).int16(0).int32(total);
				int[][] s = sessions(t);
				for (int j = 0; j < 4; j++)
					o.int16(j < s.length ? s[j][0] : 0).int16(j < s.length ? s[j][1] : 0);
			}
			o.int32(list.size()).bytes(recs);
		}
		return o.toByteArray();
	}

	private static boolean inMarket(Inst c, int market) {
		if (market == 0x1301)
			return c.type == 0x1101 || c.type == 0x1201 || c.type == 0x1206 || c.type == 0x120D;
		return c.type == market || (market & 0x0FFF) == 0 && (c.type & 0xF000) == market;
	}

	/**
	 * Value of ranking column col for c: 10049 price, 10057, 10178 and 10177 rise ratio
	 * (FuturesPaiming sends 10178 for its rise list, 10177 for its fall list, both shown as a
	 * ratio), 10175 volume, 10067 turnover,
	 * 10060 volume ratio, 10070 amplitude, 10122 turnover rate, 10071 order ratio; any other 0.
	 */
	private static double column(Inst c, int col) {
		int n = (int) now(c)[1];
		Day d = today(c);
		long[] b = bar(d, 0, n);
		switch (col) {
		case 10049:
			return b[4];
		case 10057:
		case 10178:
		case 10177:
			return (b[4] - c.prev) / (double) c.prev;
		case 10175:
			return b[5];
		case 10067:
			return b[6];
		case 10060:
			double five = fiveDay(c) * 100.0 / c.points;
			return five == 0 ? 0 : b[5] / (double) n / five;
		case 10070:
			return (b[2] - b[3]) / (double) c.prev;
		case 10122:
			return c.fin == null ? 0 : b[5] / (Double.parseDouble(c.fin[8]) * 10000);
		case 10071:
			int[] k = book(c, d, n);
			double buy = 0;
			double sell = 0;
			for (int j = 0; j < 5; j++) {
				buy += k[5 + j];
				sell += k[15 + j];
			}
			return buy + sell == 0 ? 0 : (buy - sell) / (buy + sell);
		default:
			return 0;
		}
	}

	/** Ranking (515): the market's codes sorted by the column (order 1: largest first), paged. */
	private static byte[] ranking(byte index, byte[] key, byte[] data) {
		int market = le2(data, 0) & 0xFFFF;
		int begin = le2(data, 2);
		int count = le2(data, 4);
		final int col = le2(data, 6) & 0xFFFF;
		final int sign = data[8] == 1 ? -1 : 1;
		List<Inst> list = new ArrayList<Inst>();
		for (Inst c : ordered)
			if (inMarket(c, market))
				list.add(c);
		Collections.sort(list, new Comparator<Inst>() {
			public int compare(Inst a, Inst b) {
				int r = sign * Double.compare(column(a, col), column(b, col));
				return r != 0 ? r : a.code.compareTo(b.code);
			}
		});
		int from = Math.max(0, Math.min(begin, list.size()));
		return realtime(0x0203, index, key, list.subList(from, Math.min(list.size(), from + Math.max(0, count))));
	}

	/** Trend (769): points | pad | the realtime record after its CodeInfo, padded to 136 | points. */
	private static byte[] trend(byte index, byte[] key, Inst c) {
		Out o = new Out(0x0301, index, keyOr(key, c));
		if (c == null)
			return o.pad(140).toByteArray();
		int n = (int) now(c)[1];
		Day d = today(c);
		Out r = new Out();
		record(r, c);
		o.int16(n).int16(0).bytes(r.toByteArray(), 8, r.size() - 8).pad(144 - r.size());
		long v = 0;
		for (int i = 0; i < n; i++)
			o.int32(d.price[i]).int32(v += d.vol[i]);
		return o.toByteArray();
	}

	/** Lead trend (1794): the index block | points | pad | points of 16 bytes. */
	private static byte[] leadTrend(byte index, byte[] key, Inst c) {
		Out o = new Out(0x0702, index, keyOr(key, c));
		if (c == null)
			return o.pad(84).toByteArray();
		int n = (int) now(c)[1];
		Day d = today(c);
		Out r = new Out();
		record(r, c);
		int len = Math.min(80, r.size() - 32);
		o.bytes(r.toByteArray(), 32, len).pad(80 - len).int16(n).int16(0);
		long v = 0;
		for (int i = 0; i < n; i++) {
			int[] s = stats(c, i);
			o.int32(d.price[i]).int32(v += d.vol[i]).int16(s[3]).int16(s[0]).int16(s[1]).int16(0);
		}
		return o.toByteArray();
	}

	/** Bars of c for the K-line period, oldest first, at least want of them when there are. */
	private static List<long[]> bars(Inst c, int period, int num, int want) {
		int mins = period == 0xC0 ? 1 : period == 0x30 ? 5 : period == 0x40 ? 15 : period == 0x50 ? 30
				: period == 0x60 ? 60 : period == 0x70 ? 120 : 0;
		long[] t = now(c);
		LinkedList<long[]> out = new LinkedList<long[]>();
		if (mins > 0) {
			for (int k = 0; out.size() < want && k <= MINUTE_DAYS; k++) {
				long day = dayBefore(t[0], k);
				Day d = dayOf(c, day);
				int n = k == 0 ? (int) t[1] : c.points;
				List<long[]> list = new ArrayList<long[]>();
				for (int i = 0; i < n;) {
					int g = (Math.max(i, 1) - 1) / mins;
					int j = i;
					while (j < n && (Math.max(j, 1) - 1) / mins == g)
						j++;
					long[] b = bar(d, i, j);
					LocalDate date = LocalDate.ofEpochDay(day);
					int m = minuteOf(c, j - 1);
					b[0] = date.getMonthValue() * 1000000 + date.getDayOfMonth() * 10000 + m / 60 * 100 + m % 60;
					list.add(b);
					i = j;
				}
				out.addAll(0, list);
			}
			return out;
		}
		long last = Long.MIN_VALUE;
		for (int k = 0; k <= HISTORY_DAYS; k++) {
			long[] b = k == 0 ? bar(today(c), 0, (int) t[1]) : past(c, k);
			LocalDate date = LocalDate.ofEpochDay(b[0]);
			long group = period == 0x80 ? Math.floorDiv(b[0] + 3, 7)
					: period == 0x90 ? date.getYear() * 12 + date.getMonthValue() : k / Math.max(1, num);
			if (group == last) {
				long[] g = out.getFirst();
				g[1] = b[1];
				g[2] = Math.max(g[2], b[2]);
				g[3] = Math.min(g[3], b[3]);
				g[5] += b[5];
				g[6] += b[6];
			} else {
				if (out.size() >= want)
					break;
				long[] g = b.clone();
				g[0] = date.getYear() * 10000 + date.getMonthValue() * 100 + date.getDayOfMonth();
				out.addFirst(g);
				last = group;
			}
		}
		return out;
	}

	/** K-line (1026): count int | bars of 32 bytes, oldest first. */
	private static byte[] kline(byte index, byte[] key, byte[] data) {
		Inst c = first(codes(data, 0));
		Out o = new Out(0x0402, index, keyOr(key, c));
		if (c == null)
			return o.int32(0).toByteArray();
		int begin = Math.max(0, le4(data, 12));
		int count = Math.max(0, (int) le2(data, 16));
		List<long[]> bars = bars(c, le2(data, 8) & 0xFFFF, le2(data, 10), begin + count);
		int to = Math.max(0, bars.size() - begin);
		int from = Math.max(0, to - count);
		o.int32(to - from);
		for (long[] b : bars.subList(from, to))
			o.int32(b[0]).int32(b[1]).int32(b[2]).int32(b[3]).int32(b[4]).int32(b[6] / 1000).int32(b[5]).int32(0);
		return o.toByteArray();
	}

	/**
	 * Deal detail (reqNo 23, also the ticks of reqNo 16): count | total | 24-byte records, newest
	 * first; one trade per point, the opening point of a stock-market code at time 0 (9:25). As
	 * ChengjiaomingxiActivity reads them, the first record is the base of the next one's volume and
	 * is not listed: it repeats the newest trade with the volume up to it, and each trade carries
	 * the volume before it, so that each difference is the trade's own. Page >= 0 picks page size
	 * records from page, a later page from one record back (the base of its first trade); else the
	 * trades between the minutes begin and end, counted from 9:30.
	 */
	private static byte[] ticks(int type, byte index, byte[] key, Inst c, int begin, int end, int page, int size) {
		Out o = new Out(type, index, key);
		if (c == null)
			return o.int16(0).int16(0).toByteArray();
		int n = (int) now(c)[1];
		Day d = today(c);
		boolean auction = (c.type & 0xF000) == 0x1000;
		// a trade i as i, the base that repeats trade i as -1 - i
		List<Integer> list = new ArrayList<Integer>();
		for (int i = n - 1; i >= 0; i--) {
			int m = auction && i == 0 ? 565 - 570 : minuteOf(c, i) - 570;
			if (page >= 0 || m >= begin && m <= end)
				list.add(i);
		}
		if (!list.isEmpty())
			list.add(0, -1 - list.get(0));
		if (page >= 0) {
			int from = Math.min(Math.max(0, page - 1), list.size());
			list = list.subList(from, Math.min(list.size(), from + Math.max(0, size)));
		}
		o.int16(list.size()).int16(n);
		for (int r : list) {
			int i = r < 0 ? -1 - r : r;
			long v = 0;
			for (int j = 0; j < (r < 0 ? i + 1 : i); j++)
				v += d.vol[j];
			int[] k = book(c, d, i + 1);
			o.int16(auction && i == 0 ? 0 : i + 1).pad(1).write(i == 0 ? 0 : (int) (60 * rnd(c, d.day, i, 3)));
			o.int32(d.price[i]).int32(v).int32(k[0]).int32(k[10]).int32(c.futures() ? openInterest(c, d, i + 1) : 0);
		}
		return o.toByteArray();
	}

	/**
	 * Finance values (1036) as float bits: the full table of 39 without a private key, else 4
	 * (quarter, float shares, earnings per share, 0). The full table as CaiwushujuActivity reads
	 * it: 1 report date, 2 total shares, 3-6 state, promoter, legal-person and B shares, 8 float
	 * shares, 22 main revenue, 29 total profit, 33 undistributed profit per share, 38 return on
	 * net assets (%, earnings over net assets per share).
	 */
	private static int[] finance(Inst c, boolean full) {
		String[] f = c.fin;
		if (!full)
			return new int[] { bits(f[2]), bits(f[8]), bits(f[11]), 0 };
		int[] v = new int[39];
		v[1] = (int) LocalDate.parse(f[1]).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
		int[] at = { 0, 0, 0, 2, 3, 4, 5, 6, 8, 22, 29 };
		for (int j = 3; j < at.length; j++)
			v[at[j]] = bits(f[j]);
		v[33] = bits(f[13]);
		v[38] = bits(String.format(Locale.ROOT, "%.2f",
				Double.parseDouble(f[11]) * 100 / Double.parseDouble(f[12])));
		return v;
	}

	private static int bits(String s) {
		return Float.floatToIntBits(Float.parseFloat(s));
	}

	/**
	 * Indicator table (reqNo 24) of the stock-market indexes: code (00xxxx for 1A/1B codes)|name|
	 * members|close|average member price|turnover (10 000 yuan)|average total shares (10^8)|
	 * market value (10^8 yuan)|its share of all codes' market value (%)|P/E|date.
	 */
	private static String indicators() {
		double all = 0;
		for (Inst c : ordered)
			if (c.fin != null)
				all += Double.parseDouble(c.fin[3]) * 10000 * bar(today(c), 0, (int) now(c)[1])[4] / 1000;
		StringBuilder sb = new StringBuilder();
		for (Inst c : ordered) {
			if (!c.index() || (c.type & 0xF000) != 0x1000 || c.members.isEmpty())
				continue;
			double price = 0;
			double amount = 0;
			double shares = 0;
			double value = 0;
			double earn = 0;
			for (Inst m : c.members) {
				long[] b = bar(today(m), 0, (int) now(m)[1]);
				price += b[4] / 1000.0;
				amount += b[6];
				if (m.fin != null) {
					double total = Double.parseDouble(m.fin[3]) * 10000;
					shares += total;
					value += total * b[4] / 1000;
					earn += total * Double.parseDouble(m.fin[11]) * 4 / Double.parseDouble(m.fin[2]);
				}
			}
			long[] b = bar(today(c), 0, (int) now(c)[1]);
			LocalDate date = LocalDate.ofEpochDay(b[0]);
			int size = c.members.size();
			sb.append(String.format(Locale.ROOT, "%s|%s|%d|%.2f|%.2f|%.2f|%.2f|%.2f|%.2f|%.2f|%d\n",
					c.code.matches("1[AB].*") ? "00" + c.code.substring(2) : c.code, c.name, size, b[4] / 1000.0,
					price / size, amount / 10000, shares / size / 1e8, value / 1e8, all == 0 ? 0 : value * 100 / all,
					earn == 0 ? 0 : value / earn,
					date.getYear() * 10000 + date.getMonthValue() * 100 + date.getDayOfMonth()));
		}
		return sb.toString();
	}

	/** Answer body of one ask, or null for none. */
	private static byte[] answer(Conn k, int type, byte index, byte[] key, byte[] data) {
		Out o = new Out(type, index, key);
		switch (type) {
		case 0x0102: // login on the quote, HK and futures connections: the same type, pushed
		case 0x0107:
		case 0x0108:
			return new Out(type, 0, null).toByteArray();
		case 0x040A:
			return simpleInit(data);
		case 0x0101:
			return futuresInit(data);
		case 0x0201:
			return realtime(type, index, key, codes(data, 0));
		case 0x0A01: // auto push: these codes from now on (none: stop), and their records at once
			k.push = codes(data, 0);
			k.stamp = stamp(k.push);
			return realtime(type, index, key, k.push);
		case 0x0203:
			return ranking(index, key, data);
		case 0x0207: {
			List<Inst> list = codes(data, 0);
			o.int16(list.size()).int16(0);
			for (Inst c : list)
				o.code(c).int32(limit(c, c.prev, 1.1)).int32(limit(c, c.prev, 0.9));
			return o.toByteArray();
		}
		case 0x0213: {
			List<Inst> list = codes(data, 0);
			int length = 8;
			for (short f : k.fields)
				length += f == 1 ? 16 : f == 0 ? 0 : 4;
			o.int16(list.size()).int16(length);
			for (Inst c : list) {
				Out r = new Out();
				record(r, c);
				byte[] block = r.toByteArray();
				o.code(c);
				for (short f : k.fields) {
					if (f == 1)
						o.text(c.name, 16);
					else if (f == 2)
						o.int32(c.prev);
					else if (f >= 129 && 32 + (f - 129) * 4 + 4 <= block.length)
						o.int32(le4(block, 32 + (f - 129) * 4));
					else if (f != 0)
						o.int32(0);
				}
			}
			return o.toByteArray();
		}
		case 0x0A14: // fields of later 0x0213 answers; no answer (AHActivity counts three for 1035, 513 and 531)
			k.fields = new short[Math.max(0, le2(data, 2))];
			for (int i = 0; i < k.fields.length; i++)
				k.fields[i] = le2(data, 4 + i * 2);
			return null;
		case 0x0301:
			return trend(index, key, first(codes(data, 0)));
		case 0x0702:
			return leadTrend(index, key, first(codes(data, 0)));
		case 0x0402:
			return kline(index, key, data);
		case 0x040B: {
			List<Inst> list = codes(data, 0);
			o.int16(list.size()).int16(0);
			for (Inst c : list)
				o.code(c).int32(c.prev).int32(fiveDay(c)).int32(limit(c, c.prev, 1.1)).int32(limit(c, c.prev, 0.9));
			return o.toByteArray();
		}
		case 0x040C: {
			boolean full = Arrays.equals(key, new byte[8]);
			List<Inst> list = new ArrayList<Inst>();
			for (Inst c : codes(data, 0))
				if (c.fin != null)
					list.add(c);
			o.int16(list.size()).int16(full ? 39 : 4);
			for (Inst c : list) {
				o.code(c);
				for (int v : finance(c, full))
					o.int32(v);
			}
			return o.toByteArray();
		}
		case 0x040D: // ex-rights: none in the data
			return o.int16(0).int16(0).toByteArray();
		case 0x040E: { // block "group|sector" (or "sector"): CodeInfo and price of each member
			int len = 0;
			while (len < data.length && data[len] != 0)
				len++;
			String name = new String(data, 0, len, GBK);
			List<Inst> list = new ArrayList<Inst>();
			for (String[] b : blocks)
				if (name.equals(b[0] + "|" + b[1]) || name.equals(b[1]))
					for (String code : b[3].split(","))
						list.add(insts.get(code));
			o.int16(list.size()).pad(3);
			for (Inst c : list)
				o.code(c).int32(today(c).price[(int) now(c)[1] - 1]);
			return o.toByteArray();
		}
		case 0x0505: {
			byte[] text = indicators().getBytes(StandardCharsets.UTF_8);
			return o.pad(400).int32(text.length).bytes(text).toByteArray();
		}
		case 0x0603:
			return ticks(type, index, key, first(codes(Arrays.copyOf(data, 8), 0)), 0, 0, 0, le2(data, 8));
		case 0x060C:
			return ticks(type, index, key, first(codes(Arrays.copyOf(data, 8), 0)), le2(data, 8), le2(data, 10),
					le2(data, 12), le2(data, 14));
		case 0x0902:
			return o.int32(System.currentTimeMillis() / 1000).int32(0).toByteArray();
		default:
			return o.toByteArray();
		}
	}

	private static String stamp(List<Inst> list) {
		StringBuilder sb = new StringBuilder();
		for (Inst c : list) {
			long[] t = now(c);
			sb.append(t[0]).append(':').append(t[1]).append(',');
		}
		return sb.toString();
	}

	/** Every second: the auto-push codes of each connection again when a minute has passed for them. */
	private static void pushLoop() {
		while (true) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				return;
			}
			Conn[] all;
			synchronized (conns) {
				all = conns.toArray(new Conn[0]);
			}
			for (Conn k : all) {
				byte[] body = null;
				synchronized (QuoteServer.class) {
					String s = stamp(k.push);
					if (!k.push.isEmpty() && !s.equals(k.stamp)) {
						k.stamp = s;
						body = realtime(0x0A01, (byte) 0, null, k.push);
					}
				}
				if (body != null)
					k.send(body);
			}
		}
	}

	private static short le2(byte[] b, int off) {
		return off + 2 > b.length ? 0 : (short) ((b[off] & 0xFF) | (b[off + 1] & 0xFF) << 8);
	}

	private static int le4(byte[] b, int off) {
		return (le2(b, off) & 0xFFFF) | le2(b, off + 2) << 16;
	}

	/** One client connection. */
	private static class Conn implements Runnable {
		private final Socket socket;
		/** Auto-push codes. */
		List<Inst> push = new ArrayList<Inst>();
		String stamp = "";
		/** Fields of 0x0213 answers, as set by 0x0A14. */
		short[] fields = { 0, 1, 132, 2 };

		Conn(Socket socket) {
			this.socket = socket;
		}

		public void run() {
			try {
				DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
				byte[] head = new byte[8];
				while (true) {
					in.readFully(head);
					if (head[0] != '2' || head[1] != '0' || head[2] != '0' || head[3] != '3')
						break;
					byte[] body = new byte[le4(head, 4)];
					in.readFully(body);
					if (body.length >= 20) // the heartbeat has a 2-byte body
						ask(body, 0);
				}
			} catch (IOException e) {
				// closed
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			synchronized (conns) {
				conns.remove(this);
			}
			try {
				socket.close();
			} catch (IOException e) {
				// closed
			}
		}

		/** Answers the ask at off (a composite 0x8FFE: each of its asks); returns the offset after it. */
		private int ask(byte[] b, int off) {
			int type = le2(b, off) & 0xFFFF;
			int size = le2(b, off + 16) & 0xFFFF;
			if (type == 0x8FFE) {
				int p = off + 20;
				for (int i = 0; i < size && p + 20 <= b.length; i++)
					p = ask(b, p);
				return p;
			}
			int end = Math.min(b.length, off + 20 + size * 8);
			byte[] body;
			synchronized (QuoteServer.class) {
				body = answer(this, type, b[off + 2], Arrays.copyOfRange(b, off + 8, off + 16),
						Arrays.copyOfRange(b, off + 20, end));
			}
			if (body != null)
				send(body);
			return end;
		}

		/** Writes one frame; a body over 1024 bytes compressed. */
		synchronized void send(byte[] body) {
			if (body.length > 1024) {
				Deflater z = new Deflater();
				z.setInput(body);
				z.finish();
				ByteArrayOutputStream zipped = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				while (!z.finished())
					zipped.write(buf, 0, z.deflate(buf));
				z.end();
				body = new Out().int16(0x8001).int16(0).int32(zipped.size()).int32(body.length).bytes(zipped.toByteArray(), 0,
						zipped.size()).toByteArray();
			}
			try {
				OutputStream out = socket.getOutputStream();
				out.write(new Out().text("2003", 4).int32(body.length).bytes(body).toByteArray());
				out.flush();
			} catch (IOException e) {
				// the reader sees the close
			}
		}
	}

	/** Little-endian body builder. */
	private static class Out extends ByteArrayOutputStream {

		Out() {
		}

		/** Starts a body with its DataHead: type, index, 0, key 0, private key (zeros for null). */
		Out(int type, int index, byte[] key) {
			int16(type);
			write(index);
			write(0);
			int32(0);
			bytes(key == null ? new byte[8] : key);
		}

		Out int16(int v) {
			write(v);
			write(v >> 8);
			return this;
		}

		Out int32(long v) {
			int16((int) v);
			return int16((int) (v >> 16));
		}

		Out float32(double v) {
			return int32(Float.floatToIntBits((float) v));
		}

		Out pad(int n) {
			while (n-- > 0)
				write(0);
			return this;
		}

		Out bytes(byte[] b) {
			return bytes(b, 0, b.length);
		}

		Out bytes(byte[] b, int off, int len) {
			write(b, off, len);
			return this;
		}

		/** s in GBK, cut or zero-padded to n bytes. */
		Out text(String s, int n) {
			byte[] b = s.getBytes(GBK);
			int m = Math.min(b.length, n);
			return bytes(b, 0, m).pad(n - m);
		}

		Out code(Inst c) {
			return int16(c.type).text(c.code, 6);
		}
	}
}
