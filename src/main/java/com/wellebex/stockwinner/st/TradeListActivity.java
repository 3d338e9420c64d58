/*
 * Base for trade query screens that show a result table under three header labels, where each
 * label covers one field or a pair of fields. onWellebexCreate fills the labels from the
 * function's parameter list. setDataSet redoes the labels against the columns present in a
 * returned JDataSet, then builds a table adapter whose row view type depends on the concrete
 * subclass. Responses arrive as Messages on mHandler and go through doHandler, while subclasses
 * send the request in loadData. Tapping a row opens mDetailClass, if set, with that row's dataset.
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
import com.wellebex.stockwinner.ft.FundHisApplyActivity;
import com.wellebex.stockwinner.ft.FundHisDealActivity;
import com.wellebex.stockwinner.ft.FundInfoActivity;
import com.wellebex.stockwinner.ft.FundLotActivity;
import com.wellebex.stockwinner.ft.FundTodayApplyActivity;
import com.wellebex.stockwinner.ft.FundWithdrawActivity;
import com.wellebex.stockwinner.margin.FeiJYGHCXActivity;
import com.wellebex.stockwinner.margin.FinancStocksActivity;
import com.wellebex.stockwinner.model.FuncObj;
import com.wellebex.stockwinner.model.FuncParam;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.st.widget.FundSixInfoView;
import com.wellebex.stockwinner.st.widget.STSixInfoView;
import com.wellebex.stockwinner.st.widget.SixInfoView;
import com.wellebex.stockwinner.trade.TradeInterface;
import com.wellebex.stockwinner.widget.DataSetTableAdapter;
import com.wellebex.stockwinner.widget.DataSetTableView;

import java.util.List;

/**
 * 交易列表查询页面的基础类：根据功能参数设置表头，并显示查询返回的结果集
 */
