package server;

import static server.TradeServer.dec;
import static server.TradeServer.fail;
import static server.TradeServer.num;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.TradeServer.Account;
import server.TradeServer.Reply;
import server.TradeServer.Req;
import server.TradeServer.Sess;

/**
 * Trade stand-in, margin area (port M): credit orders and their enable amounts (704; 702
 * financing, 703 short selling, 701 what a code owes), cash and stock repayment (707, 708),
 * collateral transfer with the client's ordinary account (712) and the credit queries (705, 706,
 * 713, 720, 721, 722, 728, 28324, 28325), all computed from the account book. Today's and past
 * orders and deals (401, 402, 411, 421) are TradeStock's plus entrust_type (0 plain, 6 financing,
 * 7 securities lending); 304 also cancels credit orders.
 * <p>
 * Book records (stubs/data/trade.txt): shared "rzrq" (stock_code, pool) names the securities the
 * broker takes for margin business, pool being the shares it can lend; per margin account "credit"
 * (fin_max_quota, slo_max_quota, fin_rate, slo_rate: yearly interest), "findebt" (a financing
 * debt: serial_no, init_date, exchange_type, stock_account, stock_code, business_amount,
 * business_price, business_balance, debit_balance still owed), "slodebt" (a short debt: the same
 * with debit_amount, the shares still owed), "debtflow" (728 lines) and "transfer" (713 lines).
 * <p>
 * Rules: a financing buy (1/6) uses the financing quota and books a financing debt of its value;
 * a short sell (2/7) takes shares from the pool, uses the lending quota (at the sale price),
 * credits the proceeds and books a short debt. A buy to repay (1/7) and a stock repayment return
 * shares to the oldest short debts of the code and to the pool; a sell to repay (2/6) and a cash
 * repayment pay the oldest financing debts. Open credit orders hold their quota (and pool) until
 * they fill or are cancelled; orders fill as in TradeStock. Interest accrues on what is still owed,
 * per day over 360 days a year, and is shown, not charged.
 * <p>
 * On the stock port the number of a credit account stands for the client's ordinary account (same
 * client_id) once that one has logged in there, as DBWLoginActivity does before DanBWDActivity asks
 * for its stock accounts (407, 415) with the credit session's params.
 */
public class TradeMargin {

	static final String[] FIN = { "init_date", "stock_name", "stock_code", "exchange_type", "stock_account",
			"business_amount", "business_balance", "debit_balance", "debit_interest" };
	static final String[] SLO = { "init_date", "stock_name", "stock_code", "exchange_type", "stock_account",
			"business_amount", "debit_amount", "business_balance", "debit_balance", "debit_interest" };
	/** Details (720, 706) start like the lists: the detail screens keep the list's exchange_type index. */
	static final String[] DETAIL = { "init_date", "stock_name", "stock_code", "exchange_type", "stock_account",
			"serial_no", "business_amount", "business_price", "business_balance", "debit_balance", "debit_amount",
			"clear_balance", "debit_interest", "debit_rate", "debit_return_balance", "debit_return_amount",
			"back_data", "last_data" };
	static final String[] FLOW = { "serial_no", "init_date", "business_name", "compact_type", "stock_name",
			"stock_code", "exchange_type", "stock_account", "occur_balance", "occur_amount", "remark" };
	/** entrust_bs + entrust_type of the credit orders, and their names. */
	static final String[] MODES = { "16", "27", "17", "26" };
	static final String[] NAMES = { "融资买入", "融券卖出", "买券还券", "卖券还款" };
	static final String[] TRANSFER = { "entrust_no", "stock_name", "stock_code", "exchange_type", "stock_account",
			"occur_amount", "gh_type", "init_date", "entrust_status" };

