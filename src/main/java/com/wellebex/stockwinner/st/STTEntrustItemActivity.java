/*
 * Shows every field of one order record passed in from the previous screen, and lets the user buy,
 * sell or cancel that order. onWellebexCreate reads the record set and its selected row from the
 * Intent, builds the detail list from the 401 trade config and wires the context-menu buttons.
 * Choosing cancel opens the warning dialog. Its positive button reads the order number, exchange
 * type and stock account from the selected row and sends a withdraw request. The reply arrives in
 * mHandler, which on success raises the session flag and closes the activity.
 */
package com.wellebex.stockwinner.st;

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
import com.wellebex.stockwinner.businesslogic.Session;
import com.wellebex.stockwinner.businesslogic.TzyjConfig;
import com.wellebex.stockwinner.model.FuncObj;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.publiclib.GMethod;
import com.wellebex.stockwinner.sendandreceive.NetManager;
import com.wellebex.stockwinner.util.MenuItem;
import com.wellebex.stockwinner.widget.Stock;
import com.wellebex.stockwinner.widget.ViewGroupAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class STTEntrustItemActivity extends AbstractListActivity {
	protected NetManager.ConnType mConnType = NetManager.ConnType.Trade;	

	private JDataSet ds;//来自上个页面每一条委托信息的JDS
	private int dx;//需要显示的item项
	private String mTitle;
	
	/**
	 * Each press first builds a Stock from row dx of ds. It then dispatches on the view id, which
	 * is a menu string resource id. Ids with no case of their own pass the MenuItem stored in the
	 * view tag to the shared menu handler.
	 */
	private View.OnClickListener mContextMenuButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Stock stock = GMethod.getStockByDataSet(getApplicationContext(), v, ds, dx);
			
			switch (v.getId()) {
			case R.string.mt_MaiRu:
				Tools.startStockActivity(STTEntrustItemActivity.this, BuyStockActivity.class, stock, true);
				break;
			case R.string.mt_MaiChu:
				Tools.startStockActivity(STTEntrustItemActivity.this, BuyStockActivity.class, stock, false);
				break;
			case R.string.mt_KuaiChe:
				//在当日委托中快车，委托记录已经存在，因此不需查询，直接撤单即可。
				showDialog(DIALOG_WARNING);
				break;
			default:
				Tools.handleMenuClickAction(STTEntrustItemActivity.this, (MenuItem) v.getTag());
				break;
			}
		}
	};
	
	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.st_detail_activity);
		
		getListView().setOnCreateContextMenuListener(this);
		getListView().setEmptyView(findViewById(R.id.empty));
		getListView().setTextFilterEnabled(false);
		getListView().requestFocus();
		getListView().requestFocusFromTouch();
		
		loadContextMenuButton(mContextMenuButtonListener);
		
		//得到来自上个页面的值
		Intent intent = getIntent();		
		// mTitle is only set when the extra is non-empty. Otherwise it stays null and
		// getCustomeTitle falls back to the detail string resource.
		String tempTitle = intent.getExtras().getString("mxtitle");
		if(tempTitle!=null&&tempTitle.length()>0)mTitle = tempTitle;
		
		// ds carries the whole result set, and getCurrentIndex marks the tapped row. Every later
		// lookup reads m_records[dx], so the buttons and the cancel request act on the same
		// record.
		ds = (JDataSet)intent.getSerializableExtra("ke_ds");
		dx = ds.getCurrentIndex();
		
		// Uses the same 401 configuration as the today-entrust list, so the detail rows use the
		// labels and columns of that list.
		FuncObj obj = TzyjConfig.getTradeInstance(this).getTradeConfig("401", R.raw.st_todayentrust);
		ViewGroupAdapter adapter = GMethod.packAdapter(getApplicationContext(), obj, ds);
		setListAdapter(adapter);
	}

	@Override
	public CharSequence getCustomeTitle() {
		return mTitle!=null&&mTitle.length()>0? mTitle: getResources().getString(R.string.st_entrustdetail);
	}

	@Override
	public List<MenuItem> getMoreMenuItems() {
		return Tools.getChaxungupiaoMM();
	}

	@Override
	protected List<MenuItem> getContextMenuItems() {
		return Tools.getWeiTuoXXCM();
	}
	
	@Override
	public DialogInterface.OnClickListener getNegativeButtonOnClickListener(){
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
	    };
	}
	
	@Override
	public DialogInterface.OnClickListener getPositiveButtonOnClickListener(){
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only the positive button sends a request. A missing entrust_no column aborts,
				// because the order cannot be identified. exchange_type and stock_account are
				// optional and go into the map as null when their columns are absent. For example,
				// with dx 2 and entrust_no in column 3, the order number is m_records[2][3].
				if(which == DialogInterface.BUTTON_POSITIVE){
					int dx_en = ds.getIndexByName("entrust_no");
					int dx_exchtype = ds.getIndexByName("exchange_type");
					if(dx_en == -1){
						showToast("数据错误！缺少委托号");
						return;
					}
					String entrustno = ds.m_records[dx][dx_en];
					String exchtype = null;
					if(dx_exchtype != -1){
						exchtype = ds.m_records[dx][dx_exchtype];
					}
					int dx_stock_account = ds.getIndexByName("stock_account");
					String stockAccount = dx_stock_account != -1 ? ds.m_records[dx][dx_stock_account] : null;
					
					Map<String, String> paramMap = new HashMap<String, String>();
					paramMap.put("entrust_no", entrustno);
					paramMap.put("exchange_type", exchtype);
					paramMap.put("stock_account", stockAccount);
					// The progress dialog opened here is dismissed in mHandler when the what 1
					// reply arrives.
					BusinessAPI.withdraw(paramMap, mHandler, mConnType);
					showProgressDialog();
				}
			}
	    };
	}
	@Override
	public String getWaringDialogMessage(){
		return "确认撤单？";
	}
	
	/**
	 * Handles the withdraw reply, and only messages whose what is 1. A non-zero m_error shows
	 * m_errorMsg. A non-zero m_returnCode shows the data set's own error info, and in both cases
	 * the activity stays open.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				dismissProgressDialog();			
				ResultDataStruct ret = (ResultDataStruct) msg.obj;
				if (ret.m_error == 0) {
					JDataSet cdds = ret.ds;//撤单返回ds
					if (cdds.m_returnCode == 0) {
						int dx_if = cdds.getIndexByName("error_info");
						// A one-row reply with an error_info column has that text appended to the
						// success toast. Any other successful reply shows the plain message.
						if(dx_if != -1 && cdds.m_rows == 1){
							showToast("撤单成功，" + cdds.m_records[0][dx_if]);
						}else{
							showToast("撤单成功！");
						}
						// Raises the session flag so that screens checking Session.isNeedReq in
						// onResume, such as the today-entrust list, query again once this activity
						// finishes.
						Session.setNeedReq();
						finish();
					} else {
						showToast(cdds.getErrorInfo());
					}
				} else {
					showToast(ret.m_errorMsg);
				}
			}
		}
	};
}