public abstract class TradeListActivity extends AbstractListActivity
		implements TradeInterface {

	/**
	 * Number of data slots per row; slots go in pairs, so the header has SIZE / 2 = 3 labels.
	 */
	private static final int SIZE = 6;
	protected int mDetailTitleResId;
	protected FuncObj mFuncObj;
	protected String mTitle;

	protected TextView[] titles;
	/**
	 * Created with the Looper of the thread that constructs the activity, so doHandler runs on
	 * that thread.
	 */
	protected Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			doHandler(msg);
		};
	};
	protected Class<?> mDetailClass = null;// 详细信息activity
	protected boolean mWithDraw = false;// 是否是可撤单的业务
	protected int mLastSenderId = 0;
	protected DataSetTableAdapter<SixInfoView> adapter = null;

	/**
	 * 处理请求返回的结果：成功时显示结果集，失败时提示错误信息
	 * 
	 * @param msg
	 */
	protected void doHandler(Message msg) {
		// Messages without a ResultDataStruct are dropped, so the progress dialog is left as it
		// is.
		if (!(msg.obj instanceof ResultDataStruct)) {
			return;
		}

		ResultDataStruct ret = (ResultDataStruct) msg.obj;
		switch (msg.what) {
		case 1:// success
			JDataSet ds = ret.ds;
			// Only a response whose action matches this screen's function id is shown; any other
			// response leaves the dialog up and changes nothing.
			if (ds.getAction() == Integer.parseInt(mFuncObj.getFuncId())) {
				dismissProgressDialog();
				if (ds.getError_no() == 0) {
					if (ds.getRow() == 0) {
						showToast("没有记录！");
					} else {
						setDataSet(ds, mFuncObj);
					}
				} else {
					showToast(ds.getErrorInfo());
				}
			}
			break;
		case -1:
			dismissProgressDialog();
			// what == -1 carries a request failure, and its error text is shown in the warning
			// dialog.
			WaringDialogMessage = ret.m_errorMsg;
			showDialog(DIALOG_WARNING);
			break;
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

		adapter = new DataSetTableAdapter<SixInfoView>(
				getApplicationContext(), SixInfoView.class);

		// Header rule: parameters with a pclick list are skipped; a showType 1 parameter takes a
		// label alone under its name; other parameters are paired, and two in a row share one
		// label as "cp/cp". Example: A (type 0), B (type 1), C and D (type 0) give the labels A's
		// name, B's name and C.cp/D.cp.
		if (mFuncObj != null) {
			TextView text;

			List<FuncParam> fpl = mFuncObj.getSParam();

			int i, j;
			FuncParam pFp = null;

			j = 0;
			for (i = 0; i < fpl.size() && j < SIZE / 2; i++) {
				FuncParam curFp = fpl.get(i);
				if (curFp.getPclick() == null) {
					if (fpl.get(i).getShowType() == 1) {

						if (pFp == null) {
							text = titles[j++];
							text.setText(curFp.getName());
						} else {
							// A pending unpaired parameter is flushed to its own label first; if
							// that fills the last label, the current parameter gets none.
							text = titles[j++];
							text.setText(pFp.getName());

							if (j < SIZE / 2) {
								text = titles[j++];
								text.setText(curFp.getName());
							}
						}
						pFp = null;
					} else {
						if (pFp == null) {
							pFp = curFp;
						} else {
							text = titles[j++];
							text.setText(pFp.getCp() + "/" + curFp.getCp());
							pFp = null;
						}
					}
				}
			}
			// A parameter left without a partner at the end keeps its full name.
			if (pFp != null) {
				text = titles[j++];
				text.setText(pFp.getName());
			}
			// Unused labels are hidden from the right, e.g. j = 1 hides the second and third.
			if (j < SIZE / 2) {
				for (i = SIZE / 2; i > j; i--) {
					text = (TextView) titles[i - 1];
					text.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Maps parameters to dataset columns in six slots: dx holds the column index per slot (-1 for
	 * an empty slot) and fparr holds the parameter in it. count is the number of slots used, and
	 * all three values go to the adapter.
	 */
	protected void setDataSet(JDataSet ds, FuncObj obj) {
		if (ds.getError_no() != 0) {
			return;
		}
		int[] dx = new int[SIZE];
		for (int i = 0; i < dx.length; i++) {
			dx[i] = -1;
		}
		int count = 0;
		boolean isContain = false;
		FuncParam fparr[] = new FuncParam[SIZE];
		List<FuncParam> fplist = obj.getSParam();
		// Parameters whose pclick names any column present in the dataset are left out of the
		// table.
		for (FuncParam fp : fplist) {
			String pclick[] = fp.getPclick();
			if (pclick != null) {
				isContain = false;// reset flag
				for (String click : pclick) {
					if (ds.getIndexByName(click) != -1) {
						isContain = true;
						break;
					}
				}
				if (isContain) {
					continue;
				}
			}
			dx[count] = ds.getIndexByName(fp.getValue());
			// A column that is not found adds nothing: count stays the same, so the next parameter
			// overwrites dx[count].
			if (dx[count] != -1) { // 可以解析结果
				// A showType 1 field takes a whole pair: it moves to the next even slot and the
				// odd slot after it stays -1. Example: at count 1 it goes to slot 2, slot 1 is
				// cleared and count ends at 4. At count 5 there is no room for a pair, so slot 5
				// is marked -1 and the field is dropped.
				if (fp.getShowType() == 1) {
					if (count < SIZE - 1) {
						if (count % 2 == 1) {
							dx[count + 1] = dx[count++];
							dx[count - 1] = -1;
						}
						fparr[count] = fp;
						count += 2;
					} else {
						dx[count++] = -1;
					}
				} else {
					fparr[count++] = fp;
				}
			}
			if (count == SIZE) {
				break;
			}
		}
		int i;
		FuncParam preFp = null;
		String temptext;
		int tc = 0;
		// Rebuilds the labels by walking the slots in pairs: a field followed by -1 gives the
		// field's name, and two fields give "cp/cp".
		for (i = 0; i < count; i++) {
			if (dx[i] == -1 && preFp != null) {

				titles[tc++].setText(preFp.getName());
				preFp = null;

			} else if (preFp == null) {

				preFp = fparr[i];

			} else {

				temptext = preFp.getCp() + "/" + fparr[i].getCp();
				titles[tc++].setText(temptext);
				preFp = null;

			}
		}
		if (preFp != null) {
			titles[tc++].setText(preFp.getName());
		}
		// Hides one label from the right for each unfilled pair: count 4 hides the third, count 2
		// the second and third, count 0 all three.
		i = SIZE - 1;
		int tu = SIZE / 2;
		while (count < i) {
			titles[--tu].setVisibility(View.GONE);
			i -= 2;
		}

		DataSetTableAdapter<?> adapter;
		// The row view class depends on the concrete screen: fund screens use FundSixInfoView, the
		// listed stock and margin screens use STSixInfoView, and any other screen uses
		// SixInfoView.
		if (this instanceof FundLotActivity
				|| this instanceof FundWithdrawActivity
				|| this instanceof FundTodayApplyActivity
				|| this instanceof FundInfoActivity
				|| this instanceof FundHisApplyActivity
				|| this instanceof FundHisDealActivity) {
			adapter = new DataSetTableAdapter<FundSixInfoView>(
					getApplicationContext(), FundSixInfoView.class);
			((DataSetTableAdapter<FundSixInfoView>) adapter).setDatas(ds, dx,
					fparr, count);
			setListAdapter(adapter);
			return;
		}
		if (this instanceof STTodayEntrustActivity
				|| this instanceof STHisEntrustActivity
				|| this instanceof STHisBargainActivity) {
			adapter = new DataSetTableAdapter<STSixInfoView>(
					getApplicationContext(), STSixInfoView.class);
			((DataSetTableAdapter<STSixInfoView>) adapter).setDatas(ds, dx,
					fparr, count);
			setListAdapter(adapter);
			return;
		}
		if (this instanceof STTodayEntrustActivity
				|| this instanceof STHisBargainActivity
				|| this instanceof STTodayDealActivity
				|| this instanceof TradeWithDateActivity
				|| this instanceof FinancStocksActivity
				|| this instanceof FeiJYGHCXActivity) {
			adapter = new DataSetTableAdapter<STSixInfoView>(
					getApplicationContext(), STSixInfoView.class);
			((DataSetTableAdapter<STSixInfoView>) adapter).setDatas(ds, dx,
					fparr, count);
			setListAdapter(adapter);
			return;
		}

		adapter = new DataSetTableAdapter<SixInfoView>(getApplicationContext(),
				SixInfoView.class);
		((DataSetTableAdapter<SixInfoView>) adapter).setDatas(ds, dx, fparr,
				count);
		setListAdapter(adapter);

	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Rows open a detail screen only when a subclass has set mDetailClass; a zero title id
		// falls back to R.id.title_text.
		if (mDetailClass != null) {
			if (mDetailTitleResId == 0) {
				mDetailTitleResId = R.id.title_text;
			}
			// Each row view is a DataSetTableView, and its own dataset is passed on as "ke_ds".
			DataSetTableView dstv = (DataSetTableView) v;
			Intent intent = new Intent();
			if (mTitle != null && mTitle.length() > 0) {
				intent.putExtra("mxtitle", mTitle);
			}
			intent.putExtra("ke_ds", dstv.getJDataSet());
			intent.putExtra("tid", mDetailTitleResId);
			intent.putExtra("withdrawable", mWithDraw);
			intent.setClass(this, mDetailClass);
			startActivity(intent);
		}
	}

	/**
	 * 加載數據
	 */
	protected abstract boolean loadData();
}
