/*
 * Checks that TzyjConfig turns raw XML resources into FuncObj field lists, reads the connection
 * flags and maps stock codes to exchange types, using Robolectric's application as the context.
 * Trade configs come from the shared instance given by getTradeInstance. A config loaded once with
 * an id and a resource is found later by its id alone, and the first test relies on that cache.
 * Code-prefix lookups use the separate instance given by getCodeExchInstance.
 */
package com.wellebex.stockwinner.businesslogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.model.FuncObj;
import com.wellebex.stockwinner.model.FuncParam;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TzyjConfigTest {

	/**
	 * Robolectric's application gives TzyjConfig a context for opening raw resources and reading
	 * properties.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	/** STMoneyActivity: detail rows in file order, codes shown through the tag map, nf kept; FundItem finds it by id. */
	@Test
	public void moneyConfigGivesDetailRowsInFileOrder() {
		TzyjConfig tc = TzyjConfig.getTradeInstance(app);
		// Loading with a resource id parses st_money and also registers the result under "405",
		// which the final assertSame depends on.
		FuncObj obj = tc.getTradeConfig("405", R.raw.st_money);
		assertEquals("405", obj.getFuncId());
		List<String> cols = new ArrayList<String>();
		for (FuncParam fp : obj.getdParam())
			cols.add(fp.getName() + "=" + fp.getValue());
		assertEquals("[币种=money_type, 资金余额=current_balance, 可用资金=enable_balance, 可取资金=fetch_balance, "
				+ "冻结资金=frozen_balance, 证券市值=market_value, 总资产=asset_balance]", cols.toString());
		assertTrue(obj.getSParam().isEmpty());
		FuncParam type = obj.getdParam().get(0);
		assertTrue(type.isTag());
		assertEquals("港元", type.getMap().get("2"));
		// nf of the second row (资金余额); the expected 2 comes from the resource, not from a default.
		assertEquals(2, obj.getdParam().get(1).getNf());
		// assertSame rather than assertEquals: the id-only lookup must return the very object
		// cached by the first call, not a fresh parse.
		assertSame(obj, tc.getTradeConfig("405"));
	}

	/** TradeListActivity: consecutive show fields pair up into "cp/cp" column headers. */
	@Test
	public void entrustConfigPairsShowFieldsIntoHeaders() {
		FuncObj obj = TzyjConfig.getTradeInstance(app).getTradeConfig("401", R.raw.st_todayentrust);
		List<FuncParam> sp = obj.getSParam();
		List<String> headers = new ArrayList<String>();
		// Steps two at a time. The bound i + 1 < size skips a trailing unpaired field, so an odd
		// count never indexes past the end.
		for (int i = 0; i + 1 < sp.size(); i += 2) {
			assertEquals(0, sp.get(i).getShowType());
			headers.add(sp.get(i).getCp() + "/" + sp.get(i + 1).getCp());
		}
		assertEquals("[名称/代码, 委托价/委托量, 买卖/状态]", headers.toString());
		assertEquals(14, obj.getdParam().size());
		// Index 5 is the sixth show field, the second half of the third header pair (买卖/状态).
		FuncParam status = sp.get(5);
		assertEquals("已成", status.getMap().get("8"));
		// getmDiejia returns the "field,value" text exactly as the resource gives it.
		assertEquals("entrust_type,0", sp.get(4).getmDiejia());
	}

	/**
	 * The flags and properties all come from the raw connection resource; a key that is not listed
	 * gives null rather than an exception.
	 */
	@Test
	public void connFlagsComeFromRawConn() {
		assertEquals("1", TzyjConfig.getTMTFlag(app));
		assertEquals("1", TzyjConfig.getXyzcandxysxFlag(app));
		assertEquals("default", TzyjConfig.getPropField(app, "quanshang_name"));
		assertEquals("1", TzyjConfig.getPropField(app, "loginmode"));
		assertEquals("10", TzyjConfig.getPropField(app, "page_size"));
		assertNull(TzyjConfig.getPropField(app, "no_such_key"));
	}

	/** code.xml: the longest listed prefix of a code gives its exchange type. */
	@Test
	public void exchangeTypeByCodePrefix() {
		TzyjConfig tc = TzyjConfig.getCodeExchInstance(app);
		assertEquals("1", tc.getExchangeType("600036"));
		assertEquals("2", tc.getExchangeType("000001"));
		assertEquals("D", tc.getExchangeType("900901"));
		assertEquals("H", tc.getExchangeType("200002"));
		assertEquals("9", tc.getExchangeType("430001"));
		// None of the listed prefixes matches 888888, so the lookup returns null and not a default
		// exchange type.
		assertNull(tc.getExchangeType("888888"));
	}
}
