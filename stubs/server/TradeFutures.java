package server;

import static server.TradeServer.dec;
import static server.TradeServer.fail;
import static server.TradeServer.money;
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
 * Trade stand-in, futures area (port kind F): orders (1004), cancels (1005), contracts (1510),
 * positions (1503), today's orders and deals (1504, 1506), history (1505, 1507), money (1508),
 * the statement (1521) and its confirmation (1008).
 * <p>
 * Contracts are the shared "contract" records of the book (exchange, margin ratio); their name,
 * price step, multiplier (lot) and latest price come from the quote stand-in through Prices. A
 * futures account keeps in its money line (money_type 0) current_balance, the static balance
 * (what it began the day with, begin_balance, plus closed profit and transfers), and
 * frozen_balance, the margin frozen by open orders still waiting. Margin (price x lots x
 * multiplier x margin_ratio), floating profit and equity are computed at the latest price.
 * <p>
 * An order to open checks and freezes its margin at its own price; an order to close checks and
 * freezes lots of the opposite position (a buy closes short, a sell closes long). A limit order
 * fills whole at once, at the latest price, when its limit allows (buy at or above it, sell at or
 * below it); otherwise it stays reported (entrust_status 2) until cancelled.
 */
public class TradeFutures {

	static final String[] ORDER = { "entrust_no", "entrust_date", "entrust_time", "contract_code", "contract_name",
			"futu_exch_type", "futures_account", "futu_entrust_price", "entrust_amount", "futu_business_price",
			"business_amount", "entrust_bs", "futures_direction", "hedge_type", "entrust_status" };
	static final String[] DEAL = { "serial_no", "entrust_no", "business_date", "business_time", "contract_code",
			"contract_name", "futu_exch_type", "futures_account", "futu_business_price", "business_amount",
			"entrust_bs", "futures_direction", "hedge_type", "close_income" };
	static final String[] POSITION = { "contract_code", "contract_name", "futu_exch_type", "futures_account",
			"entrust_bs", "hedge_type", "real_amount", "enable_amount", "futu_average_price", "futu_last_price",
			"income_balance", "hold_margin" };
	static final String[] MONEY = { "money_type", "begin_balance", "current_balance", "enable_balance",
			"fetch_balance", "hold_margin", "frozen_balance", "income_balance", "close_income" };
	static final String[] CONTRACT = { "contract_code", "contract_name", "futu_price_step", "amount_per_hand",
			"futu_exch_type", "margin_ratio", "position_str" };

	static void register() {
		TradeServer.on("F", 1004, TradeFutures::entrust);
		TradeServer.on("F", 1005, TradeFutures::withdraw);
		TradeServer.on("F", 1503, TradeFutures::positions);
		TradeServer.on("F", 1504, TradeFutures::orders);
		TradeServer.on("F", 1505, TradeFutures::hisOrders);
		TradeServer.on("F", 1506, TradeFutures::todayDeals);
		TradeServer.on("F", 1507, TradeFutures::hisDeals);
		TradeServer.on("F", 1508, TradeFutures::funds);
		TradeServer.on("F", 1510, TradeFutures::contracts);
		TradeServer.on("F", 1521, TradeFutures::bill);
		TradeServer.on("F", 1008, TradeFutures::confirmBill);
		// the book's records name only the contract: add its name, exchange and trading code
		for (Account a : TradeServer.ACCOUNTS.values()) {
			if (a.get("kinds").indexOf('F') < 0)
				continue;
			Map<String, String> m = a.find("money", "money_type", "0");
			if (m != null && !m.containsKey("begin_balance"))
				m.put("begin_balance", m.get("current_balance"));
			for (String kind : new String[] { "forder", "fdeal", "fposition" })
				for (Map<String, String> rec : a.rows(kind))
					describe(a, rec, contract(rec.get("contract_code")));
		}
	}

	// ---------------------------------------------------------------- queries

