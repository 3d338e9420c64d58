package server;

import static server.TradeServer.dec;
import static server.TradeServer.fail;
import static server.TradeServer.num;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.TradeServer.Account;
import server.TradeServer.Reply;
import server.TradeServer.Req;

/**
 * Trade stand-in, stock area: orders (302, also warrant exercise with entrust_prop P and bond
 * conversion with 7), cancels (304), enable amounts (301, 300) and the queries of money (405),
 * positions (403), today's orders and deals (401, 402), history (421, 411), fund flow (412) and
 * allotment numbers (406), all from the account book.
 * <p>
 * An order checks and freezes the means (money for a buy, shares for a sell). A limit order fills
 * at once, at the instrument's price in Prices, when its limit allows (buy at or above it, sell at
 * or below it); otherwise it stays reported (entrust_status 2) until cancelled. Market orders
 * (entrust_prop other than 0, P, 7) fill at that price. Exercise and conversion settle at once.
 */
public class TradeStock {

	static final String[] ORDER = { "entrust_no", "entrust_date", "entrust_time", "stock_name", "stock_code",
			"exchange_type", "stock_account", "entrust_prop", "entrust_price", "entrust_amount", "business_price",
			"business_amount", "bs_name", "entrust_status", "entrust_bs" };
	static final String[] DEAL = { "serial_no", "entrust_no", "business_date", "business_time", "stock_name",
			"stock_code", "exchange_type", "stock_account", "business_price", "business_amount", "business_balance",
			"bs_name", "entrust_bs" };
	static final String[] POSITION = { "stock_code", "stock_name", "exchange_type", "stock_account",
			"current_amount", "enable_amount", "cost_price", "last_price", "market_value", "income_balance" };
	static final String[] MONEY = { "money_type", "current_balance", "enable_balance", "fetch_balance",
			"frozen_balance", "market_value", "asset_balance" };
	static final String[] FLOW = { "serial_no", "init_date", "business_name", "occur_balance", "post_balance",
			"money_type", "stock_code", "stock_name", "remark" };
	static final String[] ALLOT = { "stock_name", "stock_code", "exchange_type", "serial_no", "occur_amount",
			"init_date", "stock_account" };

	static void register() {
		TradeServer.on("TM", 301, TradeStock::enableAmount);
		TradeServer.on("T", 300, TradeStock::exerciseAmount);
		TradeServer.on("TM", 302, TradeStock::entrust);
		TradeServer.on("TM", 304, TradeStock::withdraw);
		TradeServer.on("TM", 401, TradeStock::orders);
		TradeServer.on("TM", 402, TradeStock::todayDeals);
		TradeServer.on("TM", 403, TradeStock::positions);
		TradeServer.on("TM", 405, TradeStock::money);
		TradeServer.on("TM", 411, TradeStock::hisDeals);
		TradeServer.on("TM", 421, TradeStock::hisOrders);
		TradeServer.on("T", 412, TradeStock::fundFlow);
		TradeServer.on("T", 406, TradeStock::allotments);
	}

	// ---------------------------------------------------------------- queries

