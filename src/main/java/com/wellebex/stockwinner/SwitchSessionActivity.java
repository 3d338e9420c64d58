/*
 * Lets the user choose which trading session is current when more than one session exists.
 * onWellebexCreate labels each session by account type and fund account, removes repeated labels
 * while keeping their order, and lists them. A tap maps the row back to a session index and asks
 * for confirmation. On confirm, the shared dialog listener switches the current session, finishes
 * the cached activity, updates the home trade cell and forwards to the trade view.
 */
package com.wellebex.stockwinner;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.stockwinner.businesslogic.Session;
import com.wellebex.stockwinner.businesslogic.TzyjConfig;
import com.wellebex.stockwinner.publiclib.GMethod;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class SwitchSessionActivity extends AbstractListActivity {
	private Object[] tems;
	private List<CharSequence> mLabels;

    @Override
    public void onWellebexCreate(Bundle savedInstanceState) {
        setContentView(R.layout.switchusers_activity);

        getListView().setOnCreateContextMenuListener(this);
        getListView().setEmptyView(findViewById(R.id.empty));
        getListView().setTextFilterEnabled(false);
        getListView().requestFocus();
        getListView().requestFocusFromTouch();
        getListView().setScrollingCacheEnabled(true);
        getListView().setScrollContainer(true);
        List<Session> sessions = Session.getUserInfoList();
		// With one session or none no adapter is set, so only the empty view shows.
		if (sessions.size() > 1) {
			//当有多个账户时候才有，切换按钮
			CharSequence[] users = new CharSequence[sessions.size()];
			for (int i = 0; i < sessions.size(); i++) {
				users[i] = (CharSequence) sessions.get(i).getUserInfo().get("fund_account");
				if (sessions.get(i).isStockType()) {
					users[i] = "股票账户：" + users[i];
				} else if (sessions.get(i).isFuturesType()) {
					users[i] = "期货账户：" + users[i];
				} else {
					users[i] = "融资融券：" + users[i];
				}
			}
			// deleteRepeatAccount also stores its result in tems, which onListItemClick depends
			// on; mLabels keeps the undeduplicated labels so its indexes match
			// Session.getUserInfoList().
			Object[] obj = deleteRepeatAccount(users);
			mLabels = Arrays.asList(users);
			// Display list of account
			ArrayAdapter<Object> adapter = new ArrayAdapter<Object>(this,
					android.R.layout.simple_list_item_1, obj);
			super.setListAdapter(adapter);
			
		}
    }

    @Override
    public CharSequence getCustomeTitle() {
        return "切换交易帐号";
    }

    protected int mLastPos = 0;

    @Override
    protected void onListItemClick(android.widget.ListView l, android.view.View v, int position,
            long id) {
        super.onListItemClick(l, v, position, id);
        // Example: labels [A, B, A] are listed as rows [A, B]; tapping row 1 finds B at index 1,
        // and row 0 maps to session 0, the first A.
        mLastPos = mLabels.indexOf(tems[position]);
        WaringDialogMessage = "是否切换至\n" + ((TextView) v).getText();
        showDialog(DIALOG_WARNING);
    }

    @Override
    public DialogInterface.OnClickListener getNegativeButtonOnClickListener() {
        return mDialogListener;
    }

    @Override
    public DialogInterface.OnClickListener getPositiveButtonOnClickListener() {
        return mDialogListener;
    }

    protected DialogInterface.OnClickListener mDialogListener = new DialogInterface.OnClickListener() {

        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                // mLastPos is the index of the first session with the tapped row's label.
                Session session = Session.getUserInfoList().get(mLastPos);
                Session.setCurSession(session);
                // 切换交易帐号时需退出帐号
                if (Tools.CACHEACTIVITY != null) {
                    Tools.CACHEACTIVITY.finish();
                }
                // 更新首页交易显示的功能接口及样式
                TzyjConfig.curJrCellIndex = session.getTradeType().getCellIndex();
                GMethod.ForwardToSTView(SwitchSessionActivity.this);
                dialog.dismiss();
                finish();
            } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                dialog.dismiss();
            }
            // Cleared whichever button was pressed, so a later switch will not finish an activity
            // cached before this one.
            Tools.CACHEACTIVITY = null;
        }
    };
    
	//去除重复数据，保持原有顺序
    private Object[] deleteRepeatAccount(Object[] obj) {
	    // LinkedHashSet drops later equal labels and keeps first-seen order, which keeps each row
	    // lined up with its first matching session.
	    Set<Object> s = new LinkedHashSet<Object>();
	    for (int i = 0; i < obj.length; i++) {
	        s.add(obj[i]);
	    }
	    tems = s.toArray();
	    return tems;
	}

}
