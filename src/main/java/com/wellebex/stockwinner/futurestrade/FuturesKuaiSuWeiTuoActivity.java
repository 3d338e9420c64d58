package com.wellebex.stockwinner.futurestrade;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.wellebex.stockwinner.AbstractActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.Tools;
import com.wellebex.stockwinner.util.MenuItem;
import com.wellebex.stockwinner.widget.FenshiDataPack;
import com.wellebex.stockwinner.widget.Stock;
import com.wellebex.stockwinner.widget.TradeFenshiView;

import java.util.List;

/**
 * Unlike the list screens, nothing is requested on create; only views and the context menu are set
 * up.
 */
public class FuturesKuaiSuWeiTuoActivity extends AbstractActivity
{

	private EditText	mCodeNameET;
	private EditText	mAmountET;
	private TextView	mBuy1PriceTV;			// 买价
	private TextView	mSell1PriceTV;			// 卖价
	private TextView	mBuy1AmountTV;			// 买量
	private TextView	mSell1AmountTV;			// 卖量
	private Button		mBuyprice_Buy_Btn, mSellprice_Buy_Btn, mBuyprice_Sell_Btn,
			mSellprice_Sell_Btn;
	private TextView	mDailylimitTV;			// 涨停
	private TextView	mLimitdownTV;			// 跌停
	private TextView	mLastcloseTV;			// 昨收
	private TextView	mZuixinTV;				// 最新
	private TextView	mChicangBuyTV;			// 持仓多
	private TextView	mChicangSellTV;			// 持仓空
	private TextView	mKeyongAmountTV;		// 可用资金

	private Stock		mStock;
	private FenshiDataPack			mFenshiData	= new FenshiDataPack();
	private TradeFenshiView	mTradeFenshiView;

	private double		price		= -1;					// 当前选中行情(卖一或者买一)价格

	private boolean		mBuy;
	private boolean		mAlreadySet;

	private View.OnClickListener	mBuySellListener = new View.OnClickListener()
													{

														@Override
														public void onClick(View v)
														{
															switch (v.getId())
															{
															default:
																break;
															}
														}
													};

	@Override
	public void onWellebexCreate(Bundle savedInstanceState)
	{
		// The layout must be set before loadViews, since findViewById searches it.
		setContentView(R.layout.futures_kuaisuweituo_activity);
		loadViews();
		loadContextMenuButton(null);
	}

	private void loadViews()
	{
		// Every id must exist in futures_kuaisuweituo_activity with the cast type. A missing row
		// or button makes its setOnClickListener call throw.
		mCodeNameET = (EditText) findViewById(R.id.heyue_code_name_et);
		mAmountET = (EditText) findViewById(R.id.weituo_amount_et);

		mTradeFenshiView = (TradeFenshiView) findViewById(R.id.fenshi_view_1);

		// Both quote rows and all four buttons share mBuySellListener, which tells them apart by
		// view id.
		findViewById(R.id.ftt_buy1_tr).setOnClickListener(
				mBuySellListener);

		findViewById(R.id.ftt_sell1_tr).setOnClickListener(
				mBuySellListener);

		mBuy1PriceTV = (TextView) findViewById(R.id.ftt_buy1_price_tv);
		mSell1PriceTV = (TextView) findViewById(R.id.ftt_sell1_price_tv);
		mBuy1AmountTV = (TextView) findViewById(R.id.ftt_buy1_amount_tv);
		mSell1AmountTV = (TextView) findViewById(R.id.ftt_sell1_amount_tv);
		
		mBuyprice_Buy_Btn = (Button) findViewById(R.id.buyprice_buy_btn);
		mSellprice_Buy_Btn = (Button) findViewById(R.id.sellprice_buy_btn);
		mBuyprice_Sell_Btn = (Button) findViewById(R.id.buyprice_sell_btn);
		mSellprice_Sell_Btn = (Button) findViewById(R.id.sellprice_sell_btn);

		mBuyprice_Buy_Btn.setOnClickListener(mBuySellListener);
		mSellprice_Buy_Btn.setOnClickListener(mBuySellListener);
		mBuyprice_Sell_Btn.setOnClickListener(mBuySellListener);
		mSellprice_Sell_Btn.setOnClickListener(mBuySellListener);

	}

	@Override
	public CharSequence getCustomeTitle()
	{
		return getResources().getString(R.string.ftt_kuaisuweituo);
	}

	@Override
	protected List<MenuItem> getContextMenuItems()
	{
		return Tools.getFuturesKuaiSuWeiTuoListCM();
	}

}
