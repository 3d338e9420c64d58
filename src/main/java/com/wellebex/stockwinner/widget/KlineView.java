/*
 * Paints a daily candlestick chart in three stacked bands: a price band with bars, three
 * moving-average lines and price labels, a volume band, and an indicator band that shows one of
 * MACD, RSI, WR, KDJ or PSY, chosen by zhibiaoType. setData and setStock must be called before
 * drawing; onDraw stops after the background only when the pack is null or holds no bars. Every
 * band reads the same window state: startIndex (first visible bar, 0-based, with -1 meaning "show
 * the newest bars on the next paint"), klineCountPerScreen and klineBarWidth. The price and
 * indicator bands work out their vertical ranges from the visible bars, and the volume band reuses
 * the range gathered during the price pass. Key, trackball, fling, scroll, show-press and
 * long-press input either call dealKey or move focusIndex, then ask for a redraw, and a focused
 * bar is pushed to the OnDataChangeListener at the end of onDraw.
 */
package com.wellebex.stockwinner.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.wellebex.stockwinner.publiclib.Public;
import com.wellebex.stockwinner.util.PreferencesUtil;
import com.wellebex.stockwinner.util.Tool;

import java.text.DecimalFormat;

/**
 * K线图
 */
public class KlineView  extends View
{
	private static final String TAG = "KlineView";
	
	public static final int TYPE_SHUTUHENG = 0;
	public static final int TYPE_HENGTOSHU = 1;
	
	/**
	 * Static, so it is shared by every instance. When false, each band moves right by the width of
	 * "00000.0" plus 2 pixels, which leaves a left gutter for right-aligned scale labels. When
	 * true, the labels are drawn left-aligned inside the chart area.
	 */
	public static boolean m_isDrawIn = false; //是否内部绘制
	
	/**
	 * Value holder passed to OnDataChangeListener. updateKlineData fills only the open, max, min,
	 * range, pre-close and total-amount fields, so mDate and mAvePrice stay null and their colors
	 * stay opaque black.
	 */
	public class KlineData {
		public String mDate;
		public String mOpenPrice;
		public String mMaxPrice;
		public String mMinPrice;
		public String mRange;
		public String mAvePrice;
		public String mTotalAmount;
		public String mPreClosePrice;
		public int mDateColor = 0xff000000;
		public int mMaxPriceColor = 0xff000000;
		public int mMinPriceColor = 0xff000000;
		public int mAvePriceColor = 0xff000000;
		public int mOpenPriceColor = 0xff000000;
		public int mPreClosePriceColor = 0xff000000;
		public int mTotalAmountColor = 0xff000000;
		public int mRangeColor = 0xff000000;
	}
	
	/**
	 * Called from updateKlineData during onDraw whenever a bar is focused, so it runs once per
	 * frame while the focus is held.
	 */
	public interface OnDataChangeListener {
		public void onDataChange(KlineData data);
	}
	
	/**
	 * A null listener makes updateKlineData do nothing.
	 */
	private OnDataChangeListener mOnDataChangeListener;
	public OnDataChangeListener getmOnDataChangeListener() {
		return mOnDataChangeListener;
	}
	public void setmOnDataChangeListener(OnDataChangeListener mOnDataChangeListener) {
		this.mOnDataChangeListener = mOnDataChangeListener;
	}
	

	/**
	 * Static color shared by all instances. It fills the background, the hollow inside of rising
	 * candles and the outline drawn first around the indicator band.
	 */
	private static int bgColor = 0xff000000;
	
	/**
	 * Set by setData. The bar array and the indicator arrays are indexed by the same bar position,
	 * and the drawing loops stop at dataSize.
	 */
	private KlineDataPack dataPack;
	
	
	public static final Typeface TEXT_FONT = Typeface.create(Typeface.DEFAULT,Typeface.BOLD);
	public static final Typeface REGULAR_TEXT_FONT = Typeface.create(Typeface.DEFAULT,Typeface.NORMAL);
	
	private Stock m_stock;
	/**
	 * One Paint reused by every drawing method. Each method sets the color, style, alignment and
	 * antialiasing it needs, and any state it leaves behind carries into the next call.
	 */
	Paint paint = new Paint();
	
	/**
	 * init first sets this from the bounds of "test". After that, initContent replaces it on each
	 * onDraw with the line spacing of paint. It is the row height for the title, the date row and
	 * each indicator header.
	 */
	int fontHeight;
	/**
	 * Starts at 7 in init, then initContent replaces it with the measured width of "0". Indicator
	 * header values are placed at multiples of it.
	 */
	float charWidth;
	/**
	 * Along with zhibiaox and zhibiaoy, this forms the hit box of the indicator plot below its
	 * header row. onSingleTapUp and onShowPress use it.
	 */
	private float zhibiaoHeight;
	/**
	 * Computed in initContent as 7/12 of the view height minus two font rows. For example, a
	 * height of 600 and a fontHeight of 20 give 350 - 40 = 310.
	 */
	int klineAreaHeight;
	private float height;
	
	//K线宽度
	int klineBarWidth = 5;
	//K线最大值
	double klineTopValue;
	//K线最小值
	double klineBottomValue;
	
	/**
	 * Volume extremes for the visible bars. They are gathered in topAndBottomValue during the
	 * price pass, and the volume band draws nothing when they are equal.
	 */
	long amountTopValue;
	long amountBottomValue;
	
	/**
	 * calcMacdTopAndBottomValue forces these to straddle zero, so the MACD zero line lies inside
	 * the band.
	 */
	long macdTop;
	long macdBottom;
	
	//起始K线, 从0开始
	int startIndex = -1;
	//聚焦索引,从1开始，0表示没有聚焦任何K线
	public int focusIndex;
	//聚焦上一次在X窗口上的坐标
	private float focusLineCoordinate = 0;
	//每屏幕显示K线数目
	int klineCountPerScreen;
	
	public String stockName = "上证指数"; 
	public String stockCode = "1A0001";
	
	/**
	 * setStock picks this from the price decimal count. It gates the MA title text and is passed
	 * to Tool.priceToString in updateKlineData. decimalFormatZs formats the price scale labels and
	 * uses whole numbers for index codes.
	 */
	public DecimalFormat decimalFormat;
	public DecimalFormat decimalFormatZs;
	
	int mHsLeft;
	int mHsWidth;
	int mHsTop;
	int mHsHeight;
	
	/**
	 * maxRsi starts at 0 and minRsi at 100. calcRsiTopAndBottomValue starts from their current
	 * values and does not reset them, so the range kept across redraws can only widen, apart from
	 * the equal-bounds case.
	 */
	public int maxRsi, minRsi = 100;
	/**
	 * calcKdjTopAndBottomValue reseeds both from k[startIndex] on every call, so these hold only
	 * the current window's range.
	 */
	int maxKdj, minKdj;
	/**
	 * The initial 100 matters only until calcPsyTopAndBottomValue first runs with a non-null psy
	 * array, because that call reseeds both values.
	 */
	int maxPsy, minPsy = 100;
	
	//技术指标类型
	int zhibiaoType;
	
	int count = 0;
	private boolean i_klineDrawLeftJug = false;

	int charColor = 0xffffffff;
	/**
	 * Used for every scale label: the price top, middle and bottom, the volume extremes and the
	 * indicator bounds.
	 */
	int leftDataColor = 0xffff0000;
	int borderColor = 0xff960000;
	int focusColor = 0xffffffff;
    
    //均线颜色
    final int []mAColor = new int[]
	                         {  0xffffff00, 0xff00ff00, 0xff008aff };
	
	//正负数颜色
    final int []upDownColor = new int[]
    	                         {  0xffff0000, 0xff54fcfc };
    
    //zhibiao颜色
    final int []zhibiaoColor = new int[]
    	                         {  0xffffff00, 0xff00ff00, 0xff0000ff };
    
    //K线数据字段
    final String[] klineDataKey = new String[]
                                // 时				开		高		低		收		幅		量		额	
								{ "时", "开", "高", "低", "收", "幅", "量", "额"};

    /**
     * Applied to paint in pixels on each onDraw, and used by init for the first font-height
     * measurement.
     */
    private int mTextSize = 14;
	
	private Rect mRect = new Rect();
    
    //K线局部数据区域起点
  	private int klineBarDatax;
  	
  	private int klineBarDatay;
  	//K线局部数据区域高
  	private int klineBarDataHeight;
  	//K线局部数据区域宽
  	private int klineBarDataWidth;
  	
  	/**
  	 * klinex and klineWidth are recorded by paintKlineBar after the gutter shift, so touch x
  	 * coordinates can be turned into bar slots with the same geometry the bars were drawn with.
  	 */
  	private float klinex;		//行情坐标X
  	private float klineWidth;	//绘图宽度
  	/**
  	 * Set in onDraw from the unshifted left edge, so the indicator hit box includes the gutter.
  	 */
  	private float zhibiaox;    //技术指标坐标X轴
  	private float zhibiaoy;//技术指标坐标Y轴
  	
  	/**
  	 * Used to read the moving-average day counts from preferences when the title is painted.
  	 */
  	private Context mContext;
  	
  	//处理长按事件和重绘的Handler
  	private Handler mHandler = new Handler();
	
	public KlineView(Context context){
		super(context);
		mContext=context;

		init();
	}
	
	public KlineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;