	static void register() {
		TradeServer.on("M", 401, r -> typed(TradeStock.orders(r), r.acct));
		TradeServer.on("M", 402, r -> typed(TradeStock.todayDeals(r), r.acct));
		TradeServer.on("M", 411, r -> typed(TradeStock.hisDeals(r), r.acct));
		TradeServer.on("M", 421, r -> typed(TradeStock.hisOrders(r), r.acct));
		TradeServer.on("M", 304, TradeMargin::withdraw);
		TradeServer.on("M", 701, TradeMargin::shortOwed);
		TradeServer.on("M", 702, TradeMargin::finEnable);
		TradeServer.on("M", 703, TradeMargin::sloEnable);
		TradeServer.on("M", 704, TradeMargin::entrust);
		TradeServer.on("M", 705, TradeMargin::debtSummary);
		TradeServer.on("M", 706, r -> detail(r, "slodebt"));
		TradeServer.on("M", 707, TradeMargin::cashRepay);
		TradeServer.on("M", 708, TradeMargin::stockRepay);
		TradeServer.on("M", 712, TradeMargin::transfer);
		TradeServer.on("M", 713, r -> new Reply(TRANSFER).rows(r.acct.rows("transfer")));
		TradeServer.on("M", 720, r -> detail(r, "findebt"));
		TradeServer.on("M", 721, r -> new Reply(FIN).rows(debts(r.acct, "findebt")));
		TradeServer.on("M", 722, r -> new Reply(SLO).rows(debts(r.acct, "slodebt")));
		TradeServer.on("M", 728, r -> new Reply(FLOW).rows(TradeStock.dated(r, "debtflow", "init_date")));
		TradeServer.on("M", 28324, TradeMargin::creditMoney);
		TradeServer.on("M", 28325, TradeMargin::creditLimit);
		TradeServer.open("T", 407, r -> TradeAccount.holders(onStockPort(r)));
		TradeServer.open("T", 415, r -> TradeAccount.client(onStockPort(r)));
	}

	// ---------------------------------------------------------------- orders

	/** 702: whole lots the financing quota left pays at entrust_price (or the latest price). */
	static Reply finEnable(Req r) {
		String code = r.get("stock_code");
		BigDecimal price = price(r, code), lot = TradeStock.lot(code);
		BigDecimal n = finQuota(r.acct).subtract(finUsed(r.acct)).max(BigDecimal.ZERO)
				.divide(price.multiply(lot), 0, RoundingMode.DOWN).multiply(lot);
		return new Reply("enable_amount").row(TradeServer.amount(n));
	}

	/** 703: whole lots both the pool and the lending quota left allow. */
	static Reply sloEnable(Req r) {
		String code = r.get("stock_code");
		BigDecimal price = price(r, code), lot = TradeStock.lot(code);
		BigDecimal n = sloQuota(r.acct).subtract(sloUsed(r.acct)).max(BigDecimal.ZERO)
				.divide(price, 0, RoundingMode.DOWN).min(pool(code));
		return new Reply("enable_amount").row(TradeServer.amount(n.divide(lot, 0, RoundingMode.DOWN).multiply(lot)));
	}

	/** 701: the shares of the code still owed, and how many of them the position can return. */
	static Reply shortOwed(Req r) {
		String code = r.get("stock_code");
		eligible(code);
		BigDecimal owed = owed(r.acct, code);
		Map<String, String> p = TradeStock.position(r.acct, r.get("exchange_type"), code);
		BigDecimal held = p == null ? BigDecimal.ZERO : TradeStock.available(p);
		return new Reply("enable_amount", "shortsell_debit_amount")
				.row(TradeServer.amount(held.min(owed)), TradeServer.amount(owed));
	}

