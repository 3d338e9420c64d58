/*
 * Shows a list of market index quotes and keeps it updated while the screen is in front. Each time
 * the screen resumes, it reads indexType from the intent extras, which picks one of three code
 * lists. It matches those codes against the cached CodeInfo entries, then requests quotes and
 * registers auto-push, and both send their replies to mHandler. Full replies are accepted only
 * when they carry mLastSenderId, and each one rebuilds the adapter. Push replies update the
 * existing adapter in place, and onPause cancels the push.
 */
package com.wellebex.stockwinner;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.businesslogic.SendDataStruct;
import com.wellebex.stockwinner.protocol.quote.AnsStockBaseData;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.publiclib.DataHead;
import com.wellebex.stockwinner.publiclib.Public;
import com.wellebex.stockwinner.sendandreceive.NetManager;
import com.wellebex.stockwinner.sendandreceive.quote.QuoteConfig;
import com.wellebex.stockwinner.util.MenuItem;
import com.wellebex.stockwinner.util.WinnerException;
import com.wellebex.stockwinner.widget.BaseStockAdapter;
import com.wellebex.stockwinner.widget.MyStockView;
import com.wellebex.stockwinner.widget.Stock;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示大盘指数
 */
public class DapanStockActivity extends AbstractListActivity {
	/** Log类别标识单元 */
	private static final String TAG = DapanStockActivity.class.getSimpleName();

	/**
	 * Replaced as a whole each time an accepted full reply is parsed.
	 */
	protected List<Stock> mStocks;

	protected SendDataStruct m_data;
	
	/**
	 * Id returned by the latest quote request; replies whose head index differs are dropped, so a
	 * late reply to an earlier resume cannot overwrite the list.
	 */
	private int mLastSenderId = 0;

	/**
	 * Stays null until the first full reply arrives, so push updates received before then are
	 * discarded by fillAutoPushData.
	 */
	protected BaseStockAdapter<MyStockView> msla;

	/**
	 * Parsing and base-data attachment both use this array, so replies are decoded against the
	 * codes of the latest request.
	 */
	private CodeInfo[] codeInfos;