	static Reply money(Req r) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> m : r.acct.rows("money")) {
			BigDecimal value = BigDecimal.ZERO;
			for (Map<String, String> p : r.acct.rows("position"))
				if (moneyType(p.get("exchange_type")).equals(m.get("money_type")))
					value = value.add(last(p).multiply(num(p, "current_amount")));
			Map<String, String> v = new LinkedHashMap<String, String>(m);
			v.put("current_balance", TradeServer.money(num(m, "current_balance")));
			v.put("frozen_balance", TradeServer.money(num(m, "frozen_balance")));
			v.put("enable_balance", TradeServer.money(enable(m)));
			v.put("fetch_balance", TradeServer.money(enable(m)));
			v.put("market_value", TradeServer.money(value));
			v.put("asset_balance", TradeServer.money(num(m, "current_balance").add(value)));
			rows.add(v);
		}
		return new Reply(MONEY).rows(rows);
	}

	/** Optional filters: stock_code, exchange_type, stock_account. */
	static Reply positions(Req r) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> p : r.acct.rows("position")) {
			if (num(p, "current_amount").signum() == 0 || !matches(r, p, "stock_code", "exchange_type", "stock_account"))
				continue;
			BigDecimal amount = num(p, "current_amount"), last = last(p);
			Map<String, String> v = new LinkedHashMap<String, String>(p);
			v.put("enable_amount", TradeServer.amount(available(p)));
			v.put("last_price", TradeServer.money(last));
			v.put("market_value", TradeServer.money(last.multiply(amount)));
			v.put("income_balance", TradeServer.money(last.subtract(num(p, "cost_price")).multiply(amount)));
			rows.add(v);
		}
		return new Reply(POSITION).rows(rows);
	}

	/** Today's orders; action_in=1 keeps the cancellable ones. */
	static Reply orders(Req r) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> o : r.acct.rows("order"))
			if (TradeServer.today().equals(o.get("entrust_date"))
					&& (!"1".equals(r.get("action_in")) || cancellable(o)))
				rows.add(o);
		return new Reply(ORDER).rows(rows);
	}

	static Reply todayDeals(Req r) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> d : r.acct.rows("deal"))
			if (TradeServer.today().equals(d.get("business_date")) && matches(r, d, "stock_code", "exchange_type"))
				rows.add(d);
		return new Reply(DEAL).rows(rows);
	}

	static Reply hisOrders(Req r) {
		return new Reply(ORDER).rows(dated(r, "order", "entrust_date"));
	}

	static Reply hisDeals(Req r) {
		return new Reply(DEAL).rows(dated(r, "deal", "business_date"));
	}

	static Reply allotments(Req r) {
		return new Reply(ALLOT).rows(dated(r, "allot", "init_date"));
	}

	/** money_type "" means every currency. */
	static Reply fundFlow(Req r) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> f : dated(r, "flow", "init_date"))
			if (matches(r, f, "money_type"))
				rows.add(f);
		return new Reply(FLOW).rows(rows);
	}

	/** Buy: whole lots the enable money pays at entrust_price (or the latest price); sell: shares. */
	static Reply enableAmount(Req r) {
		String code = r.get("stock_code");
		BigDecimal quote = quote(code);
		BigDecimal n;
		if ("2".equals(r.get("entrust_bs"))) {
			Map<String, String> p = position(r.acct, r.get("exchange_type"), code);
			n = p == null ? BigDecimal.ZERO : available(p);
		} else {
			BigDecimal price = dec(r.get("entrust_price")).signum() > 0 ? dec(r.get("entrust_price")) : quote;
			BigDecimal lot = lot(code);
			n = enable(r.acct.find("money", "money_type", moneyType(r.get("exchange_type"))))
					.divide(price.multiply(lot), 0, RoundingMode.DOWN).multiply(lot);
		}
		return new Reply("enable_amount").row(TradeServer.amount(n));
	}

	/** entrust_prop P: warrants that can be exercised with the enable money; 7: bonds to convert. */
	static Reply exerciseAmount(Req r) {
		String code = r.get("stock_code");
		Map<String, String> p = position(r.acct, r.get("exchange_type"), code);
		BigDecimal n = p == null ? BigDecimal.ZERO : available(p);
		if ("P".equals(r.get("entrust_prop"))) {
			Map<String, String> w = terms("warrant", code, "该证券不能行权");
			BigDecimal each = num(w, "strike").multiply(num(w, "ratio"));
			n = n.min(enable(r.acct.find("money", "money_type", "0")).divide(each, 0, RoundingMode.DOWN));
		} else if ("7".equals(r.get("entrust_prop"))) {
			terms("convert", code, "该证券不能转股");
		} else {
			throw fail(-59, "委托属性不正确");
		}
		return new Reply("enable_amount").row(TradeServer.amount(n));
	}

	// ---------------------------------------------------------------- orders

	static Reply entrust(Req r) {
		Account a = r.acct;
		String code = r.get("stock_code"), exch = r.get("exchange_type"), prop = r.get("entrust_prop");
		Map<String, String> h = a.find("holder", "exchange_type", exch);
		if (h == null || !h.get("stock_account").equals(r.get("stock_account")))
			throw fail(-50, "股东帐号不存在");
		BigDecimal qty = dec(r.get("entrust_amount"));
		if (qty.signum() <= 0 || qty.stripTrailingZeros().scale() > 0)
			throw fail(-51, "委托数量不正确");
		if ("P".equals(prop))
			return exercise(r, code, exch, qty);
		if ("7".equals(prop))
			return convert(r, code, exch, qty);
		BigDecimal quote = quote(code);
		boolean buy = "1".equals(r.get("entrust_bs"));
		if (!buy && !"2".equals(r.get("entrust_bs")))
			throw fail(-53, "买卖方向不正确");
		// prices are kept in cents, so what is frozen is what the order shows
		BigDecimal price = dec(TradeServer.money("0".equals(prop) || prop.length() == 0 ? dec(r.get("entrust_price")) : quote));
		if (price.signum() <= 0)
			throw fail(-54, "委托价格不正确");
		Map<String, String> money = a.find("money", "money_type", moneyType(exch));
		Map<String, String> p = position(a, exch, code);
		if (buy) {
			if (qty.remainder(lot(code)).signum() != 0)
				throw fail(-55, "买入数量须为" + TradeServer.amount(lot(code)) + "的整数倍");
			if (enable(money).compareTo(price.multiply(qty)) < 0)
				throw fail(-56, "可用资金不足");
			add(money, "frozen_balance", price.multiply(qty));
		} else {
			if (p == null || available(p).compareTo(qty) < 0)
				throw fail(-57, "可卖数量不足");
			add(p, "frozen_amount", qty);
		}
		Map<String, String> o = order(r, code, exch, buy ? "买入" : "卖出", price, qty);
		// Here a limit order that its limit allows fills at once, for its whole amount, at the
		// single price Prices gives. On a real exchange an order is matched against other traders'
		// orders, so it can fill in parts, at several prices, or only later.
		if (buy ? price.compareTo(quote) >= 0 : price.compareTo(quote) <= 0)
			fill(a, o, quote);
		return new Reply("entrust_no").row(o.get("entrust_no"));
	}

	/** Gives back what the order still holds frozen; filled parts stay filled. */
	static Reply withdraw(Req r) {
		Account a = r.acct;
		Map<String, String> o = a.find("order", "entrust_no", r.get("entrust_no"), "entrust_date", TradeServer.today());
		if (o == null)
			throw fail(-60, "委托不存在");
		if (!cancellable(o))
			throw fail(-61, "该委托不能撤单");
		BigDecimal left = num(o, "entrust_amount").subtract(num(o, "business_amount"));
		if ("1".equals(o.get("entrust_bs")))
			add(a.find("money", "money_type", o.get("money_type")), "frozen_balance",
					num(o, "entrust_price").multiply(left).negate());
		else
			add(position(a, o.get("exchange_type"), o.get("stock_code")), "frozen_amount", left.negate());
		o.put("entrust_status", num(o, "business_amount").signum() > 0 ? "5" : "6");
		return new Reply("entrust_no", "error_info").row(TradeServer.next("entrust_no"),
				"委托" + o.get("entrust_no") + "已撤单");
	}

	/** Warrant exercise: pays strike x ratio per warrant and gets the underlying at once. */
	static Reply exercise(Req r, String code, String exch, BigDecimal qty) {
		Account a = r.acct;
		Map<String, String> w = terms("warrant", code, "该证券不能行权");
		Map<String, String> p = position(a, exch, code);
		if (p == null || available(p).compareTo(qty) < 0)
			throw fail(-57, "可行权数量不足");
		BigDecimal strike = num(w, "strike"), shares = qty.multiply(num(w, "ratio"));
		Map<String, String> money = a.find("money", "money_type", "0");
		if (enable(money).compareTo(strike.multiply(shares)) < 0)
			throw fail(-56, "可用资金不足");
		Map<String, String> o = order(r, code, exch, "行权", strike, qty);
		settle(a, o, strike, qty, shares, strike.multiply(shares).negate(), w.get("underlying"), "权证行权");
		return new Reply("entrust_no").row(o.get("entrust_no"));
	}

	/** Bond conversion: face value / conversion price in whole shares, the rest paid in cash. */
	static Reply convert(Req r, String code, String exch, BigDecimal qty) {
		Account a = r.acct;
		Map<String, String> c = terms("convert", code, "该证券不能转股");
		Map<String, String> p = position(a, exch, code);
		if (p == null || available(p).compareTo(qty) < 0)
			throw fail(-57, "可转股数量不足");
		BigDecimal price = num(c, "conversion_price"), face = qty.multiply(num(c, "face"));
		BigDecimal shares = face.divide(price, 0, RoundingMode.DOWN);
		Map<String, String> o = order(r, code, exch, "转股", price, qty);
		settle(a, o, price, qty, shares, face.subtract(shares.multiply(price)), c.get("underlying"), "转股余额兑付");
		return new Reply("entrust_no").row(o.get("entrust_no"));
	}

	/** Books a new reported order of today. */
	static Map<String, String> order(Req r, String code, String exch, String bsName, BigDecimal price, BigDecimal qty) {
		Map<String, String> o = new LinkedHashMap<String, String>();
		o.put("entrust_no", String.valueOf(TradeServer.next("entrust_no")));
		o.put("entrust_date", TradeServer.today());
		o.put("entrust_time", TradeServer.now());
		o.put("stock_name", Prices.name(code));
		o.put("stock_code", code);
		o.put("exchange_type", exch);
		o.put("stock_account", r.get("stock_account"));
		o.put("entrust_prop", r.get("entrust_prop").length() == 0 ? "0" : r.get("entrust_prop"));
		o.put("entrust_price", TradeServer.money(price));
		o.put("entrust_amount", TradeServer.amount(qty));
		o.put("business_price", "0.00");
		o.put("business_amount", "0");
		o.put("bs_name", bsName);
		o.put("entrust_status", "2");
		o.put("entrust_bs", "卖出".equals(bsName) || "转股".equals(bsName) ? "2" : "1");
		o.put("money_type", moneyType(exch));
		r.acct.rows("order").add(o);
		return o;
	}

	/** Fills the whole order at price: moves the frozen means into the trade. */
	static void fill(Account a, Map<String, String> o, BigDecimal price) {
		String exch = o.get("exchange_type"), code = o.get("stock_code");
		BigDecimal qty = num(o, "entrust_amount"), value = price.multiply(qty);
		Map<String, String> money = a.find("money", "money_type", o.get("money_type"));
		if ("1".equals(o.get("entrust_bs"))) {
			add(money, "frozen_balance", num(o, "entrust_price").multiply(qty).negate());
			add(money, "current_balance", value.negate());
			buyInto(a, exch, o.get("stock_account"), code, qty, price);
		} else {
			Map<String, String> p = position(a, exch, code);
			add(p, "frozen_amount", qty.negate());
			add(p, "current_amount", qty.negate());
			add(money, "current_balance", value);
		}
		done(a, o, price, qty, value, "1".equals(o.get("entrust_bs")) ? "证券买入" : "证券卖出",
				"1".equals(o.get("entrust_bs")) ? value.negate() : value);
	}

	/** Exercise / conversion: gives up qty of the order's code, gets shares of underlying. */
	static void settle(Account a, Map<String, String> o, BigDecimal price, BigDecimal qty, BigDecimal shares,
			BigDecimal cash, String underlying, String flowName) {
		String exch = o.get("exchange_type");
		add(position(a, exch, o.get("stock_code")), "current_amount", qty.negate());
		add(a.find("money", "money_type", "0"), "current_balance", cash);
		buyInto(a, exch, o.get("stock_account"), underlying, shares, price);
		done(a, o, price, qty, price.multiply(shares), flowName, cash);
	}

	/** Marks the order filled and writes its deal and fund flow line. */
	static void done(Account a, Map<String, String> o, BigDecimal price, BigDecimal qty, BigDecimal value,
			String flowName, BigDecimal cash) {
		o.put("business_price", TradeServer.money(price));
		o.put("business_amount", TradeServer.amount(qty));
		o.put("entrust_status", "8");
		Map<String, String> d = new LinkedHashMap<String, String>();
		d.put("serial_no", String.valueOf(TradeServer.next("deal")));
		d.put("entrust_no", o.get("entrust_no"));
		d.put("business_date", TradeServer.today());
		d.put("business_time", TradeServer.now());
		for (String k : new String[] { "stock_name", "stock_code", "exchange_type", "stock_account", "bs_name", "entrust_bs" })
			d.put(k, o.get(k));
		d.put("business_price", TradeServer.money(price));
		d.put("business_amount", TradeServer.amount(qty));
		d.put("business_balance", TradeServer.money(value));
		a.rows("deal").add(d);
		if (cash.signum() == 0)
			return;
		Map<String, String> f = new LinkedHashMap<String, String>();
		f.put("serial_no", String.valueOf(TradeServer.next("flow")));
		f.put("init_date", TradeServer.today());
		f.put("business_name", flowName);
		f.put("occur_balance", TradeServer.money(cash));
		f.put("post_balance", TradeServer.money(num(a.find("money", "money_type", o.get("money_type")), "current_balance")));
		f.put("money_type", o.get("money_type"));
		f.put("stock_code", o.get("stock_code"));
		f.put("stock_name", o.get("stock_name"));
		f.put("remark", "委托" + o.get("entrust_no"));
		a.rows("flow").add(f);
	}

	/** Adds shares to a position (made if missing) and averages its cost price. */
	static void buyInto(Account a, String exch, String stockAccount, String code, BigDecimal qty, BigDecimal price) {
		Map<String, String> p = position(a, exch, code);
		if (p == null) {
			p = new LinkedHashMap<String, String>();
			p.put("exchange_type", exch);
			p.put("stock_account", stockAccount);
			p.put("stock_code", code);
			p.put("stock_name", Prices.name(code));
			p.put("current_amount", "0");
			p.put("cost_price", "0");
			a.rows("position").add(p);
		}
		BigDecimal old = num(p, "current_amount"), total = old.add(qty);
		p.put("cost_price", num(p, "cost_price").multiply(old).add(price.multiply(qty))
				.divide(total, 3, RoundingMode.HALF_UP).toPlainString());
		p.put("current_amount", TradeServer.amount(total));
	}

	// ---------------------------------------------------------------- helpers

	static Map<String, String> position(Account a, String exch, String code) {
		return a.find("position", "exchange_type", exch, "stock_code", code);
	}

	static boolean cancellable(Map<String, String> o) {
		return "0127".indexOf(o.get("entrust_status")) >= 0;
	}

	/** Request params that are given (not empty) must equal the record's fields. */
	static boolean matches(Req r, Map<String, String> m, String... keys) {
		for (String k : keys)
			if (r.get(k).length() > 0 && !r.get(k).equals(m.get(k)))
				return false;
		return true;
	}

	static List<Map<String, String>> dated(Req r, String kind, String dateField) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> m : r.acct.rows(kind))
			if (TradeServer.inRange(r, m.get(dateField)))
				rows.add(m);
		return rows;
	}

	static Map<String, String> terms(String kind, String code, String error) {
		Map<String, String> t = TradeServer.GLOBAL.find(kind, "stock_code", code);
		if (t == null)
			throw fail(-58, error);
		return t;
	}

	static BigDecimal quote(String code) {
		BigDecimal q = Prices.price(code);
		if (q == null)
			throw fail(-52, "证券代码不存在");
		return q;
	}

	/** The latest price, or the cost price for a code Prices does not know. */
	static BigDecimal last(Map<String, String> p) {
		BigDecimal q = Prices.price(p.get("stock_code"));
		return q == null ? num(p, "cost_price") : q;
	}

	static BigDecimal available(Map<String, String> p) {
		return num(p, "current_amount").subtract(num(p, "frozen_amount"));
	}

	/** Money not frozen; none for a missing currency. */
	static BigDecimal enable(Map<String, String> m) {
		return m == null ? BigDecimal.ZERO : num(m, "current_balance").subtract(num(m, "frozen_balance"));
	}

	static void add(Map<String, String> m, String key, BigDecimal v) {
		BigDecimal sum = num(m, key).add(v);
		m.put(key, key.endsWith("amount") ? TradeServer.amount(sum) : TradeServer.money(sum));
	}

	/** Bonds trade in tens, everything else in hundreds. */
	static BigDecimal lot(String code) {
		Map<String, String> row = Prices.get(code);
		return BigDecimal.valueOf(row != null && (Integer.parseInt(row.get("type"), 16) & 0xF) == 3 ? 10 : 100);
	}

	/** B shares settle in US dollars (D) and Hong Kong dollars (H), the rest in yuan. */
	static String moneyType(String exch) {
		return "D".equals(exch) ? "1" : "H".equals(exch) ? "2" : "0";
	}
}