	/** 704: entrust_bs / entrust_type 1/6 financing buy, 2/7 short sell, 1/7 buy to repay, 2/6 sell to repay. */
	static Reply entrust(Req r) {
		Account a = r.acct;
		String code = r.get("stock_code"), exch = r.get("exchange_type");
		Map<String, String> h = a.find("holder", "exchange_type", exch);
		if (h == null || !h.get("stock_account").equals(r.get("stock_account")))
			throw fail(-50, "股东帐号不存在");
		BigDecimal qty = dec(r.get("entrust_amount"));
		if (qty.signum() <= 0 || qty.stripTrailingZeros().scale() > 0)
			throw fail(-51, "委托数量不正确");
		String mode = r.get("entrust_bs") + r.get("entrust_type");
		if (!Arrays.asList(MODES).contains(mode))
			throw fail(-53, "买卖方向不正确");
		BigDecimal quote = TradeStock.quote(code);
		eligible(code);
		String prop = r.get("entrust_prop");
		BigDecimal price = dec(TradeServer.money("0".equals(prop) || prop.length() == 0 ? dec(r.get("entrust_price")) : quote));
		if (price.signum() <= 0)
			throw fail(-54, "委托价格不正确");
		boolean buy = mode.startsWith("1");
		if ((buy || "27".equals(mode)) && qty.remainder(TradeStock.lot(code)).signum() != 0)
			throw fail(-55, "委托数量须为" + TradeServer.amount(TradeStock.lot(code)) + "的整数倍");
		BigDecimal value = price.multiply(qty);
		Map<String, String> money = a.find("money", "money_type", "0");
		Map<String, String> p = TradeStock.position(a, exch, code);
		if ("16".equals(mode) && finQuota(a).subtract(finUsed(a)).compareTo(value) < 0)
			throw fail(-81, "可用融资额度不足");
		if ("27".equals(mode) && pool(code).compareTo(qty) < 0)
			throw fail(-82, "可融券数量不足");
		if ("27".equals(mode) && sloQuota(a).subtract(sloUsed(a)).compareTo(value) < 0)
			throw fail(-83, "可用融券额度不足");
		if ("17".equals(mode) && owed(a, code).compareTo(qty) < 0)
			throw fail(-84, "委托数量超过应还数量");
		if ("17".equals(mode) && TradeStock.enable(money).compareTo(value) < 0)
			throw fail(-56, "可用资金不足");
		if ("26".equals(mode) && (p == null || TradeStock.available(p).compareTo(qty) < 0))
			throw fail(-57, "可卖数量不足");
		// what a buy to repay and a sell to repay hold is frozen as in TradeStock, so its cancel works
		if ("17".equals(mode))
			TradeStock.add(money, "frozen_balance", value);
		if ("26".equals(mode))
			TradeStock.add(p, "frozen_amount", qty);
		Map<String, String> o = TradeStock.order(r, code, exch, buy ? "买入" : "卖出", price, qty);
		o.put("entrust_type", r.get("entrust_type"));
		if (buy ? price.compareTo(quote) >= 0 : price.compareTo(quote) <= 0)
			fill(a, o, mode, quote);
		return new Reply("entrust_no").row(o.get("entrust_no"));
	}

	static void fill(Account a, Map<String, String> o, String mode, BigDecimal price) {
		String exch = o.get("exchange_type"), code = o.get("stock_code");
		BigDecimal qty = num(o, "entrust_amount"), value = price.multiply(qty);
		Map<String, String> money = a.find("money", "money_type", "0");
		BigDecimal cash = BigDecimal.ZERO;
		String name = NAMES[Arrays.asList(MODES).indexOf(mode)];
		if ("16".equals(mode)) {
			TradeStock.buyInto(a, exch, o.get("stock_account"), code, qty, price);
			debt(a, "findebt", o, price, qty).put("debit_balance", TradeServer.money(value));
			flow(a, name, "0", o, value, qty);
		} else if ("27".equals(mode)) {
			cash = value;
			TradeStock.add(TradeServer.GLOBAL.find("rzrq", "stock_code", code), "pool", qty.negate());
			debt(a, "slodebt", o, price, qty).put("debit_amount", TradeServer.amount(qty));
			flow(a, name, "1", o, value, qty);
		} else if ("17".equals(mode)) {
			cash = value.negate();
			TradeStock.add(money, "frozen_balance", num(o, "entrust_price").multiply(qty).negate());
			returnShares(a, code, qty);
			flow(a, name, "1", o, value, qty);
		} else {
			Map<String, String> p = TradeStock.position(a, exch, code);
			TradeStock.add(p, "frozen_amount", qty.negate());
			BigDecimal paid = repay(a, "findebt", "debit_balance", value);
			cash = value.subtract(paid);
			if (paid.signum() > 0)
				flow(a, name, "0", o, paid, qty);
			TradeStock.add(p, "current_amount", qty.negate());
		}
		TradeStock.add(money, "current_balance", cash);
		TradeStock.done(a, o, price, qty, value, name, cash);
	}

