package server;

import static server.TradeServer.dec;
import static server.TradeServer.fail;
import static server.TradeServer.num;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.TradeServer.Account;
import server.TradeServer.Reply;
import server.TradeServer.Req;

/**
 * Trade stand-in, bank area: the linked banks (452), transfers between a bank and the securities
 * money (500) or the futures money (1011), the bank balance (502 answers it at once; 1013 books it
 * as a flow line whose occur_balance is the balance) and the transfer flow: today's (501, also by
 * entrust_no) and over a date range (418 stock, 1012 futures).
 * <p>
 * A bank record of the book holds the bank side (bank_password, bank_balance) and showpassword,
 * six flags "b|s|b|s|b|s": whether the bank password and the fund password are asked for a
 * transfer into the account, one out of it, and a balance query; "0" means not asked, and only
 * the passwords asked are checked. Each transfer writes a bankflow line and a fund flow line (412).
 */
public class TradeBank {

	static final String[] BANK = { "bank_no", "bank_name", "bank_account", "money_type", "showpassword" };
	static final String[] FLOW = { "entrust_no", "init_date", "entrust_time", "bank_name", "transfer_direction",
			"money_type", "occur_balance", "transfer_status", "remark" };

	static void register() {
		TradeServer.on("TMF", 452, TradeBank::banks);
		TradeServer.on("TM", 500, TradeBank::transfer);
		TradeServer.on("F", 1011, TradeBank::transfer);
		TradeServer.on("TM", 502, TradeBank::balance);
		TradeServer.on("F", 1013, TradeBank::balance);
		TradeServer.on("TMF", 501, TradeBank::todayFlow);
		TradeServer.on("T", 418, TradeBank::flow);
		TradeServer.on("F", 1012, TradeBank::flow);
	}

	static Reply banks(Req r) {
		return new Reply(BANK).rows(r.acct.rows("bank"));
	}

	/** transfer_direction 1 moves occur_balance from the bank into the account, 2 back. */
	static Reply transfer(Req r) {
		Account a = r.acct;
		String dir = r.get("transfer_direction");
		if (!"1".equals(dir) && !"2".equals(dir))
			throw fail(-70, "转账方向不正确");
		Map<String, String> bank = bank(r, "1".equals(dir) ? 0 : 2);
		BigDecimal amount = dec(r.get("occur_balance"));
		if (amount.signum() <= 0 || amount.stripTrailingZeros().scale() > 2)
			throw fail(-71, "转账金额不正确");
		Map<String, String> money = a.find("money", "money_type", bank.get("money_type"));
		if (money == null)
			throw fail(-72, "资金帐号没有该币种");
		if ("1".equals(dir) && num(bank, "bank_balance").compareTo(amount) < 0)
			throw fail(-73, "银行余额不足");
		if ("2".equals(dir) && fetchable(money).compareTo(amount) < 0)
			throw fail(-74, "可取资金不足");
		BigDecimal in = "1".equals(dir) ? amount : amount.negate();
		TradeStock.add(bank, "bank_balance", in.negate());
		TradeStock.add(money, "current_balance", in);
		String kind = r.funcId == 1011 ? "银期转账" : "银证转账";
		String no = book(a, bank, dir, amount, kind);
		Map<String, String> f = new LinkedHashMap<String, String>();
		f.put("serial_no", String.valueOf(TradeServer.next("flow")));
		f.put("init_date", TradeServer.today());
		f.put("business_name", "1".equals(dir) ? "银行转存" : "银行转取");
		f.put("occur_balance", TradeServer.money(in));
		f.put("post_balance", money.get("current_balance"));
		f.put("money_type", bank.get("money_type"));
		f.put("stock_code", "");
		f.put("stock_name", "");
		f.put("remark", kind);
		a.rows("flow").add(f);
		return new Reply("entrust_no", "error_info").row(no, "转账成功，流水号：" + no);
	}

	/** 502 answers with the bank side balance; 1013 books it as a flow line and gives its number. */
	static Reply balance(Req r) {
		Map<String, String> bank = bank(r, 4);
		if (r.funcId == 502)
			return new Reply("bank_name", "money_type", "bankbalance")
					.row(bank.get("bank_name"), bank.get("money_type"), bank.get("bank_balance"));
		// not a transfer: the client shows a direction its tag list lacks as it comes
		return new Reply("serial_no").row(book(r.acct, bank, "查询余额", num(bank, "bank_balance"), "银行余额查询"));
	}

	/** Today's lines; entrust_no, when sent, picks one. */
	static Reply todayFlow(Req r) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> m : r.acct.rows("bankflow"))
			if (TradeServer.today().equals(m.get("init_date")) && TradeStock.matches(r, m, "entrust_no"))
				rows.add(m);
		return new Reply(FLOW).rows(rows);
	}

	static Reply flow(Req r) {
		return new Reply(FLOW).rows(TradeStock.dated(r, "bankflow", "init_date"));
	}

	/**
	 * The bank record the request names (bank_no, money_type, and bank_account when sent), after
	 * checking the passwords its showpassword flags ask for at index at (bank) and at + 1 (fund).
	 */
	static Map<String, String> bank(Req r, int at) {
		Map<String, String> bank = null;
		for (Map<String, String> b : r.acct.rows("bank"))
			if (b.get("bank_no").equals(r.get("bank_no")) && b.get("money_type").equals(r.get("money_type"))
					&& TradeStock.matches(r, b, "bank_account"))
				bank = b;
		if (bank == null)
			throw fail(-75, "银行帐号不存在");
		String[] flags = (bank.get("showpassword") + "|||||").split("\\|");
		if (!"0".equals(flags[at]) && !bank.get("bank_password").equals(r.get("bank_password")))
			throw fail(-76, "银行密码错误");
		if (!"0".equals(flags[at + 1]) && !r.acct.get("fund_password").equals(r.get("fund_password")))
			throw fail(-77, "资金密码错误");
		return bank;
	}

	/** Writes a bankflow line of today and returns its number. */
	static String book(Account a, Map<String, String> bank, String dir, BigDecimal amount, String remark) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		m.put("entrust_no", String.valueOf(TradeServer.next("bankflow")));
		m.put("init_date", TradeServer.today());
		m.put("entrust_time", TradeServer.now());
		m.put("bank_name", bank.get("bank_name"));
		m.put("transfer_direction", dir);
		m.put("money_type", bank.get("money_type"));
		m.put("occur_balance", TradeServer.money(amount));
		m.put("transfer_status", "2");
		m.put("remark", remark);
		a.rows("bankflow").add(m);
		return m.get("entrust_no");
	}

	/** Money that may leave the account: neither frozen by orders nor held as futures margin. */
	static BigDecimal fetchable(Map<String, String> m) {
		return TradeStock.enable(m).subtract(num(m, "hold_margin"));
	}
}