	static Reply positions(Req r) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> p : r.acct.rows("fposition")) {
			if (r.get("contract_code").length() > 0 && !r.get("contract_code").equals(p.get("contract_code")))
				continue;
			Map<String, String> c = contract(p.get("contract_code"));
			Map<String, String> v = new LinkedHashMap<String, String>(p);
			v.put("enable_amount", TradeServer.amount(available(p)));
			v.put("futu_last_price", money(last(c)));
			v.put("income_balance", money(floating(c, p)));
			v.put("hold_margin", money(margin(c, last(c), num(p, "real_amount"))));
			rows.add(v);
		}
		return new Reply(POSITION).rows(rows);
	}

	/**
	 * Equity (current_balance) is the static balance plus the floating profit; enable is what of
	 * it no margin holds; fetch leaves out a floating gain.
	 */
	static Reply funds(Req r) {
		BigDecimal[] s = state(r.acct);
		BigDecimal free = s[0].subtract(s[2]).subtract(s[3]), enable = free.add(s[1]);
		return new Reply(MONEY).row("0", money(num(r.acct.find("money", "money_type", "0"), "begin_balance")),
				money(s[0].add(s[1])), money(enable), money(enable.min(free)), money(s[2]), money(s[3]), money(s[1]),
				money(s[4]));
	}

	static Reply orders(Req r) {
		return new Reply(ORDER).rows(today(r, "forder", "entrust_date"));
	}

	static Reply todayDeals(Req r) {
		return new Reply(DEAL).rows(today(r, "fdeal", "business_date"));
	}

	static Reply hisOrders(Req r) {
		return new Reply(ORDER).rows(TradeStock.dated(r, "forder", "entrust_date"));
	}

	static Reply hisDeals(Req r) {
		return new Reply(DEAL).rows(TradeStock.dated(r, "fdeal", "business_date"));
	}

	/**
	 * One contract by contract_code (none for an unknown code); else a page of request_num
	 * contracts after position_str, the position of the last one the client has.
	 */
	static Reply contracts(Req r) {
		Reply reply = new Reply(CONTRACT);
		List<Map<String, String>> all = TradeServer.GLOBAL.rows("contract");
		int from = dec(r.get("position_str")).intValue(), n = dec(r.get("request_num")).intValue();
		for (int i = 0; i < all.size(); i++) {
			String code = all.get(i).get("contract_code");
			if (r.get("contract_code").length() > 0 ? code.equals(r.get("contract_code"))
					: i + 1 > from && (n <= 0 || i < from + n)) {
				Map<String, String> q = Prices.get(code);
				reply.row(code, q.get("name"), q.get("step"), q.get("lot"), all.get(i).get("futu_exch_type"),
						all.get(i).get("margin_ratio"), i + 1);
			}
		}
		return reply;
	}

	// ---------------------------------------------------------------- orders

	static Reply entrust(Req r) {
		Account a = r.acct;
		String code = r.get("contract_code"), bs = r.get("entrust_bs"), dir = r.get("futures_direction");
		Map<String, String> c = contract(code);
		BigDecimal lots = dec(r.get("entrust_amount")), price = dec(r.get("futu_entrust_price"));
		if (lots.signum() <= 0 || lots.stripTrailingZeros().scale() > 0)
			throw fail(-71, "委托数量不正确");
		BigDecimal step = new BigDecimal(Prices.get(code).get("step"));
		if (price.signum() <= 0 || price.remainder(step).signum() != 0)
			throw fail(-72, "委托价格须为最小变动价位" + step.toPlainString() + "的正整数倍");
		if (!"1".equals(bs) && !"2".equals(bs))
			throw fail(-73, "买卖方向不正确");
		if (!"1".equals(dir) && !"2".equals(dir))
			throw fail(-74, "开平方向不正确");
		if (a.find("futures", "futu_exch_type", c.get("futu_exch_type")) == null)
			throw fail(-75, "没有该交易所的交易编码");
		String hedge = "1".equals(r.get("hedge_type")) ? "1" : "0";
		Map<String, String> o = new LinkedHashMap<String, String>();
		if ("1".equals(dir)) {
			BigDecimal need = margin(c, price, lots);
			if (enable(a).compareTo(need) < 0)
				throw fail(-76, "可用资金不足，开仓需保证金" + money(need));
			TradeStock.add(a.find("money", "money_type", "0"), "frozen_balance", need);
			o.put("frozen_margin", money(need));
		} else {
			Map<String, String> p = position(a, code, "1".equals(bs) ? "2" : "1", hedge);
			if (p == null || available(p).compareTo(lots) < 0)
				throw fail(-77, "可平仓数量不足");
			TradeStock.add(p, "frozen_amount", lots);
		}
		o.put("entrust_no", String.valueOf(TradeServer.next("entrust_no")));
		o.put("entrust_date", TradeServer.today());
		o.put("entrust_time", TradeServer.now());
		o.put("contract_code", code);
		o.put("futu_entrust_price", money(price));
		o.put("entrust_amount", TradeServer.amount(lots));
		o.put("futu_business_price", "0.00");
		o.put("business_amount", "0");
		o.put("entrust_bs", bs);
		o.put("futures_direction", dir);
		o.put("hedge_type", hedge);
		o.put("entrust_status", "2");
		describe(a, o, c);
		a.rows("forder").add(o);
		BigDecimal last = last(c);
		if ("1".equals(bs) ? price.compareTo(last) >= 0 : price.compareTo(last) <= 0)
			fill(a, o, c, last);
		return new Reply("entrust_no").row(o.get("entrust_no"));
	}

	/** Gives back the margin or the lots the order holds frozen. */
	static Reply withdraw(Req r) {
		Account a = r.acct;
		Map<String, String> o = a.find("forder", "entrust_no", r.get("entrust_no"), "entrust_date", TradeServer.today());
		if (o == null)
			throw fail(-78, "委托不存在");
		if (!TradeStock.cancellable(o))
			throw fail(-79, "该委托不能撤单");
		if ("1".equals(o.get("futures_direction")))
			TradeStock.add(a.find("money", "money_type", "0"), "frozen_balance", num(o, "frozen_margin").negate());
		else
			TradeStock.add(closing(a, o), "frozen_amount", num(o, "entrust_amount").negate());
		o.put("entrust_status", "6");
		return new Reply("entrust_no", "error_info").row(o.get("entrust_no"), "委托" + o.get("entrust_no") + "已撤单");
	}

	/** Fills the whole order at price: opens or closes the position and writes the deal. */
	static void fill(Account a, Map<String, String> o, Map<String, String> c, BigDecimal price) {
		BigDecimal lots = num(o, "entrust_amount"), income = BigDecimal.ZERO;
		Map<String, String> money = a.find("money", "money_type", "0");
		if ("1".equals(o.get("futures_direction"))) {
			TradeStock.add(money, "frozen_balance", num(o, "frozen_margin").negate());
			Map<String, String> p = position(a, o.get("contract_code"), o.get("entrust_bs"), o.get("hedge_type"));
			if (p == null) {
				p = new LinkedHashMap<String, String>();
				for (String k : new String[] { "contract_code", "entrust_bs", "hedge_type" })
					p.put(k, o.get(k));
				p.put("real_amount", "0");
				p.put("futu_average_price", "0");
				describe(a, p, c);
				a.rows("fposition").add(p);
			}
			BigDecimal old = num(p, "real_amount"), total = old.add(lots);
			p.put("futu_average_price", money(num(p, "futu_average_price").multiply(old).add(price.multiply(lots))
					.divide(total, 2, RoundingMode.HALF_UP)));
			p.put("real_amount", TradeServer.amount(total));
		} else {
			Map<String, String> p = closing(a, o);
			income = price.subtract(num(p, "futu_average_price")).multiply(lots)
					.multiply(dec(Prices.get(o.get("contract_code")).get("lot")));
			if ("2".equals(p.get("entrust_bs")))
				income = income.negate();
			TradeStock.add(p, "frozen_amount", lots.negate());
			TradeStock.add(p, "real_amount", lots.negate());
			if (num(p, "real_amount").signum() == 0)
				a.rows("fposition").remove(p);
			TradeStock.add(money, "current_balance", income);
		}
		o.put("futu_business_price", money(price));
		o.put("business_amount", TradeServer.amount(lots));
		o.put("entrust_status", "8");
		Map<String, String> d = new LinkedHashMap<String, String>();
		d.put("serial_no", String.valueOf(TradeServer.next("deal")));
		d.put("entrust_no", o.get("entrust_no"));
		d.put("business_date", TradeServer.today());
		d.put("business_time", TradeServer.now());
		for (String k : new String[] { "contract_code", "contract_name", "futu_exch_type", "futures_account",
				"entrust_bs", "futures_direction", "hedge_type" })
			d.put(k, o.get(k));
		d.put("futu_business_price", money(price));
		d.put("business_amount", TradeServer.amount(lots));
		d.put("close_income", money(income));
		a.rows("fdeal").add(d);
	}

	// ---------------------------------------------------------------- statement

	/**
	 * The statement over start_date..end_date, one line of HTML text a row: a head, then by
	 * total_type the summary (2: the money as of now, closed profit and lots dealt in the range,
	 * the positions), the deals (1), or both (0). Deals only and none in the range gives no rows.
	 */
	static Reply bill(Req r) {
		Account a = r.acct;
		String type = r.get("total_type");
		List<Map<String, String>> deals = TradeStock.dated(r, "fdeal", "business_date");
		List<String> lines = new ArrayList<String>();
		if ("1".equals(type) && deals.isEmpty())
			return new Reply("check_tab_data");
		String from = r.get("start_date"), to = r.get("end_date");
		lines.add("<b>期货结算单</b>");
		lines.add("客户号：" + a.get("client_id") + "　客户名称：" + a.get("client_name") + "　资金帐号："
				+ a.get("fund_account"));
		lines.add("结算期间：" + (from.equals(to) ? from : from + "－" + to));
		if (!"1".equals(type)) {
			BigDecimal closed = BigDecimal.ZERO, lots = BigDecimal.ZERO;
			for (Map<String, String> d : deals) {
				closed = closed.add(num(d, "close_income"));
				lots = lots.add(num(d, "business_amount"));
			}
			Reply m = funds(r);
			String[] v = m.rows.get(0);
			lines.add("<b>资金状况</b>");
			lines.add("当日期初：" + v[1] + "　客户权益：" + v[2] + "　可用资金：" + v[3]);
			lines.add("保证金占用：" + v[5] + "　冻结资金：" + v[6] + "　持仓盈亏：" + v[7]);
			lines.add("本期平仓盈亏：" + money(closed) + "　本期成交：" + deals.size() + "笔，" + TradeServer.amount(lots) + "手");
			lines.add("<b>持仓汇总</b>");
			for (String[] p : positions(r).rows)
				lines.add(p[0] + "　" + p[1] + "　" + ("1".equals(p[4]) ? "多头" : "空头") + "　" + p[6] + "手　均价" + p[8]
						+ "　最新价" + p[9] + "　浮动盈亏" + p[10] + "　保证金" + p[11]);
		}
		if (!"2".equals(type)) {
			lines.add("<b>成交明细</b>");
			lines.add("日期　合约　买卖　开平　成交价　手数　平仓盈亏");
			for (Map<String, String> d : deals)
				lines.add(d.get("business_date") + "　" + d.get("contract_code") + "　"
						+ ("1".equals(d.get("entrust_bs")) ? "买" : "卖") + "　"
						+ ("1".equals(d.get("futures_direction")) ? "开仓" : "平仓") + "　" + d.get("futu_business_price")
						+ "　" + d.get("business_amount") + "　" + money(num(d, "close_income")));
		}
		Reply reply = new Reply("check_tab_data");
		for (String l : lines)
			reply.row(l);
		return reply;
	}

	/** Records that the client confirmed the statement at check_date, check_time. */
	static Reply confirmBill(Req r) {
		if (r.get("check_date").length() == 0)
			throw fail(-80, "确认日期不能为空");
		Map<String, String> c = new LinkedHashMap<String, String>();
		c.put("check_date", r.get("check_date"));
		c.put("check_time", r.get("check_time"));
		r.acct.rows("billconfirm").add(c);
		return new Reply("error_info").row("（" + r.get("check_date") + " " + r.get("check_time") + "）");
	}

	// ---------------------------------------------------------------- helpers

	static List<Map<String, String>> today(Req r, String kind, String dateField) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> m : r.acct.rows(kind))
			if (TradeServer.today().equals(m.get(dateField)))
				rows.add(m);
		return rows;
	}

	/** The contract's terms (futu_exch_type, margin_ratio); fails for an unknown code. */
	static Map<String, String> contract(String code) {
		Map<String, String> c = TradeServer.GLOBAL.find("contract", "contract_code", code);
		if (c == null || Prices.get(code) == null)
			throw fail(-70, "合约代码不存在");
		return c;
	}

	/** Adds the contract's name, exchange and the account's trading code on that exchange. */
	static void describe(Account a, Map<String, String> rec, Map<String, String> c) {
		Map<String, String> f = a.find("futures", "futu_exch_type", c.get("futu_exch_type"));
		rec.put("contract_name", Prices.name(c.get("contract_code")));
		rec.put("futu_exch_type", c.get("futu_exch_type"));
		rec.put("futures_account", f == null ? "" : f.get("futures_account"));
	}

	static Map<String, String> position(Account a, String code, String bs, String hedge) {
		return a.find("fposition", "contract_code", code, "entrust_bs", bs, "hedge_type", hedge);
	}

	/** The position a closing order closes: the other side of its direction. */
	static Map<String, String> closing(Account a, Map<String, String> o) {
		return position(a, o.get("contract_code"), "1".equals(o.get("entrust_bs")) ? "2" : "1", o.get("hedge_type"));
	}

	static BigDecimal last(Map<String, String> c) {
		return Prices.price(c.get("contract_code"));
	}

	static BigDecimal margin(Map<String, String> c, BigDecimal price, BigDecimal lots) {
		return price.multiply(lots).multiply(dec(Prices.get(c.get("contract_code")).get("lot")))
				.multiply(num(c, "margin_ratio"));
	}

	/** Long positions gain as the price rises, short ones as it falls. */
	static BigDecimal floating(Map<String, String> c, Map<String, String> p) {
		BigDecimal v = last(c).subtract(num(p, "futu_average_price")).multiply(num(p, "real_amount"))
				.multiply(dec(Prices.get(c.get("contract_code")).get("lot")));
		return "2".equals(p.get("entrust_bs")) ? v.negate() : v;
	}

	static BigDecimal available(Map<String, String> p) {
		return num(p, "real_amount").subtract(num(p, "frozen_amount"));
	}

	/** Equity less the margin held and frozen. */
	static BigDecimal enable(Account a) {
		BigDecimal[] s = state(a);
		return s[0].add(s[1]).subtract(s[2]).subtract(s[3]);
	}

	/** {static balance, floating profit, margin held, margin frozen, today's closed profit}. */
	static BigDecimal[] state(Account a) {
		Map<String, String> m = a.find("money", "money_type", "0");
		BigDecimal hold = BigDecimal.ZERO, floating = BigDecimal.ZERO, closed = BigDecimal.ZERO;
		for (Map<String, String> p : a.rows("fposition")) {
			Map<String, String> c = contract(p.get("contract_code"));
			hold = hold.add(margin(c, last(c), num(p, "real_amount")));
			floating = floating.add(floating(c, p));
		}
		for (Map<String, String> d : a.rows("fdeal"))
			if (TradeServer.today().equals(d.get("business_date")))
				closed = closed.add(num(d, "close_income"));
		return new BigDecimal[] { num(m, "current_balance"), floating, hold, num(m, "frozen_balance"), closed };
	}
}