	/** 304: credit orders hold no money or shares, so cancelling them only ends them; others as TradeStock. */
	static Reply withdraw(Req r) {
		Map<String, String> o = r.acct.find("order", "entrust_no", r.get("entrust_no"), "entrust_date", TradeServer.today());
		String mode = o == null ? "" : o.get("entrust_bs") + o.get("entrust_type");
		if (!"16".equals(mode) && !"27".equals(mode))
			return TradeStock.withdraw(r);
		if (!TradeStock.cancellable(o))
			throw fail(-61, "该委托不能撤单");
		o.put("entrust_status", num(o, "business_amount").signum() > 0 ? "5" : "6");
		return new Reply("entrust_no", "error_info").row(TradeServer.next("entrust_no"),
				"委托" + o.get("entrust_no") + "已撤单");
	}

	// ---------------------------------------------------------------- repayments and transfers

	/** 707: pays the oldest financing debts with cash. */
	static Reply cashRepay(Req r) {
		Account a = r.acct;
		BigDecimal v = dec(r.get("occur_balance"));
		if (v.signum() <= 0)
			throw fail(-85, "还款金额不正确");
		Map<String, String> money = a.find("money", "money_type", r.get("money_type"));
		if (TradeStock.enable(money).compareTo(v) < 0)
			throw fail(-56, "可用资金不足");
		if (sum(a, "findebt", "debit_balance").compareTo(v) < 0)
			throw fail(-86, "还款金额超过融资负债");
		repay(a, "findebt", "debit_balance", v);
		TradeStock.add(money, "current_balance", v.negate());
		return new Reply("serial_no").row(flow(a, "直接还款", "0", null, v, BigDecimal.ZERO).get("serial_no"));
	}

	/** 708: returns shares of the position to the oldest short debts of the code. */
	static Reply stockRepay(Req r) {
		Account a = r.acct;
		String code = r.get("stock_code");
		eligible(code);
		BigDecimal qty = dec(r.get("occur_amount"));
		if (qty.signum() <= 0 || qty.stripTrailingZeros().scale() > 0)
			throw fail(-51, "还券数量不正确");
		if (owed(a, code).compareTo(qty) < 0)
			throw fail(-84, "还券数量超过应还数量");
		Map<String, String> p = TradeStock.position(a, r.get("exchange_type"), code);
		if (p == null || TradeStock.available(p).compareTo(qty) < 0)
			throw fail(-57, "可还券数量不足");
		TradeStock.add(p, "current_amount", qty.negate());
		returnShares(a, code, qty);
		Map<String, String> o = new LinkedHashMap<String, String>();
		for (String k : new String[] { "stock_code", "exchange_type", "stock_account" })
			o.put(k, r.get(k));
		o.put("entrust_no", String.valueOf(TradeServer.next("entrust_no")));
		flow(a, "直接还券", "1", o, BigDecimal.ZERO, qty);
		return new Reply("entrust_no").row(o.get("entrust_no"));
	}

