/*
 * Helpers the fund tests share to drive the screens as a user would and to read what they show.
 * login reaches the fund page; open presses a view whose id is a string resource and builds the
 * activity that press started. code, submit and confirm fill an order screen and follow its
 * dialogs, while click and texts open and read a detail screen. money and share skip the screens
 * and query the server through BusinessAPI, so balance and share checks don't depend on any
 * screen's display.
 */
package com.wellebex.stockwinner.ft;

import static org.junit.Assert.assertTrue;
import static com.wellebex.stockwinner.TestUtil.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.wellebex.stockwinner.AbstractListActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.StockTradeActivity;
import com.wellebex.stockwinner.TestUtil;
import com.wellebex.stockwinner.TradeLogin;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.sendandreceive.NetManager;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.math.BigDecimal;

/** Opens the fund screens the way the program does and reads what they show. */
class FundScreens {

	/** Logs in the fund test account (stubs/data/trade.txt) and turns to the fund page. */
	static StockTradeActivity login() throws Exception {
		// The login ends on the trade hub; the fund page button's view id is its label's resource
		// id.
		StockTradeActivity trade = TradeLogin.login("100014", "141414");
		trade.findViewById(R.string.mt_JiJin).performClick();
		return trade;
	}

	/** Presses a button or menu item (its id is its label) and builds the screen it starts. */
	static <T extends Activity> T open(Activity from, int id, Class<T> cls) {
		// The click only starts an intent; the activity is not created until it is built below
		// from TradeLogin.started(from).
		from.findViewById(id).performClick();
		// setup() runs the create, start and resume steps, so the screen sends its first query.
		return Robolectric.buildActivity(cls, TradeLogin.started(from)).setup().get();
	}

	/** Types a fund code and waits for the fund's name. */
	static void code(AbstractFundActivity a, String code) {
		((EditText) a.findViewById(R.id.fund_code)).setText(code);
		// The name fills only when the server answers the code lookup; a code that is no fund
		// never fills it, and the wait fails after 30 seconds.
		assertTrue(TestUtil.waitFor(() -> a.mNameTV.getText().length() > 0, 30000));
	}

	/**
	 * Opens an order screen from the fund page, types code and amount and confirms; returns the
	 * reply's message. One order per screen: Robolectric prepares a managed dialog only once, so
	 * a second confirm on the same screen would reuse the first one's listener.
	 */
	static String order(Activity from, int button, Class<? extends AbstractFundActivity> cls, String code,
			String amount) {
		AbstractFundActivity a = open(from, button, cls);
		code(a, code);
		return submit(a, amount);
	}

	/** Types the amount, presses 确定, confirms; returns the message of the dialog that follows. */
	static String submit(Activity a, String amount) {
		((EditText) a.findViewById(R.id.balance)).setText(amount);
		a.findViewById(R.id.fund_ok_button).performClick();
		return confirm();
	}

	/** Confirms the latest dialog and returns the message of the next one. */
	static String confirm() {
		// The confirm dialog is captured before its button is pressed, so dialogAfter looks for a
		// dialog newer than this one.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		return dialogAfter(() -> confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
	}

	/** Does the action and returns the message of the dialog shown after it (not the progress one). */
	static String dialogAfter(Runnable action) {
		// The latest dialog before the action is the reference that TestUtil.resultDialog looks
		// past to find the reply.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		action.run();
		return shadowOf(TestUtil.resultDialog(before)).getMessage().toString();
	}

	/** Clicks a row of a fund list and builds the FundItemActivity it starts. */
	static FundItemActivity click(AbstractListActivity list, int row) {
		// A null convertView makes the adapter build a fresh row view, which is then passed to
		// performItemClick.
		View v = list.getListAdapter().getView(row, null, list.getListView());
		// The row index also serves as the item id.
		list.getListView().performItemClick(v, row, row);
		return Robolectric.buildActivity(FundItemActivity.class, TradeLogin.started(list)).setup().get();
	}

	/** What a detail screen shows: each row's texts, rows joined by "|". */
	static String texts(AbstractListActivity a) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < a.getListAdapter().getCount(); i++)
			sb.append(text((View) a.getListAdapter().getItem(i))).append('|');
		return sb.toString();
	}

	/** A column of the money row in yuan (405). */
	static BigDecimal money(String column) {
		// The query goes to the server through a handler and not through a screen, so the balance
		// is read whatever screen is open.
		JDataSet ds = TradeLogin.ask(h -> BusinessAPI.queryMoney(h, NetManager.ConnType.Trade));
		// Only the row whose money_type is "0" is used; its cell text must parse as a decimal.
		return new BigDecimal(TradeLogin.cell(ds, "money_type", "0", column));
	}

	/** A column of the shares of one fund (7411). */
	static String share(String code, String column) {
		JDataSet ds = TradeLogin.ask(h -> BusinessAPI.queryfundLot(null, h));
		// Returns the raw cell text for the row with that fund code, such as the dividend mode "0"
		// or "1".
		return TradeLogin.cell(ds, "fund_code", code, column);
	}
}
