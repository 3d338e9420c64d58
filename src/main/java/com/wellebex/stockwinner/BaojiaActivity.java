/*
 * Shows the latest quote screen for the one Stock passed in the intent under "stock_key", using
 * one of three layouts: futures, index, or the ordinary layout shared by mainland and Hong Kong
 * stocks. onWellebexCreate picks the layout from the stock's CodeInfo and binds that layout's
 * TextViews. It then either displays the quote the Stock already carries or asks BusinessAPI for
 * it. Every reply comes back through mHandler, which either replaces mStock with the parsed record
 * and repaints with the show method matching the type flags, or updates share, base and index
 * statistics. onResume and onPause start and cancel automatic pushes on the same connection type,
 * and tapping an order-book row passes that row's price to Tools.openBuyStockActivity.
 */
package com.wellebex.stockwinner;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.protocol.quote.AnsFinanceData;
import com.wellebex.stockwinner.protocol.quote.AnsStockBaseData;
import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.publiclib.DataHead;
import com.wellebex.stockwinner.publiclib.Public;
import com.wellebex.stockwinner.sendandreceive.NetManager.ConnType;
import com.wellebex.stockwinner.sendandreceive.quote.QuoteConfig;
import com.wellebex.stockwinner.util.MenuItem;
import com.wellebex.stockwinner.widget.PageIndicatorView;
import com.wellebex.stockwinner.widget.Stock;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 最新报价
 */
public class BaojiaActivity extends AbstractStockActivity {

	private static final String tag = "BaojiaActivity";

	private TextView mZsChengjiaoPrice;

	private TextView mZsZhoushouPrice;

	private TextView mZsZhangdiePrice;

	private TextView mZsKaipanPrice;

	private TextView mZsZhangfuPrice;

	private TextView mZsZuigaoPrice;

	private TextView mZsZongshouPrice;

	private TextView mZsZuidiPrice;

	private TextView mZsJinePrice;

	private TextView mZsZhenfuPrice;

	private TextView mZsWeibiPrice;

	private TextView mZsWeichaPrice;

	private TextView mZsBuyshoushuPrice;

	private TextView mZsSellshoushuPrice;

	private TextView mZsShangzhangjiashuPrice;

	private TextView mZsPingpanjiashuPrice;
	private TextView mZsXiadiejiashuPrice;
	private TextView zhishu_zhanbi_price;
	private TextView zhishu_zongshizhi_price;
	private TextView zhishu_pingjunguben_price;
	private TextView zhishu_yangbenshuliang_price;
	private TextView zhishu_yangbenjunjia_price;
	private TextView zhishu_pingjunshiyinglv_price;
	/**
	 * The quote being shown. It is read from the intent in onWellebexCreate and replaced by
	 * mHandler with each accepted parsed record, so other methods must read it afresh rather than
	 * hold on to an earlier reference.
	 */
	protected Stock mStock;
	/**
	 * True while the progress dialog opened by loadStock is up. mHandler clears it and dismisses
	 * the dialog on the first accepted quote, so later pushes do not dismiss it again.
	 */
	private boolean mIsDialogShown;
	/**
	 * These three flags are set in onWellebexCreate. They decide the layout, the ConnType used for
	 * push in onResume and onPause, and which show method mHandler calls. mIsHKStock is read
	 * before the layout is chosen; the other two are assigned inside the branch conditions.
	 */
	private boolean mIsFutures;
	private boolean mIsHKStock;
	private boolean mIsZhishu;
	/**
	 * The root layout chosen for the stock type. Only on the ordinary-stock path does it get the
	 * gesture touch listener at the end of onWellebexCreate.
	 */
	private LinearLayout mCurrentLayout;
	private PageIndicatorView mPoint;
	// 开盘
	private TextView mOpenPriceTV;
	// 昨收
	private TextView mLastCloseTV;
	// 最高
	private TextView mHighestPriceTV;
	// 最低
	private TextView mLowsetPriceTV;
	// 均价
	private TextView mAveragePriceTV;
	// 量比
	private TextView mVolumeRateTV;
	// 委比
	private TextView mOrderRateTV;
	// 换手
	private TextView mTurnoverRateTV;
	// 市盈
	private TextView mPriceEarningsAtioTV;
	// 总量
	private TextView mTotalVolumeTV;
	// 成交额
	private TextView mTurnoverTV;
	// 卖5价
	private TextView mSell5PriceTV;
	// 卖4价
	private TextView mSell4PriceTV;
	// 卖3价
	private TextView mSell3PriceTV;
	// 卖2价
	private TextView mSell2PriceTV;
	// 卖1价
	private TextView mSell1PriceTV;
	// 卖5量
	private TextView mSell5AmountTV;
	// 卖4量
	private TextView mSell4AmountTV;
	// 卖3量
	private TextView mSell3AmountTV;
	// 卖2量
	private TextView mSell2AmountTV;
	// 卖1量
	private TextView mSell1AmountTV;
	// 买1价
	private TextView mBuy1PriceTV;
	// 买2价
	private TextView mBuy2PriceTV;
	// 买3价
	private TextView mBuy3PriceTV;
	// 买4价
	private TextView mBuy4PriceTV;
	// 买5价
	private TextView mBuy5PriceTV;
	// 买1量
	private TextView mBuy1AmountTV;
	// 买2量
	private TextView mBuy2AmountTV;
	// 买3量
	private TextView mBuy3AmountTV;
	// 买4量
	private TextView mBuy4AmountTV;
	// 买5量
	private TextView mBuy5AmountTV;
	private TableRow mSell5TR;
	private TableLayout mStockBuySellTL;
	/**
	 * Name of the stock as received in the intent. mHandler writes it back onto the code info of
	 * every newly parsed record.
	 */
	private String nameTemp = "";