	/**
	 * 712: moves shares between the ordinary account named by fund_account_df, stock_account_df and
	 * seat_no_df and this account, gh_type 1 in, 2 back.
	 */
	static Reply transfer(Req r) {
		Account a = r.acct;
		String code = r.get("stock_code"), exch = r.get("exchange_type");
		Map<String, String> h = a.find("holder", "exchange_type", exch);
		if (h == null || !h.get("stock_account").equals(r.get("stock_account")))
			throw fail(-50, "股东帐号不存在");
		String df = r.get("fund_account_df");
		Account other = df.equals(a.get("fund_account")) ? ordinary(a) : TradeServer.ACCOUNTS.get(df);
		if (other == null || other != ordinary(a))
			throw fail(-70, "对方资金帐号不正确");
		Map<String, String> oh = other.find("holder", "exchange_type", exch);
		if (oh == null || !oh.get("stock_account").equals(r.get("stock_account_df"))
				|| !oh.get("seat_no").equals(r.get("seat_no_df")))
			throw fail(-71, "对方股东帐号或席位不正确");
		TradeStock.quote(code);
		eligible(code);
		BigDecimal qty = dec(r.get("occur_amount"));
		if (qty.signum() <= 0 || qty.stripTrailingZeros().scale() > 0)
			throw fail(-51, "划转数量不正确");
		boolean in = "1".equals(r.get("gh_type"));
		if (!in && !"2".equals(r.get("gh_type")))
			throw fail(-72, "划转方向不正确");
		Account from = in ? other : a, to = in ? a : other;
		Map<String, String> p = TradeStock.position(from, exch, code);
		if (p == null || TradeStock.available(p).compareTo(qty) < 0)
			throw fail(-57, "可划转数量不足");
		TradeStock.add(p, "current_amount", qty.negate());
		TradeStock.buyInto(to, exch, (in ? h : oh).get("stock_account"), code, qty, num(p, "cost_price"));
		Map<String, String> t = new LinkedHashMap<String, String>();
		t.put("entrust_no", String.valueOf(TradeServer.next("entrust_no")));
		t.put("stock_name", Prices.name(code));
		t.put("stock_code", code);
		t.put("exchange_type", exch);
		t.put("stock_account", h.get("stock_account"));
		t.put("occur_amount", TradeServer.amount(qty));
		t.put("gh_type", in ? "1" : "2");
		t.put("init_date", TradeServer.today());
		t.put("entrust_status", "8");
		a.rows("transfer").add(t);
		return new Reply("entrust_no").row(t.get("entrust_no"));
	}

	/** The client's ordinary account that is logged in on the stock port. */
	static Account ordinary(Account credit) {
		for (Sess s : TradeServer.SESSIONS.values())
			if (s.kind == 'T' && s.acct.get("client_id").equals(credit.get("client_id")))
				return s.acct;
		throw fail(-100, "普通帐号未登录，请先登录");
	}

	/**
	 * Authenticates a stock port request; a credit account's session stands for the ordinary
	 * account there, whose rows are then kept to the exchange_type sent.
	 */
	static Req onStockPort(Req r) {
		Account a = TradeServer.ACCOUNTS.get(r.get("fund_account"));
		if (a == null || a.get("kinds").indexOf('T') >= 0 || a.get("kinds").indexOf('M') < 0) {
			TradeServer.authenticate(r);
			return r;
		}
		Sess s = TradeServer.SESSIONS.get(r.get("SessionNo"));
		if (s == null || s.acct != a)
			throw fail(-101, "会话已失效，请重新登录");
		Account o = ordinary(a);
		r.acct = new Account();
		r.acct.info.putAll(o.info);
		for (Map<String, String> m : o.rows("holder"))
			if (TradeStock.matches(r, m, "exchange_type"))
				r.acct.rows("holder").add(m);
		return r;
	}

	// ---------------------------------------------------------------- queries

	/** 705: money_type 0 carries the debts (all credit business is in yuan). */
	static Reply debtSummary(Req r) {
		Account a = r.acct;
		String type = r.get("money_type").length() == 0 ? "0" : r.get("money_type");
		boolean yuan = "0".equals(type);
		BigDecimal fin = yuan ? sum(a, "findebt", "debit_balance") : BigDecimal.ZERO;
		BigDecimal slo = yuan ? sloValue(a) : BigDecimal.ZERO, interest = yuan ? interest(a) : BigDecimal.ZERO;
		return new Reply("money_type", "total_debit", "fin_debit", "slo_debit", "debit_interest", "enable_balance")
				.row(type, TradeServer.money(fin.add(slo).add(interest)), TradeServer.money(fin), TradeServer.money(slo),
						TradeServer.money(interest), TradeServer.money(TradeStock.enable(a.find("money", "money_type", type))));
	}

