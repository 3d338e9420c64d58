/*
 * Shows an intraday trend chart for one instrument and can overlay a second index series on it.
 * onResume clears any overlay and calls LoadReq, which requests trend data with mHandler as the
 * reply target. The handler routes trend payloads to doDrawTrend, base data to resetCodeInfo and
 * realtime pushes to updateData, which patches the stored raw buffers through restoreDataPack and
 * redraws. The paired fields trendBin/fenshiData/stock and trendBin2/fenshiData2/stock2 hold the
 * primary and overlay series, and isFirstTimeReq decides which of them a reply fills.
 * initIndexCodeInfoList must run before any overlay menu choice, because reqIndexData reads the
 * list it builds.
 */
package com.wellebex.stockwinner;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.businesslogic.SendDataStruct;
import com.wellebex.stockwinner.protocol.quote.AnsStockBaseData;
import com.wellebex.stockwinner.protocol.quote.realtime.AnsRealTime;
import com.wellebex.stockwinner.protocol.quote.realtime.HSIndexRealTimeData;
import com.wellebex.stockwinner.protocol.quote.realtime.RealTimeData;
import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.publiclib.DataHead;
import com.wellebex.stockwinner.publiclib.Public;
import com.wellebex.stockwinner.sendandreceive.NetManager;
import com.wellebex.stockwinner.sendandreceive.quote.QuoteConfig;
import com.wellebex.stockwinner.util.CommStaticContents;
import com.wellebex.stockwinner.util.MenuItem;
import com.wellebex.stockwinner.util.NullCodeInfoException;
import com.wellebex.stockwinner.util.Tool;
import com.wellebex.stockwinner.widget.FenshiDataPack;
import com.wellebex.stockwinner.widget.FenshiView;
import com.wellebex.stockwinner.widget.PageIndicatorView;
import com.wellebex.stockwinner.widget.Stock;

import java.util.ArrayList;
import java.util.List;

/**
 * 分时图Activity
 * 
 */

public class FenshiActivity extends AbstractStockActivity {

	/**
	 * Delay before the next LoadReq is posted by periodUpdate, 60 000 ms.
	 */
	private static final int UPDATE_TIME = 60 * 1000;// 毫秒

	/** 主分时控件 */
	private FenshiView fenshiView;
	/**
	 * Parsed primary series, rebuilt from trendBin on every redraw; fenshiData2 does the same for
	 * the overlay from trendBin2.
	 */
	private FenshiDataPack fenshiData = new FenshiDataPack();
	private FenshiDataPack fenshiData2 = new FenshiDataPack();

	private Stock stock;
	/**
	 * Overlay instrument; reqIndexData sets its CodeInfo before asking for the paired trend.
	 */
	private Stock stock2 = new Stock();;

	/**
	 * True when no overlay is chosen, so a trend reply is drawn alone and base data fills stock.
	 * False means the reply holds the overlay, drawn beside the stored trendBin, and base data
	 * fills stock2.
	 */
	private boolean isFirstTimeReq = true;

	protected SendDataStruct m_data;

	private String fromActivity = "FenshiActivity";

	private PageIndicatorView mPoint;

	private boolean mISHKStock;

	/**
	 * Last menu id handled; -1 means none, so the first choice is never skipped. onResume resets
	 * it.
	 */
	private int curDieJiaId = -1;

	/**
	 * Reissues the trend request when posted on mHandler.
	 */
	private Runnable mUpdateRunnable = new Runnable() {
		public void run() {
			System.out.println("update runnable");
			LoadReq();
		}
	};

	/**
	 * Raw trend replies kept so realtime updates can extend and patch them in place and then
	 * re-parse them.
	 */
	private byte[] trendBin = null;
	private byte[] trendBin2 = null;
	
	/**
	 * Holds only the codes that QuoteConfig resolved, in the order of the code table, so a missing
	 * code shifts every later position down by one.
	 */
	private List<CodeInfo> eightIndexCodeInfoList;

	
	