	/**
	 * Handles taps on the ten order-book rows, telling them apart by view id. Each case reads the
	 * price text from the same level's price view at the moment of the tap.
	 */
	private View.OnClickListener mBuySellTRListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			// Sell rows pass true as the first flag and false as the second, with the price parsed
			// by getPrice. A row whose price text is not a number passes 0.
			case R.id.sell5_tr:
				Tools.openBuyStockActivity(BaojiaActivity.this, mStock, true, false, getPrice(mSell5PriceTV.getText().toString()));
				break;
			case R.id.sell4_tr:
				Tools.openBuyStockActivity(BaojiaActivity.this, mStock, true, false, getPrice(mSell4PriceTV.getText().toString()));
				break;
			case R.id.sell3_tr:
				Tools.openBuyStockActivity(BaojiaActivity.this, mStock, true, false, getPrice(mSell3PriceTV.getText().toString()));
				break;
			case R.id.sell2_tr:
				Tools.openBuyStockActivity(BaojiaActivity.this, mStock, true, false, getPrice(mSell2PriceTV.getText().toString()));
				break;
			case R.id.sell1_tr:
				Tools.openBuyStockActivity(BaojiaActivity.this, mStock, true, false, getPrice(mSell1PriceTV.getText().toString()));
				break;
			// Buy rows pass false for both flags; otherwise they behave like the sell rows.
			case R.id.buy1_tr:
				Tools.openBuyStockActivity(BaojiaActivity.this, mStock, false, false, getPrice(mBuy1PriceTV.getText().toString()));
				break;
			case R.id.buy2_tr:
				Tools.openBuyStockActivity(BaojiaActivity.this, mStock, false, false, getPrice(mBuy2PriceTV.getText().toString()));
				break;
			case R.id.buy3_tr:
				Tools.openBuyStockActivity(BaojiaActivity.this, mStock, false, false, getPrice(mBuy3PriceTV.getText().toString()));
				break;
			case R.id.buy4_tr:
				Tools.openBuyStockActivity(BaojiaActivity.this, mStock, false, false, getPrice(mBuy4PriceTV.getText().toString()));
				break;
			case R.id.buy5_tr:
				Tools.openBuyStockActivity(BaojiaActivity.this, mStock, false, false, getPrice(mBuy5PriceTV.getText().toString()));
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Runs setup in a fixed order: the layout and page indicator first, then the stock from the
	 * intent, then one branch per stock type. Each branch shows its own container and binds its
	 * views with the matching load method. If the Stock already holds that type's marker field
	 * (m_lOpen, m_nRiseCount or m_lBuyCount1), the quote is displayed at once; otherwise loadStock
	 * requests it.
	 */
	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.baojia_activity);
		mPoint = (PageIndicatorView) findViewById(R.id.points);
		mPoint.setCurrentPoint(3);
		registerGestureChangeActivity();

		// The Stock comes from the intent extra "stock_key" and must carry a CodeInfo, since
		// getCodeInfo().isHKStock() is called on it a few lines below.
		mStock = (Stock) getIntent().getSerializableExtra("stock_key");
		loadContextMenuButton(null);
		mIsFutures = false;
		mIsHKStock = mStock.getCodeInfo().isHKStock();
		mIsZhishu = false;
		if (mStock != null) {
			setStockView(mStock);
			// Kept so mHandler can restore this name on records parsed from later replies.
			nameTemp = mStock.getName();
		}

		if (mStock != null) {
			CodeInfo codeInfo = mStock.getCodeInfo();
			// Without code info no layout is chosen, no views are bound and no request is sent;
			// mCurrentLayout stays null.
			if (codeInfo == null) {
				return;
			}
			// The assignment inside the condition records the futures flag and branches on it in
			// one step. The futures layout replaces both the ordinary and the index containers,
			// and this branch returns before the shared touch listener at the end.
			if (mIsFutures = codeInfo.isFutures()) {
				LinearLayout stockLL = (LinearLayout) findViewById(R.id.normal_stock_ll);
				stockLL.setVisibility(View.GONE);
				LinearLayout zhishuLL = (LinearLayout) findViewById(R.id.zhishu_stock_ll);
				zhishuLL.setVisibility(View.GONE);
				LinearLayout futures = (LinearLayout) findViewById(R.id.futures_stock);
				futures.setVisibility(View.VISIBLE);
				mCurrentLayout = futures;
				loadFuturesViews();
				// A non-null m_lOpen means the passed Stock already holds a futures quote, so no
				// request or progress dialog is needed.
				if (mStock.m_lOpen != null) {
					showFuturesInfo(mStock);
				} else {
					loadStock(mStock.getCodeInfo(), ConnType.Futures);
				}
				return;
			} else {
				// Hong Kong stocks use the ordinary layout and showStockInfo, but they request
				// data and push over ConnType.HKSTOCK. Touches on the order table are forwarded to
				// mGestureDetector.
				if (mIsHKStock) {// 港股
					mCurrentLayout = (LinearLayout) findViewById(R.id.normal_stock_ll);
					TableLayout tl = (TableLayout) findViewById(R.id.stock_buy_sell_table);
					tl.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							return mGestureDetector.onTouchEvent(event);
						}
					});
					loadStockViews();
					// A non-null m_lBuyCount1 means the order book is already filled in the passed
					// Stock.
					if (mStock.m_lBuyCount1 != null) {
						showStockInfo(mStock);
					} else {
						loadStock(codeInfo, ConnType.HKSTOCK);
					}
					// 如果是股票, 则请求股本信息
					if (codeInfo != null && codeInfo.getShares() == -1) {
						// getShares() == -1 marks a share count not yet known, so the finance
						// shares data is requested over the HKSTOCK connection.
						ConnType bg = ConnType.HKSTOCK;
						BusinessAPI.getFinanceSharesData(codeInfo, mHandler, bg);
					}
					return;
				} else if (mIsZhishu = codeInfo.isIndex()) { // 指数
					LinearLayout stockLL = (LinearLayout) findViewById(R.id.normal_stock_ll);
					stockLL.setVisibility(View.GONE);
					LinearLayout zhishuLL = (LinearLayout) findViewById(R.id.zhishu_stock_ll);
					zhishuLL.setVisibility(View.VISIBLE);
					mCurrentLayout = zhishuLL;
					loadZhishuViews();
					// A non-null m_nRiseCount means the passed Stock already holds the index rise,
					// flat and fall counts.
					if (mStock.m_nRiseCount != null) {
						showZhishuStockInfo(mStock);
					} else {
						loadStock(codeInfo, ConnType.Quote);
					}
					BusinessAPI.getZhibiaoBaseData(mHandler);
					return;
				} else {
					// Ordinary stocks take the only path that falls through to the touch listener
					// at the end of the method.
					mCurrentLayout = (LinearLayout) findViewById(R.id.normal_stock_ll);
					TableLayout tl = (TableLayout) findViewById(R.id.stock_buy_sell_table);
					tl.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							return mGestureDetector.onTouchEvent(event);
						}
					});
					loadStockViews();
					if (mStock.m_lBuyCount1 != null) {
						showStockInfo(mStock);
					} else {
						loadStock(codeInfo, ConnType.Quote);
					}
					// 如果是股票, 则请求股本信息
					if (codeInfo != null && codeInfo.getShares() == -1) {
						// Futures codes already returned above, so isFutures() is false here and
						// the type is always ConnType.Quote.
						ConnType type = codeInfo.isFutures() ? ConnType.Futures : ConnType.Quote;
						BusinessAPI.getFinanceSharesData(codeInfo, mHandler, type);
					}
				}
			}
		}
		// Sends touches on the whole chosen layout to mGestureDetector. Only the ordinary-stock
		// path reaches this line, because the other branches have already returned.
		mCurrentLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return mGestureDetector.onTouchEvent(event);
			}
		});
	}

	/**
	 * Cancels the automatic push, choosing the ConnType by the same flags as onResume so both
	 * calls name the same connection. Index stocks fall through to ConnType.Quote.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (mIsFutures) {
			BusinessAPI.setCancelAutoPush(mHandler, ConnType.Futures);
		} else if (mIsHKStock) {
			BusinessAPI.setCancelAutoPush(mHandler, ConnType.HKSTOCK);
		} else {
			BusinessAPI.setCancelAutoPush(mHandler, ConnType.Quote);
		}
	}

	/**
	 * Starts automatic push for the current code on every resume, so updates stop while paused and
	 * restart on return. For codes whose CodeInfo reports isStock, the finance shares data is
	 * requested again over ConnType.Quote.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (mIsFutures) {
			BusinessAPI.setAutoPush(new CodeInfo[] { mStock.getCodeInfo() }, mHandler, ConnType.Futures);
		} else if (mIsHKStock) {
			BusinessAPI.setAutoPush(new CodeInfo[] { mStock.getCodeInfo() }, mHandler, ConnType.HKSTOCK);
		} else {
			BusinessAPI.setAutoPush(new CodeInfo[] { mStock.getCodeInfo() }, mHandler, ConnType.Quote);
		}
		// 判断是否是股票
		if (mStock.getCodeInfo().isStock()) {
			BusinessAPI.getFinanceSharesData(mStock.getCodeInfo(), mHandler, ConnType.Quote);
		}
	}

	/**
	 * Binds the ordinary-layout views and attaches mBuySellTRListener to all ten order-book rows.
	 * The listener switches on view id, so each row id here must match a case there. Only the
	 * sell-5 row is also kept in a field.
	 */
	private void loadStockViews() {
		mOpenPriceTV = (TextView) findViewById(R.id.open_price);
		mLastCloseTV = (TextView) findViewById(R.id.last_close);
		mHighestPriceTV = (TextView) findViewById(R.id.highest_price);
		mLowsetPriceTV = (TextView) findViewById(R.id.lowest_price);
		mAveragePriceTV = (TextView) findViewById(R.id.average_price);
		mVolumeRateTV = (TextView) findViewById(R.id.volume_rate);
		mOrderRateTV = (TextView) findViewById(R.id.order_rate);
		mTurnoverRateTV = (TextView) findViewById(R.id.turnover_rate);
		mPriceEarningsAtioTV = (TextView) findViewById(R.id.price_earnings_atio);
		mTotalVolumeTV = (TextView) findViewById(R.id.total_volume);
		mTurnoverTV = (TextView) findViewById(R.id.turnover);
		mSell1PriceTV = (TextView) findViewById(R.id.sell1_price);
		mSell2PriceTV = (TextView) findViewById(R.id.sell2_price);
		mSell3PriceTV = (TextView) findViewById(R.id.sell3_price);
		mSell4PriceTV = (TextView) findViewById(R.id.sell4_price);
		mSell5PriceTV = (TextView) findViewById(R.id.sell5_price);
		mSell1AmountTV = (TextView) findViewById(R.id.sell1_amount);
		mSell2AmountTV = (TextView) findViewById(R.id.sell2_amount);
		mSell3AmountTV = (TextView) findViewById(R.id.sell3_amount);
		mSell4AmountTV = (TextView) findViewById(R.id.sell4_amount);
		mSell5AmountTV = (TextView) findViewById(R.id.sell5_amount);
		mBuy1PriceTV = (TextView) findViewById(R.id.buy1_price);
		mBuy2PriceTV = (TextView) findViewById(R.id.buy2_price);
		mBuy3PriceTV = (TextView) findViewById(R.id.buy3_price);
		mBuy4PriceTV = (TextView) findViewById(R.id.buy4_price);
		mBuy5PriceTV = (TextView) findViewById(R.id.buy5_price);
		mBuy1AmountTV = (TextView) findViewById(R.id.buy1_amount);
		mBuy2AmountTV = (TextView) findViewById(R.id.buy2_amount);
		mBuy3AmountTV = (TextView) findViewById(R.id.buy3_amount);
		mBuy4AmountTV = (TextView) findViewById(R.id.buy4_amount);
		mBuy5AmountTV = (TextView) findViewById(R.id.buy5_amount);

		mSell5TR = (TableRow) findViewById(R.id.sell5_tr);
		mSell5TR.setOnClickListener(mBuySellTRListener);
		findViewById(R.id.sell4_tr).setOnClickListener(mBuySellTRListener);
		findViewById(R.id.sell3_tr).setOnClickListener(mBuySellTRListener);
		findViewById(R.id.sell2_tr).setOnClickListener(mBuySellTRListener);
		findViewById(R.id.sell1_tr).setOnClickListener(mBuySellTRListener);

		findViewById(R.id.buy1_tr).setOnClickListener(mBuySellTRListener);
		findViewById(R.id.buy2_tr).setOnClickListener(mBuySellTRListener);
		findViewById(R.id.buy3_tr).setOnClickListener(mBuySellTRListener);
		findViewById(R.id.buy4_tr).setOnClickListener(mBuySellTRListener);
		findViewById(R.id.buy5_tr).setOnClickListener(mBuySellTRListener);
	}

	/**
	 * Parses a row's price text, and any text that Double.valueOf rejects yields 0. For example,
	 * "12.35" gives 12.35, while "" or "--" gives 0.
	 */
	private double getPrice(String s) {
		double p = 0;
		try {
			p = Double.valueOf(s);
		} catch (NumberFormatException e) {

		}
		return p;
	}

	/**
	 * Binds the index layout's views. The first group is filled by showZhishuStockInfo from the
	 * quote, and the six views after it are filled by showzhibiao from the parsed index
	 * statistics.
	 */
	private void loadZhishuViews() {
		mZsChengjiaoPrice = (TextView) findViewById(R.id.zhishu_chengjiao_price);
		mZsZhoushouPrice = (TextView) findViewById(R.id.zhishu_zhoushou_price);
		mZsZhangdiePrice = (TextView) findViewById(R.id.zhishu_zhangdie_price);
		mZsKaipanPrice = (TextView) findViewById(R.id.zhishu_kaipan_price);
		mZsZhangfuPrice = (TextView) findViewById(R.id.zhishu_zhangfu_price);
		mZsZuigaoPrice = (TextView) findViewById(R.id.zhishu_zuigao_price);
		mZsZongshouPrice = (TextView) findViewById(R.id.zhishu_zongshou_price);
		mZsZuidiPrice = (TextView) findViewById(R.id.zhishu_zuidi_price);
		mZsJinePrice = (TextView) findViewById(R.id.zhishu_jine_price);
		mZsZhenfuPrice = (TextView) findViewById(R.id.zhishu_zhenfu_price);
		mZsWeibiPrice = (TextView) findViewById(R.id.zhishu_weibi_price);
		mZsWeichaPrice = (TextView) findViewById(R.id.zhishu_weicha_price);

		mZsBuyshoushuPrice = (TextView) findViewById(R.id.zhishu_buyshoushu_price);
		mZsSellshoushuPrice = (TextView) findViewById(R.id.zhishu_sellshoushu_price);
		mZsShangzhangjiashuPrice = (TextView) findViewById(R.id.zhishu_shangzhangjiashu_price);
		mZsPingpanjiashuPrice = (TextView) findViewById(R.id.zhishu_pingpanjiashu_price);
		mZsXiadiejiashuPrice = (TextView) findViewById(R.id.zhishu_xiadiejiashu_price);

		zhishu_zhanbi_price = (TextView) findViewById(R.id.zhishu_zhanbi_price);// 占比
		zhishu_zongshizhi_price = (TextView) findViewById(R.id.zhishu_zongshizhi_price);// 总市值
		zhishu_pingjunguben_price = (TextView) findViewById(R.id.zhishu_pingjunguben_price);// 平均股本
		zhishu_yangbenshuliang_price = (TextView) findViewById(R.id.zhishu_yangbenshuliang_price);// 样本数量
		zhishu_yangbenjunjia_price = (TextView) findViewById(R.id.zhishu_yangbenjunjia_price);// 样本均价
		zhishu_pingjunshiyinglv_price = (TextView) findViewById(R.id.zhishu_pingjunshiyinglv_price);// 平均市盈率
	}

	/**
	 * Binds the futures layout. Several fields shared with the ordinary layout (open, high, low,
	 * average, total volume, order rate) are pointed at futures views here, so the widget each one
	 * updates depends on which load method ran.
	 */
	private void loadFuturesViews() {
		mLowsetPriceTV = (TextView) findViewById(R.id.futures_lowest_price);
		mHighestPriceTV = (TextView) findViewById(R.id.futures_highest_price);
		resultsyesterday = (TextView) findViewById(R.id.resultsyesterday);
		addday = (TextView) findViewById(R.id.addday);
		mTotalVolumeTV = (TextView) findViewById(R.id.futures_total_volume);
		currentamount = (TextView) findViewById(R.id.current);
		mOpenPriceTV = (TextView) findViewById(R.id.futures_open_price);
		mAveragePriceTV = (TextView) findViewById(R.id.futures_average_price);
		buyprice = (TextView) findViewById(R.id.futures_buyprice);
		sellprice = (TextView) findViewById(R.id.futures_sellprice);
		buytotle = (TextView) findViewById(R.id.futures_buytotle);
		selltotle = (TextView) findViewById(R.id.futures_selltotle);
		outerplate = (TextView) findViewById(R.id.futures_outerplate);
		trays = (TextView) findViewById(R.id.futures_trays);
		dailylimit = (TextView) findViewById(R.id.futures_dailylimit);
		limitdown = (TextView) findViewById(R.id.futures_limitdown);
		mOrderRateTV = (TextView) findViewById(R.id.futures_order_rate);
		WeichaPrice = (TextView) findViewById(R.id.futures_weicha);
		generalsupport = (TextView) findViewById(R.id.futures_generalsupport);
	}

	/**
	 * Fills the futures layout from a Stock. Price fields are coloured with Public.getPriceColor
	 * against the previous close m_lPreClose, but only when both strings are non-null. Both must
	 * then parse as numbers, since Double.valueOf throws otherwise. Volume-style fields get fixed
	 * colours.
	 */
	private void showFuturesInfo(Stock stock) {
		setStockView(stock);
		mLowsetPriceTV.setText(stock.m_lMinPrice);// 期货最低
		if (stock.m_lMinPrice != null && stock.m_lPreClose != null) {
			mLowsetPriceTV.setTextColor(Public.getPriceColor(Double.valueOf(stock.m_lMinPrice).doubleValue(),
					Double.valueOf(stock.m_lPreClose).doubleValue()));
		}
		mHighestPriceTV.setText(stock.m_lMaxPrice);// 最高价
		if (stock.m_lMaxPrice != null && stock.m_lPreClose != null) {
			mHighestPriceTV.setTextColor(Public.getPriceColor(Double.valueOf(stock.m_lMaxPrice).doubleValue(),
					Double.valueOf(stock.m_lPreClose).doubleValue()));
		}
		// Previous settlement gets a fixed colour, applied only when both it and the previous
		// close are present.
		resultsyesterday.setText(stock.preSettlementPrice);// 昨结算
		if (stock.preSettlementPrice != null && stock.m_lPreClose != null) {
			resultsyesterday.setTextColor(-1);
		}
		addday.setText(stock.getDayUp());// 日增
		addday.setTextColor(0xFFFFFF00);// 日增黄色
		mTotalVolumeTV.setText(stock.m_lTotal);// 总手
		mTotalVolumeTV.setTextColor(-1381888);

		currentamount.setText(stock.m_lCurrent);// 现
		currentamount.setTextColor(-1381888);
		mOpenPriceTV.setText(stock.m_lOpen);// 今开
		if (stock.m_lOpen != null && stock.m_lPreClose != null) {
			mOpenPriceTV.setTextColor(Public.getPriceColor(Double.valueOf(stock.m_lOpen).doubleValue(), Double.valueOf(stock.m_lPreClose)
					.doubleValue()));
		}
		// The average price is skipped when absent, so the view keeps its earlier text and colour.
		if (stock.m_AvgPrice != null) {
			mAveragePriceTV.setText(stock.m_AvgPrice);// 均价
			mAveragePriceTV.setTextColor(stock.m_AvgPriceColor);
		}
		buyprice.setText(stock.m_lBuyPrice1);
		if (stock.m_lBuyPrice1 != null && stock.m_lPreClose != null) {
			buyprice.setTextColor(Public.getPriceColor(Double.valueOf(stock.m_lBuyPrice1).doubleValue(), Double.valueOf(stock.m_lPreClose)
					.doubleValue()));
		}
		sellprice.setText(stock.m_lSellPrice1);
		if (stock.m_lSellPrice1 != null && stock.m_lPreClose != null) {
			sellprice.setTextColor(Public.getPriceColor(Double.valueOf(stock.m_lSellPrice1).doubleValue(), Double.valueOf(stock.m_lPreClose)
					.doubleValue()));
		}
		buytotle.setText(stock.m_lBuyCount);// 总买量
		buytotle.setTextColor(-4779245);

		selltotle.setText(stock.m_lSellCount);// 总卖量
		selltotle.setTextColor(-15234038);

		// Outside and inside volume use Public.GetColor with a third argument of 1000 instead of
		// getPriceColor.
		outerplate.setText(stock.m_lOutside);// 外盘
		if (stock.m_lOutside != null && stock.m_lPreClose != null) {
			outerplate.setTextColor(Public.GetColor(Double.valueOf(stock.m_lOutside).doubleValue(), Double.valueOf(stock.m_lPreClose)
					.doubleValue(), 1000));

		}
		trays.setText(stock.m_lInside);// 内盘
		if (stock.m_lInside != null && stock.m_lPreClose != null) {
			trays.setTextColor(Public.GetColor(Double.valueOf(stock.m_lInside).doubleValue(), Double.valueOf(stock.m_lPreClose).doubleValue(),
					1000));

		}
		dailylimit.setText(stock.upperLim);// 涨停板
		if (stock.upperLim != null && stock.m_lPreClose != null) {
			dailylimit.setTextColor(Public.getPriceColor(Double.valueOf(stock.upperLim).doubleValue(), Double.valueOf(stock.m_lPreClose)
					.doubleValue()));
		}
		limitdown.setText(stock.lowerLim);// 跌停板
		if (stock.lowerLim != null && stock.m_lPreClose != null) {
			limitdown.setTextColor(Public.getPriceColor(Double.valueOf(stock.lowerLim).doubleValue(), Double.valueOf(stock.m_lPreClose)
					.doubleValue()));
		}
		// Order ratio and order difference share the one colour returned by getWeiChaOrBiColor.
		mOrderRateTV.setText(stock.getWeiBi());// 委比
		mOrderRateTV.setTextColor(stock.getWeiChaOrBiColor());
		WeichaPrice.setText(stock.getWeiCha());// 委差
		WeichaPrice.setTextColor(stock.getWeiChaOrBiColor());
		generalsupport.setText(stock.m_nChiCangLiang);// 总持仓
		generalsupport.setTextColor(-1381888);
	}

	/**
	 * Fills the first group of index views. Latest price, change and change percent take the
	 * colours carried by the Stock. Open, high and low are coloured against the previous close
	 * when both are present, and counts and totals get fixed colours.
	 */
	private void showZhishuStockInfo(Stock stock) {
		setStockView(stock);
		mZsChengjiaoPrice.setText(stock.m_lNewPrice);
		mZsChengjiaoPrice.setTextColor(stock.m_lNewPriceColor);
		mZsZhoushouPrice.setText(stock.m_lPreClose);
		mZsZhoushouPrice.setTextColor(-8355712);

		mZsZhangdiePrice.setText(stock.m_sUpDownNum);
		mZsZhangdiePrice.setTextColor(stock.m_sUpDownNumColor);
		mZsKaipanPrice.setText(stock.m_lOpen);
		if (stock.m_lOpen != null && stock.m_lPreClose != null) {
			mZsKaipanPrice.setTextColor(Public.getPriceColor(Double.valueOf(stock.m_lOpen).doubleValue(), Double.valueOf(stock.m_lPreClose)
					.doubleValue()));
		}
		mZsZhangfuPrice.setText(stock.m_sUpDown);
		mZsZhangfuPrice.setTextColor(stock.m_sUpDownColor);

		mZsZuigaoPrice.setText(stock.m_lMaxPrice);
		if (stock.m_lMaxPrice != null && stock.m_lPreClose != null) {
			mZsZuigaoPrice.setTextColor(Public.getPriceColor(Double.valueOf(stock.m_lMaxPrice).doubleValue(), Double.valueOf(
					stock.m_lPreClose).doubleValue()));
		}
		mZsZongshouPrice.setText(stock.m_lTotal);
		mZsZongshouPrice.setTextColor(-1381888);
		mZsZuidiPrice.setText(stock.m_lMinPrice);
		// 最低
		if (stock.m_lMinPrice != null && stock.m_lPreClose != null) {
			mZsZuidiPrice.setTextColor(Public.getPriceColor(Double.valueOf(stock.m_lMinPrice).doubleValue(), Double.valueOf(stock.m_lPreClose)
					.doubleValue()));
		}

		mZsJinePrice.setText(stock.m_fTotalMoney);
		mZsJinePrice.setTextColor(-1381888);
		mZsZhenfuPrice.setText(stock.m_Amplitude);
		mZsZhenfuPrice.setTextColor(-4779245);
		mZsWeibiPrice.setText(stock.getWeiBi());
		mZsWeibiPrice.setTextColor(stock.getWeiChaOrBiColor());
		mZsWeichaPrice.setText(stock.getWeiCha());
		mZsWeichaPrice.setTextColor(stock.getWeiChaOrBiColor());

		mZsBuyshoushuPrice.setText(stock.m_lBuyCount);
		mZsBuyshoushuPrice.setTextColor(-4779245);
		mZsSellshoushuPrice.setText(stock.m_lSellCount);
		mZsSellshoushuPrice.setTextColor(-15234038);
		mZsShangzhangjiashuPrice.setText(stock.m_nRiseCount);
		mZsShangzhangjiashuPrice.setTextColor(-4779245);
		mZsPingpanjiashuPrice.setText(stock.m_nPPCount);
		mZsPingpanjiashuPrice.setTextColor(-8355712);
		mZsXiadiejiashuPrice.setText(stock.m_nFallCount);
		mZsXiadiejiashuPrice.setTextColor(-15234038);

	}

	/**
	 * Fills the ordinary layout, used for both mainland and Hong Kong stocks, and does nothing
	 * when mIsZhishu is set. Each order-book level is written only when its price is not exactly
	 * "0.00", so an empty level keeps whatever the row showed before. For example, m_lSellPrice5 =
	 * "0.00" leaves the sell-5 price and amount untouched while levels 1 to 4 are still updated.
	 */
	private void showStockInfo(Stock stock) {
		setStockView(stock);
		if (!mIsZhishu) {
			// 开
			mOpenPriceTV.setText(stock.m_lOpen);
			if (stock.m_lOpen != null && stock.m_lPreClose != null) {
				mOpenPriceTV.setTextColor(Public.getPriceColor(Double.valueOf(stock.m_lOpen).doubleValue(), Double.valueOf(stock.m_lPreClose)
						.doubleValue()));
			}
			// 昨收
			mLastCloseTV.setText(stock.m_lPreClose);
			mLastCloseTV.setTextColor(-8355712);
			// 最高
			mHighestPriceTV.setText(stock.m_lMaxPrice);
			if (stock.m_lMaxPrice != null && stock.m_lPreClose != null) {
				mHighestPriceTV.setTextColor(Public.getPriceColor(Double.valueOf(stock.m_lMaxPrice).doubleValue(), Double
						.valueOf(stock.m_lPreClose).doubleValue()));
			}
			// 最低
			mLowsetPriceTV.setText(stock.m_lMinPrice);
			if (stock.m_lMinPrice != null && stock.m_lPreClose != null) {
				mLowsetPriceTV.setTextColor(Public.getPriceColor(Double.valueOf(stock.m_lMinPrice).doubleValue(), Double.valueOf(
						stock.m_lPreClose).doubleValue()));
			}
			// 均价
			mAveragePriceTV.setText(stock.m_AvgPrice);
			mAveragePriceTV.setTextColor(stock.m_AvgPriceColor);
			// 量比
			mVolumeRateTV.setText(stock.getLiangBi());
			mVolumeRateTV.setTextColor(stock.getLiangBiColor());
			// 委比
			mOrderRateTV.setText(stock.getWeiBi());
			mOrderRateTV.setTextColor(stock.getWeiChaOrBiColor());
			// 换手
			mTurnoverRateTV.setText(stock.getChangeHand());
			mTurnoverRateTV.setTextColor(-1381888);

			// 总量
			mTotalVolumeTV.setText(stock.m_lTotal);
			mTotalVolumeTV.setTextColor(-1381888);
			// 成交额
			mTurnoverTV.setText(stock.m_fTotalMoney);
			mTurnoverTV.setTextColor(-1381888);

			// Each level's price must be non-null here, because equals is called on it before the
			// null check inside.
			if (!stock.m_lSellPrice5.equals("0.00")) {
				mSell5PriceTV.setText(stock.m_lSellPrice5);
				if (stock.m_lSellPrice5 != null && stock.m_lPreClose != null) {
					mSell5PriceTV.setTextColor(Public.getPriceColor(Double.valueOf(stock.m_lSellPrice5).doubleValue(), Double.valueOf(
							stock.m_lPreClose).doubleValue()));
				}
				mSell5AmountTV.setText(stock.m_lSellCount5);
				mSell5AmountTV.setTextColor(-1381888);
			}
			if (!stock.m_lSellPrice4.equals("0.00")) {
				mSell4PriceTV.setText(stock.m_lSellPrice4);
				if (stock.m_lSellPrice4 != null && stock.m_lPreClose != null) {
					mSell4PriceTV.setTextColor(Public.getPriceColor(Double.valueOf(stock.m_lSellPrice4).doubleValue(), Double.valueOf(
							stock.m_lPreClose).doubleValue()));
				}
				mSell4AmountTV.setText(stock.m_lSellCount4);
				mSell4AmountTV.setTextColor(-1381888);
			}
			if (!stock.m_lSellPrice3.equals("0.00")) {
				mSell3PriceTV.setText(stock.m_lSellPrice3);
				if (stock.m_lSellPrice3 != null && stock.m_lPreClose != null) {
					mSell3PriceTV.setTextColor(Public.getPriceColor(Double.valueOf(stock.m_lSellPrice3).doubleValue(), Double.valueOf(
							stock.m_lPreClose).doubleValue()));
				}
				mSell3AmountTV.setText(stock.m_lSellCount3);
				mSell3AmountTV.setTextColor(-1381888);
			}
			if (!stock.m_lSellPrice2.equals("0.00")) {
				mSell2PriceTV.setText(stock.m_lSellPrice2);
				if (stock.m_lSellPrice2 != null && stock.m_lPreClose != null) {
					mSell2PriceTV.setTextColor(Public.getPriceColor(Double.valueOf(stock.m_lSellPrice2).doubleValue(), Double.valueOf(
							stock.m_lPreClose).doubleValue()));
				}
				mSell2AmountTV.setText(stock.m_lSellCount2);
				mSell2AmountTV.setTextColor(-1381888);
			}
			if (!stock.m_lSellPrice1.equals("0.00")) {
				mSell1PriceTV.setText(stock.m_lSellPrice1);
				if (stock.m_lSellPrice1 != null && stock.m_lPreClose != null) {
					mSell1PriceTV.setTextColor(Public.getPriceColor(Double.valueOf(stock.m_lSellPrice1).doubleValue(), Double.valueOf(
							stock.m_lPreClose).doubleValue()));
				}
				mSell1AmountTV.setText(stock.m_lSellCount1);
				mSell1AmountTV.setTextColor(-1381888);
			}
			if (!stock.m_lBuyPrice1.equals("0.00")) {
				mBuy1PriceTV.setText(stock.m_lBuyPrice1);
				if (stock.m_lBuyPrice1 != null && stock.m_lPreClose != null) {
					mBuy1PriceTV.setTextColor(Public.getPriceColor(Double.valueOf(stock.m_lBuyPrice1).doubleValue(), Double.valueOf(
							stock.m_lPreClose).doubleValue()));
				}
				mBuy1AmountTV.setText(stock.m_lBuyCount1);
				mBuy1AmountTV.setTextColor(-1381888);
			}
			if (!stock.m_lBuyPrice2.equals("0.00")) {
				mBuy2PriceTV.setText(stock.m_lBuyPrice2);
				if (stock.m_lBuyPrice2 != null && stock.m_lPreClose != null) {
					mBuy2PriceTV.setTextColor(Public.getPriceColor(Double.valueOf(stock.m_lBuyPrice2).doubleValue(), Double.valueOf(
							stock.m_lPreClose).doubleValue()));
				}
				mBuy2AmountTV.setText(stock.m_lBuyCount2);
				mBuy2AmountTV.setTextColor(-1381888);
			}
			if (!stock.m_lBuyPrice3.equals("0.00")) {
				mBuy3PriceTV.setText(stock.m_lBuyPrice3);
				if (stock.m_lBuyPrice3 != null && stock.m_lPreClose != null) {
					mBuy3PriceTV.setTextColor(Public.getPriceColor(Double.valueOf(stock.m_lBuyPrice3).doubleValue(), Double.valueOf(
							stock.m_lPreClose).doubleValue()));
				}
				mBuy3AmountTV.setText(stock.m_lBuyCount3);
				mBuy3AmountTV.setTextColor(-1381888);
			}
			if (!stock.m_lBuyPrice4.equals("0.00")) {
				mBuy4PriceTV.setText(stock.m_lBuyPrice4);
				if (stock.m_lBuyPrice4 != null && stock.m_lPreClose != null) {
					mBuy4PriceTV.setTextColor(Public.getPriceColor(Double.valueOf(stock.m_lBuyPrice4).doubleValue(), Double.valueOf(
							stock.m_lPreClose).doubleValue()));
				}
				mBuy4AmountTV.setText(stock.m_lBuyCount4);
				mBuy4AmountTV.setTextColor(-1381888);
			}
			if (!stock.m_lBuyPrice5.equals("0.00")) {
				mBuy5PriceTV.setText(stock.m_lBuyPrice5);
				if (stock.m_lBuyPrice5 != null && stock.m_lPreClose != null) {
					mBuy5PriceTV.setTextColor(Public.getPriceColor(Double.valueOf(stock.m_lBuyPrice5).doubleValue(), Double.valueOf(
							stock.m_lPreClose).doubleValue()));
				}
				mBuy5AmountTV.setText(stock.m_lBuyCount5);
				mBuy5AmountTV.setTextColor(-1381888);
			}
		}
	}

	/**
	 * Sends three requests for a quote not yet held: base data, a realtime snapshot and an
	 * automatic-push subscription, all answered through mHandler. The dialog flag is set first so
	 * that the first accepted quote in mHandler dismisses the dialog.
	 */
	private void loadStock(CodeInfo codeInfo, ConnType bg) {
		showProgressDialog();
		mIsDialogShown = true;
		BusinessAPI api = new BusinessAPI();
		BusinessAPI.getQuoteBaseData(codeInfo, mHandler);// 基本数据

		api.requestRealtime(codeInfo, mHandler, bg);
		BusinessAPI.setAutoPush(codeInfo, mHandler, bg);
	}

	@Override
	public CharSequence getCustomeTitle() {
		return "最新报价";
	}

	@Override
	public Stock getStock() {
		return mStock;
	}

	/**
	 * Receives every BusinessAPI reply. Only messages whose obj is a ResultDataStruct are handled,
	 * and msg.what selects the parser: 14 and 18 are parsed as quote records, 0 as a typed reply
	 * read from the data head, and 24 as text rows of index statistics. Other messages, including
	 * those without a ResultDataStruct, never reach super.handleMessage.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj instanceof ResultDataStruct) {
				ResultDataStruct returnStruct = (ResultDataStruct) msg.obj;
				byte[] pData = returnStruct.m_DataModel;
				Log.d("服务功能号：-----------", String.valueOf(msg.what));
				switch (msg.what) {
				case 14:
				case 18:
					// The parse is given only the current code. The result is accepted only when
					// it holds exactly one stock with the same code, so replies for another code
					// or with several records are ignored.
					List<Stock> stocklist = Public.parseStockData(getApplicationContext(), pData,
							new CodeInfo[] { mStock.getCodeInfo() });
					if (stocklist.size() == 1 && stocklist.get(0).getCode().equals(mStock.getCode())) {
						// The parsed record replaces mStock entirely. The name saved at creation
						// is copied onto its code info, and the view is repainted by the method
						// the flags select: index first, then futures, otherwise the ordinary
						// layout.
						mStock = stocklist.get(0);
						mStock.getCodeInfo().setmCodeName(nameTemp);
						if (mIsZhishu) {
							showZhishuStockInfo(mStock);
						} else if (mIsFutures) {
							showFuturesInfo(mStock);
						} else {
							showStockInfo(mStock);
						}
						if (mIsDialogShown) {
							mIsDialogShown = false;
							dismissProgressDialog();
						}
					}
					break;
				case 0: {
					DataHead dataHead = returnStruct.m_dataHead;
					// Type-0 replies are dispatched again on the data head's m_nType; any type
					// other than 1035 or 1036 is ignored.
					switch (dataHead.m_nType) {
					// Base data is looked up by the current code. When found, the code info is
					// first replaced from QuoteConfig if QuoteConfig has one for the code, and the
					// base data is then attached to whichever code info mStock holds.
					case 1035: {
						AnsStockBaseData ans = new AnsStockBaseData(pData, 0);
						AnsStockBaseData.BaseData base = ans.getBaseData(mStock.getCode());
						if (base != null) {
							// 设置基本信息
							CodeInfo codeInfo = QuoteConfig.getCodeInfo(getApplicationContext(), mStock.getCode());
							if (codeInfo != null) {
								mStock.setCodeInfo(codeInfo);
							}
							mStock.getCodeInfo().setBaseData(base);
						}
					}
						break;
					case 1036: {
						AnsFinanceData fd = new AnsFinanceData(pData, 0);
						// Column 1 of the finance reply is read as the share count for this code.
						float value = fd.getValue(mStock.getCode(), 1);
						// -1 means no value. It is the same marker onWellebexCreate checks with
						// getShares() == -1 before it requests this data. With -1 the share count
						// and the turnover text are left unchanged.
						if (value != -1f) {
							mStock.getCodeInfo().setShares(value);
							mTurnoverRateTV.setText(mStock.getChangeHand());
							try {
								// The price-earnings text is set only when Public.MakeZqMarket
								// returns false for the code type, using finance columns 0 and 2.
								// Any exception here is printed and the handler carries on.
								if (!Public.MakeZqMarket(mStock.getCodeType())) {
									mPriceEarningsAtioTV.setText(mStock.getMarketGet(fd.getValue(0), fd.getValue(2)));
									System.out.println("-------------SY:" + mStock.getMarketGet(fd.getValue(0), fd.getValue(2)));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
						break;
					default:
						break;
					}
				}
					break;

				case 24: {
					// The text starts at byte 16 + 416 + 4 - 16 = 420 and runs to the end of the
					// buffer; earlier bytes are skipped. The String constructor decodes with the
					// platform default charset.
					int nBegin = 16;
					nBegin += 416 + 4;
					nBegin = nBegin - 16;
					String result = new String(pData, nBegin, pData.length - nBegin);
					// Each line is one row, with fields separated by '|', which is escaped because
					// split takes a regex. A row is kept only if it has more than ten fields (at
					// least eleven), though only columns 0 to 9 are read. Shorter lines, such as a
					// trailing empty one, are skipped.
					String[] results = result.split("\\n");
					List<zhibiaoxiang> list = new ArrayList<zhibiaoxiang>();
					for (int i = 0; i < results.length; i++) {
						String[] values = results[i].split("\\|");
						if (values.length > 10) {
							zhibiaoxiang zhibiao = new zhibiaoxiang();
							zhibiao.setCode(values[0].trim());
							zhibiao.setName(values[1].trim());
							zhibiao.setYangbenshuliang(values[2].trim());
							zhibiao.setShoupan(values[3].trim());
							zhibiao.setYangbenjunjia(values[4].trim());
							zhibiao.setChengjiao(values[5].trim());
							zhibiao.setPingjunguben(values[6].trim());
							zhibiao.setZongshizhi(values[7].trim());
							zhibiao.setZhanbi(values[8].trim());
							zhibiao.setShiyinglv(values[9].trim());
							list.add(zhibiao);
						}
					}
					showzhibiao(list);
				}
					break;

				default:
					break;
				}

				super.handleMessage(msg);
			}

		}
	};
	/**
	 * Futures-only views, assigned in loadFuturesViews and filled by showFuturesInfo.
	 */
	private TextView resultsyesterday;
	private TextView addday;
	private TextView currentamount;
	private TextView buyprice;
	private TextView sellprice;
	private TextView buytotle;
	private TextView selltotle;
	private TextView outerplate;
	private TextView trays;
	private TextView dailylimit;
	private TextView limitdown;
	private TextView WeichaPrice;
	private TextView generalsupport;

	/**
	 * Writes the six index statistics for the current index. Each supported stock code is paired
	 * with a row code made of "00" plus its last four characters, for example "1B0016" with
	 * "000016". All blocks share one iterator, but only the block whose stock code matches runs
	 * and drains it. If several rows carry the matching code the last one wins, and an unsupported
	 * code or a missing row changes nothing.
	 */
	public void showzhibiao(List<zhibiaoxiang> list) {
		String code = mStock.getCode();
		Iterator<zhibiaoxiang> it = list.iterator();
		if ("1B0010".equals(code)) {
			while (it.hasNext()) {
				zhibiaoxiang zhibiao = it.next();
				if ("000010".equals(zhibiao.getCode())) {
					zhishu_zhanbi_price.setText(zhibiao.getZhanbi());
					zhishu_zongshizhi_price.setText(zhibiao.getZongshizhi());
					zhishu_pingjunguben_price.setText(zhibiao.getPingjunguben());
					zhishu_yangbenshuliang_price.setText(zhibiao.getYangbenshuliang());
					zhishu_yangbenjunjia_price.setText(zhibiao.getYangbenjunjia());
					zhishu_pingjunshiyinglv_price.setText(zhibiao.getShiyinglv());
				}
			}
		}

		if ("1B0016".equals(code)) {
			while (it.hasNext()) {
				zhibiaoxiang zhibiao = it.next();
				if ("000016".equals(zhibiao.getCode())) {
					zhishu_zhanbi_price.setText(zhibiao.getZhanbi());
					zhishu_zongshizhi_price.setText(zhibiao.getZongshizhi());
					zhishu_pingjunguben_price.setText(zhibiao.getPingjunguben());
					zhishu_yangbenshuliang_price.setText(zhibiao.getYangbenshuliang());
					zhishu_yangbenjunjia_price.setText(zhibiao.getYangbenjunjia());
					zhishu_pingjunshiyinglv_price.setText(zhibiao.getShiyinglv());
				}
			}
		}
		if ("1B0009".equals(code)) {
			while (it.hasNext()) {
				zhibiaoxiang zhibiao = it.next();
				if ("000009".equals(zhibiao.getCode())) {
					zhishu_zhanbi_price.setText(zhibiao.getZhanbi());
					zhishu_zongshizhi_price.setText(zhibiao.getZongshizhi());
					zhishu_pingjunguben_price.setText(zhibiao.getPingjunguben());
					zhishu_yangbenshuliang_price.setText(zhibiao.getYangbenshuliang());
					zhishu_yangbenjunjia_price.setText(zhibiao.getYangbenjunjia());
					zhishu_pingjunshiyinglv_price.setText(zhibiao.getShiyinglv());
				}
			}
		}
		if ("1A0001".equals(code)) {
			while (it.hasNext()) {
				zhibiaoxiang zhibiao = it.next();
				if ("000001".equals(zhibiao.getCode())) {
					zhishu_zhanbi_price.setText(zhibiao.getZhanbi());
					zhishu_zongshizhi_price.setText(zhibiao.getZongshizhi());
					zhishu_pingjunguben_price.setText(zhibiao.getPingjunguben());
					zhishu_yangbenshuliang_price.setText(zhibiao.getYangbenshuliang());
					zhishu_yangbenjunjia_price.setText(zhibiao.getYangbenjunjia());
					zhishu_pingjunshiyinglv_price.setText(zhibiao.getShiyinglv());
				}
			}
		}
		if ("1B0012".equals(code)) {
			while (it.hasNext()) {
				zhibiaoxiang zhibiao = it.next();
				if ("000012".equals(zhibiao.getCode())) {
					zhishu_zhanbi_price.setText(zhibiao.getZhanbi());
					zhishu_zongshizhi_price.setText(zhibiao.getZongshizhi());
					zhishu_pingjunguben_price.setText(zhibiao.getPingjunguben());
					zhishu_yangbenshuliang_price.setText(zhibiao.getYangbenshuliang());
					zhishu_yangbenjunjia_price.setText(zhibiao.getYangbenjunjia());
					zhishu_pingjunshiyinglv_price.setText(zhibiao.getShiyinglv());
				}
			}
		}
		if ("1B0011".equals(code)) {
			while (it.hasNext()) {
				zhibiaoxiang zhibiao = it.next();
				if ("000011".equals(zhibiao.getCode())) {
					zhishu_zhanbi_price.setText(zhibiao.getZhanbi());
					zhishu_zongshizhi_price.setText(zhibiao.getZongshizhi());
					zhishu_pingjunguben_price.setText(zhibiao.getPingjunguben());
					zhishu_yangbenshuliang_price.setText(zhibiao.getYangbenshuliang());
					zhishu_yangbenjunjia_price.setText(zhibiao.getYangbenjunjia());
					zhishu_pingjunshiyinglv_price.setText(zhibiao.getShiyinglv());
				}
			}
		}
		if ("1B0013".equals(code)) {
			while (it.hasNext()) {
				zhibiaoxiang zhibiao = it.next();
				if ("000013".equals(zhibiao.getCode())) {
					zhishu_zhanbi_price.setText(zhibiao.getZhanbi());
					zhishu_zongshizhi_price.setText(zhibiao.getZongshizhi());
					zhishu_pingjunguben_price.setText(zhibiao.getPingjunguben());
					zhishu_yangbenshuliang_price.setText(zhibiao.getYangbenshuliang());
					zhishu_yangbenjunjia_price.setText(zhibiao.getYangbenjunjia());
					zhishu_pingjunshiyinglv_price.setText(zhibiao.getShiyinglv());
				}
			}
		}
	}

	/**
	 * Holds one '|'-separated row of index statistics as trimmed strings, in column order: code,
	 * name, sample count, then the fields that mHandler sets from columns 3 to 9.
	 */
	class zhibiaoxiang {

		String code;
		String name;
		String yangbenshuliang;
		String shoupan;
		String yangbenjunjia;
		String chengjiao;
		String pingjunguben;
		String zongshizhi;
		String zhanbi;
		String shiyinglv;

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getYangbenshuliang() {
			return yangbenshuliang;
		}

		public void setYangbenshuliang(String yangbenshuliang) {
			this.yangbenshuliang = yangbenshuliang;
		}

		public String getShoupan() {
			return shoupan;
		}

		public void setShoupan(String shoupan) {
			this.shoupan = shoupan;
		}

		public String getYangbenjunjia() {
			return yangbenjunjia;
		}

		public void setYangbenjunjia(String yangbenjunjia) {
			this.yangbenjunjia = yangbenjunjia;
		}

		public String getChengjiao() {
			return chengjiao;
		}

		public void setChengjiao(String chengjiao) {
			this.chengjiao = chengjiao;
		}

		public String getPingjunguben() {
			return pingjunguben;
		}

		public void setPingjunguben(String pingjunguben) {
			this.pingjunguben = pingjunguben;
		}

		public String getZongshizhi() {
			return zongshizhi;
		}

		public void setZongshizhi(String zongshizhi) {
			this.zongshizhi = zongshizhi;
		}

		public String getZhanbi() {
			return zhanbi;
		}

		public void setZhanbi(String zhanbi) {
			this.zhanbi = zhanbi;
		}

		public String getShiyinglv() {
			return shiyinglv;
		}

		public void setShiyinglv(String shiyinglv) {
			this.shiyinglv = shiyinglv;
		}

	}

	/**
	 * Finishes this screen and returns FenshiActivity for index codes, otherwise
	 * ChengjiaomingxiActivity. A null mStock also gives ChengjiaomingxiActivity.
	 */
	@Override
	protected Class<? extends Activity> getLeftActivity() {
		finish();
		return mStock != null && mStock.getCodeInfo().isIndex() ? FenshiActivity.class : ChengjiaomingxiActivity.class;
	}

	/**
	 * Finishes this screen and returns KlineActivity as the neighbour on the right.
	 */
	@Override
	protected Class<? extends Activity> getRightActivity() {
		finish();
		return KlineActivity.class;
	}

	/**
	 * Checks whether the code is in the saved-stock preferences and passes the negation to
	 * Tools.getBaoJiaCM, so the flag is true only for codes not yet saved.
	 */
	@Override
	protected List<MenuItem> getContextMenuItems() {
		boolean exist = Tools.existMyStock(mStock.getCode(), getMyStockPreferences());
		return Tools.getBaoJiaCM(!exist);
	}

	/**
	 * Builds the extra menu from the current mStock, which is the record mHandler last accepted,
	 * or the intent's stock if none has been accepted yet.
	 */
	@Override
	public List<MenuItem> getMoreMenuItems() {
		return Tools.getBaoJiaMM(mStock);
	}

}