	/**
	 * Static, so the value is shared by every instance; onResume resets it from the extras each
	 * time.
	 */
	public static int indexType = 0;

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.dapan_stock_activity);

		getListView().setOnCreateContextMenuListener(this);
		getListView().setEmptyView(findViewById(R.id.empty));
		getListView().setTextFilterEnabled(false);
		getListView().requestFocus();
		getListView().requestFocusFromTouch();

		loadContextMenuButton(null);
	}

	@Override
	public AdapterView.OnItemClickListener getMenuGridOnItemClickListener() {
		return null;
	}

	@Override
	public List<MenuItem> getMoreMenuItems() {
		return Tools.getDaPanMM();
	}

	/**
	 * 要显示的指数股票数据
	 */
	private void getMarketIndexData() throws WinnerException {
		List<CodeInfo> list = new ArrayList<CodeInfo>();

		// 要显示的指数股票代码
		String[] codes = { "1B0010", "1B0016", "1B0009", "1A0001", "2A01",
				"1B0012", "1B0011", "1B0013", "1A0002", "2C01", "1A0003",
				"399006", "2C02", "2C03", "1B0300", "1B0007", "399004",
				"1B0905" };
		// Value 1 or 2 swaps in a seven-code list; any other value keeps the eighteen-code
		// default.
		if (indexType == 1) {
			codes = new String[] { "1B0010", "1B0016", "1B0009", "1A0001",
					"1B0012", "1B0011", "1B0013" };
		}

		if (indexType == 2) {
			codes = new String[] { 
					"1B0300", "1B0903", "1B0905",
					"1B0906", "399914", "1B0902", "1B0922"
					};
		}
		
		for (String code : codes) {
			// 在缓存的codeinfo中匹配
			CodeInfo tCodeInfo = QuoteConfig.getCodeInfo(
					getApplicationContext(), code);
			// Codes missing from the cache are skipped, so with three of seven missing only four
			// are requested.
			if (tCodeInfo != null)
				list.add(tCodeInfo);
		}

		// Fails only when no code matched at all.
		if (list.size() == 0)
			throw new WinnerException("Index cache is null");

		codeInfos = new CodeInfo[list.size()];
		list.toArray(codeInfos);
	}

	/**
	 * 刷新指数竞价数据
	 */
	private void loadMyStocks() {
		showProgressDialog();
		try {
			getMarketIndexData();
		} catch (WinnerException e) {
			showToast("指数缓存出错！");
			e.printStackTrace();
			// Closed here on failure; on success it stays open until an accepted reply arrives.
			dismissProgressDialog();
			return;
		}

		// The request id is stored before push is registered, because push replies are told apart
		// by type and not by this id.
		mLastSenderId = BusinessAPI.getQuoteData(codeInfos, mHandler);
		// 主推
		BusinessAPI.setAutoPush(codeInfos, mHandler, NetManager.ConnType.Quote);
	}

	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages without a ResultDataStruct leave early and skip super.handleMessage.
			ResultDataStruct returnStruct = (msg.obj instanceof ResultDataStruct) ? (ResultDataStruct) msg.obj
					: null;
			if (returnStruct == null)
				return;

			byte[] pData = returnStruct.m_DataModel;
			switch (msg.what) {
			case 2:
				JDataSet ds = returnStruct.ds;
				System.out.println(ds);

				break;
			case 0:
				DataHead dataHead = returnStruct.m_dataHead;
				switch (dataHead.m_nType) {
				// For this type, a reply to an older request is ignored and leaves the progress
				// dialog open.
				case 0x0201:
					// 指数竞价数据
					if (dataHead.m_nIndex != mLastSenderId)
						return;
					dismissProgressDialog();

					mStocks = Public.parseStockData(getApplicationContext(),
							pData, codeInfos);
					FillTableData();

					break;

				// Attaches base data to each CodeInfo by its code; the list on screen is not
				// rebuilt.
				case 0x040B:
					AnsStockBaseData ans = new AnsStockBaseData(pData, 0);
					for (CodeInfo codeInfo : codeInfos) {
						AnsStockBaseData.BaseData base = ans.getBaseData(codeInfo.getCode());
						codeInfo.setBaseData(base);
					}
					break;
				}

				break;
			// Same filtering and parsing as type 0x0201 under what 0, but the dialog is closed
			// after the table is filled.
			case 15:
				if (returnStruct.m_dataHead.m_nIndex != mLastSenderId)
					return;
				mStocks = Public.parseStockData(getApplicationContext(), pData,
						codeInfos);
				FillTableData();
				dismissProgressDialog();

				break;
			case 18:
				// Only pushes of type 0x0A01 are parsed, using the current codeInfos.
				if (returnStruct.m_dataHead.m_nType != 0x0A01)
					return;

				List<Stock> autoPushStocks = Public.parseStockData(
						getApplicationContext(), pData, codeInfos);
				fillAutoPushData(autoPushStocks);
				break;
			}

			super.handleMessage(msg);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			// getInt gives 0 when the key is absent, so a missing extra behaves like the default
			// list.
			indexType = (Integer) bundle.getInt("indexType");
		} else {
			indexType = 0;
		}

		loadMyStocks();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// 取消主推
		BusinessAPI.setCancelAutoPush(mHandler, NetManager.ConnType.Quote);
	}

	protected void fillAutoPushData(List<Stock> autoPushStocks) {
		if (msla != null) {
			msla.addUpdateListItems(autoPushStocks);
		}
	}

	protected void FillTableData() {
		// A new adapter is built for every full reply; later push updates go to this newest one.
		msla = new BaseStockAdapter<MyStockView>(this, MyStockView.class);
		msla.setListItems(mStocks);
		setListAdapter(msla);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The row id is used as the index into the adapter.
		Stock currentStock = (Stock) msla.getItem((int) id);
		Tools.openFenshiActivity(this, currentStock);
	}

	@Override
	protected List<MenuItem> getContextMenuItems() {
		return Tools.getDaPanCM();
	}

	@Override
	public CharSequence getCustomeTitle() {
		String result = "大盘指数";
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		int arg = 0;
		if (bundle != null) {
			// Reads the extra directly rather than the static indexType, so the title follows this
			// screen's own intent.
			arg = (Integer) bundle.getInt("indexType");
		}
		if (arg == 1) {
			result = "上证指数";
		}

		if (arg == 2) {
			result = "中证指数";
		}

		return result;
	}
}
