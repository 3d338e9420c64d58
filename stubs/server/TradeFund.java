package server;

import static server.TradeServer.dec;
import static server.TradeServer.fail;
import static server.TradeServer.num;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.TradeServer.Account;
import server.TradeServer.Reply;
import server.TradeServer.Req;

/**
 * Trade stand-in, fund area: fund information (7413), subscription (7401), purchase (7402),
 * redemption (7403), cancel (7404), dividend mode (7406), the queries of shares (7411), today's
 * and past applications (7410, 7450), deals (7452) and fund accounts (7414), the fund companies
 * (7417), opening a fund account (7418) and the risk questionnaire (28308, 28307).
 * <p>
 * The funds, companies and questions are in stubs/data/fund.txt; an account's fund accounts
 * (fundacct), shares (fundshare), applications (fundapply) and deals (funddeal) are in trade.txt.
 * A subscription or purchase takes the money at once and records an application of today; a
 * redemption freezes the shares it names; a cancel of an application of today gives back what
 * it took. Applications are not confirmed here: shares and deals change only through the data.
 */
public class TradeFund {

	static final String[] FUND = { "fund_name", "fund_code", "nav", "fund_status", "fund_company", "charge_type",
			"person_invest", "person_pace", "mach_invest", "mach_pace" };
	static final String[] SHARE = { "fund_name", "fund_code", "fund_company", "stock_account", "enable_shares",
			"current_shares", "nav", "market_value", "charge_type", "dividendmethod" };
	static final String[] APPLY = { "entrust_no", "init_date", "entrust_time", "fund_name", "fund_code",
			"fund_company", "balance", "shares", "charge_type", "business_name", "entrust_status" };
	static final String[] DEAL = { "serial_no", "fund_name", "fund_code", "fund_company", "nav", "business_amount",
			"business_balance", "business_name", "init_date" };
	static final String[] ACCOUNT = { "exchange_name", "fund_company", "stock_account", "open_date" };

	static void register() throws IOException {
		TradeServer.load(new File(TradeServer.DATA + "fund.txt"));
		for (Account a : TradeServer.ACCOUNTS.values())
			for (String kind : new String[] { "fundshare", "fundapply", "funddeal" })
				for (Map<String, String> m : a.rows(kind)) {
					Map<String, String> f = fund(m.get("fund_code"));
					if (f != null && !m.containsKey("fund_name"))
						m.put("fund_name", f.get("fund_name"));
					if (f != null && !m.containsKey("fund_company"))
						m.put("fund_company", f.get("fund_company"));
				}
		TradeServer.on("T", 7413, TradeFund::funds);
		TradeServer.on("T", 7411, TradeFund::shares);
		TradeServer.on("T", 7410, TradeFund::todayApplies);
		TradeServer.on("T", 7450, TradeFund::hisApplies);
		TradeServer.on("T", 7452, TradeFund::hisDeals);
		TradeServer.on("T", 7414, TradeFund::accounts);
		TradeServer.on("T", 7417, TradeFund::companies);
		TradeServer.on("T", 7401, TradeFund::buy);
		TradeServer.on("T", 7402, TradeFund::buy);
		TradeServer.on("T", 7403, TradeFund::redeem);
		TradeServer.on("T", 7404, TradeFund::withdraw);
		TradeServer.on("T", 7406, TradeFund::dividend);
		TradeServer.on("T", 7418, TradeFund::open);
		TradeServer.on("T", 28308, TradeFund::questions);
		TradeServer.on("T", 28307, TradeFund::riskLevel);
	}

	// ---------------------------------------------------------------- queries

