/*
 * Lists futures bargains. The create step loads trade config 1506 with its raw layout and sets the
 * detail screen and its title, then runs the inherited setup and the menu buttons, and calls
 * loadData last. doHandler is not overridden here, so the reply goes to the inherited handling.
 */
package com.wellebex.stockwinner.futurestrade;

import android.os.Bundle;

import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.Tools;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.TzyjConfig;
import com.wellebex.stockwinner.st.TradeListActivity;
import com.wellebex.stockwinner.util.MenuItem;

import java.util.List;

public class FuturesChengJiaoActivity extends TradeListActivity
{

	@Override
	public void onWellebexCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.fund_users_activity);
		mDetailClass = FuturesDetailActivity.class;
		mDetailTitleResId = R.string.bargaindetail;
		mFuncObj = TzyjConfig.getTradeInstance(this).getTradeConfig("1506", R.raw.futuresbargain);
		super.onWellebexCreate(savedInstanceState);
		loadContextMenuButton(null);
		loadData();
	}

	@Override
	protected boolean loadData()
	{
		showProgressDialog();
		// The reply arrives on mHandler, and the method always returns true.
		BusinessAPI.queryFuturesBargain(mHandler);
		return true;
	}


	@Override
	public CharSequence getCustomeTitle()
	{
		return getResources().getString(R.string.ftt_dangrichengjiao);
	}

	@Override
	protected List<MenuItem> getContextMenuItems()
	{
		return Tools.getFuturesChengJiaoListCM();
	}

}