	/** 28324: collateral = cash + market value; net = collateral - debts; bail = enable cash + 70% of the value - debts. */
	static Reply creditMoney(Req r) {
		Account a = r.acct;
		Map<String, String> money = a.find("money", "money_type", "0");
		BigDecimal value = BigDecimal.ZERO;
		for (Map<String, String> p : a.rows("position"))
			if ("0".equals(TradeStock.moneyType(p.get("exchange_type"))))
				value = value.add(TradeStock.last(p).multiply(num(p, "current_amount")));
		BigDecimal assure = num(money, "current_balance").add(value);
		BigDecimal debit = sum(a, "findebt", "debit_balance").add(sloValue(a)).add(interest(a));
		BigDecimal bail = TradeStock.enable(money).add(value.multiply(new BigDecimal("0.7"))).subtract(debit);
		String ratio = debit.signum() == 0 ? "--"
				: assure.multiply(BigDecimal.valueOf(100)).divide(debit, 2, RoundingMode.HALF_UP) + "%";
		return new Reply("money_type", "assure_asset", "market_value", "total_debit", "net_asset", "assure_ratio",
				"enable_bail_balance", "enable_balance").row("0", TradeServer.money(assure), TradeServer.money(value),
				TradeServer.money(debit), TradeServer.money(assure.subtract(debit)), ratio, TradeServer.money(bail),
				TradeServer.money(TradeStock.enable(money)));
	}

	/** 28325: quotas, what debts and open credit orders use of them, and what is left. */
	static Reply creditLimit(Req r) {
		Account a = r.acct;
		BigDecimal fin = finQuota(a), finUsed = finUsed(a), slo = sloQuota(a), sloUsed = sloUsed(a);
		return new Reply("fin_max_quota", "fin_used_quota", "fin_enable_quota", "slo_max_quota", "slo_used_quota",
				"slo_enable_quota").row(TradeServer.money(fin), TradeServer.money(finUsed),
				TradeServer.money(fin.subtract(finUsed)), TradeServer.money(slo), TradeServer.money(sloUsed),
				TradeServer.money(slo.subtract(sloUsed)));
	}