	/**
	 * Ignores any message whose obj is not a ResultDataStruct. what 0 carries trend or base-data
	 * replies, told apart by the head type; what 18 carries realtime data.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.obj != null && msg.obj instanceof ResultDataStruct) {
				ResultDataStruct ret = (ResultDataStruct) msg.obj;
				byte[] pData = ret.m_DataModel;
				switch (msg.what) {
				case 0: { // 分时
					DataHead dataHead = ret.m_dataHead;
					switch (dataHead.m_nType) {
					case 769:
					case 1794:
						// After an overlay menu choice isFirstTimeReq is false, so the reply
						// becomes the second series and the stored trendBin stays the first.
						if (isFirstTimeReq) {
							doDrawTrend(pData, null);
						} else {
							doDrawTrend(trendBin, pData);
						}
						break;
					// Base-data reply: mode 1 updates the primary stock, mode 2 the overlay stock.
					case 1035:
						if (isFirstTimeReq) {
							resetCodeInfo(pData, 1);
						} else {
							resetCodeInfo(pData, 2);
						}
						break;

					default:
						break;
					}
					break;
				}
				case 18:
					try {
						// Exceptions while patching are printed and dropped, so one bad realtime
						// packet does not stop later messages.
						updateData(pData);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		}
	};

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.fenshi_activity);
		registerGestureChangeActivity();
		fenshiView = (FenshiView) findViewById(R.id.fenshi_view);
		Intent intent = getIntent();
		stock = (Stock) intent.getSerializableExtra("stock_key");
		mPoint = (PageIndicatorView) findViewById(R.id.points);
		intent.getBooleanExtra("fenshi_detail_key", false);
		boolean detail = false;
		CodeInfo codeInfo = stock.getCodeInfo();
		mISHKStock = codeInfo.isHKStock();

		if (detail) {
			mPoint.setCurrentPoint(0);
		} else {
			mPoint.setCurrentPoint(1);
		}
		fenshiView.setShowDetail(detail);
		fenshiView.setZs(codeInfo.isIndex());

		// Non-index detail and Hong Kong stocks get the ten-level order book (prices, colours,
		// volumes) plus six summary fields. Index detail gets three summary blocks instead.
		if (detail && codeInfo.isIndex() == false) {
			fenshiView.setStockDetailValue(getBuySellValue(stock),
					getBuySellColor(stock), getBuySellAmount(stock),
					getDetailValue(stock), getDetailColor(stock));

		} else if (detail && codeInfo.isIndex()) {
			fenshiView.setStockDetailValue(getDetailPriceRect1Value(stock),
					getDetailPriceRect2Value(stock),
					getDetailPriceRect3Value(stock));
		} else if (codeInfo.isHKStock()) {
			fenshiView.setStockDetailValue(getBuySellValue(stock),
					getBuySellColor(stock), getBuySellAmount(stock),
					getDetailValue(stock), getDetailColor(stock));
		}

		if (stock != null) {
			setStockView(stock);
			Log.v(",,,stock.m_l**********当前价格*******oncreate*********,,,,,",
					stock.m_lNewPrice + "");
			Log.v(",,,stock.m_l**********昨收*******doDrawTrend*********,,,,,",
					stock.m_lPreClose + "");
			Log.v(",,,stock.m_l**********昨天收价*******doDrawTrend*********,,,,,",
					stock.m_lPreClose + "");
		}
		
		
		//加载顶级指数
		initIndexCodeInfoList();
		
		loadContextMenuButton(null);

	}

	/**
	 * Picks the request by instrument. Futures use type 769 on the futures connection, Hong Kong
	 * stocks 769 on the HK connection, Shanghai/Shenzhen indexes 1794 on the quote connection, and
	 * all others 769 on the quote connection.
	 */
	public void LoadReq() {
		CodeInfo codeInfo = stock.getCodeInfo();
		if (stock.getCodeInfo().isFutures()) {
			// 期货请求分时
			BusinessAPI.getTrendAutoData(new CodeInfo[] { codeInfo }, mHandler,
					(short) 769, NetManager.ConnType.Futures);
		} else if (stock.getCodeInfo().isHKStock()) {
			BusinessAPI.getTrendQDAuto(new CodeInfo[] { codeInfo }, mHandler,
					(short) 769, NetManager.ConnType.HKSTOCK);
		} else {
			if (codeInfo.isIndex() && codeInfo.isShSzIndex()) // 请求指数分时
				BusinessAPI.getTrendQDAuto(new CodeInfo[] { codeInfo },
						mHandler, (short) 1794,
						NetManager.ConnType.Quote);
			else
				// 请求A股，B股，基金.............
				BusinessAPI.getTrendQDAuto(new CodeInfo[] { codeInfo },
						mHandler, (short) 769, NetManager.ConnType.Quote);

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Removes a pending refresh so it cannot fire while the screen is in the background.
		cancelUpdate();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resets the overlay state, so the reload shows the primary series alone. doDrawTrend
		// dismisses the progress dialog opened here.
		isFirstTimeReq = true;
		curDieJiaId = -1;
		fenshiView.setData2(null);
		trendBin2 = null;
		showProgressDialog();
		LoadReq();
	}

	private void periodUpdate() {
		// Removing first leaves at most one refresh queued.
		cancelUpdate();
		mHandler.postDelayed(mUpdateRunnable, UPDATE_TIME); // 每隔60秒查询一次。
	}

	private void cancelUpdate() {
		mHandler.removeCallbacks(mUpdateRunnable);
	}

	/**
	 * mode 1 targets the primary stock and any other value the overlay. If QuoteConfig has no
	 * entry for the code, the old CodeInfo is kept, and the base data for that code is attached to
	 * it.
	 */
	private void resetCodeInfo(byte[] pData, int mode) {
		Stock stock = null;
		if (mode == 1) {
			stock = this.stock;
		} else {
			stock = stock2;
		}

		AnsStockBaseData ans = new AnsStockBaseData(pData, 0);
		CodeInfo codeInfo = QuoteConfig.getCodeInfo(getApplicationContext(),
				stock.getCode());
		if (codeInfo != null)
			stock.setCodeInfo(codeInfo);

		AnsStockBaseData.BaseData base = ans.getBaseData(stock.getCodeInfo().getCode());
		stock.getCodeInfo().setBaseData(base);
		if (mode == 1) {
			this.stock = stock;
		} else {
			stock2 = stock;
		}

	}

	@Override
	public CharSequence getCustomeTitle() {
		return "分时";
	}

	/**
	 * Stores both buffers before parsing so later realtime patches start from them. Previous close
	 * is divided by 1000, e.g. 12345 becomes 12.345. A null pData2 leaves the view's second series
	 * as it was, so callers clear it beforehand when dropping the overlay.
	 */
	protected void doDrawTrend(byte[] pData, byte[] pData2) {

		trendBin = pData;
		trendBin2 = pData2;
		try {
			fenshiData.buildReceiveData(pData, stock.getCodeType(),
					stock.getCodeInfo().getPrevClosePirce() / 1000f);

			if (trendBin2 != null) {
				fenshiData2.buildReceiveData(pData2, stock2.getCodeType(),
						stock2.getCodeInfo().getPrevClosePirce() / 1000f);
				fenshiView.setData2(fenshiData2);

			}

			fenshiView.setData(fenshiData);
			stock = fenshiData.fillStockData(stock.getCodeInfo());
			fenshiView.setStock(stock);
			stock = fenshiData.fillStockData(stock.getCodeInfo());
			setStockView(stock);
			fenshiView.invalidate();
			dismissProgressDialog();

			fenshiData.getTotalSize();
			fenshiData.getTime();
		} catch (NullCodeInfoException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Looks up both instruments in one realtime answer, patches each stored buffer, then redraws
	 * from the patched buffers.
	 */
	protected void updateData(byte[] pData) {
		AnsRealTime real = new AnsRealTime(pData, 0);
		RealTimeData data = real.getRealTimeData(stock.getCodeInfo());
		RealTimeData data2 = real.getRealTimeData(stock2.getCodeInfo());
		restoreDataPack(data, real, 1);
		restoreDataPack(data2, real, 2);

		doDrawTrend(trendBin, trendBin2);

	}

	/**
	 * Works on local copies chosen by mode and writes them back only after a successful patch. An
	 * early return leaves the stored buffer untouched.
	 */
	private void restoreDataPack(RealTimeData data, AnsRealTime real, int mode) {
		byte[] trendBin = null;
		FenshiDataPack fenshiData = null;
		if (mode == 1) {
			trendBin = this.trendBin;
			fenshiData = this.fenshiData;
		} else {
			trendBin = this.trendBin2;
			fenshiData = this.fenshiData2;
		}

		// Skips the patch when the instrument is missing from the answer, the answer is empty or
		// no trend has arrived yet.
		if (data != null && real.getSize() > 0 && trendBin != null) {
			// These two codes use 16-byte point records that carry lead and rise/fall fields;
			// every other code uses 8-byte records.
			if ("1A0001".equals(data.getCodeInfo().getCode())
					|| "2A01".equals(data.getCodeInfo().getCode())) {

				if (fenshiData.getDataSize() != (data.getOtherData().m_nTime + 1)) {
					// 如果分时本地数据和穿过来的时间数不同 则要补全时间直到相同
					int cd = data.getOtherData().m_nTime
							- fenshiData.getDataSize() + 1;
					if (cd < 0)
						return;
					int yl = trendBin.length;
					int newLength = yl + cd * 16;

					byte[] temp = new byte[newLength];
					if (cd != 1)
						for (int z = 0; z < cd - 1; z++) {
							System.arraycopy(trendBin, yl - 16, temp, z * 16
									+ yl, 16);
						}

					System.arraycopy(trendBin, 0, temp, 0, trendBin.length);

					trendBin = temp;

					// Stores the new point count as a short at offset 96 of the 16-byte layout.
					System.arraycopy(
							Tool.shortToByte(data.getOtherData().m_nTime + 1),
							0, trendBin, 96, 2);

				}
				System.arraycopy(data.getStream(), 32, trendBin, 16,
						data.getStream().length - 32);

				// The last record gets the price at -16 and the total at -12. The lead, rise and
				// fall values at -8, -6 and -4 copy only the first 2 bytes of each 4-byte int.
				System.arraycopy(Tool.intToByte(data.getData().getNewPrice()),
						0, trendBin, trendBin.length - 16, 4);

				System.arraycopy(Tool.intToByte(data.getData().getTotal()), 0,
						trendBin, trendBin.length - 12, 4);
				System.arraycopy(Tool
						.intToByte(((HSIndexRealTimeData) data.getData())
								.getLead()), 0, trendBin, trendBin.length - 8, 2);

				// 设置上涨趋势
				System.arraycopy(
						Tool.intToByte(((HSIndexRealTimeData) data.getData())
								.getRiseTrend()), 0, trendBin,
						trendBin.length - 6, 2);

				// 设置下跌趋势
				System.arraycopy(
						Tool.intToByte(((HSIndexRealTimeData) data.getData())
								.getFallTrend()), 0, trendBin,
						trendBin.length - 4, 2);
			} else {
				
				if (fenshiData.getDataSize() != (data.getOtherData().m_nTime + 1)) {
					// 如果分时本地数据和穿过来的时间数不同 则要补全时间直到相同
					int cd = data.getOtherData().m_nTime
							- fenshiData.getDataSize() + 1;
					if (cd < 0)
						return;
					int yl = trendBin.length;
					// Same fill as above with 8-byte records. When cd is 1 the copy loop is
					// skipped and only one new slot is added.
					int newLength = yl + cd * 8;

					byte[] temp = new byte[newLength];
					if (cd != 1)
						for (int z = 0; z < cd - 1; z++) {
							System.arraycopy(trendBin, yl - 8, temp, z * 8 + yl,
									8);
						}

					System.arraycopy(trendBin, 0, temp, 0, trendBin.length);

					trendBin = temp;

					// In this layout the point count sits at offset 16.
					System.arraycopy(
							Tool.shortToByte(data.getOtherData().m_nTime + 1),
							0, trendBin, 16, 2);
				}

				System.arraycopy(data.getStream(), 8, trendBin, 20,
						data.getStream().length - 8);

				// The price goes to the last 8 bytes and the total to the last 4.
				System.arraycopy(Tool.intToByte(data.getData().getNewPrice()),
						0, trendBin, trendBin.length - 8, 4);

				System.arraycopy(Tool.intToByte(data.getData().getTotal()), 0,
						trendBin, trendBin.length - 4, 4);

			}
			if (mode == 1) {
				this.trendBin = trendBin;
				this.fenshiData = fenshiData;
			} else {
				this.trendBin2 = trendBin;
				this.fenshiData2 = fenshiData;

			}
		}
	}

	@Override
	public Stock getStock() {
		return stock;
	}

	@Override
	protected Class<? extends Activity> getLeftActivity() {
		// Finishes this screen before handing back the target of a left gesture.
		finish();
		return KlineActivity.class;
	}

	@Override
	protected Class<? extends Activity> getRightActivity() {
		// Stocks go to CaiwushujuActivity and indexes to BaojiaActivity. Anything else, including
		// a null code info, goes to ChengjiaomingxiActivity.
		finish();
		if (stock != null && stock.getCodeInfo() != null) {
			if (stock.getCodeInfo().isStock())
				return CaiwushujuActivity.class;
			else if (stock.getCodeInfo().isIndex()) {
				return BaojiaActivity.class;
			}
		}
		return ChengjiaomingxiActivity.class;
	}

	private String[] getDetailValue(Stock stock) {
		// FenshiView's labels: 今开, 换手, 最高, 市盈, 最低, 总手. This screen has no
		// earnings data, so 市盈 shows "--".
		String value[] = { stock.m_lOpen, stock.getChangeHand(), stock.m_lMaxPrice,
				"--", stock.m_lMinPrice, stock.m_lTotal

		};
		return value;
	}

	private String[] getDetailPriceRect1Value(Stock stock) {
		String value[] = { stock.m_lNewPrice, stock.m_sUpDownNum,
				stock.m_sUpDown, stock.m_fTotalMoney, stock.m_lMaxPrice,
				stock.m_lMinPrice

		};
		return value;
	}

	private String[] getDetailPriceRect2Value(Stock stock) {
		String[] value = { stock.m_lNewPrice, stock.m_sUpDownNum,
				stock.m_AvgPrice

		};
		return value;
	}

	private String[] getDetailPriceRect3Value(Stock stock) {
		String[] value = { stock.m_nRiseCount, stock.m_nPPCount,
				stock.m_nFallCount

		};
		return value;
	}

	private int[] getDetailColor(Stock stock) {
		// All six summary fields are drawn in red whatever their value.
		int[] value = { Color.RED, Color.RED, Color.RED, Color.RED, Color.RED,
				Color.RED

		};
		return value;
	}

	private String[] getBuySellAmount(Stock stock) {

		// Order runs sell 5 down to sell 1, then buy 1 to buy 5, matching the price and colour
		// arrays by index.
		String[] value = { stock.m_lSellCount5, stock.m_lSellCount4,
				stock.m_lSellCount3, stock.m_lSellCount2, stock.m_lSellCount1,
				stock.m_lBuyCount1, stock.m_lBuyCount2, stock.m_lBuyCount3,
				stock.m_lBuyCount4, stock.m_lBuyCount5 };
		return value;
	}

	private int[] getBuySellColor(Stock stock) {
		// A slot stays 0 when its price or the previous close is null. Double.valueOf throws
		// NumberFormatException on a non-numeric string such as "--".
		int[] value = new int[10];
		if (stock.m_lSellPrice5 != null && stock.m_lPreClose != null)
			value[0] = Public.getPriceColor(Double.valueOf(stock.m_lSellPrice5),
					Double.valueOf(stock.m_lPreClose));
		if (stock.m_lSellPrice4 != null && stock.m_lPreClose != null)
			value[1] = Public.getPriceColor(Double.valueOf(stock.m_lSellPrice4),
					Double.valueOf(stock.m_lPreClose));
		if (stock.m_lSellPrice3 != null && stock.m_lPreClose != null)
			value[2] = Public.getPriceColor(Double.valueOf(stock.m_lSellPrice3),
					Double.valueOf(stock.m_lPreClose));
		if (stock.m_lSellPrice2 != null && stock.m_lPreClose != null)
			value[3] = Public.getPriceColor(Double.valueOf(stock.m_lSellPrice2),
					Double.valueOf(stock.m_lPreClose));
		if (stock.m_lSellPrice1 != null && stock.m_lPreClose != null)
			value[4] = Public.getPriceColor(Double.valueOf(stock.m_lSellPrice1),
					Double.valueOf(stock.m_lPreClose));
		if (stock.m_lBuyPrice1 != null && stock.m_lPreClose != null)
			value[5] = Public.getPriceColor(Double.valueOf(stock.m_lBuyPrice1),
					Double.valueOf(stock.m_lPreClose));
		if (stock.m_lBuyPrice2 != null && stock.m_lPreClose != null)
			value[6] = Public.getPriceColor(Double.valueOf(stock.m_lBuyPrice2),
					Double.valueOf(stock.m_lPreClose));
		if (stock.m_lBuyPrice3 != null && stock.m_lPreClose != null)
			value[7] = Public.getPriceColor(Double.valueOf(stock.m_lBuyPrice3),
					Double.valueOf(stock.m_lPreClose));
		if (stock.m_lBuyPrice4 != null && stock.m_lPreClose != null)
			value[8] = Public.getPriceColor(Double.valueOf(stock.m_lBuyPrice4),
					Double.valueOf(stock.m_lPreClose));
		if (stock.m_lBuyPrice5 != null && stock.m_lPreClose != null)
			value[9] = Public.getPriceColor(Double.valueOf(stock.m_lBuyPrice5),
					Double.valueOf(stock.m_lPreClose));

		return value;
	}

	private String[] getBuySellValue(Stock stock) {

		String[] value = { stock.m_lSellPrice5, stock.m_lSellPrice4,
				stock.m_lSellPrice3, stock.m_lSellPrice2,
				stock.m_lSellPrice1, stock.m_lBuyPrice1,
				stock.m_lBuyPrice2, stock.m_lBuyPrice3,
				stock.m_lBuyPrice4, stock.m_lBuyPrice5, };
		return value;
	}

	/**
	 * Choosing the same item twice does nothing. Every new choice clears the old overlay before
	 * the new request, and cancelling redraws the primary series alone.
	 */
	public void handleMenuItems(int id) {
		if (curDieJiaId != id) {
			curDieJiaId = id;
			// 不是取消叠加 那么就不是第一次请求
			if (id != R.string.mt_QuXiaoDieJia) {
				isFirstTimeReq = false;
			} else {
				isFirstTimeReq = true;
			}

			fenshiView.setData2(null);
			trendBin2 = null;

			// Each case maps a menu id to a position in eightIndexCodeInfoList, e.g.
			// mt_ShenZhengAZhi to 6, which holds "1B0300" only if all earlier codes resolved.
			switch (id) {
			case R.string.mt_ShangZhengZhiShu:
				reqIndexData(0);
				break;
			case R.string.mt_ShenZhenChengZhi:
				reqIndexData(1);
				break;
			case R.string.mt_AGuZhiShu:
				reqIndexData(2);
				break;
			case R.string.mt_ShenZhengAZhi:
				reqIndexData(6);
				break;
			case R.string.mt_BGuZhiShu:
				reqIndexData(4);
				break;
			case R.string.mt_ShenZhengBZhi:
				reqIndexData(7);
				break;
			case R.string.mt_QuXiaoDieJia:
				doDrawTrend(trendBin, null);// 取消叠加
				break;
			case R.string.mt_ChuangYeBanZhi:
				reqIndexData(5);
				break;
			case R.string.mt_ShenZhenZongZhi:
				reqIndexData(3);
				break;
			default:
				break;
			}
		}

	}

	/**
	 * List.get throws IndexOutOfBoundsException if fewer codes resolved than the position asked
	 * for. Both instruments are requested together, and the type, 1794 or 769, follows the
	 * overlay's kind.
	 */
	private void reqIndexData(int i) {

		CodeInfo codeInfo = eightIndexCodeInfoList.get(i);
		stock2.setCodeInfo(codeInfo);
		if (codeInfo.isIndex() && codeInfo.isShSzIndex()) { // 请求指数分时
			BusinessAPI.getTrendQDAuto2(new CodeInfo[] {
					stock.getCodeInfo(),
					codeInfo }, mHandler,
					(short) 1794, NetManager.ConnType.Quote);
		} else {
			BusinessAPI.getTrendQDAuto2(new CodeInfo[] {
					stock.getCodeInfo(),
					codeInfo }, mHandler,
					(short) 769, NetManager.ConnType.Quote);
		}

	}

	/**
	 * Also records in sameOverlyingIndexSession the list position of a table code that matches the
	 * primary's code.
	 */
	private void initIndexCodeInfoList() {

		this.eightIndexCodeInfoList = new ArrayList<CodeInfo>();

		String[] codes = { "1A0001", "2A01", "1A0002", "2C02", "1A0003",
				"2C03", "1B0300","1B0007" };
		
		String tmp = null;
		if(stock!=null){
			tmp =stock.getCodeInfo().getCode();
		}
		
		int i = 0;
		for (String code : codes) {
			
			
			if(tmp!=null&&code.equals(tmp))
			{
				CommStaticContents.sameOverlyingIndexSession = i;
			}
			
			CodeInfo tCodeInfo = QuoteConfig.getCodeInfo(getApplicationContext(), code);
			if (tCodeInfo != null) {
				eightIndexCodeInfoList.add(tCodeInfo);
				// i advances only for resolved codes, so it tracks the list position rather than
				// the table position.
				i++;
			}
		}

	}
	@Override
	protected List<MenuItem> getContextMenuItems() {
		// The menu offers adding to the watch list only when the code is not already saved in the
		// preferences.
		boolean exist = Tools.existMyStock(stock.getCode(),
				getMyStockPreferences());
		return Tools.getFenShiCM(!exist, stock.getCodeInfo().getCodeType());
	}

	@Override
	public List<MenuItem> getMoreMenuItems() {
		return Tools.getFenShiMM(stock, fromActivity);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
	}

}