		init();
	}
	
	/**
	 * Builds the gesture detector and a first fontHeight, so values exist before the first onDraw.
	 * charWidth is a placeholder until initContent measures it.
	 */
	private void init() {
		// Field initializers run before the constructor body, so mGestureListener is already set
		// here even though it is declared further down.
		mGestureDetector = new GestureDetector(mGestureListener);
		Paint ptext1 = new Paint();
		ptext1.setTextSize(mTextSize);
		ptext1.setTypeface(REGULAR_TEXT_FONT);
		String txt_test = "test";
        ptext1.measureText(txt_test);
        Rect rt = new Rect();
        // Measures all four characters of "test" for a starting text height at mTextSize.
        ptext1.getTextBounds(txt_test,0,4,rt);
		fontHeight = rt.height();
		this.charWidth = 7;
	}
	
	/**
	 * Does not ask for a redraw, so the caller must invalidate. On the next paintKlineBar,
	 * startIndex -1 places the window on the newest bars.
	 */
	public void setData(KlineDataPack dp) {
		this.dataPack = dp;
		// A new pack resets the window to the newest bars and clears the focus.
		startIndex = -1;
		focusIndex = 0;
	}
	
	/**
	 * Maps the decimal count from Public.GetStockPriceDecimal to a pattern: 0 gives "0", 1 gives
	 * "0.0", 2 gives "0.00" and 3 gives "0.000". For example, 12340 / 1000.0 formatted with "0.00"
	 * prints "12.34". Any other count leaves decimalFormat unchanged, which is null on the first
	 * call.
	 */
	public void setStock(Stock stock)
	{
		this.m_stock = stock;
		// Without code info, neither format is touched.
		if(stock.getCodeInfo() != null)
		{
			int nDecimal = Public.GetStockPriceDecimal(stock.getCodeInfo().getCodeType());
			if( nDecimal == 2 )
			{
				this.decimalFormat = new DecimalFormat("0.00");
			}
			else if( nDecimal == 3 )
			{
				this.decimalFormat = new DecimalFormat("0.000");
			}
			else if( nDecimal == 0 )
			{
				this.decimalFormat = new DecimalFormat("0");
			}
			// A separate if rather than else-if, but only a count of 1 reaches it, so the result
			// is the same.
			if( nDecimal == 1 )
			{
				this.decimalFormat = new DecimalFormat("0.0");
			}
			// Index codes get whole-number scale labels, and all other codes reuse decimalFormat.
			if(stock.getCodeInfo().isIndex()){
				decimalFormatZs=new DecimalFormat("0");
			}
			else{
				decimalFormatZs=decimalFormat;
			}
		}
	}
	
	/**
	 * The order matters: initContent must run first, because klineAreaHeight and the band offsets
	 * depend on fontHeight. With a height of 600 and a fontHeight of 20, the title row spans 0–20,
	 * the price band 20–330, the date row 330–350, the volume band 350–450 and the indicator band
	 * 450–600.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		
		super.onDraw(canvas);
		
		// A new Rect is taken on every frame and filled with the current clip bounds. Its top-left
		// corner becomes the drawing origin.
		mRect = new Rect();
		canvas.getClipBounds(mRect);
		int top = mRect.top;
		int left = mRect.left;

		int width = getWidth();
		int heigth = getHeight();
		// Stores the view width in the float field used by dealKey's bar-width cap and by the tap
		// hit boxes.
		this.width=width;

			// Measures with whatever text size paint holds at this point. That is the Paint
			// default on the first frame, and the size left by the previous frame after that,
			// because mTextSize is applied only below.
			initContent(paint);
			paint.setAntiAlias(false);
			drawBackground(canvas, paint, left, top, width, heigth);
			
			paint.setTextSize(mTextSize);
			paint.setTypeface(REGULAR_TEXT_FONT);
			
			// The background has already been painted, so an empty pack shows a blank chart.
			if(dataPack==null||dataPack.stockDayDatas.length==0)
				return;
			//标题
			paintKlineTitle(left, top, width, fontHeight, canvas, paint);
			
			//K线
			paintKlineBar(left, top + fontHeight, width, klineAreaHeight, canvas,
							paint);
			
			//成交量
			paintAmountBar(left, top + heigth*7/12, width, heigth/6, canvas, paint);
			
			//技术指标
			zhibiaox=left;
			// The hit box starts one font row into the indicator band, below its header line. For
			// example, a height of 600 and a fontHeight of 20 give y = 470 and a height of 130.
			zhibiaoy=heigth*3/4+fontHeight+top;
			zhibiaoHeight=heigth/4-fontHeight;
			paintZhibiao(left, top + heigth*3/4, width, heigth/4, canvas, paint);
			// Runs after painting, so the listener sees the same focused bar that was just
			// highlighted.
			if(focusIndex != 0)
				updateKlineData();
	}

	/**
	 * getFontMetricsInt returns the font's recommended line spacing, which becomes the row height.
	 * The bar-data box is sized for 10 characters by 8 rows.
	 */
	protected void initContent(Paint paint) {
		Paint.FontMetricsInt fmi = new Paint.FontMetricsInt();
		this.fontHeight = paint.getFontMetricsInt(fmi);
		float charWidth = paint.measureText("0");
		this.charWidth = charWidth;

		// Two font rows are subtracted for the title above the price band and the date row below
		// it.
		klineAreaHeight = (this.getHeight() * 7 / 12) - (this.fontHeight * 2);
		
		klineBarDataWidth = (int)(charWidth * 10 + 2);
		klineBarDataHeight = fontHeight * 8 + 2;
	}
	
	//绘制K线标题, 即MA值
	private void paintKlineTitle(int x, int y, int width, int height, Canvas canvas, Paint paint) {
		
		String ma5Str = "";
		String ma10Str = "";
		String ma30Str = "";
		try {
			// focusIndex is 1-based within the window, so the focused bar is startIndex +
			// focusIndex - 1. For example, a start of 40 and a focus of 3 give bar 42. With no
			// focus, the last element of stockDayDatas is used.
			int tempFocusIndex = 0;
			if(focusIndex == 0) {
				tempFocusIndex = dataPack.stockDayDatas.length - 1;
			} else {
				tempFocusIndex = focusIndex + startIndex - 1;
			}
			DecimalFormat format=m_stock.getCodeInfo().getPriceFormat();
			long ma5 = dataPack.stockDayDatas[tempFocusIndex].ma5_price;
			long ma10 = dataPack.stockDayDatas[tempFocusIndex].ma10_price;
			long ma30 = dataPack.stockDayDatas[tempFocusIndex].ma30_price;
			// decimalFormat only gates the output here; the text itself is formatted with the
			// stock's own price format after dividing by 1000.0.
			if(decimalFormat != null) {
				ma5Str = format.format(ma5/1000.0);
				ma10Str = format.format(ma10/1000.0);
				ma30Str = format.format(ma30/1000.0);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		// The column stride is the width of "MA100" plus "00000.00", and labels sit at x, x +
		// stride and x + 2 * stride.
		int kn = (int)paint.measureText("MA100");
		int op = (int)paint.measureText("00000.00");
		int m_over = kn + op;
		
		// The preference string must hold at least three comma-separated integers, because the
		// parse below is not wrapped in a try.
		int[] defDays = stringToIntArray(PreferencesUtil.getKlineNormDays(mContext));
			
		int kline_date_y = y + height;
		paint.setColor(mAColor[0]);
		paint.setAntiAlias(true);
		paint.setTextAlign(Align.LEFT);
		// The day count comes from preferences, but the values shown are the ma5, ma10 and ma30
		// fields of the bar.
		canvas.drawText("MA" + defDays[0] + "  " + ma5Str, x, kline_date_y, paint);
		
		paint.setColor(mAColor[1]);
		canvas.drawText("MA" + defDays[1] + "  " + ma10Str, x + m_over, kline_date_y, paint);
		
		paint.setColor(mAColor[2]);
		canvas.drawText("MA" + defDays[2] + "  " + ma30Str, x + m_over*2, kline_date_y, paint);
	}
	
	/**
	 * Splits on commas and parses the first three entries, so "5,10,30" gives {5, 10, 30}. Extra
	 * entries are ignored. Fewer than three throws ArrayIndexOutOfBoundsException, and a
	 * non-number throws NumberFormatException.
	 */
	private int[] stringToIntArray(String s){
		int[] result=new int[3];
		String[] strArr = s.split(",");
		result[0] = Integer.parseInt(strArr[0]);
		result[1] = Integer.parseInt(strArr[1]);
		result[2] = Integer.parseInt(strArr[2]);
		return result;
	}
	
	//计算当前K线区顶部和低部所代表的价格值
	private void topAndBottomValue(StockCompDayDataEx t) {
		
		// Widens the running top to cover the close, all three MAs, the max and the open. Zero MAs
		// cannot push a positive top down, so this side needs no guard.
		if(klineTopValue < t.closePrice) {
			klineTopValue = t.closePrice;
		}
		if(klineTopValue < t.ma10_price) {
			klineTopValue = t.ma10_price;
		}
		if(klineTopValue < t.ma30_price) {
			klineTopValue = t.ma30_price;
		}
		if(klineTopValue < t.ma5_price) {
			klineTopValue = t.ma5_price;
		}
		if(klineTopValue < t.maxPrice) {
			klineTopValue = t.maxPrice;
		}
		if(klineTopValue < t.openPrice) {
			klineTopValue = t.openPrice;
		}
		
		if(klineBottomValue > t.closePrice) {
			klineBottomValue = t.closePrice;
		}
		if(klineBottomValue > t.minPrice) {
			klineBottomValue = t.minPrice;
		}
		// Zero MAs are left out of the bottom, matching the MA line loop, which also skips zeros.
		// Otherwise the scale would reach down to 0.
		if( t.ma10_price > 0 && klineBottomValue > t.ma10_price) {
			klineBottomValue = t.ma10_price;
		}
		if( t.ma30_price > 0 && klineBottomValue > t.ma30_price) {
			klineBottomValue = t.ma30_price;
		}
		if( t.ma5_price > 0 && klineBottomValue > t.ma5_price) {
			klineBottomValue = t.ma5_price;
		}
		if(klineBottomValue > t.maxPrice) {
			klineBottomValue = t.maxPrice;
		}
		if(klineBottomValue > t.openPrice) {
			klineBottomValue = t.openPrice;
		}
		
		// Volume extremes are gathered in the same pass, so paintAmountBar depends on
		// calcKlineTopAndBottomValue running first in the frame.
		if(amountTopValue < t.total) {
			amountTopValue = t.total;
		}
		if(amountBottomValue > t.total) {
			amountBottomValue = t.total;
		}
	}
	//计算KD的top和bottom
	private void calcKdjTopAndBottomValue() {
		// Only k is checked for null; d and j are read at the same indices.
		if(dataPack.k != null){
			// Seeding from the first visible bar keeps values from earlier windows out of the
			// range.
			maxKdj=minKdj=dataPack.k[startIndex];
			
			for(int i=startIndex;i < dataPack.dataSize && i < startIndex+klineCountPerScreen;i++){
				if(maxKdj<dataPack.k[i]){
					maxKdj=dataPack.k[i];
				}
				if(maxKdj<dataPack.d[i]){
					maxKdj=dataPack.d[i];
				}
				if(maxKdj<dataPack.j[i]){
					maxKdj=dataPack.j[i];
				}
				if(dataPack.k[i]<minKdj){
					minKdj=dataPack.k[i];
				}
				if(dataPack.d[i]<minKdj){
					minKdj=dataPack.d[i];
				}
				if(dataPack.j[i]<minKdj){
					minKdj=dataPack.j[i];
				}
				
			}
			// Widening an equal range by 5 on each side keeps tbdv in paintKdj from being zero.
			// For example, a flat 50 becomes 45..55.
			if(maxKdj==minKdj){
				maxKdj+=5;
				minKdj-=5;
			}
		}
	}
	//计算当前K线区的最大值和最小值
	private void calcKlineTopAndBottomValue() {
		// Seeds from the open of the first visible bar, then widens over every bar of the window,
		// which ends at startIndex + klineCountPerScreen or at dataSize.
		if( dataPack.stockDayDatas != null )
		{
			Log.d(TAG,"startIndex=" + startIndex + " dataPack.stockDayDatas=" + dataPack.stockDayDatas.length);
			klineBottomValue = klineTopValue = (long)dataPack.stockDayDatas[startIndex].openPrice;
			amountTopValue = amountBottomValue = dataPack.stockDayDatas[startIndex].total;
			for(int i=startIndex;i < dataPack.dataSize && i < startIndex+klineCountPerScreen;i++)
			{
				StockCompDayDataEx t = dataPack.stockDayDatas[i];
				topAndBottomValue(t);
			}
			// A flat window, such as every price at 10000, becomes 9995..10005, so klineRange in
			// paintKlineBar is never zero.
			if(klineBottomValue == klineTopValue)
			{
				klineTopValue  += 5;
				klineBottomValue -= 5;
			}			
		}
		
	}
	//计算RSI的top和bottom
	private void calcRsiTopAndBottomValue() {
		// Scans only the visible window, but starts from the stored maxRsi and minRsi instead of
		// seeding from the window.
		for(int i=startIndex;i < dataPack.dataSize && i < startIndex+klineCountPerScreen;i++){
			if(maxRsi<dataPack.rsi6[i]){
				maxRsi=dataPack.rsi6[i];
			}
			if(maxRsi<dataPack.rsi12[i]){
				maxRsi=dataPack.rsi12[i];
			}
			if(maxRsi<dataPack.rsi24[i]){
				maxRsi=dataPack.rsi24[i];
			}
			
			// Zero RSI values are left out of the minimum, matching the line drawing, which skips
			// zero points.
			if(dataPack.rsi6[i] > 0 && dataPack.rsi6[i] < minRsi){
				minRsi=dataPack.rsi6[i];
			}
			if(dataPack.rsi12[i] > 0 && dataPack.rsi12[i] < minRsi){
				minRsi=dataPack.rsi12[i];
			}
			if(dataPack.rsi24[i] > 0 && dataPack.rsi24[i] < minRsi){
				minRsi=dataPack.rsi24[i];
			}
			
		}
		// Only the equal-bounds case is widened and clamped. For example, 100..100 becomes
		// 95..100, and 0..0 becomes 0..5.
		if(maxRsi==minRsi){
			maxRsi+=5;
			minRsi-=5;
			if(maxRsi>100){
				maxRsi=100;
			}
			if(minRsi<0){
				minRsi=0;
			}
		}
	}
	
	//更新K线图起点索引startIndex
	public void setStartIndex( Activity context,int nLandA)
	{
		// Uses the display size, not the view size. nW is the long side and nH the short side,
		// whatever the current orientation.
		Display display = context.getWindowManager().getDefaultDisplay(); 
		int nH,nW,nCurWidth;
		int nHeight = display.getHeight();
		int nWidth = display.getWidth();
		if( nWidth > nHeight )
		{
			nH = nHeight;
			nW = nWidth;
		}
		else
		{
			nH = nWidth;
			nW = nHeight;
		}
		// nLandA 0 uses the long side as the current width; any other value uses the short side.
		if( nLandA == 0 )
			nCurWidth = nW;
		else
			nCurWidth = nH;
		// Subtracts the same gutter the paint methods reserve, so the bar counts match what
		// paintKlineBar will fit.
		if( KlineView.m_isDrawIn == false )
		{
			int tempHeight = (int)(paint.measureText("00000.0")+2);
			nCurWidth -= tempHeight;
			nW -= tempHeight;
			nH -= tempHeight;
		}

		// Shrinks the bar width by at most 2 per call when it is wider than 1/15 of the width. For
		// example, a width of 900 caps bars at 60.
		if( klineBarWidth > nCurWidth/15 )
		{
			klineBarWidth -= 2;
		}
		//长边和短边所能展示的K线个数
		int klineArea = (nW)/(klineBarWidth+1);
		// Counts the bars that fit the short side. Each bar takes klineBarWidth + 1 pixels, so a
		// width of 480 with bars of 5 gives 80.
		int klineAreaL = (nH)/(klineBarWidth+1);
		//计算能展示的K线个数
		klineCountPerScreen = (nCurWidth)/(klineBarWidth+1);
		if( nLandA == 0 )
		{
			// Pulls the window back so it ends on the last bar, and clears the focus. For example,
			// a dataSize of 500, 150 slots and a startIndex of 400 give 350.
			if(startIndex > dataPack.dataSize - klineArea) {
				startIndex = dataPack.dataSize - klineArea;
				focusIndex = 0;
			}
				
		}
		else
		{
			// This branch compares against the long-side count but assigns dataSize minus the
			// short-side count.
			if(startIndex >= dataPack.dataSize - klineArea) {
				startIndex = dataPack.dataSize - klineAreaL;
				focusIndex = 0;
			}
		}

		// The final clamps keep startIndex in 0..dataSize-1. With an empty pack this leaves -1,
		// which paintKlineBar treats as "choose the newest bars".
		if(startIndex < 0)
			startIndex = 0;
		if(startIndex >= dataPack.dataSize - 1)
			startIndex = dataPack.dataSize - 1;
	}
	//绘制K线图,即K线、均线、日期和价格刻度
	private void paintKlineBar(int x, int y, int width, int height, Canvas canvas, Paint paint) {
		
		// Keeps the gutter width so the focused-date label can be clamped to the visible band
		// further down.
		int tempHeight = 0;
		if( KlineView.m_isDrawIn == false )
		{
			tempHeight = (int)(paint.measureText("00000.0")+2);
			x += tempHeight;
			width -= tempHeight;
		}
		
		//计算k线图起点和宽度
		this.klinex = x;
		// Recorded after the gutter shift, so onScroll and onShowPress map x to the same slots
		// used for drawing.
		this.klineWidth = width;
		
		
		// Applies the same 1/15 width cap as setStartIndex, shrinking by at most 2 per frame.
		if(klineBarWidth > width/15) {
			klineBarWidth -= 2;
		}
		//k线图所在区域能展示的K线个数
		int klineArea = (width)/(klineBarWidth+1);
		
		//计算能展示的K线个数
		klineCountPerScreen = (width)/(klineBarWidth+1);
		// -1 means "show the newest bars". For example, a dataSize of 500, a width of 600 and bars
		// of 5 give 100 slots and a startIndex of 400. Fewer bars than slots start at 0.
		if(startIndex == -1) {
			if(dataPack.dataSize - klineArea > 0 )
			{
				startIndex = dataPack.dataSize - klineArea;
			}
			else
			{
				 startIndex = 0;
			}
			
		}
		
		//计算当前K线的最大值和最小值,用于转化K线图坐标
		calcKlineTopAndBottomValue();
		
		//绘制K线图边框
		paint.setColor(borderColor);
		paint.setStyle(Style.STROKE);
		paint.setStrokeWidth(0);
		paint.setAntiAlias(false);
		// The frame and three grid lines split the price band into quarters.
		canvas.drawRect(x, y, x + width, y + height, paint);
		for(int i=1;i < 4;i++)
			canvas.drawLine(x, y + height * i / 4, x + width, y + height * i / 4, paint);
		//只绘制startIndex到startIndex + klineArea区域K线
		//以K线的中点作为关键点
		double klineRange = (klineTopValue - klineBottomValue);
		// The loop stops at the window's end or at dataSize, whichever comes first, so a short
		// pack leaves empty slots on the right.
		for(int i=startIndex;i < klineCountPerScreen+startIndex && i < dataPack.dataSize;i++) {
			
			// Each bar takes a slot of klineBarWidth + 1 pixels, and this is the slot's center.
			// For example, bars of 5, x = 60 and the third visible bar give 6 * 2 + 60 + 3 = 75.
			int klineBarMiddlex =(klineBarWidth+1) * (i-startIndex) + x + (klineBarWidth+1) / 2;
			
			double openPrice = dataPack.stockDayDatas[i].openPrice;
			double closePrice = dataPack.stockDayDatas[i].closePrice;
			double maxPrice = dataPack.stockDayDatas[i].maxPrice;
			double minPrice = dataPack.stockDayDatas[i].minPrice;
			
			paint.setStyle(Style.STROKE);
			// Rising bar: the wick comes first, then an outlined body in the up color, then the
			// inside is refilled with the background so the body looks hollow.
			if(closePrice > openPrice) {
				//涨
				paint.setColor(upDownColor[0]);
				// Price maps to y + height * (top - price) / range. For example, a top of 12000, a
				// bottom of 10000, a height of 310 and a price of 11000 give y + 155.
				canvas.drawLine(klineBarMiddlex, (int)(y + height*(klineTopValue-maxPrice)/klineRange),
						klineBarMiddlex, (int)(y + height*(klineTopValue-minPrice)/klineRange), paint);				
				//画实体
				if(klineBarWidth > 1)
				{
					// The body starts (w - 1) / 2 pixels left of center. With w = 5 it spans
					// center - 2 to center + 3.
					int tempx = klineBarMiddlex - (klineBarWidth - 1) / 2;
					int tempy = (int)(y + height * (klineTopValue - closePrice) / klineRange);
					canvas.drawRect(tempx, tempy,
							tempx + klineBarWidth, 
							tempy + (int)(height * (closePrice-openPrice) / klineRange), paint);
					
				}
				
				//内边填充
				paint.setColor(bgColor);
				// The inner rectangle is inset by one pixel on each side, so the outline drawn
				// just before stays visible.
				paint.setStyle(Style.FILL);
				
				int tempx = klineBarMiddlex - (klineBarWidth - 1) / 2 + 1;
				int tempy =  (int)(y + (height * (klineTopValue - closePrice)) / klineRange + 1);
				canvas.drawRect(tempx,
						tempy, 
						tempx + klineBarWidth - 2, 
						tempy + (int)((height * (closePrice-openPrice)) / klineRange - 1), paint);
				
				// The up color is restored so later drawing in this iteration does not use the
				// background color.
				paint.setColor(upDownColor[0]);
				
			} else if(closePrice == openPrice){
				//平
				
				if(i == 0) {
					// Flat bar with no previous bar: the down color is used.
					paint.setColor(upDownColor[1]);
				} else {
					// Flat bar: down color if the close is below the previous bar's close,
					// otherwise up color. The body is a horizontal tick at the open price.
					if(closePrice < dataPack.stockDayDatas[i-1].closePrice)
						paint.setColor(upDownColor[1]);
					else
						paint.setColor(upDownColor[0]);
				}
				canvas.drawLine(klineBarMiddlex, (int)(y + height*(klineTopValue-maxPrice)/klineRange),
						klineBarMiddlex, (int)(y + height*(klineTopValue-minPrice)/klineRange), paint);
				canvas.drawLine(klineBarMiddlex - (klineBarWidth - 1) / 2,
						(int)(y + height * (klineTopValue - openPrice) / klineRange),
						(klineBarWidth - 1) / 2  + klineBarMiddlex,
						(int)(y + height * (klineTopValue - openPrice) / klineRange), paint);
				
			} else {
				//跌
				paint.setColor(upDownColor[1]);
				// Falling bar: a solid body from the open, which is higher, down to the close, in
				// the down color.
				canvas.drawLine(klineBarMiddlex, (int)(y + height*(klineTopValue-maxPrice)/klineRange),
						klineBarMiddlex, (int)(y + height*(klineTopValue-minPrice)/klineRange), paint);
				//画实体
				if(klineBarWidth > 1)
				{
					// Style switches to FILL here and is reset to STROKE at the start of the next
					// iteration.
					paint.setStyle(Style.FILL);
					int tempx = klineBarMiddlex - (klineBarWidth - 1) / 2;
					int tempy = (int)(y + height * (klineTopValue - openPrice) / klineRange);
					canvas.drawRect(tempx, tempy,
							tempx + klineBarWidth, 
							tempy + (int)(height * (openPrice-closePrice) / klineRange), paint);
				}
			}
		}
		
		//绘制三条均线
		long lma5 = 0;
		// These hold the previous bar's MA values, so each step draws one segment from the
		// previous slot's center to the current one.
		long lma10 = 0;
		long lma30 = 0;
		for(int i=startIndex;i < klineCountPerScreen+startIndex && i < dataPack.dataSize;i++) {
			
			int klineBarMiddlex =(klineBarWidth+1) * (i-startIndex) + x + (klineBarWidth+1) / 2;
			
			long ma5 = dataPack.stockDayDatas[i].ma5_price;
			long ma10 = dataPack.stockDayDatas[i].ma10_price;
			long ma30 = dataPack.stockDayDatas[i].ma30_price;
			//计算和绘制MA值
			if(i == startIndex) {
				// The first visible bar only seeds the previous values, because there is no
				// earlier point in the window to connect to.
				lma5 = ma5;
				lma10 = ma10;
				lma30 = ma30;
			} else {
				// A segment is skipped when either end is zero, so bars with zero MAs leave gaps.
				// The left end is one slot (klineBarWidth + 1) back from the current center.
				if(lma5 != 0 && ma5 != 0){
					paint.setColor(mAColor[0]);
					canvas.drawLine(klineBarMiddlex - klineBarWidth - 1, (int)(y + height*(klineTopValue-lma5)/klineRange),
							klineBarMiddlex, (int)(y + height*(klineTopValue-ma5)/klineRange), paint);
				}
				if(lma10 != 0 && ma10 != 0){
					paint.setColor(mAColor[1]);
					canvas.drawLine(klineBarMiddlex - klineBarWidth - 1, (int)(y + height*(klineTopValue-lma10)/klineRange),
							klineBarMiddlex, (int)(y + height*(klineTopValue-ma10)/klineRange), paint);
				}
				if(lma30 != 0 && ma30 != 0) {
					paint.setColor(mAColor[2]);
					canvas.drawLine(klineBarMiddlex - klineBarWidth - 1, (int)(y + height*(klineTopValue-lma30)/klineRange),
							klineBarMiddlex, (int)(y + height*(klineTopValue-ma30)/klineRange), paint);
				}
				lma5 = ma5;
				lma10 = ma10;
				lma30 = ma30;
			}
		}
		
		//左边显示的价格刻度
		paint.setColor(leftDataColor);
		// In gutter mode the labels are right-aligned just left of the band; in inner mode they
		// are left-aligned inside it.
		paint.setAntiAlias(true);
		if( KlineView.m_isDrawIn == false )
		{
			paint.setTextAlign(Align.RIGHT);
			canvas.drawText(decimalFormatZs.format(klineTopValue / 1000.0), x-1, y + fontHeight, paint);		
		}
		else
		{
			paint.setTextAlign(Align.LEFT);
			canvas.drawText(decimalFormatZs.format(klineTopValue / 1000.0), x, y + fontHeight, paint);	
		}		
		// The middle label is bottom + half the range. For example, 10000..12000 gives 11000,
		// printed as "11.00" with "0.00".
		if( KlineView.m_isDrawIn == false )
			canvas.drawText(decimalFormatZs.format(((klineTopValue - klineBottomValue) / 2 + klineBottomValue) / 1000.0), x-2, y + height / 2, paint);		
		else
			canvas.drawText(decimalFormatZs.format(((klineTopValue - klineBottomValue) / 2 + klineBottomValue) / 1000.0), x, y + height / 2, paint);	
		if( KlineView.m_isDrawIn == false )
			canvas.drawText(decimalFormatZs.format(klineBottomValue / 1000.0), x-2, y + height, paint);		
		else
			canvas.drawText(decimalFormatZs.format(klineBottomValue / 1000.0), x, y + height, paint);		
		
		//绘制聚焦索引线
		if(focusIndex > 0) {
			paint.setColor(focusColor);
			int fiy = (int)((focusIndex-1) * (klineBarWidth+1) + x + (klineBarWidth+1) / 2);
			focusLineCoordinate = fiy;
			canvas.drawLine(fiy, y + 1, fiy, y + height - 2, paint);
			//聚焦水平线
			double closePrice = dataPack.stockDayDatas[startIndex+focusIndex-1].closePrice;
			canvas.drawLine(x+1,(int)(y+height*(klineTopValue-closePrice)/klineRange), x+width-2,(int)(y+height*(klineTopValue-closePrice)/klineRange),paint);
		}
		
		paint.setColor(charColor);
		paint.setTextAlign(Align.LEFT);
		//起止时间坐标
		int titleY = y + fontHeight;
		
		if( dataPack.stockDayDatas != null )
		{
			// Keeps the last eight decimal digits of the date. For example, 123456789 prints as
			// 23456789.
			canvas.drawText(""+dataPack.stockDayDatas[startIndex].date%100000000, x, titleY+height, paint);
			// The right date index is startIndex + klineCountPerScreen, clamped to dataSize - 1,
			// to the array length - 1 and to 0, so a short pack shows its last bar.
			int li = startIndex+klineCountPerScreen;
				if( li > dataPack.dataSize - 1  )
					li = dataPack.dataSize - 1;
			if( li >= dataPack.stockDayDatas.length )
				li = dataPack.stockDayDatas.length - 1;
			if( li < 0 )
				li = 0;
			paint.setTextAlign(Align.RIGHT);
			canvas.drawText(""+dataPack.stockDayDatas[li].date%100000000, x + width, titleY + height, paint);
		}
		
		//绘制当前选定K线时间
		if(focusIndex > 0) {
			// The focused bar's date is drawn in a boxed label centered on the focus line.
			long temp = (dataPack.stockDayDatas[startIndex+focusIndex-1].date)%100000000;
			int dataWidth = (int)(paint.measureText(""+temp) + 2);
			int hdw = dataWidth / 2;
			float tflc = focusLineCoordinate;
			// Clamps the label center so the box stays between the gutter and the right edge. For
			// example, a half width of 30, a gutter of 50 and a band width of 550 allow centers
			// from 80 to 570.
			if(focusLineCoordinate < hdw + tempHeight ) {
				tflc = hdw + tempHeight;
			} else if(focusLineCoordinate > width - hdw + tempHeight) {
				tflc = width - hdw + tempHeight;
			}
			paint.setAntiAlias(false);
			// A grey outline comes first, then a translucent black fill one pixel inside it, then
			// the centered date text.
			paint.setColor(0xff737e85);
			canvas.drawRect(tflc - hdw, titleY + height - fontHeight, tflc + hdw+1,
							titleY + height+1, paint);
			//内部填充
			paint.setColor(0xbb000000);
			// The fill style is needed from here on, because the outline above used the inherited
			// stroke style.
			paint.setStyle(Style.FILL);
			canvas.drawRect(tflc - hdw+1, titleY + height -fontHeight+1, tflc + hdw,
							titleY + height, paint);
			
			paint.setColor(focusColor);
			// Centered alignment puts the text midpoint at tflc, the clamped center of the box.
			paint.setTextAlign(Align.CENTER);
			paint.setAntiAlias(true);
			canvas.drawText(""+temp, tflc, titleY + height, paint);
		}
		
	}
	
	//绘制成交量柱状图
	private void paintAmountBar(int x, int y, int width, int height, Canvas canvas, Paint paint) {

		// The same gutter shift as the price band keeps volume bars aligned with the candles.
		if( KlineView.m_isDrawIn == false )
		{
			int tempHeight = (int)(paint.measureText("00000.0")+2);
			x += tempHeight;
			width -= tempHeight;
		}
		paint.setColor(borderColor);
		paint.setStyle(Style.STROKE);
		paint.setStrokeWidth(0);
		paint.setAntiAlias(false);
		//绘制边框
		canvas.drawRect(x, y, x+width, y+height, paint);
		//绘制水平分割线
		canvas.drawLine(x, y + height / 2, x+width, y + height / 2, paint);
		
		// The range comes from the price pass in this same frame.
		long amountRange = amountTopValue-amountBottomValue;
		
		// Lifts every bar top one pixel, so the smallest volume in the window still shows a
		// one-pixel bar.
		final int PADDING_HEIGHT = 1;
		// When every visible bar has the same volume, neither the bars nor the labels are drawn.
		if(amountRange != 0) {
			for(int i=startIndex;i < klineCountPerScreen+startIndex && i < dataPack.dataSize;i++) {
				
				int klineBarMiddlex =(klineBarWidth+1) * (i-startIndex) + x + (klineBarWidth+1) / 2;
				
				long ta = dataPack.stockDayDatas[i].total;
				
				double openPrice = dataPack.stockDayDatas[i].openPrice;
				double closePrice = dataPack.stockDayDatas[i].closePrice;
				paint.setStyle(Style.STROKE);
				// Distance from the band top to the bar top. For example, a height of 100, a top
				// of 5000, a bottom of 1000 and a volume of 3000 give 100 * 2000 / 4000 - 1 = 49.
				// Every bar ends at y + height.
				int tvdiff = (int)((height*(amountTopValue-ta) / amountRange)) - PADDING_HEIGHT;
				// Rising bars are outlined in the up color and are one pixel narrower than filled
				// bars, because a stroke rectangle covers its right edge.
				if(closePrice > openPrice) {
					//涨
					paint.setColor(upDownColor[0]);
					paint.setStyle(Style.STROKE);
					long tempx = klineBarMiddlex - (klineBarWidth - 1) / 2;
					long tempy = y + tvdiff;
					canvas.drawRect(tempx, tempy,
							tempx + klineBarWidth - 1, tempy + height - tvdiff, paint);
				} else if(closePrice == openPrice){
					//平，i为0或收盘价低于前一天时画实心柱，否则画空心柱
					if(i == 0) {
						paint.setColor(upDownColor[1]);
						paint.setStyle(Style.FILL);
						long tempx = klineBarMiddlex - (klineBarWidth - 1) / 2;
						long tempy = y + tvdiff;
						canvas.drawRect(tempx, tempy,
								tempx + klineBarWidth, tempy + height - tvdiff, paint);
					} else {
						if(closePrice < dataPack.stockDayDatas[i-1].closePrice ) {
							paint.setColor(upDownColor[1]);
							paint.setStyle(Style.FILL);
							long tempx = klineBarMiddlex - (klineBarWidth - 1) / 2;
							long tempy = y + tvdiff;
							canvas.drawRect(tempx, tempy,
									tempx + klineBarWidth, tempy + height - tvdiff, paint);
						} else {
							paint.setColor(upDownColor[0]);
							paint.setStyle(Style.STROKE);
							long tempx = klineBarMiddlex - (klineBarWidth - 1) / 2;
							long tempy = y + tvdiff;
							canvas.drawRect(tempx, tempy,
									tempx + klineBarWidth - 1, tempy + height - tvdiff, paint);
						}
					}
				} else {
					// Falling bars are filled in the down color.
					paint.setColor(upDownColor[1]);
					paint.setStyle(Style.FILL);
					//跌
					long tempx = klineBarMiddlex - (klineBarWidth - 1) / 2;
					long tempy = y + tvdiff;
					canvas.drawRect(tempx, tempy,
							tempx + klineBarWidth, tempy + height - tvdiff, paint);
				}
			}
			
			//成交量最大值和最小值
			paint.setColor(leftDataColor);
			// The top label's baseline is at the band's top edge, so its text sits just above the
			// band.
			paint.setAntiAlias(true);
			if( KlineView.m_isDrawIn == false )
			{
				paint.setTextAlign(Align.RIGHT);
				canvas.drawText(Tool.amountToString(amountTopValue, 0), x-2, y, paint);
			}
			else
			{
				paint.setTextAlign(Align.LEFT);
				canvas.drawText(Tool.amountToString(amountTopValue, 0), x, y, paint);
			}
				
			if( KlineView.m_isDrawIn == false )
				canvas.drawText(Tool.amountToString(amountBottomValue, 0), x-2, y + height, paint);
			else
				canvas.drawText(Tool.amountToString(amountBottomValue, 0), x, y + height, paint);
			
			// Uses the same slot-center formula as the price band, so the focus line lines up
			// across bands.
			if(focusIndex != 0) {
				//聚焦索引线
				paint.setColor(focusColor);
				int fiy = (int)((focusIndex-1) * (klineBarWidth+1) + x + (klineBarWidth+1) / 2);
				canvas.drawLine(fiy, y + 1, fiy, y + height - 1, paint);
			}
			
		}
		
	}
	
	//绘制MACD
	private void paintMacd(int x, int y, int width, int height, Canvas canvas, Paint paint) {
		//显示当前K线MACD值
		int tempFocusIndex = 0;
		// With no focus, the header shows the last bar in the pack; otherwise it shows the focused
		// bar.
		if(focusIndex == 0) {
			tempFocusIndex = dataPack.stockDayDatas.length - 1;
		} else {
			tempFocusIndex = focusIndex + startIndex - 1;
		}
		paint.setColor(charColor);
		paint.setTextAlign(Align.LEFT);
		// Values are divided by 1000.0 and printed with Java's default double formatting. For
		// example, 1234 prints as 1.234.
		canvas.drawText("MACD " + dataPack.macd[tempFocusIndex] / 1000.0, x, y + fontHeight, paint);
		paint.setColor(zhibiaoColor[0]);
		// The header columns are spaced in character widths: 12 for DIFF and 23 for DEA.
		canvas.drawText("DIFF " + dataPack.macdDiff[tempFocusIndex]/1000.0, x + charWidth * 12, y + fontHeight, paint);
		paint.setColor(zhibiaoColor[1]);
		canvas.drawText("DEA " + dataPack.macdDea[tempFocusIndex]/1000.0, x + charWidth * 23, y + fontHeight, paint);
		
		//macd指标的top和bottom
		calcMacdTopAndBottomValue();
		// The scale labels come after calcMacdTopAndBottomValue, so they show this window's
		// bounds.
		paint.setColor(leftDataColor);
		if( KlineView.m_isDrawIn == false )
		{
			paint.setTextAlign(Align.RIGHT);
			// The label is built as integer part, a dot and the remainder. For example, 1234
			// prints as "1.234".
			canvas.drawText(macdTop / 1000 + "." + macdTop % 1000, x-2, y + fontHeight, paint);
		}
		else
		{
			paint.setTextAlign(Align.LEFT);
			canvas.drawText(macdTop / 1000 + "." + macdTop % 1000, x, y + fontHeight, paint);
		}
			
		// macdBottom is forced negative, so this is positive, and a "-" is added in front. For
		// example, -2500 prints as "-2.500".
		long temax = -macdBottom;
		if( KlineView.m_isDrawIn == false )
			canvas.drawText("-"+temax / 1000 + "." + temax % 1000, x-2, y + height, paint);
		else
			canvas.drawText("-"+temax / 1000 + "." + temax % 1000, x, y + height, paint);
		
		long macd = 0;
		long diff = 0;
		long dea = 0;
		long lastdiff = 0;
		long lastdea = 0;
		paint.setAntiAlias(false);
		// Height of the plot below the header, as a value span. The zero line sits at (height -
		// fontHeight) * macdTop / tbdv below the header; for example, a top of 3000, a bottom of
		// -1000 and a plot of 130 give 97.
		int tbdv = (int)(macdTop - macdBottom);
		// Guards the division when the span is zero by drawing the baseline at mid-band.
		if( tbdv == 0)
			canvas.drawLine(x, y + ( fontHeight + height ) / 2 , 
					x + width, y + ( fontHeight + height ) / 2, paint);
		else
			canvas.drawLine(x, (int)(y + fontHeight + (height - fontHeight) * macdTop / tbdv), 
					x + width, (int)(y + fontHeight + (height - fontHeight) * macdTop / tbdv), paint);
		
		// Each histogram bar runs from the zero line to the MACD value, in the up color when
		// positive and the down color otherwise.
		for(int i=startIndex;i < klineCountPerScreen+startIndex && i < dataPack.dataSize;i++) {
			int klineBarMiddlex =(klineBarWidth+1) * (i-startIndex) + x + (klineBarWidth+1) / 2;
			macd = dataPack.macd[i];
			diff = dataPack.macdDiff[i];
			dea = dataPack.macdDea[i];
			
			if(macd > 0)
				paint.setColor(upDownColor[0]);
			else
				paint.setColor(upDownColor[1]);
			canvas.drawLine(klineBarMiddlex, (int)(y + fontHeight + (height - fontHeight) * (macdTop - macd) / tbdv), 
					klineBarMiddlex, (int)(y + fontHeight + (height - fontHeight) * (macdTop - 0) / tbdv), paint);
			
			// DIFF and DEA are drawn as segments from the previous slot, and the first visible bar
			// only seeds them.
			if(i == startIndex) {
				lastdea = dea;
				lastdiff = diff;
			} else {
				// A segment is skipped when either end is zero, the same rule as the MA lines.
				if(lastdiff != 0 && diff != 0) {
					paint.setColor(zhibiaoColor[0]);
					canvas.drawLine(klineBarMiddlex - klineBarWidth - 1, (int)(y + fontHeight + (height - fontHeight) * (macdTop - lastdiff)/tbdv),
							klineBarMiddlex, (int)(y + fontHeight + (height - fontHeight) * (macdTop - diff) / tbdv), paint);
				}
				if(lastdea != 0 && dea != 0) {
					paint.setColor(zhibiaoColor[1]);
					canvas.drawLine(klineBarMiddlex - klineBarWidth - 1, (int)(y + fontHeight + (height - fontHeight) * (macdTop - lastdea)/tbdv),
							klineBarMiddlex, (int)(y + fontHeight + (height - fontHeight) * (macdTop - dea) / tbdv), paint);
				}
				lastdea = dea;
				lastdiff = diff;
			}
		}
	}
	
	//计算MACD指标的top和bottom
	private void calcMacdTopAndBottomValue() {
		// The range covers MACD, DEA and DIFF for the visible bars and is seeded from the first
		// visible MACD value.
		if( dataPack.macd != null )
		{
			// Reseeding here keeps values from a previous window out of the range.
			macdBottom = macdTop = dataPack.macd[startIndex];
			for(int i=startIndex;i < dataPack.dataSize && i < startIndex+klineCountPerScreen;i++) {
				if(macdTop < dataPack.macd[i]) {
					macdTop = dataPack.macd[i];
				}
				if(macdTop < dataPack.macdDea[i]) {
					macdTop = dataPack.macdDea[i];
				}
				if(macdTop < dataPack.macdDiff[i]) {
					macdTop = dataPack.macdDiff[i];
				}
				
				if(macdBottom > dataPack.macd[i]) {
					macdBottom = dataPack.macd[i];
				}
				if(macdBottom > dataPack.macdDea[i]) {
					macdBottom = dataPack.macdDea[i];
				}
				if(macdBottom > dataPack.macdDiff[i]) {
					macdBottom = dataPack.macdDiff[i];
				}
			}
			// An equal range is widened by 5 on each side so tbdv is non-zero.
			if(macdBottom == macdTop) {
				macdTop += 5;
				macdBottom -= 5;
			}
			// Forces the range to straddle zero, so the zero line stays inside the band. For
			// example, values of 200..900 give a bottom of -5 and a top of 900.
			if(macdBottom >= 0)
				macdBottom = -5;
			if(macdTop <= 0)
				macdTop = 5;
		}
	}
	
	//计算PSY指标的top和bottom
	private void calcPsyTopAndBottomValue() {
		// PSY bounds are reseeded from the first visible bar whenever psy is present.
		if( dataPack.psy != null )
		{
			minPsy = maxPsy = dataPack.psy[startIndex];
			for(int i=startIndex;i < dataPack.dataSize && i < startIndex+klineCountPerScreen;i++) {
				if(maxPsy < dataPack.psy[i]) {
					maxPsy = dataPack.psy[i];
				}
				
				// Zeros are left out of the minimum so missing values do not stretch the scale
				// down to 0.
				if(dataPack.psy[i] != 0 && dataPack.psy[i] < minPsy) {
					minPsy = dataPack.psy[i];
				}
			}
			// Widening by 5 keeps tbdv in paintPsy from being zero.
			if(maxPsy == minPsy) {
				maxPsy += 5;
				minPsy -= 5;
			}
		}
	}
	
	//绘制RSI
	private void paintRsi(int x, int y, int width, int height, Canvas canvas, Paint paint) {
		int tempFocusIndex = 0;
		// The same focused-or-last index rule as the other indicator headers.
		if(focusIndex == 0) {
			tempFocusIndex = dataPack.stockDayDatas.length - 1;
		} else {
			tempFocusIndex = focusIndex + startIndex - 1;
		}
		paint.setColor(charColor);
		paint.setTextAlign(Align.LEFT);
		canvas.drawText("RSI", x, y + fontHeight, paint);
		paint.setColor(zhibiaoColor[0]);
		// The RSI1, RSI2 and RSI3 labels show the rsi6, rsi12 and rsi24 arrays, each divided by
		// 1000.0 and joined directly to the label.
		canvas.drawText("RSI1" + dataPack.rsi6[tempFocusIndex] / 1000.0, x + charWidth * 5, y + fontHeight, paint);
		paint.setColor(zhibiaoColor[1]);
		canvas.drawText("RSI2" + dataPack.rsi12[tempFocusIndex] / 1000.0, x + charWidth * 14, y + fontHeight, paint);
		paint.setColor(zhibiaoColor[2]);
		canvas.drawText("RSI3" + dataPack.rsi24[tempFocusIndex] / 1000.0, x + charWidth * 23, y + fontHeight, paint);
		
		//计算RSI的top和bottom
		calcRsiTopAndBottomValue();
		// The scale labels print the raw integer bounds, not the /1000.0 form used in the header.
		paint.setColor(leftDataColor);
		if( KlineView.m_isDrawIn == false )
		{
			paint.setTextAlign(Align.RIGHT);
			canvas.drawText(maxRsi+"", x-2, y + fontHeight, paint);
		}
		else
		{
			paint.setTextAlign(Align.LEFT);
			canvas.drawText(maxRsi+"", x, y + fontHeight, paint);
		}
		if( KlineView.m_isDrawIn == false )
			canvas.drawText(minRsi+"", x-2, y + height, paint);
		else
			canvas.drawText(minRsi+"", x, y + height, paint);
		int rsi1 = 0;
		int rsi2 = 0;
		int rsi3 = 0;
		int lastrsi1 = 0;
		int lastrsi2 = 0;
		int lastrsi3 = 0;
		// Integer mapping: y = (maxRsi - v) * (height - fontHeight) / tbdv below the header. For
		// example, a max of 80, a min of 20, a plot of 130 and v = 50 give 65.
		int tbdv = maxRsi-minRsi;
		for(int i=startIndex;i < klineCountPerScreen+startIndex && i < dataPack.dataSize;i++) {
			int klineBarMiddlex =(klineBarWidth+1) * (i-startIndex) + x + (klineBarWidth+1) / 2;
			rsi1 = dataPack.rsi6[i];
			rsi2 = dataPack.rsi12[i];
			rsi3 = dataPack.rsi24[i];
			
			if(i == startIndex) {
				lastrsi1 = rsi1;
				lastrsi2 = rsi2;
				lastrsi3 = rsi3;
			} else {
				// Zero RSI points break the line, matching the minimum calculation, which ignores
				// zeros.
				if(lastrsi1 != 0 && rsi1 != 0) {
					paint.setColor(zhibiaoColor[0]);
					canvas.drawLine(klineBarMiddlex - klineBarWidth - 1, (maxRsi - lastrsi1) * (height - fontHeight) / tbdv + y + fontHeight,
							klineBarMiddlex, (maxRsi - rsi1) * (height - fontHeight) / tbdv + y + fontHeight, paint);
				}
				if(lastrsi2 != 0 && rsi2 != 0) {
					paint.setColor(zhibiaoColor[1]);
					canvas.drawLine(klineBarMiddlex - klineBarWidth - 1, (maxRsi - lastrsi2) * (height - fontHeight) / tbdv + y + fontHeight,
							klineBarMiddlex, (maxRsi - rsi2) * (height - fontHeight) / tbdv + y + fontHeight, paint);
				}
				if(lastrsi3 != 0 && rsi3 != 0) {
					paint.setColor(zhibiaoColor[2]);
					canvas.drawLine(klineBarMiddlex-klineBarWidth - 1, (maxRsi - lastrsi3) * (height - fontHeight) / tbdv + y + fontHeight,
							klineBarMiddlex, (maxRsi - rsi3) * (height - fontHeight) / tbdv + y + fontHeight, paint);
				}
				lastrsi1 = rsi1;
				lastrsi2 = rsi2;
				lastrsi3 = rsi3;
			}
		}
	}
	
	//绘制WR
	private void paintWr(int x, int y, int width, int height, Canvas canvas, Paint paint) {
		int tempFocusIndex = 0;
		if(focusIndex == 0) {
			tempFocusIndex = dataPack.stockDayDatas.length - 1;
		} else {
			tempFocusIndex = focusIndex + startIndex - 1;
		}
		
		paint.setColor(charColor);
		paint.setTextAlign(Align.LEFT);
		canvas.drawText("WR", x, y + fontHeight, paint);
		paint.setColor(zhibiaoColor[0]);
		// Only one WR series is shown, with its value divided by 1000.0 in the header.
		canvas.drawText("W%R" + dataPack.wr[tempFocusIndex] / 1000.0, x + charWidth * 5, y + fontHeight, paint);
		
		paint.setColor(leftDataColor);
		paint.setTextAlign(Align.RIGHT);
		if( KlineView.m_isDrawIn == false )
			canvas.drawText("100", x-2, y + fontHeight, paint);
		else
			canvas.drawText("100", x, y + fontHeight, paint);
		if( KlineView.m_isDrawIn == false )
			canvas.drawText("0", x-2, y + height, paint);
		else
			canvas.drawText("0", x, y + height, paint);
		paint.setTextAlign(Align.LEFT);
		int wr = 0;
		int lastwr = 0;
		// WR uses a fixed 0..100 scale and does not compute a range. For example, wr = 25 on a
		// 130-pixel plot maps to 75 * 130 / 100 = 97.
		int tbdv = 100;
		for(int i=startIndex;i < klineCountPerScreen+startIndex && i < dataPack.dataSize;i++) {
			int klineBarMiddlex =(klineBarWidth+1) * (i-startIndex) + x + (klineBarWidth+1) / 2;
			wr = dataPack.wr[i];
			if(i == startIndex) {
				lastwr = wr;
			} else {
				paint.setColor(zhibiaoColor[0]);
				// Unlike RSI and MACD, zero values are still connected here.
				canvas.drawLine(klineBarMiddlex - klineBarWidth - 1, 
						(100 - lastwr) * (height - fontHeight) / tbdv + y + fontHeight,
						klineBarMiddlex, (100 - wr) * (height - fontHeight) / tbdv + y + fontHeight, paint);
				lastwr = wr;
			}
		}
	}
	
	//绘制技术指标,如MACD,RSI,WR
	private void paintZhibiao(int x, int y, int width, int height, Canvas canvas, Paint paint) {

		// The same gutter shift keeps indicator x positions aligned with the candles.
		if( KlineView.m_isDrawIn == false )
		{
			int tempHeight = (int)(paint.measureText("00000.0")+2);
			x += tempHeight;
			width -= tempHeight;
		}
		
		
		// An outline in the background color is drawn first, then the border below the header row
		// in the border color.
		paint.setColor(bgColor);
		paint.setStyle(Style.STROKE);
		paint.setAntiAlias(true);
		canvas.drawRect( x, y + 1, x+width, y + height, paint);
		
		paint.setColor(borderColor);
		canvas.drawRect(x, y + fontHeight, x + width, y + height, paint);
		
		// Mid-plot guide line. MACD is excluded because it draws its own zero line.
		int ty = y + fontHeight + (height - fontHeight) / 2;
		if(zhibiaoType != 0){
			canvas.drawLine(x, ty, x+width, ty, paint);
		}
		
		// Dispatches on zhibiaoType; only values 0 to 4 draw a series.
		if(this.zhibiaoType == 0) {
			paintMacd(x, y, width, height, canvas, paint);
		} else if(this.zhibiaoType == 1) {
			paintRsi(x, y, width, height, canvas, paint);
		} else if(this.zhibiaoType == 2) {
			paintWr(x, y, width, height, canvas, paint);
		} else if(this.zhibiaoType == 3) {
			paintKdj(x, y, width, height, canvas, paint);
		} else if(this.zhibiaoType == 4) {
			paintPsy(x, y, width, height, canvas, paint);
		}
		
		// The focus line starts below the header row, so the header values are not crossed.
		if(focusIndex != 0) {
			paint.setColor(focusColor);
			int fiy = (int)((focusIndex-1) * (klineBarWidth+1) + x + (klineBarWidth+1) / 2);
			canvas.drawLine(fiy, y + 1 + fontHeight, fiy, y + height - 1, paint);
		}
		
	}

	//绘制KDJ指标,如K,D,J
	private void paintKdj(int x, int y, int width, int height, Canvas canvas, Paint paint) {
		int tempFocusIndex = 0;
		if(focusIndex == 0) {
			tempFocusIndex = dataPack.stockDayDatas.length - 1;
		} else {
			tempFocusIndex = focusIndex + startIndex - 1;
		}
		paint.setColor(charColor);
		paint.setTextAlign(Align.LEFT);
		canvas.drawText("KDJ", x, y + fontHeight, paint);
		paint.setColor(zhibiaoColor[0]);
		// Header columns for K, D and J sit at 5, 13 and 20 character widths.
		canvas.drawText("K" + dataPack.k[tempFocusIndex] / 1000.0, x + charWidth * 5, y + fontHeight, paint);
		paint.setColor(zhibiaoColor[1]);
		canvas.drawText("D" + dataPack.d[tempFocusIndex] / 1000.0, x + charWidth * 13, y + fontHeight, paint);
		paint.setColor(zhibiaoColor[2]);
		canvas.drawText("J" + dataPack.j[tempFocusIndex] / 1000.0, x + charWidth * 20, y + fontHeight, paint);
		
		//计算KDJ指标顶部和底部值
		calcKdjTopAndBottomValue();
		paint.setColor(leftDataColor);
		// In gutter mode the bounds are right-aligned at x - 2; in inner mode the left alignment
		// set above remains.
		if( KlineView.m_isDrawIn == false )
		{
			paint.setTextAlign(Align.RIGHT);
			canvas.drawText(maxKdj + "", x-2, y + fontHeight, paint);
		}
		else
			canvas.drawText(maxKdj + "", x, y + fontHeight, paint);
		if( KlineView.m_isDrawIn == false )
			canvas.drawText(minKdj + "", x-2, y + height, paint);
		else
			canvas.drawText(minKdj + "", x, y + height, paint);
		
		int k = 0;
		int d = 0;
		int j = 0;
		int lastk = 0;
		int lastd = 0;
		int lastj = 0;
		// Plot mapping is y = (maxKdj - v) * (height - fontHeight) / tbdv below the header, in
		// integer arithmetic.
		int tbdv = maxKdj-minKdj;
		for(int i=startIndex;i < klineCountPerScreen+startIndex && i < dataPack.dataSize;i++) {
			int klineBarMiddlex =(klineBarWidth+1) * (i-startIndex) + x + (klineBarWidth+1) / 2;
			k = dataPack.k[i];
			d = dataPack.d[i];
			j = dataPack.j[i];
			
			if(i == startIndex) {
				lastk = k;
				lastd = d;
				lastj = j;
			} else {
				// All three series are connected for every pair of bars, zeros included.
				paint.setColor(zhibiaoColor[0]);
				canvas.drawLine(klineBarMiddlex - klineBarWidth-1, (maxKdj - lastk) * (height - fontHeight) / tbdv + y + fontHeight,
						klineBarMiddlex, (maxKdj - k) * (height - fontHeight) / tbdv + y + fontHeight, paint);
				paint.setColor(zhibiaoColor[1]);
				canvas.drawLine(klineBarMiddlex - klineBarWidth-1, (maxKdj - lastd) * (height - fontHeight) / tbdv + y + fontHeight,
						klineBarMiddlex, (maxKdj - d) * (height - fontHeight) / tbdv + y + fontHeight, paint);				
				paint.setColor(zhibiaoColor[2]);
				canvas.drawLine(klineBarMiddlex - klineBarWidth-1, (maxKdj - lastj) * (height - fontHeight) / tbdv + y + fontHeight,
						klineBarMiddlex, (maxKdj - j) * (height - fontHeight) / tbdv + y + fontHeight, paint);
				lastk = k;
				lastd = d;
				lastj = j;
			}
		}		
	}

	//绘制PSY指标
	private void paintPsy(int x, int y, int width, int height, Canvas canvas, Paint paint) {
		int tempFocusIndex = 0;
		if(focusIndex == 0) {
			tempFocusIndex = dataPack.stockDayDatas.length - 1;
		} else {
			tempFocusIndex = focusIndex + startIndex - 1;
		}
		paint.setColor(charColor);
		paint.setTextAlign(Align.LEFT);
		canvas.drawText("PSY", x, y + fontHeight, paint);
		paint.setColor(zhibiaoColor[0]);
		canvas.drawText("PSY" + dataPack.psy[tempFocusIndex] / 1000.0, x + charWidth * 5, y + fontHeight, paint);
		paint.setColor(leftDataColor);
		
		calcPsyTopAndBottomValue();
		// In inner mode the RIGHT alignment is not set, so the left alignment from the header
		// stays.
		if( KlineView.m_isDrawIn == false )
		{
			paint.setTextAlign(Align.RIGHT);
			canvas.drawText(maxPsy + "", x-2, y + fontHeight, paint);
		}
		else
		{
			canvas.drawText(maxPsy + "", x, y + fontHeight, paint);
		}
		
		if( KlineView.m_isDrawIn == false )
			canvas.drawText(minPsy + "", x-2, y + height, paint);
		else	
			canvas.drawText(minPsy + "", x, y + height, paint);
		int psy = 0;
		int lastPsy = 0;
		// The same integer mapping as KDJ, using the PSY bounds from calcPsyTopAndBottomValue.
		int tbdv = maxPsy-minPsy;
		for(int i=startIndex;i < klineCountPerScreen+startIndex && i < dataPack.dataSize;i++) {
			int klineBarMiddlex =(klineBarWidth+1) * (i-startIndex) + x + (klineBarWidth+1) / 2;
			psy = dataPack.psy[i];
			if(i == startIndex) {
				lastPsy = psy;
			} else {
				paint.setColor(zhibiaoColor[0]);
				canvas.drawLine(klineBarMiddlex - klineBarWidth-1, (maxPsy - lastPsy) * 
						(height - fontHeight) / tbdv + y + fontHeight,
						klineBarMiddlex, (maxPsy - psy) * (height - fontHeight) / tbdv + y + fontHeight, paint);
				lastPsy = psy;
			}
		}
	}
	
	
	/**
	 * Builds a KlineData from the focused bar and hands it to the listener. Callers must ensure
	 * startIndex + focusIndex - 1 is a valid bar, as onDraw does by calling this only when
	 * focusIndex is non-zero.
	 */
	public void updateKlineData() {
		if(mOnDataChangeListener != null) {
			KlineData data = new KlineData();
			// focusIndex is 1-based within the window, hence the -1.
			StockCompDayDataEx stock = dataPack.stockDayDatas[startIndex + focusIndex - 1];
			data.mOpenPrice = Tool.priceToString(stock.openPrice, true, false, decimalFormat);
			data.mOpenPriceColor = stock.openPriceColor;
			data.mMaxPrice = Tool.priceToString(stock.maxPrice, true, false, decimalFormat);
			data.mMaxPriceColor = stock.maxPriceColor;
			// range is divided by 100 and shown with two decimals. For example, 1234 becomes
			// "12.34%".
			DecimalFormat df=new DecimalFormat("0.00");
			String range = df.format(stock.range/100.0);
			data.mRange = range + "%";
			data.mRangeColor = stock.rangeColor;
			// mPreClosePrice is filled from the bar's money field, formatted by
			// Tool.amountToString.
			data.mPreClosePrice = Tool.amountToString(stock.money, 0);
			data.mPreClosePriceColor = stock.moneyColor;
			data.mMinPrice = Tool.priceToString(stock.minPrice, true, false, decimalFormat);
			data.mMinPriceColor = stock.minPriceColor;
			data.mTotalAmount = Tool.amountToString(stock.total, 0);
			data.mTotalAmountColor = stock.totalColor;
			mOnDataChangeListener.onDataChange(data);
		}
	}
	
	//绘制一个K线的信息,包括时间、最高、最低、开盘、收盘
	private void paintKlineBarData(int x, int y, Canvas canvas, Paint paint) {
		//背景
		paint.setColor(bgColor);
		paint.setStyle(Style.FILL);
		canvas.drawRect(x, y, klineBarDataWidth, klineBarDataHeight, paint);
		//边框
		paint.setColor(charColor);
		canvas.drawRect(x, y, klineBarDataWidth, klineBarDataHeight, paint);
		
		paint.setColor(upDownColor[1]);
		//绘制数据项KEY
		paint.setTextAlign(Align.LEFT);
		for(int i=0;i<7;i++) {
			canvas.drawText(klineDataKey[i], x+1, y+ 1 + fontHeight * i, paint);
		}
		if( dataPack.isFutures() )
			canvas.drawText("", x+1, y+1+fontHeight*7, paint);
		else
			canvas.drawText(klineDataKey[7], x+1, y+1+fontHeight*7, paint);
		
		//显示字符颜色
		paint.setColor(charColor);
		//显示K线数值
		paint.setTextAlign(Align.RIGHT);
		
		StockCompDayDataEx t = dataPack.stockDayDatas[startIndex+focusIndex-1];
		int i = klineBarDataWidth + x - 1;
		canvas.drawText(""+t.date%100000000, i, y+1, paint);
		double lastClosePrice;
		if(startIndex == 0) {
			lastClosePrice = t.openPrice;
		} else {
			lastClosePrice = dataPack.stockDayDatas[startIndex + focusIndex - 2].closePrice;
		}
		paintOneData(i, y+1+fontHeight, canvas, paint, t.openPrice, lastClosePrice, 0);
		paintOneData(i, y+1+fontHeight*2, canvas, paint, t.maxPrice, lastClosePrice, 0);
		paintOneData(i, y+1+fontHeight*3, canvas, paint, t.minPrice, lastClosePrice, 0);
		paintOneData(i, y+1+fontHeight*4, canvas, paint, t.closePrice, lastClosePrice, 0);
		paintOneData(i, y+1+fontHeight*5, canvas, paint, t.range, 0, 1);
		paint.setColor(0xff9900);
		paint.setTextAlign(Align.RIGHT);
		canvas.drawText(Tool.amountToString(t.total,0), i, y+1+fontHeight*6, paint);
		if( dataPack.isFutures() )
			canvas.drawText(""+t.money, i, y+1+fontHeight*7, paint);
		else
		{
			String tempStr = Tool.totalPriceToString(t.money);
			canvas.drawText(tempStr, i, y+1+fontHeight*7, paint);
		}
	}
	
	private void paintOneData(int x, int y, Canvas canvas, Paint paint, double price,
			double lastClosePrice, int type) {
		if(price > lastClosePrice)
			paint.setColor(upDownColor[0]);
		else if(price < lastClosePrice)
			paint.setColor(upDownColor[1]);
		else
			paint.setColor(charColor);
		paint.setTextAlign(Align.RIGHT);
		String s = "";
		if(type == 0) {
			s = Tool.priceToString(price, false, dataPack.isSwxsd(),null);
		} else if(type == 1) {
			s = Tool.formatPercentage(price);
		} 
		canvas.drawText(s, x, y, paint);
	}

	
	/**
	 * Fills the clip rectangle given by onDraw with the shared background color.
	 */
	private void drawBackground(Canvas canvas, Paint paint, final int x, final int y,
			final int width, final int height) {
		paint.setColor(getBackgroundColor());
		paint.setStyle(Style.FILL);
		canvas.drawRect(x, y, x+width, y+height, paint);
	}
	public int getBackgroundColor() {
		return bgColor;
	}
	
	/**
	 * Posts invalidate through mHandler, which is bound to the thread that built the view, so
	 * gesture callbacks can ask for a redraw at any time.
	 */
	public void repaint(){
		mHandler.post(new Runnable() {
          public void run() {
              invalidate();
          }
      });
	}
	
	/**
	 * D-pad keys are consumed and passed to dealKey, followed by an immediate invalidate. Every
	 * other key goes to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			b = true;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			b = true;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
			b = true;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			b = true;
		}
		// dealKey has already posted a repaint; invalidate also redraws in this pass.
		if(b) {
			dealKey(keyCode);
			invalidate();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * D-pad releases are consumed so they do not reach other handlers.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean b = false;
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			b = true;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			b = true;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
			b = true;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			b = true;
		}
		if(b) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * UP and DOWN change the bar width by 2, reset the window to the newest bars and clear the
	 * focus. LEFT and RIGHT move the focus one slot, and scroll the window by one bar at the slot
	 * ends.
	 */
	private void dealKey(int gameAction) {
		if(gameAction == KeyEvent.KEYCODE_DPAD_UP) {
			//K线间距增大
			focusIndex = 0;
			startIndex = -1;
			klineBarWidth += 2;
			// Caps the width at 1/15 of the view width from onDraw. For example, 600 gives 40, so
			// 39 + 2 = 41 is undone back to 39. Before the first draw, width is 0 and every
			// increase is undone.
			if(klineBarWidth > width/15) {
				klineBarWidth -= 2;
			}
		} else if(gameAction == KeyEvent.KEYCODE_DPAD_DOWN) {
			//k线间距减小
			focusIndex = 0;
			startIndex = -1;
			klineBarWidth -= 2;
			// The width never drops below 1 pixel.
			if(klineBarWidth <= 0)
				klineBarWidth = 1;
		}else if( gameAction == KeyEvent.KEYCODE_DPAD_LEFT ) {
			//KLine上左移
			if(focusIndex == 0) {
				//表示无焦点状态，则将焦点定在最后一个k线
				//如果展示的Ｋ线数小于数据包中给出的数据时，那么有焦点视为焦点位于最后一个K线上
				if(klineCountPerScreen > dataPack.dataSize)
				{
					// With no focus, LEFT lands on the last visible slot, or on the last bar when
					// the pack has fewer bars than slots.
					focusIndex = dataPack.dataSize;
				}
				else {
					focusIndex = klineCountPerScreen;
				}
			} else if(focusIndex == 1) {
				// Focus on the first slot scrolls the window one bar left instead, and stops at
				// bar 0.
				if(startIndex > 0) {
					--startIndex;
				}
			} else {
				focusIndex --;
			}
		} else if( gameAction == KeyEvent.KEYCODE_DPAD_RIGHT ) {
			//KLine上右移
			if(focusIndex == klineCountPerScreen) {
				// Focus on the last slot scrolls the window right only while bars remain beyond
				// the window's end.
				if(startIndex + klineCountPerScreen < dataPack.dataSize) {
					++startIndex;
				}
			} else if(startIndex+focusIndex<dataPack.dataSize) {
				++focusIndex;
			}
		}
		
		// Every key path ends with a posted redraw.
		repaint();
	}
	
	//释放焦点索引focusIndex
	public void releaseFocus() {
		// Only clears the focus and does not ask for a redraw.
		if(focusIndex != 0) {
			focusIndex = 0;
		}
	}
	
	//响应屏幕的触摸事件
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any event other than ACTION_UP or ACTION_CANCEL keeps the repeating long-press runnable alive.
		int actionType = event.getAction();
		// UP or CANCEL stops the repeating long-press runnable, and any other action lets it
		// continue.
		if (actionType == MotionEvent.ACTION_UP || actionType == MotionEvent.ACTION_CANCEL) {
			mPressStopped = true;
		}else{
			mPressStopped = false;
		}
		// Everything else is handled by the gesture detector, whose result becomes this method's
		// result.
		return mGestureDetector.onTouchEvent(event);
	}
	
	private GestureDetector mGestureDetector;
	/**
	 * Read by mPressRunnable each cycle to decide whether to post itself again.
	 */
	private boolean mPressStopped;
	/**
	 * The x coordinate of the long press, used by every repeat of the runnable.
	 */
	private float mLongPressX;
	/**
	 * The full view width, set in onDraw.
	 */
	private float width;
	/**
	 * Turns gestures into chart actions: vertical flings change the bar width, scroll and
	 * show-press move the focus, long press steps at the edges, and a tap in the indicator plot
	 * switches the indicator.
	 */
	private GestureDetector.OnGestureListener mGestureListener = new GestureDetector.OnGestureListener(){
		
		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true on down keeps the rest of the gesture coming to the detector.
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// Only mostly vertical flings are handled. Downward flings (positive velocityY) narrow
			// the bars, upward flings widen them, and horizontal flings are not consumed.
			if (Math.abs(velocityY) > Math.abs(velocityX)){
				if (velocityY > 0) {
					KlineView.this.dealKey(KeyEvent.KEYCODE_DPAD_DOWN);
				} else {
					KlineView.this.dealKey(KeyEvent.KEYCODE_DPAD_UP);
				}
				return true;
			}
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			float x = e.getX();
			mLongPressX = x;
			mHandler.post(mPressRunnable);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			float x = e2.getX();
			float y = e2.getY();
			// Maps x inside the price area to a 1-based slot. For example, klinex = 50, bars of 5
			// and x = 80 give 30 / 6 + 1 = 6.
			if(x >= klinex && x <= klinex + klineWidth) {
				focusIndex = (int)((x-klinex) / (klineBarWidth+1) + 1);
				if( focusIndex > dataPack.dataSize )
					focusIndex = dataPack.dataSize; 
				// Clamps the focus so it does not pass the last bar after startIndex. For example,
				// a dataSize of 120, a start of 100 and slot 30 become 20.
				if( focusIndex + startIndex > dataPack.dataSize && dataPack.dataSize > startIndex )
					focusIndex = dataPack.dataSize - startIndex; 
			}
			
			repaint();
			return true;
		}

		@Override
		public void onShowPress(MotionEvent event) {
			
			float x = event.getX();
			float y = event.getY();
			// Presses inside the indicator plot are ignored, so a tap that switches the indicator
			// does not move the focus.
			if((x > zhibiaox && x < zhibiaox + width) && (y > zhibiaoy && y < zhibiaoy+zhibiaoHeight))
				return;
			if(x > klinex && x < klinex + klineWidth) {
				focusIndex = (int)((x-klinex) / (klineBarWidth+1) + 1);
				if( focusIndex > dataPack.dataSize )
					focusIndex = dataPack.dataSize; 
				if( focusIndex + startIndex > dataPack.dataSize && dataPack.dataSize > startIndex )
					focusIndex = dataPack.dataSize - startIndex; 
			}
			repaint();
		}

		@Override
		public boolean onSingleTapUp(MotionEvent event) {
			float x = event.getX();
			float y = event.getY();
			boolean b = false;
			
			//点击时，根据不同的技术指标按照顺序变换。
			if((x > zhibiaox && x < zhibiaox + width) && (y > zhibiaoy && y < zhibiaoy + zhibiaoHeight)) {
				b = true;
				// The field is pre-incremented, then reduced modulo 5. For example, 4 becomes 5,
				// which becomes 0.
				KlineView.this.setZhiBiaoType(++zhibiaoType%5);
				repaint();
			}
			
			return b;
		}
		
	};
	
	/**
	 * Negative input is turned positive, then reduced modulo 5. For example, -7 becomes 7, which
	 * becomes 2.
	 */
	public void setZhiBiaoType(int type) {
		zhibiaoType = type;
		if(zhibiaoType < 0)
			zhibiaoType = 0-zhibiaoType;
		this.zhibiaoType %= 5;
	}

	/**
	 * Repeats every 200 ms on mHandler until onTouchEvent sees UP or CANCEL.
	 */
	private Runnable mPressRunnable = new Runnable() {
		public void run() {
			handlerLongPress(mLongPressX);
			if (!mPressStopped) {
				// Stopping depends on mPressStopped being set by a later touch event, which ends
				// the chain of posts.
				mHandler.postDelayed(mPressRunnable, 200);
			}
		}
	};
	
	private boolean inFenshiDataArea(float x, float y){
		return false;
	}
	
	
	/**
	 * Purely horizontal motion steps the focus and purely vertical motion changes the bar width;
	 * diagonal motion goes to the superclass.
	 */
	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		
		// Negative x steps left and positive x steps right. Zero motion on both axes also lands
		// here and only invalidates.
		if (y == 0) {
			if (x > 0)
				this.dealKey(KeyEvent.KEYCODE_DPAD_RIGHT);
			else if (x < 0)
				this.dealKey(KeyEvent.KEYCODE_DPAD_LEFT);
			this.invalidate();
			return true;
		} else if (x == 0) {
			// Upward motion (negative y) widens the bars and downward motion narrows them.
			if (y < 0)
				this.dealKey(KeyEvent.KEYCODE_DPAD_UP);
			else if (y > 0)
				this.dealKey(KeyEvent.KEYCODE_DPAD_DOWN);
			return true;
		}
		return super.onTrackballEvent(event);
	}
	
    private int getDataCountFromNowtime() {
		return dataPack.dataSize;
	}
    
    /**
     * Presses within 50 pixels of either edge of the price area step the focus that way. Presses
     * elsewhere only redraw.
     */
    private void handlerLongPress(float x) {
    	// The left edge zone is klinex..klinex + 50, and the right zone is the last 50 pixels
    	// before klinex + klineWidth.
    	if(x >= klinex && x <= klinex+50) {
    		dealKey(KeyEvent.KEYCODE_DPAD_LEFT);
    	} else if(x >= klinex + klineWidth - 50 && x <= klinex + klineWidth) {
    		dealKey(KeyEvent.KEYCODE_DPAD_RIGHT);
    	}
    	repaint();
	} 
}