	/** Every fund, or the one of fund_code (none for a code that is no fund). */
	static Reply funds(Req r) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> f : TradeServer.GLOBAL.rows("fund"))
			if (r.get("fund_code").length() == 0 || r.get("fund_code").equals(f.get("fund_code")))
				rows.add(f);
		return new Reply(FUND).rows(rows);
	}

	/** The shares held, valued at the net value; optional filter fund_code. */
	static Reply shares(Req r) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> s : r.acct.rows("fundshare")) {
			if (num(s, "current_shares").signum() == 0
					|| r.get("fund_code").length() > 0 && !r.get("fund_code").equals(s.get("fund_code")))
				continue;
			BigDecimal nav = num(fund(s.get("fund_code")), "nav");
			Map<String, String> v = new LinkedHashMap<String, String>(s);
			v.put("enable_shares", TradeServer.money(enableShares(s)));
			v.put("nav", nav.toPlainString());
			v.put("market_value", TradeServer.money(nav.multiply(num(s, "current_shares"))));
			rows.add(v);
		}
		return new Reply(SHARE).rows(rows);
	}

	static Reply todayApplies(Req r) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> a : r.acct.rows("fundapply"))
			if (TradeServer.today().equals(a.get("init_date")))
				rows.add(a);
		return new Reply(APPLY).rows(rows);
	}

	static Reply hisApplies(Req r) {
		return new Reply(APPLY).rows(TradeStock.dated(r, "fundapply", "init_date"));
	}

	static Reply hisDeals(Req r) {
		return new Reply(DEAL).rows(TradeStock.dated(r, "funddeal", "init_date"));
	}

	static Reply accounts(Req r) {
		return new Reply(ACCOUNT).rows(r.acct.rows("fundacct"));
	}

	static Reply companies(Req r) {
		return new Reply("fund_company", "exchange_name").rows(TradeServer.GLOBAL.rows("fundco"));
	}

	// ---------------------------------------------------------------- applications

	/**
	 * 7401 subscription (in the subscription period only), 7402 purchase (while open): balance in
	 * yuan, at least the first amount (person_invest or mach_invest by client type), or the
	 * further amount (person_pace, mach_pace) for a fund already held, and no more than the
	 * enable money. Needs a fund account with the fund's company.
	 */
	static Reply buy(Req r) {
		Account a = r.acct;
		Map<String, String> f = known(r.get("fund_code"));
		boolean subscribe = r.funcId == 7401;
		if (subscribe ? !"1".equals(f.get("fund_status")) : !"0".equals(f.get("fund_status"))
				&& !"6".equals(f.get("fund_status")))
			throw fail(-71, subscribe ? "该基金不在认购期" : "该基金暂停申购");
		Map<String, String> acct = fundAccount(a, f);
		BigDecimal balance = dec(r.get("balance"));
		String who = "0".equals(a.get("client_type")) ? "person" : "mach";
		Map<String, String> held = share(a, f.get("fund_code"));
		String least = held != null && num(held, "current_shares").signum() > 0 ? "_pace" : "_invest";
		if (balance.signum() <= 0 || balance.compareTo(num(f, who + least)) < 0)
			throw fail(-72, ("_pace".equals(least) ? "追加金额不能少于" : "投资金额不能少于") + f.get(who + least));
		Map<String, String> money = a.find("money", "money_type", "0");
		if (TradeStock.enable(money).compareTo(balance) < 0)
			throw fail(-56, "可用资金不足");
		TradeStock.add(money, "current_balance", balance.negate());
		Map<String, String> o = apply(a, f, acct, subscribe ? "认购" : "申购", balance, BigDecimal.ZERO);
		return new Reply("entrust_no").row(o.get("entrust_no"));
	}

	/** Shares (amount) no more than the enable shares of the fund, while it may be redeemed. */
	static Reply redeem(Req r) {
		Account a = r.acct;
		Map<String, String> f = known(r.get("fund_code"));
		if (!"0".equals(f.get("fund_status")) && !"5".equals(f.get("fund_status")))
			throw fail(-73, "该基金暂停赎回");
		BigDecimal amount = dec(r.get("amount"));
		Map<String, String> s = share(a, f.get("fund_code"));
		if (amount.signum() <= 0)
			throw fail(-74, "赎回份额不正确");
		if (s == null || enableShares(s).compareTo(amount) < 0)
			throw fail(-75, "可用份额不足");
		TradeStock.add(s, "frozen_shares", amount);
		Map<String, String> o = apply(a, f, fundAccount(a, f), "赎回", BigDecimal.ZERO, amount);
		return new Reply("entrust_no").row(o.get("entrust_no"));
	}

	/** Cancels an application of today that is not yet done: gives back the money or shares. */
	static Reply withdraw(Req r) {
		Account a = r.acct;
		Map<String, String> o = a.find("fundapply", "entrust_no", r.get("entrust_no"), "init_date", TradeServer.today());
		if (o == null)
			throw fail(-60, "委托不存在");
		if (!TradeStock.cancellable(o))
			throw fail(-61, "该委托不能撤单");
		if ("赎回".equals(o.get("business_name")))
			TradeStock.add(share(a, o.get("fund_code")), "frozen_shares", num(o, "shares").negate());
		else
			TradeStock.add(a.find("money", "money_type", "0"), "current_balance", num(o, "balance"));
		o.put("entrust_status", "6");
		return new Reply("entrust_no", "error_info").row(TradeServer.next("entrust_no"),
				"委托" + o.get("entrust_no") + "已撤单");
	}

	/** dividendmethod 0 reinvest, 1 cash, for a fund whose shares the account holds. */
	static Reply dividend(Req r) {
		Map<String, String> f = known(r.get("fund_code"));
		Map<String, String> s = share(r.acct, f.get("fund_code"));
		if (s == null)
			throw fail(-76, "您没有持有该基金");
		if (!"0".equals(r.get("dividendmethod")) && !"1".equals(r.get("dividendmethod")))
			throw fail(-77, "分红方式不正确");
		s.put("dividendmethod", r.get("dividendmethod"));
		return new Reply("fund_code", "dividendmethod").row(s.get("fund_code"), s.get("dividendmethod"));
	}

	/** One fund account per company; the new one is F + company + fund_account, opened today. */
	static Reply open(Req r) {
		Account a = r.acct;
		Map<String, String> co = TradeServer.GLOBAL.find("fundco", "fund_company", r.get("fund_company"));
		if (co == null)
			throw fail(-78, "基金公司不存在");
		if (a.find("fundacct", "fund_company", co.get("fund_company")) != null)
			throw fail(-79, "您已在" + co.get("exchange_name") + "开户");
		Map<String, String> acct = new LinkedHashMap<String, String>();
		acct.put("fund_company", co.get("fund_company"));
		acct.put("exchange_name", co.get("exchange_name"));
		acct.put("stock_account", "F" + co.get("fund_company") + a.get("fund_account"));
		acct.put("open_date", TradeServer.today());
		a.rows("fundacct").add(acct);
		return new Reply("stock_account").row(acct.get("stock_account"));
	}

	// ---------------------------------------------------------------- risk questionnaire

	/** The questions for client_type, one row per choice. */
	static Reply questions(Req r) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> q : TradeServer.GLOBAL.rows("question"))
			if (q.get("client_type").equals(r.get("client_type")))
				rows.add(q);
		return new Reply("qu_code", "qu_text", "qu_choice", "choice_text", "choice_score", "remark").rows(rows);
	}

	/**
	 * CommBatchEntrustInfo holds "code,title,choice,text,score,remark;" per question. Each
	 * question of the account's client type needs one known choice; the level is the one of the
	 * highest min_score that the sum of their scores (as the book has them) reaches.
	 */
	static Reply riskLevel(Req r) {
		Account a = r.acct;
		String type = a.get("client_type");
		Map<String, String> chosen = new LinkedHashMap<String, String>();
		for (String answer : r.get("CommBatchEntrustInfo").split(";")) {
			String[] p = answer.split(",");
			if (p.length > 2)
				chosen.put(p[0].trim(), p[2].trim());
		}
		BigDecimal score = BigDecimal.ZERO;
		List<String> codes = new ArrayList<String>();
		for (Map<String, String> q : TradeServer.GLOBAL.rows("question"))
			if (type.equals(q.get("client_type")) && !codes.contains(q.get("qu_code")))
				codes.add(q.get("qu_code"));
		for (String code : codes) {
			Map<String, String> q = chosen.get(code) == null ? null : TradeServer.GLOBAL.find("question",
					"client_type", type, "qu_code", code, "qu_choice", chosen.get(code));
			if (q == null)
				throw fail(-80, "第" + code + "题未作答");
			score = score.add(num(q, "choice_score"));
		}
		Map<String, String> level = null;
		for (Map<String, String> l : TradeServer.GLOBAL.rows("risklevel"))
			if (type.equals(l.get("client_type")) && score.compareTo(num(l, "min_score")) >= 0
					&& (level == null || num(l, "min_score").compareTo(num(level, "min_score")) > 0))
				level = l;
		a.info.put("client_risklevel", level.get("client_risklevel"));
		return new Reply("client_risklevel", "client_risklevel_name").row(level.get("client_risklevel"),
				level.get("client_risklevel_name"));
	}

	// ---------------------------------------------------------------- helpers

	static Map<String, String> fund(String code) {
		return TradeServer.GLOBAL.find("fund", "fund_code", code);
	}

	static Map<String, String> known(String code) {
		Map<String, String> f = fund(code);
		if (f == null)
			throw fail(-70, "基金代码不存在");
		return f;
	}

	static Map<String, String> fundAccount(Account a, Map<String, String> f) {
		Map<String, String> acct = a.find("fundacct", "fund_company", f.get("fund_company"));
		if (acct == null)
			throw fail(-81, "您没有该基金公司的基金帐号");
		return acct;
	}

	static Map<String, String> share(Account a, String code) {
		return a.find("fundshare", "fund_code", code);
	}

	static BigDecimal enableShares(Map<String, String> s) {
		return num(s, "current_shares").subtract(num(s, "frozen_shares"));
	}

	/** Books a reported application of today. */
	static Map<String, String> apply(Account a, Map<String, String> f, Map<String, String> acct, String name,
			BigDecimal balance, BigDecimal shares) {
		Map<String, String> o = new LinkedHashMap<String, String>();
		o.put("entrust_no", String.valueOf(TradeServer.next("entrust_no")));
		o.put("init_date", TradeServer.today());
		o.put("entrust_time", TradeServer.now());
		o.put("fund_code", f.get("fund_code"));
		o.put("fund_name", f.get("fund_name"));
		o.put("fund_company", f.get("fund_company"));
		o.put("stock_account", acct.get("stock_account"));
		o.put("balance", TradeServer.money(balance));
		o.put("shares", TradeServer.money(shares));
		o.put("charge_type", f.get("charge_type"));
		o.put("business_name", name);
		o.put("entrust_status", "2");
		a.rows("fundapply").add(o);
		return o;
	}
}
