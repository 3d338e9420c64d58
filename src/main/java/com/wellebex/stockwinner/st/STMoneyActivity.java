/*
 * Requests the account's funds data and shows the record for one currency, chosen at launch by the
 * money_type_key extra and changeable from the context buttons. loadData sends the request with
 * mHandler as the callback. The handler keeps the returned data set in mds and calls changeType,
 * which builds the list adapter from the matching record. funcId and setFuncObj are protected so a
 * subclass can change the request's function and configuration, and CreditDebtActivity takes its
 * own branch in changeType.
 */
package com.wellebex.stockwinner.st;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.wellebex.stockwinner.AbstractListActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.Tools;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.businesslogic.TzyjConfig;
import com.wellebex.stockwinner.margin.CreditDebtActivity;
import com.wellebex.stockwinner.model.FuncObj;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.publiclib.GMethod;
import com.wellebex.stockwinner.sendandreceive.NetManager;
import com.wellebex.stockwinner.util.MenuItem;
import com.wellebex.stockwinner.widget.ViewGroupAdapter;

import java.util.List;

/**
 * 资金信息（三个币种资金共用此类）
 * 
 * @see CreditDebtActivity
 */
public class STMoneyActivity extends AbstractListActivity
{
	private JDataSet mds = null;

	protected FuncObj mFuncObj = null;

	/**
	 * Compared with the reply's action in mHandler, so it must match the request that loadData
	 * sends.
	 */
	protected short funcId = 405;

	private int mType;

	protected Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if (msg.what == 1)
			{
				dismissProgressDialog();

				// Replies whose action differs from funcId are ignored; mds is replaced on any
				// transport success, even if the return code then reports an error.
				ResultDataStruct ret = (ResultDataStruct) msg.obj;
				// 校验返回function id
				if (ret.ds.getAction() == funcId)
				{
					if (ret.m_error == 0)
					{
						STMoneyActivity.this.mds = ret.ds;
						if (STMoneyActivity.this.mds.m_returnCode == 0)
						{
							Log.v("sssssssssss1111sss>>>>>>>>>>>>>>",
									"::" + STMoneyActivity.this.mds.getRow());
							// Shows the currency picked at launch; button clicks pass their own
							// type and leave mType unchanged.
							changeType(mType);
						} else
						{
							showToast(STMoneyActivity.this.mds.getErrorInfo());
						}
					} else
						showToast(ret.m_errorMsg);
				}
			}
		}
	};

	@Override
	public void onWellebexCreate(Bundle savedInstanceState)
	{
		this.setContentView(R.layout.st_detail_activity);
		setFuncObj();
		// Defaults to 0 when the extra is missing.
		mType = this.getIntent().getIntExtra("money_type_key", 0);
		this.loadContextMenuButton(mContextMenuButtonListener);
		this.loadData();
	}

	protected void setFuncObj()
	{
		funcId = 405;
		this.mFuncObj = TzyjConfig.getTradeInstance(this).getTradeConfig(String.valueOf(funcId), R.raw.st_money);
	}

	protected void loadData()
	{
		this.showProgressDialog();
		BusinessAPI.queryMoney(mHandler, NetManager.ConnType.Trade);
	}

	/**
	 * Any type other than 1 or 2, including 0, falls back to 人民币.
	 */
	public String getMoneyName(int type)
	{
		String ret;
		switch (type)
		{
		case 1:
			ret = "美元";
			break;
		case 2:
			ret = "港元";
			break;
		default:
			ret = "人民币";
			break;
		}
		return ret;
	}

	private void changeType(int t)
	{
		// With no data yet, a click starts a fresh request, and the reply then displays mType
		// rather than t.
		if (this.mds == null)
		{
			loadData();
		} else if (this instanceof CreditDebtActivity)
		{
			// In CreditDebtActivity each record gets its own adapter in turn, so the last record
			// is the one shown; the toast appears only when there are no records.
			boolean notok = true;
			for (String[] record : this.mds.m_records)
			{
				ViewGroupAdapter adapter = GMethod.packAdapterByRecord(getApplicationContext(), mFuncObj, mds, record);
				this.setListAdapter(adapter);
				notok = false;
			}
			if (notok)
			{
				showToast("您没有" + getMoneyName(t) + "币种！");
			}

		} else
		{
			// Example: for t = 2, only records whose money_type column holds "2" are shown, and if
			// several match, the last one wins. If the data set has no money_type column, the
			// method does nothing and shows no message.
			int dx_mt = this.mds.getIndexByName("money_type");
			if (dx_mt != -1)
			{
				boolean notok = true;
				for (String[] record : this.mds.m_records)
				{
					if (String.valueOf(t).equals(record[dx_mt]))
					{
						ViewGroupAdapter adapter = GMethod.packAdapterByRecord(getApplicationContext(), mFuncObj, mds, record);
						this.setListAdapter(adapter);
						notok = false;
					}
				}
				if (notok)
				{
					showToast("您没有" + getMoneyName(t) + "币种！");
				}
			}
		}

	}

	@Override
	public CharSequence getCustomeTitle()
	{
		return this.getResources().getString(R.string.st_money);
	}

	public List<MenuItem> getMoreMenuItems()
	{
		return Tools.getChaxunzijinMM();
	}

	@Override
	protected List<MenuItem> getContextMenuItems()
	{
		return Tools.getChaxunzijinCM();
	}

	private View.OnClickListener mContextMenuButtonListener = new View.OnClickListener()
	{

		public void onClick(View v)
		{
			switch (v.getId())
			{
			// The buttons map to types 0, 1 and 2, the same values that getMoneyName and the
			// money_type comparison use.
			case R.string.mt_RenMinBi:
				changeType(0);
				break;
			case R.string.mt_MeiYuan:
				changeType(1);
				break;
			case R.string.mt_GangBi:
				changeType(2);
				break;
			default:
				Tools.handleMenuClickAction(STMoneyActivity.this, (MenuItem) v.getTag());
			}
		}

	};

}
