/*
 * A custom view that draws an intraday chart. It has a header with the name and current price,
 * change and change percent; five price labels down the left; time labels along the bottom; a
 * grid; and two polylines (mValue1 blue, mValue2 cyan). setDataModel supplies the arrays and the
 * previous close, and setAutoInfo rewrites the header from a new price. Each onDraw rebuilds the
 * price scale from both series, then sizes the label column from it, then lays everything out.
 * Colours everywhere compare a value with mClosePrice.
 */
package com.wellebex.stockwinner.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.text.DecimalFormat;

/**
 * 交易分时图
 */
public class TradeFenshiView extends View {
	/**
	 * Used for values below the previous close. RED_COLOR is used only for the header price above
	 * close; the axis labels use pure red.
	 */
	public static final int GREEN_COLOR = -16155611;  // 绿色
	private final static int RED_COLOR = -1766110; //红色

	/**
	 * Holds five tick values from max (index 0) to min (index 4), rebuilt on every draw.
	 */
	private double[] mYValue;
	private int mYLabelWidth;
	private int mBottomLabelHeight;
	private int mTopLabelHeight;
	private int mNumWidth;
	private int mFontHeight;
	private Rect mRect = new Rect( );
	private static final String TAG = "TradeFenshiView";
	//股票名称的蓝色
	private static final int STOCK_NAME_COLOR = 0xFF0000EE; 
	private static final int STOCK_NAME_WIDTH = 60;
	private String mStockName;
	private double mClosePrice;
	
	// 设置字体
	private int mTextSize = 11;
	private int mTopPriceTextSize = 13;
	public final static Typeface TEXT_FONT = Typeface.create(Typeface.SERIF,
			Typeface.NORMAL);
	public final static Typeface REGULAR_TEXT_FONT = Typeface.create(
			Typeface.SERIF, Typeface.NORMAL);
	
	//现价，涨跌，涨跌幅
	private double mTopValue[] = {0,0,0};
	private String mTopLabel[] = { "现价","涨跌","涨跌幅" };
	/**
	 * Five labels give four equal gaps, matching the three inner vertical grid lines.
	 */
	private String mXLabel[] = { "9:30", "10:30", "11:30/13:00", "14:00", "15:00" };

	//统计的数据传递
	private double[] mValue1 = {0,0}; 
	private double[] mValue2 = {0,0};
	private DecimalFormat decimalFormat = new DecimalFormat("0.00");
	
	/**
	 * This format controls every number drawn, and the width of the price-label column.
	 */
	public void setFormatPrice(DecimalFormat df){
		decimalFormat = df;
	}

	public TradeFenshiView(Context context) {
		super(context);
		init();
	}

