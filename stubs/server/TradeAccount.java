package server;

import static server.TradeServer.fail;

import server.TradeServer.Account;
import server.TradeServer.Reply;
import server.TradeServer.Req;
import server.TradeServer.Sess;

/**
 * Trade stand-in, accounts area: login (200 stock and margin, 28017 futures), the requests the
 * trade screens send right after it (407 stock accounts, 415 client data, 1500 futures accounts)
 * and password changes (201 / 28018 trade or fund password, -533 comm password). Logout sends
 * nothing to the server.
 */
public class TradeAccount {

	static void register() {
		TradeServer.open("TM", 200, TradeAccount::login);
		TradeServer.open("F", 28017, TradeAccount::login);
		TradeServer.on("TM", 407, TradeAccount::holders);
		TradeServer.on("TM", 415, TradeAccount::client);
		TradeServer.on("F", 1500, TradeAccount::futuresAccounts);
		TradeServer.open("TM", 201, TradeAccount::password);
		TradeServer.open("F", 28018, TradeAccount::password);
		TradeServer.open("T", -533, TradeAccount::commPassword);
	}

	/**
	 * account_content is the fund account or client number; password is the trade password; the
	 * comm password is checked when entrust_safety is 2. 200 starts a session (SessionNo).
	 */
	static Reply login(Req r) {
		Account a = TradeServer.account(r.get("account_content"), r.kind);
		if (a == null)
			throw fail(-61, "帐号不存在");
		if (!a.get("password").equals(r.get("password")))
			throw fail(-62, "交易密码错误");
		String safety = r.jr("entrust_safety").length() > 0 ? r.jr("entrust_safety") : r.get("entrust_safety");
		String comm = r.jr("commpassword").length() > 0 ? r.jr("commpassword") : r.get("commpassword");
		if ("2".equals(safety) && !a.get("comm_password").equals(comm))
			throw fail(-63, "通讯密码错误");
		if (r.funcId == 28017)
			return new Reply("fund_account", "branch_no", "client_id", "client_name")
					.row(a.get("fund_account"), a.get("branch_no"), a.get("client_id"), a.get("client_name"));
		return new Reply("fund_account", "branch_no", "client_id", "client_name", "SessionNo", "UserCode")
				.row(a.get("fund_account"), a.get("branch_no"), a.get("client_id"), a.get("client_name"),
						TradeServer.newSession(a, r.kind), a.get("client_id"));
	}

	static Reply holders(Req r) {
		return new Reply("exchange_type", "stock_account", "seat_no", "prop_seat_no").rows(r.acct.rows("holder"));
	}

	static Reply client(Req r) {
		Account a = r.acct;
		return new Reply("client_id", "client_name", "client_type", "id_no", "zipcode", "mobiletelephone",
				"phonecode", "branch_no").row(a.get("client_id"), a.get("client_name"), a.get("client_type"),
				a.get("id_no"), a.get("zipcode"), a.get("mobiletelephone"), a.get("phonecode"), a.get("branch_no"));
	}

	static Reply futuresAccounts(Req r) {
		return new Reply("futu_exch_type", "futures_account").rows(r.acct.rows("futures"));
	}

	/** password_type 2 the trade (login) password, otherwise the fund password. */
	static Reply password(Req r) {
		Account a = self(r, r.get("fund_account"));
		String field = "2".equals(r.get("password_type")) ? "password" : "fund_password";
		change(a, field, r.get("old_password"), r.get("new_password"), r.get("new_password_check"));
		return new Reply("error_no", "error_info").row("0", ("password".equals(field) ? "交易" : "资金") + "密码修改成功");
	}

	/** Sent on the stock port for every session kind; the names are in jrParams. */
	static Reply commPassword(Req r) {
		Account a = self(r, r.jr("fund_account"));
		change(a, "comm_password", r.jr("old_password"), r.jr("new_password"), r.jr("new_password"));
		return new Reply("error_no", "error_info").row("0", "通讯密码修改成功");
	}

	/** The account named by the request; a SessionNo it sends must be one of that account's. */
	static Account self(Req r, String fundAccount) {
		Account a = TradeServer.ACCOUNTS.get(fundAccount);
		if (a == null)
			throw fail(-100, "帐号未登录，请先登录");
		String no = r.get("SessionNo");
		Sess s = TradeServer.SESSIONS.get(no);
		if (no.length() > 0 && (s == null || s.acct != a))
			throw fail(-101, "会话已失效，请重新登录");
		return a;
	}

	static void change(Account a, String field, String old, String pwd, String check) {
		if (!a.get(field).equals(old))
			throw fail(-64, "原密码错误");
		if (pwd.length() == 0 || !pwd.equals(check))
			throw fail(-65, "新密码不正确");
		a.info.put(field, pwd);
	}
}
