/*
 * Abstract base for trade query lists that show each record as up to six cells in three column
 * pairs, under three header titles. A subclass sets mFuncObj and the content view, then calls
 * onWellebexCreate, which labels the headers from the config alone. mHandler passes replies to
 * doHandler, which hands a matching, non-empty result to setDataSet. setDataSet maps config params
 * to dataset columns, relabels and hides headers, and installs a new adapter. A row click opens
 * mDetailClass with the "mxtitle", "ke_ds", "tid" and "withdrawable" extras.
 */
package com.wellebex.stockwinner.st;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.stockwinner.AbstractListActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.model.FuncObj;
import com.wellebex.stockwinner.model.FuncParam;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.st.widget.TMTSixInfoView;
import com.wellebex.stockwinner.trade.TradeInterface;
import com.wellebex.stockwinner.widget.DataSetTableAdapter;
import com.wellebex.stockwinner.widget.DataSetTableView;

import java.util.List;

public abstract class TMTTradeListActivity extends AbstractListActivity
		implements TradeInterface {

	/**
	 * Six cells per row; each header title covers two cells, so there are SIZE / 2 = 3 titles.
	 */
	private static final int SIZE = 6;

	protected int mDetailTitleResId; // 显示在明细界面标题上的id

	protected String mTitle; // 显示标题

	protected FuncObj mFuncObj;

	protected TextView[] titles;

	protected Handler mHandler;

	/**
	 * While null, row clicks open no detail screen.
	 */
	protected Class<?> mDetailClass = null;

	protected boolean mWithDraw = false;

	protected int mLastSenderId = 0;

	/**
	 * Built in onWellebexCreate; setDataSet installs its own local adapter instead of this field.
	 */
	protected DataSetTableAdapter<TMTSixInfoView> adapter = null;

	public TMTTradeListActivity() {
		// Created in the constructor so it exists before onWellebexCreate; the no-argument Handler
		// binds to the constructing thread's Looper.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				doHandler(msg);
			}
		};
	}

	protected void doHandler(Message msg) {
		if (msg.obj instanceof ResultDataStruct) {
			ResultDataStruct ret = (ResultDataStruct) msg.obj;
			switch (msg.what) {
			case 1:
				JDataSet ds = ret.ds;
				// A reply is acted on only when its action equals mFuncObj's function id; replies
				// for any other action keep the progress dialog showing.
				if (ds.getAction() == Integer.parseInt(mFuncObj.getFuncId())) {
					dismissProgressDialog();

					if (ds.getError_no() == 0) {
						// An empty result shows a toast and returns without touching the current
						// list adapter.
						if (ds.getRow() == 0) {
							showToast("没有记录！");
							return;
						}
						setDataSet(ds, mFuncObj);
					} else {
						showToast(ds.getErrorInfo());
					}
				}
				break;
			case -1:
				dismissProgressDialog();
				WaringDialogMessage = ret.m_errorMsg;
				showDialog(DIALOG_WARNING);
				break;
			}
		}
	}

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		getListView().setOnCreateContextMenuListener(this);
		getListView().setEmptyView(findViewById(R.id.empty));
		getListView().setTextFilterEnabled(false);
		getListView().requestFocus();
		getListView().requestFocusFromTouch();

		getListView().setScrollingCacheEnabled(true);
		getListView().setScrollContainer(true);

		titles = new TextView[SIZE / 2];
		titles[0] = (TextView) findViewById(R.id.tablethlabel1);
		titles[1] = (TextView) findViewById(R.id.tablethlabel2);
		titles[2] = (TextView) findViewById(R.id.tablethlabel3);

		adapter = new DataSetTableAdapter<TMTSixInfoView>(
				getApplicationContext(), TMTSixInfoView.class);

		// mFuncObj must be set before this runs, or the header titles are not labelled at all.
		if (mFuncObj != null) {
			List<FuncParam> fpl = mFuncObj.getSParam();
			int tc = 0;
			FuncParam pFp = null;
			// Params with pclick are skipped. A showType 1 param gets a title to itself, and other
			// params are paired as "cp/cp". For A, B (type 0), C (type 1), D (type 0): titles
			// become "A.cp/B.cp", then C, then D's name after the loop.
			for (int i = 0; i < fpl.size() && tc < SIZE / 2; i++) {
				FuncParam curFp = fpl.get(i);
				if (curFp.getPclick() != null) {
					continue;
				}
				if (fpl.get(i).getShowType() == 1) {
					if (pFp == null) {
						titles[tc++].setText(curFp.getName());
					} else {
						titles[tc++].setText(pFp.getName());
						if (tc < SIZE / 2)
							titles[tc++].setText(curFp.getName());
					}
					pFp = null;
				} else {
					if (pFp == null)
						pFp = curFp;
					else {
						titles[tc++].setText(pFp.getCp() + "/" + curFp.getCp());
						pFp = null;
					}
				}
			}

			if (pFp != null && tc < SIZE / 2) {
				titles[tc++].setText(pFp.getName());
			}

			// Unused titles are hidden from the end; for tc = 1, titles[2] and then titles[1] are
			// hidden.
			if (tc < SIZE / 2) {
				for (int i = SIZE / 2; i > tc; i--) {
					titles[i - 1].setVisibility(View.GONE);
				}
			}
		}
	}

	protected void setDataSet(JDataSet ds, FuncObj obj) {
		if (ds.getError_no() != 0) {
			return;
		}

		// dx holds the dataset column for each cell, with -1 marking an empty cell; fparr holds
		// the matching param at the same index.
		int[] dx = new int[SIZE];
		for (int i = 0; i < dx.length; i++) {
			dx[i] = -1;
		}
		int count = 0;
		FuncParam[] fparr = new FuncParam[SIZE];

		List<FuncParam> fplist = obj.getSParam();

		for (FuncParam fp : fplist) {
			String[] pclick = fp.getPclick(); // 先看上一级字段的可点性
			// A param with pclick is skipped whenever the dataset has any of the listed columns.
			if (pclick != null) {
				boolean isContain = false; // 任意一个上一级字段含有，显示下一级字段
				for (String click : pclick) {
					if (ds.getIndexByName(click) != -1) {
						isContain = true;
						break;
					}
				}
				if (isContain)
					continue; // 只要任意一个上一级字段存在，显示下一级字段，否则显示上一级字段
			}

			dx[count] = ds.getIndexByName(fp.getValue()); // 没有上一级可点性或者上一级字段都不存在
			// A missing column consumes no cell; the next param overwrites this slot.
			if (dx[count] != -1) {
				if (fp.getShowType() == 1) {
					// a full-width field takes a whole row of two cells
					if (count < SIZE - 1) {
						// A full-width field must start on an even cell. At count 1, cell 1
						// becomes -1 and the field takes cells 2 and 3, with dx[3] left at -1, so
						// count becomes 4.
						if (count % 2 == 1) {
							dx[count + 1] = dx[count];
							dx[count++] = -1;
						}
						fparr[count] = fp;
						count += 2;
					} else
						dx[count++] = -1;
				} else
					fparr[count++] = fp;
			}

			if (count == SIZE) {
				break;
			}
		}

		FuncParam preFp = null;
		int tc = 0;
		// Walks cells in pairs. For cells [A, -1, C, D], A is pending, and the -1 cell gives A its
		// own title by name; then C and D give "C.cp/D.cp".
		for (int i = 0; i < count; i++) {
			if (dx[i] == -1 && preFp != null) {
				titles[tc++].setText(preFp.getName());
				preFp = null;
			} else if (preFp == null) {
				preFp = fparr[i];
			} else {
				String temptext = preFp.getCp() + "/" + fparr[i].getCp();
				titles[tc++].setText(temptext);
				preFp = null;
			}
		}

		if (preFp != null) {
			titles[tc++].setText(preFp.getName());
		}

		// Hides titles that no cell fills: count 4 hides one title, count 2 hides two, and counts
		// 5 or 6 hide none.
		int tsize = SIZE - 1;
		int tu = SIZE / 2;
		while (count < tsize) {
			titles[--tu].setVisibility(View.GONE);
			tsize -= 2;
		}

		DataSetTableAdapter<TMTSixInfoView> adapter = new DataSetTableAdapter<TMTSixInfoView>(
				getApplicationContext(), TMTSixInfoView.class);
		adapter.setDatas(ds, dx, fparr, count);

		setListAdapter(adapter);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		if (mDetailClass != null) {
			// With no subclass value set, the detail title id defaults to R.id.title_text.
			if (mDetailTitleResId == 0)
				mDetailTitleResId = R.id.title_text;

			// Assumes each row view is a DataSetTableView; its dataset goes to the detail screen
			// as "ke_ds".
			DataSetTableView dstv = ((DataSetTableView) v);
			Intent intent = new Intent();
			if (mTitle != null && mTitle.length() > 0)
				intent.putExtra("mxtitle", mTitle);
			intent.putExtra("ke_ds", dstv.getJDataSet());
			intent.putExtra("tid", mDetailTitleResId);
			intent.putExtra("withdrawable", mWithDraw);
			intent.setClass(this, mDetailClass);
			startActivity(intent);
		}
	}

	protected abstract boolean loadData();
}