	public TradeFenshiView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		
	}


	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		mRect = new Rect();
		canvas.getClipBounds(mRect);
		int top  = mRect.top;
		int left = mRect.left;
		int width= mRect.width();
		int height = mRect.height();
		// The first draw's bounds are remembered. A later draw with a narrower or shorter clip,
		// such as a partial invalidate, reuses them so the chart layout does not shrink.
		if( 0 == mtWidth) {
			mtWidth = width;
			mtTop = top;
			mtHeight = height;
			mtLeft = left;
		}
		else if(width < mtWidth || height < mtHeight) {
			width = mtWidth;
			top = mtTop;
			height = mtHeight;
			left = mtLeft;
		}
		Paint paint = new Paint();
		paint.setTextSize(mTextSize);
		paint.setTypeface(TEXT_FONT);
		paint.setAntiAlias(true);

		// 画边框
		drawBackground(canvas, paint, left, top, width, height);
		// Order matters: initLabelSizeValue measures mYValue[0], which intYValue has just rebuilt.
		intYValue();
		initLabelSizeValue(paint);
		//股票名称
		int tmptop = top + 16;
		int labelwidth = width - STOCK_NAME_WIDTH;/*左侧留给股票名称的固定宽度*/ 
		int labelleft = STOCK_NAME_WIDTH + left;
		// This is one sixth of the label width, the centre of the first of three columns. With
		// width 360, labelwidth is 300, so titles right-align at 50, 150 and 250, and each value
		// starts at that same x.
		int labelx = labelwidth * 1 / (mTopLabel.length * 2);
		if(!TextUtils.isEmpty(mStockName)) {
			Log.d(TAG, "StockName: " + mStockName);
			paint.setAntiAlias(true); 
			paint.setTextSize(mTopPriceTextSize);
            paint.setColor(STOCK_NAME_COLOR);
			paint.setTextAlign(Paint.Align.LEFT);
			// 横坐标：此处加10是因为距离左边有点距离，看上去好看 
			canvas.drawText(mStockName, left + 10,tmptop, paint);
		}
		// top label,分别为“现价，涨跌，涨跌幅”
		paint.setTextSize(mTopPriceTextSize);
		paint.setTextAlign(Paint.Align.RIGHT);
		paint.setColor(0xFF000000);
		for (int i = 0; i < mTopLabel.length; i++) {
			canvas.drawText(mTopLabel[i], labelleft + labelx, tmptop, paint);	//translate to center for background rectangle
			labelx += labelwidth / mTopLabel.length;
		}
		// top value 的值:依次是 现价、涨跌、涨跌幅
		paint.setTextAlign(Paint.Align.LEFT);
		labelx = labelwidth / 6;
		
		//现价高于昨收为红色，低于为绿色，持平为黑色
		if(mTopValue[0] > mClosePrice) {
			paint.setColor(RED_COLOR);
		}
		else if(mTopValue[0] < mClosePrice) {
			paint.setColor(GREEN_COLOR);
		}
		else {
			paint.setColor(0xFF000000);
		}
		
		Log.d("TradeFenshiVIew", "mTopValue 0 = " + mTopValue[0]);
		canvas.drawText(decimalFormat.format(mTopValue[0]), labelleft + labelx, tmptop,
				paint);
		
		//涨跌
		labelx = labelwidth / 2;
		canvas.drawText(decimalFormat.format(mTopValue[1]), labelleft + labelx, tmptop,
				paint);
		
		//涨跌幅
		labelx = labelwidth * 5 / 6;
		canvas.drawText(decimalFormat.format(mTopValue[2]) + "%", labelleft + labelx, tmptop,
				paint);
		
		// Five ticks leave four gaps. For height 200: 200 - 22 - 16 = 162, so the gap is 40.
		// Labels go from index 4 up to index 0, with the max on top.
		int lheight = height - mTopLabelHeight - mBottomLabelHeight;
		int theight = lheight / (mYValue.length - 1);
		// y label （左边标签）
		paint.setColor(0xFF444444);
		paint.setTextAlign(Paint.Align.RIGHT);
		paint.setTextSize(mTextSize);
		int tmpHeight = top + mTopLabelHeight + 10;
		for (int i = mYValue.length -1; i >= 0; i--) {
			if (mYValue[i] > mClosePrice) {   // 红色
				paint.setColor(0xFFFF0000);
			} else if (mYValue[i] < mClosePrice) {  // 绿色
				paint.setColor(GREEN_COLOR);
			} else {
				paint.setColor(0xFF000000);
			}
			canvas.drawText(decimalFormat.format(mYValue[i]),
					left + mYLabelWidth, theight * i + tmpHeight, paint);
		}
		

		// x label
		int lwidth = width - mYLabelWidth;
		int twidth = lwidth / (mXLabel.length - 1);
		paint.setColor(0xFF444444);
		int tmpleft = left+ mYLabelWidth;
		paint.setTextAlign(Paint.Align.LEFT);
		int tmpbottom = top+ height - 4;
		canvas.drawText(mXLabel[0], tmpleft,
				tmpbottom, paint);
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = 1; i < mXLabel.length - 1; i++) {
			canvas.drawText(mXLabel[i], tmpleft + twidth * i,
					tmpbottom, paint);
		}
		paint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(mXLabel[mXLabel.length - 1], left+ width,
				tmpbottom, paint);

		// 画图
		int lborder_x_left = left+ mYLabelWidth + 4;
		int lborder_y_top = top+ mTopLabelHeight;
		int lborder_x_right = left+ width - 4;
		int lborder_y_bottom = top+  height - mBottomLabelHeight;
		float xdelter = lborder_x_right - lborder_x_left;
		float ydelter = lborder_y_bottom - lborder_y_top;
		// Always positive, because intYValue widens equal extremes by 1.
		float vdelter = (float) (mYValue[0] - mYValue[mYValue.length - 1]);
	
		paint.setColor(0xFF666666);
		paint.setAntiAlias(false);
		canvas.drawRect(lborder_x_left, lborder_y_top, lborder_x_right,
				lborder_y_bottom, paint);

		for (int i = 1; i < mYValue.length - 1; i++) {
			canvas.drawLine(lborder_x_left, lborder_y_top + ydelter * i
					/ (mYValue.length - 1), lborder_x_right, lborder_y_top
					+ ydelter * i / (mYValue.length - 1), paint);
		}

		for (int i = 1; i < mXLabel.length - 1; i++) {
			canvas.drawLine(lborder_x_left + xdelter * i
					/ (mXLabel.length - 1), lborder_y_top, lborder_x_left
					+ xdelter * i / (mXLabel.length - 1), lborder_y_bottom,
					paint);
		}

		paint.setColor(Color.BLUE);
		Path path = new Path();
		// Maps value v to bottom - ydelter*(v-min)/vdelter. With min 10, max 12 and ydelter 160, v
		// 11 lands 80px above the bottom.
		path.moveTo(lborder_x_left, (float) (lborder_y_bottom - ydelter
				* (mValue1[0] - mYValue[mYValue.length - 1]) / vdelter));
		for (int i = 1; i < mValue1.length; i++) {
			// Points sit 1/240 of the width apart, so index 240 reaches the right border.
			path.lineTo(lborder_x_left + xdelter * i / 240, (float) (lborder_y_bottom
						- ydelter
						* (mValue1[i] - mYValue[mYValue.length - 1])
						/ vdelter));
		}
		canvas.drawPath(path, paint);

		paint.setColor(Color.CYAN);
		Path path2 = new Path();
		path2.moveTo(lborder_x_left, (float) (lborder_y_bottom - ydelter
				* (mValue2[0] - mYValue[mYValue.length - 1]) / vdelter));
		for (int i = 1; i < mValue2.length; i++) {
			path2.lineTo(lborder_x_left + xdelter * i / 240,  (float) (lborder_y_bottom
								- ydelter
								* (mValue2[i] - mYValue[mYValue.length - 1])
								/ vdelter));
		}
		canvas.drawPath(path2, paint);

	}
	//保存view的位置尺寸信息
	private int  mtWidth;
	private int mtTop;
	private int mtHeight;
	private int mtLeft;

	/**
	 * Takes max and min over both series and widens them by ±1 if they are equal. It then splits
	 * the range into quarters, so 12..10 gives 12, 11.5, 11, 10.5, 10.
	 */
	private void intYValue() {
		//取数组中出现过的最大值和最小值
		double maxValue = Double.MIN_VALUE;
		double minValue = Double.MAX_VALUE;
 
		for (int i = 0; i < mValue1.length; i++) {
			maxValue = (maxValue < mValue1[i])?mValue1[i]:maxValue;
			minValue = (minValue > mValue1[i])?mValue1[i]:minValue;
		}
		
		for (int i = 0; i < mValue2.length; i++) {
			maxValue = (maxValue < mValue2[i])?mValue2[i]:maxValue;
			minValue = (minValue > mValue2[i])?mValue2[i]:minValue;
		}
		
		//针对最大值等于最小值的情况
		if(maxValue == minValue)
		{
			maxValue += 1;
			minValue -= 1;
		}
		
		double xtemp = (maxValue - minValue) / 4.0;
		
		//数组构建上下限的5个边界刻度
		this.mYValue = new double[5];
		for (int i = 0; i < 4; i++) {
			mYValue[i] = maxValue - i * xtemp;
		}
		mYValue[4] = minValue;
	}

	private void initLabelSizeValue(Paint paint)
	{	
		// Adds one extra "0" to the formatted max as padding for the right-aligned labels.
		mYLabelWidth = (int)paint.measureText(decimalFormat.format(mYValue[0]) + "0");
		mBottomLabelHeight = 16;
		mTopLabelHeight = 22;
	}

	/**
	 * @param canvas 画布
	 * @param paint
	 * @param x 图表原点横坐标
	 * @param y 图表原点纵坐标
	 * @param width 整个分时图的总长
	 * @param height 整个分时图的总高
	 */
	private void drawBackground(Canvas canvas, Paint paint, int x, int y,
			int width, int height) {
		paint.setColor(0xFFECECEC);// 填充
		paint.setStyle(Paint.Style.FILL);
		RectF rect = new RectF(x , y ,
				x + width, y + height);
		canvas.drawRoundRect(rect, 10, 10, paint);

		paint.setColor(0xFF000000);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRoundRect(rect, 10, 10, paint);

	}

	/**
	 * 设置分时数据 
	 * @param topValue_now  “现价，涨跌，涨跌幅”的数组值
	 * @param value_1       每1分钟的收盘价
	 * @param value_2		每1分钟的均价
	 * @param stockName		股票名称
	 * @param closePrice	昨收盘价
	 */
	public void setDataModel(
			double[] topValue_now, 
			double[] value_1, 
			double[] value_2,
			String stockName,
			double closePrice) 
	{
		// Stores the caller's arrays directly. invalidate only schedules a draw, so the name and
		// close set after it are still seen by onDraw.
		mTopValue = topValue_now;
		mValue1 = value_1;
		mValue2 = value_2;
		invalidate();
		mStockName = stockName;
		mClosePrice = closePrice;
	}

	/**
	 * 更新股票头部信息
	 * @param newprice 最新成交价
	 */
	public void setAutoInfo(double newprice) {
		// Uses mClosePrice from setDataModel. A close of 10 and a new price of 10.5 give a change
		// of 0.5 and 5.0%.
		if (mTopValue != null) {
			mTopValue[0] = newprice;     // 现价
			mTopValue[1] = newprice - mClosePrice;    // 涨跌
			mTopValue[2] = (mTopValue[1]) / mClosePrice * 100;    // 涨跌幅
			invalidate();
		}
	}
	
	
}
