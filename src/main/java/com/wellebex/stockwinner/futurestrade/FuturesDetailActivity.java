/*
 * Shows one row of a data set passed in by a list screen, laid out by the trade config of the
 * set's function id, with menu buttons below. When opened as withdrawable, the menu gains a
 * withdraw item. That item raises a warning dialog whose confirm button sends futuresWithdraw for
 * the row's entrust_no. mHandler reports the result; after a success, closing the dialog marks
 * both order lists for reload and ends this screen.
 */
package com.wellebex.stockwinner.futurestrade;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.wellebex.stockwinner.AbstractListActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.Tools;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.businesslogic.TzyjConfig;
import com.wellebex.stockwinner.model.FuncObj;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.publiclib.GMethod;
import com.wellebex.stockwinner.util.MenuItem;
import com.wellebex.stockwinner.widget.ViewGroupAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FuturesDetailActivity extends AbstractListActivity
{

	/**
	 * Data set taken from the intent; curIdx picks the row that is shown and acted on.
	 */
	private JDataSet mds;

	private int curIdx;

	private int titleResId;

	private FuncObj mObj;

	private boolean mWithDraw;

	private View.OnClickListener mContextMenuListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			// The withdraw item asks for confirmation first; any other item goes to Tools with the
			// MenuItem stored in the view's tag.
			switch (v.getId())
			{
			case R.string.mt_JJKuaiChe:
				WaringDialogMessage = "确认撤单？";
				showDialog(DIALOG_WARNING);
				break;
			default:
				Tools.handleMenuClickAction(FuturesDetailActivity.this, (MenuItem) v.getTag());
				break;
			}

		}

	};
	private Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// The progress dialog is closed for every message, before any check.
			dismissProgressDialog();
			if (msg.obj instanceof ResultDataStruct)
			{
				ResultDataStruct ret = (ResultDataStruct) msg.obj;
				if (ret.m_error == 0)
				{
					if (msg.what == 1)
					{
						JDataSet ds = ret.ds;
						if (ds.getError_no() == 0)
						{
							// Only a successful reply for function 1005 gets a dialog; other
							// successful replies show nothing.
							if (ds.m_funcId == 1005)
							{ // 撤单
								String message = "期货撤单成功！";
								int errorInfoIndex = ds.getIndexByName("error_info");
								if (errorInfoIndex != -1)
								{
									// The first row's error_info, when that column exists, is
									// appended to the success text.
									message += ds.m_records[0][errorInfoIndex];
								}
								new AlertDialog.Builder(FuturesDetailActivity.this)
								.setIcon(android.R.drawable.ic_menu_agenda)
								.setMessage(message)
								.setTitle("撤单结果")
								.setPositiveButton("关闭",
										new DialogInterface.OnClickListener()
								{
									public void onClick(
											DialogInterface dialog, int which)
									{
										// Both flags are set before finish, so FuturesChaCheWeiTuo
										// reloads once when it resumes.
										FuturesChaCheWeiTuo.NEEDREQ = true;
										FuturesWeiTuoActivity.NEEDREQ = true;
										FuturesDetailActivity.this.finish();
									}
								}).show();
							}
						}
						else
						{
							// A failed reply only shows its error, and the screen stays open.
							new AlertDialog.Builder(FuturesDetailActivity.this)
							.setIcon(android.R.drawable.ic_menu_agenda)
							.setMessage(ds.getErrorInfo())
							.setTitle("撤单结果")
							.setPositiveButton("确认",
									null).show();
							
						}
					}
				}
				else
				{
					// A non-zero m_error shows m_errorMsg instead of any data.
					new AlertDialog.Builder(FuturesDetailActivity.this)
					.setIcon(android.R.drawable.ic_menu_agenda)
					.setMessage(ret.m_errorMsg)
					.setTitle("信息提示")
					.setPositiveButton("确认",
							null).show();
				}
			}
		}
	};

	@Override
	public DialogInterface.OnClickListener getNegativeButtonOnClickListener()
	{
		// Both buttons share one listener, which acts only on BUTTON_POSITIVE, so the negative
		// button sends nothing.
		return getPositiveButtonOnClickListener();
	}

	@Override
	public DialogInterface.OnClickListener getPositiveButtonOnClickListener()
	{
		return new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				switch (which)
				{
				case DialogInterface.BUTTON_POSITIVE:
					// A missing entrust_no column stops with a toast and sends no request.
					int entrustNoIndex = mds.getIndexByName("entrust_no");
					if (entrustNoIndex == -1)
					{
						showToast("委托编号为空！");
						return;
					}
					String entrustNo = mds.m_records[curIdx][entrustNoIndex];
					Map<String, String> params = new HashMap<String, String>();
					params.put("entrust_no", entrustNo);
					showProgressDialog();
					// The reply comes back to mHandler above.
					BusinessAPI.futuresWithdraw(params, mHandler);
					break;
				}
			}

		};
	}

	public void startFundActivity(Class<?> toClass)
	{
		// fund_code stays null when the set has no such column, and the extra is then null.
		String fundCode = null;
		int fundCodeIndex = mds.getIndexByName("fund_code");

		if (fundCodeIndex != -1)
		{
			fundCode = mds.m_records[curIdx][fundCodeIndex];
		}
		Intent intent = new Intent(getApplicationContext(),toClass);
		intent.putExtra("fund_code", fundCode);
		startActivity(intent);
	}

	@Override
	public void onWellebexCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.st_detail_activity);
		Intent intent = getIntent();
		mWithDraw = intent.getBooleanExtra("withdrawable", false);
		// The "ke_ds" extra must be present, since its current index is read at once.
		mds = (JDataSet) intent.getSerializableExtra("ke_ds");
		curIdx = mds.getCurrentIndex();
		// Without a "tid" extra the title falls back to the app name.
		titleResId = intent.getIntExtra("tid", R.string.app_name);

		// The config is looked up by the set's own function id, so the same screen serves rows
		// from any list.
		mObj = TzyjConfig.getTradeInstance(this).getTradeConfig(
				String.valueOf(mds.m_funcId));
		ViewGroupAdapter adapter = GMethod.packAdapter(
				getApplicationContext(), mObj, mds);

		setListAdapter(adapter);
		loadContextMenuButton(mContextMenuListener);
	}

	@Override
	protected List<MenuItem> getContextMenuItems()
	{
		// A row of a withdrawable list gets mt_JJKuaiChe, which the menu listener above cancels.
		List<MenuItem> items = new ArrayList<MenuItem>(super.getContextMenuItems());
		// The item goes at the front of a copy, so the list returned by the superclass is not
		// changed.
		if (mWithDraw)
			items.add(0, Tools.mt_JJKuaiChe);
		return items;
	}

	@Override
	public CharSequence getCustomeTitle()
	{
		return getResources().getString(titleResId);
	}

}
