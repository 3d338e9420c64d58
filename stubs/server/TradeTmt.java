package server;

import static server.TradeServer.dec;
import static server.TradeServer.fail;
import static server.TradeServer.num;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.TradeServer.Account;
import server.TradeServer.Reply;
import server.TradeServer.Req;

/**
 * Trade stand-in, third-market area (三板, exchange_type 9): agreement orders (332), today's
 * third-market orders (333) and the agreement quotes (6177, asked without a login).
 * <p>
 * An intention order (entrust_prop a) or a limit order (b) freezes its means as a stock order does
 * and stands as an agreement quote, under an agreement number the stand-in gives it, until it
 * trades or is cancelled (304, TradeStock). A confirmed order (c) names the agreement number and
 * seat of a quote on the other side with the same code, price and amount; both then trade at once
 * at that price. Without such a quote it is refused. The shared terms' tmtquote records are quotes
 * from outside the book: of their trades only the confirming side is booked.
 */
public class TradeTmt {

	static final String[] ORDER = { "entrust_no", "entrust_time", "stock_code", "stock_name", "exchange_type",
			"stock_account", "bs_name", "entrust_prop", "entrust_price", "entrust_amount", "business_amount",
			"entrust_status", "entrust_bs" };

	static void register() {
		TradeServer.on("T", 332, TradeTmt::entrust);
		TradeServer.on("T", 333, TradeTmt::orders);
		TradeServer.open("T", 6177, TradeTmt::quotes);
	}

	static Reply orders(Req r) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> o : r.acct.rows("order"))
			if ("9".equals(o.get("exchange_type")) && TradeServer.today().equals(o.get("entrust_date")))
				rows.add(o);
		return new Reply(ORDER).rows(rows);
	}

	/** yxmmlb is H (intention) or O (limit) and B or S; yxsbxh the order number, yxlsh its serial. */
	static Reply quotes(Req r) {
		Reply q = new Reply("yxzqdm", "yxsbjg", "yxsbsl", "yxzdydh", "yxxwdm", "yxmmlb", "yxsbxh", "yxyhdm",
				"yxyhmc", "yxlsh", "yxsbsj", "yxlxfs");
		for (Map<String, String> o : open()) {
			Account a = TradeServer.ACCOUNTS.get(o.get("fund_account"));
			Map<String, String> who = a == null ? o : a.info;
			q.row(o.get("stock_code"), o.get("entrust_price"), o.get("entrust_amount"), o.get("agreement_no"),
					o.get("seat_no"), ("a".equals(o.get("entrust_prop")) ? "H" : "O")
							+ ("1".equals(o.get("entrust_bs")) ? "B" : "S"), o.get("entrust_no"), who.get("client_id"),
					who.get("client_name"), o.get("serial_no"), o.get("entrust_time"), who.get("mobiletelephone"));
		}
		return q;
	}

	/** The quotes that can still be confirmed: the outside ones, then the book's open a and b orders. */
	static List<Map<String, String>> open() {
		List<Map<String, String>> l = new ArrayList<Map<String, String>>(TradeServer.GLOBAL.rows("tmtquote"));
		for (Account a : TradeServer.ACCOUNTS.values())
			for (Map<String, String> o : a.rows("order"))
				if (o.get("agreement_no") != null && "2".equals(o.get("entrust_status")))
					l.add(o);
		return l;
	}

	static Reply entrust(Req r) {
		Account a = r.acct;
		String code = r.get("stock_code"), exch = r.get("exchange_type"), prop = r.get("entrust_prop");
		Map<String, String> h = a.find("holder", "exchange_type", exch);
		if (!"9".equals(exch) || h == null || !h.get("stock_account").equals(r.get("stock_account")))
			throw fail(-50, "股东帐号不存在");
		BigDecimal qty = dec(r.get("entrust_amount")), price = dec(TradeServer.money(dec(r.get("entrust_price"))));
		if (qty.signum() <= 0 || qty.stripTrailingZeros().scale() > 0)
			throw fail(-51, "委托数量不正确");
		if (price.signum() <= 0)
			throw fail(-54, "委托价格不正确");
		TradeStock.quote(code);
		boolean buy = "1".equals(r.get("entrust_bs"));
		if (!buy && !"2".equals(r.get("entrust_bs")))
			throw fail(-53, "买卖方向不正确");
		if (!"a".equals(prop) && !"b".equals(prop) && !"c".equals(prop))
			throw fail(-59, "委托属性不正确");
		Map<String, String> quote = null;
		if ("c".equals(prop)) {
			for (Map<String, String> o : open())
				if (o.get("agreement_no").equals(r.get("agreement_no")) && o.get("seat_no").equals(r.get("seat_no"))
						&& o.get("stock_code").equals(code) && !o.get("entrust_bs").equals(r.get("entrust_bs"))
						&& num(o, "entrust_price").compareTo(price) == 0 && num(o, "entrust_amount").compareTo(qty) == 0)
					quote = o;
			if (quote == null)
				throw fail(-70, "约定号" + r.get("agreement_no") + "没有可成交的协议行情");
		}
		Map<String, String> money = a.find("money", "money_type", "0");
		if (buy) {
			if (TradeStock.enable(money).compareTo(price.multiply(qty)) < 0)
				throw fail(-56, "可用资金不足");
			TradeStock.add(money, "frozen_balance", price.multiply(qty));
		} else {
			Map<String, String> p = TradeStock.position(a, exch, code);
			if (p == null || TradeStock.available(p).compareTo(qty) < 0)
				throw fail(-57, "可卖数量不足");
			TradeStock.add(p, "frozen_amount", qty);
		}
		Map<String, String> o = TradeStock.order(r, code, exch, buy ? "买入" : "卖出", price, qty);
		if (quote == null) {
			o.put("agreement_no", String.valueOf(10000000 + TradeServer.next("agreement_no")));
			o.put("seat_no", h.get("prop_seat_no"));
			o.put("serial_no", String.valueOf(TradeServer.next("tmt_serial")));
			o.put("fund_account", a.get("fund_account"));
			return new Reply("agreement_no", "entrust_no").row(o.get("agreement_no"), o.get("entrust_no"));
		}
		TradeStock.fill(a, o, price);
		Account other = TradeServer.ACCOUNTS.get(quote.get("fund_account"));
		if (other == null)
			TradeServer.GLOBAL.rows("tmtquote").remove(quote);
		else
			TradeStock.fill(other, quote, price);
		return new Reply("agreement_no", "entrust_no").row(r.get("agreement_no"), o.get("entrust_no"));
	}
}
