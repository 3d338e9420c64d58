/*
 * Hub screen for futures trading that fills a button container and routes each tap to another
 * screen. onWellebexCreate sets the layout, asks BusinessAPI for the futures account, reads the
 * TradeType extra into curTradeType and adds eight buttons to mLl, all wired to mClickListener.
 * The context menu is wired to mContextMenuListener, which swaps the contents of mLl between the
 * trading group and the bank transfer group, opens the password screen, or raises the logout and
 * more-menu dialogs. curTradeType is the shared state that getCustomeTitle reads to pick the
 * title. The account reply comes back on mHandler and is stored in Session.
 */
package com.wellebex.stockwinner.futurestrade;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.wellebex.stockwinner.AbstractActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.Tools;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.businesslogic.Session;
import com.wellebex.stockwinner.businesslogic.TradeType;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.st.BankHisFlowActivity;
import com.wellebex.stockwinner.st.BankPostBalanceActivity;
import com.wellebex.stockwinner.st.PasswordActivity;
import com.wellebex.stockwinner.util.MenuItem;
import com.wellebex.stockwinner.widget.Utils;

import java.util.List;

public class FuturesTradeActivity extends AbstractActivity {
	public static final String TAG = "JiaoyiActivity";
	//记录当前二级菜单类型
	private int curTradeType = 1;
	/**
	 * Null until onWellebexCreate finds the container; it is cleared and refilled each time a
	 * context group is chosen.
	 */
	private LinearLayout mLl = null;