	/** Debts still owed, with their value (a short debt at the latest price) and interest. */
	static List<Map<String, String>> debts(Account a, String kind) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		boolean fin = "findebt".equals(kind);
		for (Map<String, String> d : a.rows(kind)) {
			if (num(d, fin ? "debit_balance" : "debit_amount").signum() <= 0)
				continue;
			Map<String, String> v = new LinkedHashMap<String, String>(d);
			BigDecimal owed = fin ? num(d, "debit_balance") : last(d).multiply(num(d, "debit_amount"));
			BigDecimal interest = interest(d, owed, rate(a, fin));
			v.put("debit_balance", TradeServer.money(owed));
			v.put("debit_interest", TradeServer.money(interest));
			v.put("clear_balance", TradeServer.money(owed.add(interest)));
			v.put("debit_rate", rate(a, fin).multiply(BigDecimal.valueOf(100)).setScale(2, RoundingMode.HALF_UP) + "%");
			v.put("debit_return_balance", fin ? TradeServer.money(num(d, "business_balance").subtract(owed)) : "");
			v.put("debit_return_amount", fin ? "" : TradeServer.amount(num(d, "business_amount").subtract(num(d, "debit_amount"))));
			v.put("back_data", LocalDate.parse(d.get("init_date"), DateTimeFormatter.BASIC_ISO_DATE).plusDays(180)
					.format(DateTimeFormatter.BASIC_ISO_DATE));
			rows.add(v);
		}
		return rows;
	}

	/** 720 / 706: the debts of one code, oldest first. */
	static Reply detail(Req r, String kind) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> d : debts(r.acct, kind))
			if (TradeStock.matches(r, d, "stock_code", "exchange_type", "stock_account"))
				rows.add(d);
		return new Reply(DETAIL).rows(rows);
	}

	// ---------------------------------------------------------------- state

	/** Throws the error EntrustActivity looks for when the broker does not take the code. */
	static Map<String, String> eligible(String code) {
		Map<String, String> m = TradeServer.GLOBAL.find("rzrq", "stock_code", code);
		if (m == null)
			throw fail(-80, "证券资格信息不存在");
		return m;
	}

	static BigDecimal price(Req r, String code) {
		BigDecimal quote = TradeStock.quote(code);
		eligible(code);
		return dec(r.get("entrust_price")).signum() > 0 ? dec(r.get("entrust_price")) : quote;
	}

	/** Shares the pool can still lend: its size less what open short sells hold. */
	static BigDecimal pool(String code) {
		BigDecimal n = num(eligible(code), "pool");
		for (Account a : TradeServer.ACCOUNTS.values())
			n = n.subtract(open(a, "27", code, false));
		return n;
	}

	/** Shares or value (price x shares) that the open credit orders of a mode still hold. */
	static BigDecimal open(Account a, String mode, String code, boolean value) {
		BigDecimal n = BigDecimal.ZERO;
		for (Map<String, String> o : a.rows("order"))
			if (mode.equals(o.get("entrust_bs") + o.get("entrust_type")) && TradeServer.today().equals(o.get("entrust_date"))
					&& TradeStock.cancellable(o) && (code == null || code.equals(o.get("stock_code")))) {
				BigDecimal left = num(o, "entrust_amount").subtract(num(o, "business_amount"));
				n = n.add(value ? left.multiply(num(o, "entrust_price")) : left);
			}
		return n;
	}

	static Map<String, String> credit(Account a) {
		if (a.rows("credit").isEmpty())
			throw fail(-79, "非信用帐户");
		return a.rows("credit").get(0);
	}

	static BigDecimal finQuota(Account a) {
		return num(credit(a), "fin_max_quota");
	}

	static BigDecimal sloQuota(Account a) {
		return num(credit(a), "slo_max_quota");
	}

	static BigDecimal finUsed(Account a) {
		return sum(a, "findebt", "debit_balance").add(open(a, "16", null, true));
	}

	/** Short debts use the quota at their sale price. */
	static BigDecimal sloUsed(Account a) {
		BigDecimal n = open(a, "27", null, true);
		for (Map<String, String> d : a.rows("slodebt"))
			n = n.add(num(d, "debit_amount").multiply(num(d, "business_price")));
		return n;
	}

	/** Short debts at the latest price. */
	static BigDecimal sloValue(Account a) {
		BigDecimal n = BigDecimal.ZERO;
		for (Map<String, String> d : a.rows("slodebt"))
			n = n.add(num(d, "debit_amount").multiply(last(d)));
		return n;
	}

	static BigDecimal interest(Account a) {
		BigDecimal n = BigDecimal.ZERO;
		for (String kind : new String[] { "findebt", "slodebt" })
			for (Map<String, String> d : debts(a, kind))
				n = n.add(num(d, "debit_interest"));
		return n;
	}

	static BigDecimal interest(Map<String, String> d, BigDecimal owed, BigDecimal rate) {
		long days = ChronoUnit.DAYS.between(LocalDate.parse(d.get("init_date"), DateTimeFormatter.BASIC_ISO_DATE),
				LocalDate.now());
		return owed.multiply(rate).multiply(BigDecimal.valueOf(days)).divide(BigDecimal.valueOf(360), 2, RoundingMode.HALF_UP);
	}

	static BigDecimal rate(Account a, boolean fin) {
		return num(credit(a), fin ? "fin_rate" : "slo_rate");
	}

	static BigDecimal last(Map<String, String> d) {
		BigDecimal q = Prices.price(d.get("stock_code"));
		return q == null ? num(d, "business_price") : q;
	}

	static BigDecimal owed(Account a, String code) {
		BigDecimal n = BigDecimal.ZERO;
		for (Map<String, String> d : a.rows("slodebt"))
			if (code.equals(d.get("stock_code")))
				n = n.add(num(d, "debit_amount"));
		return n;
	}

	static BigDecimal sum(Account a, String kind, String field) {
		BigDecimal n = BigDecimal.ZERO;
		for (Map<String, String> d : a.rows(kind))
			n = n.add(num(d, field));
		return n;
	}

	/** Lowers the oldest debts by up to v of field; returns what was taken. */
	static BigDecimal repay(Account a, String kind, String field, BigDecimal v) {
		return repay(a, kind, field, null, v);
	}

	static BigDecimal repay(Account a, String kind, String field, String code, BigDecimal v) {
		BigDecimal left = v;
		for (Map<String, String> d : a.rows(kind)) {
			BigDecimal take = left.min(num(d, field));
			if (take.signum() <= 0 || (code != null && !code.equals(d.get("stock_code"))))
				continue;
			TradeStock.add(d, field, take.negate());
			d.put("last_data", TradeServer.today());
			left = left.subtract(take);
		}
		return v.subtract(left);
	}

	/** Returns shares to the short debts of the code and to the pool. */
	static void returnShares(Account a, String code, BigDecimal qty) {
		TradeStock.add(TradeServer.GLOBAL.find("rzrq", "stock_code", code), "pool",
				repay(a, "slodebt", "debit_amount", code, qty));
	}

	/** Books a new debt of a filled order. */
	static Map<String, String> debt(Account a, String kind, Map<String, String> o, BigDecimal price, BigDecimal qty) {
		Map<String, String> d = new LinkedHashMap<String, String>();
		d.put("serial_no", String.valueOf(TradeServer.next(kind)));
		d.put("init_date", TradeServer.today());
		for (String k : new String[] { "exchange_type", "stock_account", "stock_code", "stock_name" })
			d.put(k, o.get(k));
		d.put("business_amount", TradeServer.amount(qty));
		d.put("business_price", TradeServer.money(price));
		d.put("business_balance", TradeServer.money(price.multiply(qty)));
		a.rows(kind).add(d);
		return d;
	}

	/** Writes a 728 line; o (an order, or null for cash) gives the code and the remark. */
	static Map<String, String> flow(Account a, String name, String compactType, Map<String, String> o, BigDecimal balance,
			BigDecimal qty) {
		Map<String, String> f = new LinkedHashMap<String, String>();
		f.put("serial_no", String.valueOf(TradeServer.next("debtflow")));
		f.put("init_date", TradeServer.today());
		f.put("business_name", name);
		f.put("compact_type", compactType);
		for (String k : new String[] { "stock_code", "exchange_type", "stock_account" })
			f.put(k, o == null ? "" : o.get(k));
		f.put("stock_name", o == null ? "" : Prices.name(o.get("stock_code")));
		f.put("occur_balance", TradeServer.money(balance));
		f.put("occur_amount", TradeServer.amount(qty));
		f.put("remark", o == null ? "" : "委托" + o.get("entrust_no"));
		a.rows("debtflow").add(f);
		return f;
	}

	/** TradeStock's order or deal rows plus the entrust_type of their order (0 for plain ones). */
	static Reply typed(Reply src, Account a) {
		String[] cols = Arrays.copyOf(src.cols, src.cols.length + 1);
		cols[cols.length - 1] = "entrust_type";
		Reply out = new Reply(cols);
		int no = Arrays.asList(src.cols).indexOf("entrust_no");
		for (String[] row : src.rows) {
			Map<String, String> o = a.find("order", "entrust_no", row[no]);
			String[] v = Arrays.copyOf(row, cols.length);
			v[cols.length - 1] = o == null || o.get("entrust_type") == null ? "0" : o.get("entrust_type");
			out.rows.add(v);
		}
		return out;
	}
}