	/**
	 * 二级菜单
	 */
	private View.OnClickListener mContextMenuListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Cases compare the view id with string resource ids, so a context menu button only
			// matches if its view id is its title's resource id.
			switch (v.getId()) {
			case R.string.mt_QiHuo:
				curTradeType = 1;
				// The old buttons are removed from the current container before it is looked up
				// again, so only the ten new ones remain.
				mLl.removeAllViews();
				setCustomeTitle(getResources().getString(R.string.menu_qhjiaoyi));		
				mLl = (LinearLayout) findViewById(R.id.linear_layout_container_1);
				// This group has two more buttons, bill and contract info, than the one built in
				// onWellebexCreate.
				mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_buy,R.string.ftt_putongweituo,FuturesTradeActivity.this, mClickListener));
				mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_che,R.string.ftt_chasheweituo,FuturesTradeActivity.this, mClickListener));
				mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_search,R.string.ftt_dangriweituo,FuturesTradeActivity.this, mClickListener));
				mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_search,R.string.ftt_dangrichengjiao,FuturesTradeActivity.this, mClickListener));
				mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_search,R.string.ftt_chaxunzijin,FuturesTradeActivity.this, mClickListener));
				mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_search,R.string.ftt_chaxunchicang,FuturesTradeActivity.this, mClickListener));
				mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_search,R.string.ftt_zhangdan, FuturesTradeActivity.this, mClickListener));
				mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_search,R.string.ftt_codeinfo, FuturesTradeActivity.this, mClickListener));
				mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_search,R.string.ftt_lishiweituo,FuturesTradeActivity.this, mClickListener));
				mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_search,R.string.ftt_lishichengjiao,FuturesTradeActivity.this,mClickListener));
				break;
			case R.string.mt_YinQi:
				setCustomeTitle(getResources().getString(R.string.menu_yqzz));
				curTradeType = 2;
				// mLl is not looked up again here; the container already held is cleared and
				// reused.
				mLl.removeAllViews();
				mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_sjmr,R.string.fft_banktofutures,FuturesTradeActivity.this,mClickListener));
				mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_sjmr,R.string.fft_futurestobank,FuturesTradeActivity.this,mClickListener));		
				mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_sjmr,R.string.fft_turnflow,FuturesTradeActivity.this,mClickListener));
				mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_sjmr,R.string.fft_bankbalance,FuturesTradeActivity.this,mClickListener));
				break;
			case R.string.mt_MiMa:
				// curTradeType is left as it was, so the title set after the switch does not
				// change for this case.
				Intent intent = new Intent(FuturesTradeActivity.this,PasswordActivity.class);
				intent.putExtra("keytradetype", TradeType.FUTURES);
				startActivity(intent);
				break;

			case R.string.mt_ZhuXiao:
				// The message is assigned before showDialog(DIALOG_WARNING) is called.
				WaringDialogMessage = "确认注销？";
				FuturesTradeActivity.this.showDialog(DIALOG_WARNING);
				break;
			case R.string.mt_GengDuo:
				showDialog(DIALOG_MORE_MENU);
				break;
			}
			// Runs after every case, including ids that match none, so the window title always
			// follows curTradeType.
			setTitle(getCustomeTitle());
		}

	};
	/**
	 * 按钮监听器
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			int id = v.getId();
			Class<?> clz = null;
			Intent intent = new Intent();
			// Screens needing no extras are started inside their own case; the rest only set clz
			// and share the start call at the end.
			switch (id) {
			case R.string.ftt_kuaisuweituo:
				intent.setClass(getApplicationContext(), FuturesKuaiSuWeiTuoActivity.class);
		   		startActivity(intent);
		   		break;
			case R.string.ftt_putongweituo:
		   		intent.setClass(getApplicationContext(), FuturesPuTongWeiTuoActivity.class);
		   		startActivity(intent);
				break;
			case R.string.ftt_chasheweituo:
				intent.setClass(getApplicationContext(), FuturesChaCheWeiTuo.class);
		   		startActivity(intent);
				break;
			case R.string.ftt_dangriweituo:
				intent.setClass(getApplicationContext(),FuturesWeiTuoActivity.class);
		   		startActivity(intent);
				break;
			case R.string.ftt_dangrichengjiao:
				intent.setClass(getApplicationContext(), FuturesChengJiaoActivity.class);
		   		startActivity(intent);
				break;
			case R.string.ftt_lishichengjiao:
				clz = FuturesLiShiChengjiaoActivity.class;
				break;
			case R.string.ftt_lishiweituo:
				clz = FuturesLiShiWeiTuoActivity.class;
				break;
			case R.string.ftt_chaxunzijin:
				clz = FuturesZiJinActivity.class;
				break;
			case R.string.ftt_chaxunchicang:
				clz = FuturesChiCangActivity.class;
				break;
			case R.string.fft_banktofutures:
				// Both transfer directions open BankFuturesActivity; key_bank (true when absent)
				// tells which direction.
				clz = BankFuturesActivity.class;
				break;
			case R.string.fft_futurestobank:
				// Only this direction puts key_bank, and it puts false.
				intent.putExtra("key_bank", false);
				clz = BankFuturesActivity.class;
				break;
			case R.string.fft_turnflow:
				intent.putExtra("keytradetype", TradeType.FUTURES);
				clz = BankHisFlowActivity.class;
				break;
			case R.string.fft_bankbalance:
				intent.putExtra("keytradetype", TradeType.FUTURES);
				clz = BankPostBalanceActivity.class;
				break;
			case R.string.ftt_zhangdan:
				clz =  BillActivity.class;
				break;
			case R.string.ftt_codeinfo:
				clz =  ContractActivity.class;
				break;
			}
			// An id that matches no case leaves clz null, so nothing is started.
			if(clz != null){
				intent.setClass(getApplicationContext(), clz);
				startActivity(intent);
			}
		}
	};
	/**
	 * Receives the account reply requested in onWellebexCreate. Only a message with what 1, a
	 * ResultDataStruct, m_error 0, a non-null data set and funcId 1500 is acted on; every other
	 * message is dropped.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.obj instanceof ResultDataStruct){
				if(msg.what == 1){
					ResultDataStruct ret = (ResultDataStruct)msg.obj;
					JDataSet ds = ret.ds;
					if(ret.m_error == 0&&ds!=null){
						switch(ds.m_funcId){
						case 1500:
							// The whole returned data set is kept in Session as the current
							// futures account.
							Session.getInstance().setCurFuturesAccount(ds);
							break;
						}
					}
				}
			}
		}
		
	};
	@Override
	public DialogInterface.OnClickListener getPositiveButtonOnClickListener() {
		return new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				// Confirming the warning dialog raised by the logout menu item calls
				// Session.offCurStockTrade and then closes this screen.
				Session.offCurStockTrade();
				finish();
			}
		};
	}

	@Override
	public DialogInterface.OnClickListener getNegativeButtonOnClickListener() {
		return new DialogInterface.OnClickListener() {

			// Does nothing, so cancelling just lets the dialog close and leaves the session as it
			// is.
			public void onClick(DialogInterface dialog, int which) {
			}
		};
	}
	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.futurestrade_activity);
		// Sent before the buttons are built; the reply is handled later by mHandler.
		BusinessAPI.getFuturesAccount(mHandler);
		// Defaults to 1 when the extra is missing, which selects the trading title.
		curTradeType = (int)getIntent().getIntExtra("TradeType", 1);
		mLl = (LinearLayout) findViewById(R.id.linear_layout_container_1);
		mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_buy,R.string.ftt_putongweituo,FuturesTradeActivity.this, mClickListener));
		mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_che,R.string.ftt_chasheweituo,FuturesTradeActivity.this, mClickListener));
		mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_search,R.string.ftt_dangriweituo,FuturesTradeActivity.this, mClickListener));
		mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_search,R.string.ftt_dangrichengjiao,FuturesTradeActivity.this, mClickListener));
		mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_search,R.string.ftt_chaxunzijin,FuturesTradeActivity.this, mClickListener));
		mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_search,R.string.ftt_chaxunchicang,FuturesTradeActivity.this, mClickListener));
		mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_search,R.string.ftt_lishiweituo,FuturesTradeActivity.this, mClickListener));
		mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_search,R.string.ftt_lishichengjiao,FuturesTradeActivity.this,mClickListener));
		// Unlike the list screens here, which pass null, this screen hands its own listener, so
		// context menu taps reach mContextMenuListener.
		loadContextMenuButton(mContextMenuListener);
	}
	@Override
	protected List<MenuItem> getContextMenuItems() {
		return Tools.getFuturesTradeListCM();
	}
	@Override
	public AdapterView.OnItemClickListener getMenuGridOnItemClickListener() {
		return null;
	}
	@Override
	public List<MenuItem> getMoreMenuItems() {
		return Tools.getTradeListMM();
	}
	public CharSequence getCustomeTitle() {
		String ret = "";
		switch(this.curTradeType){
		case 2:
			ret = "银期转账";
			break;
		case 3:
			ret = "密码修改";
			break;
		default:
			ret = "期货交易";
			break;
		}
		return ret;
	}
}
