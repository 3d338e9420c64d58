/*
 * Draws an intraday price chart as an Android View: a price panel on the top two thirds, a volume
 * panel below it, an optional 140 px detail column on the right, and session time labels along the
 * bottom. Data comes in through setData/setFenshiData, the optional overlay setData2 and setStock.
 * setStock must run before the first full draw, because drawFenshi formats its axis labels with
 * decimalFormatZs, which only setStock assigns. onDraw splits the view into rectangles and calls
 * the panel drawers in order. drawFenshi records the chart's left edge, width and focus-line x,
 * which the gesture handlers and the popup placement read afterwards. m_iOnFocus is a shared
 * 1-based focus index (0 means no focus) that touch, trackball and D-pad input move and that a tap
 * on the popup clears.
 */
package com.wellebex.stockwinner.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.publiclib.Public;
import com.wellebex.stockwinner.util.Tool;

import java.text.DecimalFormat;

/**
 * 
 * 类描述：分时走势控件
 * 
 */
public class FenshiView extends View
{
	private final static String TAG = "FenshiView";

	/**
	 * When true the detail column uses the index layout (drawZsDetails); otherwise it uses the
	 * stock layout with the ten-row order book (drawDetails).
	 */
	private boolean haveZs;

	public short type;
	/**
	 * Assigned in setStock from the price decimal count: 0 to 3 digits. Any other count leaves the
	 * previous format in place.
	 */
	public DecimalFormat decimalFormat;

	/**
	 * Formats the price-axis labels in drawFenshi. It is an integer format for index codes and the
	 * same object as decimalFormat otherwise.
	 */
	public DecimalFormat decimalFormatZs;

	private Stock m_stock;
	public static boolean m_isDrawIn = true;

	public static final Typeface TEXT_FONT = Typeface.create(Typeface.DEFAULT,
			Typeface.BOLD);
	public static final Typeface REGULAR_TEXT_FONT = Typeface.create(
			Typeface.DEFAULT, Typeface.NORMAL);
	/**
	 * When true, onDraw takes 140 px off the chart width for the detail column.
	 */
	private boolean mShowDetail;
	private int mtLeft, mtTop, mtWidth, mtHeight;

	/** 字体高度 */
	private int mFontHeight;

	/** 左侧数字区宽度 */
	private int mNumWidth;
	/**
	 * Drawn by drawDetails as three rows of pairs (indexes 2k and 2k+1), with the value at the
	 * same index in mDetail1Value. setDetailValue and setStockDetailValue replace the values.
	 */
	private String mDetail1Label[] =
	{ "今开", "换手", "最高", "市盈", "最低", "总手" };
	private String mDetail1Value[] =
	{ "9.75", "2.22%", "9.99", "112.01", "9.20", "1.3万" };
	/**
	 * First six rows of the index detail column; the first argument of the three-argument
	 * setStockDetailValue replaces the values.
	 */
	private String mZsDetail1Label[] =
	{ "最新", "涨跌", "涨幅", "成交额", "最高", "最低" };
	private String mZsDetail1Value[] =
	{ "9.75", "2.22", "9.9%", "112.01", "9.20", "1.3万" };
	/**
	 * Second group of three rows, drawn below the first dashed line.
	 */
	private String mZsSzDetail1Label[] =
	{ "总市值", "流通市", "均价" };
	private String mZsSzDetail1Value[] =
	{ "9.75", "2.22", "9.9%" };
	/**
	 * Third group of three rows, drawn below the second dashed line.
	 */
	private String mZsNumDetail1Label[] =
	{ "上涨", "平盘", "下跌" };
	private String mZsNumDetail1Value[] =
	{ "9.75", "2.22", "9.9%" };

	private int mRed = 0xFFE50D22;
	private int mGreen = 0xFF00B800;
	private int mYellow = 0xFFEDD927;
	private int mDieJiaLineColor = 0xffff0000;
	/**
	 * drawDetails reads only the even indexes, and the colour at index 2k paints both values of
	 * row k.
	 */
	private int[] mDetail1Color =
	{ mRed, mRed, mRed, mRed, mGreen, mYellow };
	/**
	 * Per-row colour for the order-book price column, indexed like mBuySellLabel.
	 */
	private int[] mBuySellColor =
	{ mRed, mRed, mRed, mRed, mGreen, mRed, mRed, mRed, mRed, mGreen };
	/**
	 * Ten order-book rows, top to bottom: the five sell levels from the fifth down to the first,
	 * then the five buy levels from the first to the fifth.
	 */
	private String mBuySellLabel[] =
	{ "卖五", "卖四", "卖三", "卖二", "卖一", "买一", "买二", "买三", "买四", "买五" };
	private String mBuySellValue[] =
	{ "", "", "", "", "", "", "", "", "", "" };
	private String mBuySellAmount[] =
	{ "", "", "", "100", "100", "", "", "", "", "" };

	/**
	 * Starts as an empty pack rather than null, so onDraw's minTotal check can run before any data
	 * is set.
	 */
	private FenshiDataPack dataPack = new FenshiDataPack();
	/**
	 * Optional overlay series drawn as a percent-change line on the price panel; null means no
	 * overlay.
	 */
	private FenshiDataPack dataPack2 = null;

	/** 是否显示成交金额 */
	public boolean m_bDrawAmount = false;

	/** 当前焦点位置 */
	public int m_iOnFocus;

	/**
	 * X of the focus line, written by drawFenshi while focus is set. drawFenshiData reads it to
	 * put the popup on the opposite half.
	 */
	private float focusLineCoordinate = 0;

	public String stockName = "上证指数";
	public String stockCode = "1A0001";

	/** 显示区域背景色 */
	private int bgColor = Color.BLACK;
	/** 文本颜色 */
	public int charColor = Color.WHITE;
	/** 边框颜色 */
	public int borderColor = 0xFF881A34;
	/** 焦点线颜色 */
	public int focusColor = Color.WHITE;
	/** 成交量柱颜色 */
	public int amountColor = 0xFFEDD927;
	/** 分时线颜色 */
	public int[] lineColor =
	{ Color.WHITE, 0xFFEDD927 };
	/** 上涨下跌颜色 */
	public int[] upDownColor =
	{ 0xFFD60E22, 0xFF00B800 };
	/**
	 * onDraw picks a label set: timeSrtings2 for futures where Public.isZhongJin holds,
	 * timeSrtings3 for other futures, timeStrings4 for HK codes, and this set otherwise.
	 */
	public String timeSrtings[] =
	{ "9:30", "11:30/13:00", "15:00" };
	public String timeSrtings2[] =
	{ "9:15", "11:30/13:00", "15:15" };
	public String timeSrtings3[] =
	{ "9:00", "11:30/13:30", "15:00" };
	public String timeStrings4[] =
	{ "9:30", "12:00/13:30", "16:00" };
	/**
	 * Popup row captions; the fifth (average) is skipped for lead charts.
	 */
	public final String[] FenshiDataKey =
	{ "时间", "现价", "涨跌", "幅度", "均价" };

	private Rect mRect = new Rect();
	private int mTextSize = 14; // 字体大小
	/** 分时图区域的左边界和宽度 */
	private int fenshix, fenshiWidth;
	/** 当前信息窗口的位置大小 */
	private int fsDataX, fsDataY, fsDataH, fsDataW;

	/**
	 * Dash pattern of 2 px drawn and 1 px gap, used for all grid and separator lines.
	 */
	private DashPathEffect mDashPath = new DashPathEffect(new float[]
	{ 2, 1 }, 0);

	private int width, height;

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public FenshiView(Context context)
	{
		super(context);
		setClickable(true);
		setFocusable(true);
		setFocusableInTouchMode(true);
		// mGestureListener is a field initializer, so it is already non-null when the constructor
		// body runs.
		mGestureDetector = new GestureDetector(mGestureListener);
	}

	public FenshiView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setFocusable(true);
		setClickable(true);
		setFocusableInTouchMode(true);
		mGestureDetector = new GestureDetector(mGestureListener);
	}

	public void setData(FenshiDataPack data)
	{
		dataPack = data;
	}

	public void setData2(FenshiDataPack data)
	{
		dataPack2 = data;
	}

	public void setStock(Stock stock)
	{
		m_stock = stock;
		type = m_stock.getCodeInfo().getCodeType();
		CodeInfo ci = stock.getCodeInfo();
		if (ci != null)
		{
			// Picks the label format from the number of price decimals the code type uses; for
			// example, 3 gives "0.000".
			int nDecimal = Public.GetStockPriceDecimal(ci.getCodeType());
			Log.d("fenshi", "" + nDecimal);
			if (nDecimal == 2)
			{
				decimalFormat = new DecimalFormat("0.00");
			} else if (nDecimal == 3)
			{
				decimalFormat = new DecimalFormat("0.000");
			} else if (nDecimal == 0)
			{
				decimalFormat = new DecimalFormat("0");
			}
			if (nDecimal == 1)
			{
				decimalFormat = new DecimalFormat("0.0");
			}
			// Index codes get integer axis labels.
			if (ci.isIndex())
			{
				decimalFormatZs = new DecimalFormat("0");
			} else
				decimalFormatZs = decimalFormat;
		}
	}

	public void setShowDetail(boolean show)
	{
		mShowDetail = show;
	}

	public void setZs(boolean show)
	{
		haveZs = show;
	}

	public boolean isShowDatail()
	{
		return mShowDetail;
	}

	@Override
	protected void onDraw(Canvas canvasor)
	{
		super.onDraw(canvasor);

		// Nothing is drawn, not even the background, until the pack carries volume data.
		if (dataPack.minTotal == null)
		{
			return;
		}

		// Sets mFontHeight and mNumWidth, which every panel drawer below depends on.
		initFontHeight();

		int sh = mFontHeight;

		int left, top;
		int across, vertical;

		mRect = new Rect();
		// The clip bounds supply the drawing origin; the width and height come from the view
		// itself.
		canvasor.getClipBounds(mRect);

		top = mRect.top;
		left = mRect.left;

		across = getWidth();
		vertical = getHeight();

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		drawBackground(canvasor, paint, left, top, across, vertical);

		paint.setTextSize(mTextSize);
		paint.setTypeface(REGULAR_TEXT_FONT);

		if (mShowDetail)
		{
			int w = 140;
			// The charts shrink by the column width, and the column starts one pixel right of
			// their edge.
			across = across - w;

			if (haveZs)
			{
				drawZsDetails(canvasor, paint, left + across + 1, top, w,
						vertical);
			} else
			{
				drawDetails(canvasor, paint, left + across + 1, top, w,
						vertical);
			}

			// The detail drawers switch the text size to 13, so the chart size is restored here.
			paint.setTextSize(mTextSize);
		}

		// Price panel takes two thirds of the height. The volume panel follows, one font height
		// shorter, which leaves a strip for the time labels. For example, height 300 and sh 15
		// give a price panel of 200, a volume panel at 200 with height 85, and labels at baseline
		// 298.
		drawFenshi(canvasor, paint, left, top, across, vertical * 2 / 3,
				m_iOnFocus);

		drawAmount(canvasor, paint, left, top + vertical * 2 / 3, across,
				(vertical / 3 - sh), m_iOnFocus);

		// The data popup is drawn last so it covers both panels.
		if (m_iOnFocus != 0)
		{
			drawFenshiData(canvasor, paint, left, top + 2, across, vertical,
					m_iOnFocus);
		}

		paint.setColor(charColor);
		int fy = top + vertical - 2;

		// Any exception while drawing the time labels is printed instead of thrown, so the panels
		// already drawn stay on screen.
		try
		{

			if (dataPack.isFutures())
			{
				if (Public.isZhongJin(m_stock.getCodeType()))
				{
					canvasor.drawText(timeSrtings2[0], mNumWidth + left, fy,
							paint);

					paint.setTextAlign(Align.CENTER);
					// The middle label is centred on the chart area, which starts after the number
					// column.
					canvasor.drawText(timeSrtings2[1], mNumWidth + left
							+ (across - mNumWidth) / (float) 2.0, fy, paint);

					paint.setTextAlign(Align.RIGHT);
					canvasor.drawText(timeSrtings2[2], left + across, fy, paint);
				} else
				{
					canvasor.drawText(timeSrtings3[0], mNumWidth + left, fy,
							paint);

					paint.setTextAlign(Align.CENTER);
					canvasor.drawText(timeSrtings3[1], mNumWidth + left
							+ (across - mNumWidth) / (float) 2.0, fy, paint);

					paint.setTextAlign(Align.RIGHT);
					canvasor.drawText(timeSrtings3[2], left + across, fy, paint);
				}
			} else if (Public.isHKStock(m_stock.getCodeType()))
			{
				canvasor.drawText(timeStrings4[0], mNumWidth + left, fy, paint);

				paint.setTextAlign(Align.CENTER);
				canvasor.drawText(timeStrings4[1], mNumWidth + left
						+ (across - mNumWidth) / (float) 2.0, fy, paint);

				paint.setTextAlign(Align.RIGHT);
				canvasor.drawText(timeStrings4[2], left + across, fy, paint);
			} else
			{
				// 绘制底部时间
				paint.setTextAlign(Align.LEFT);
				canvasor.drawText(timeSrtings[0], mNumWidth + left, fy, paint);

				paint.setTextAlign(Align.CENTER);
				canvasor.drawText(timeSrtings[1], mNumWidth + left
						+ (across - mNumWidth) / (float) 2.0, fy, paint);

				paint.setTextAlign(Align.RIGHT);
				canvasor.drawText(timeSrtings[2], left + across, fy, paint);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void drawZsDetails(Canvas canvasor, Paint paint, int left, int top,
			int w, int h)
	{
		int id = 0;
		// Row pitch is one thirteenth of the height; for example, h 260 gives 20 px per row. The
		// groups use 6 + 3 + 3 rows.
		int fh = h / 13; // 分13区域

		// 设置起点坐标
		int x = left;
		int y = top + 15;

		paint.setTextSize(13);
		paint.setColor(charColor);
		paint.setAntiAlias(true);
		for (id = 0; id < 6; ++id)
		{
			paint.setTextAlign(Align.LEFT);
			canvasor.drawText(mZsDetail1Label[id], x, y, paint);
			paint.setTextAlign(Align.RIGHT);
			canvasor.drawText(mZsDetail1Value[id], x + w, y, paint);
			y += fh;
		}

		// 虚线
		paint.setColor(0xffff0000);
		paint.setAntiAlias(false);
		paint.setPathEffect(mDashPath);
		// y - fh is the last row's baseline, so the separator sits 6 px below that text.
		canvasor.drawLine(x, y - fh + 6, x + w, y - fh + 6, paint);
		paint.setPathEffect(null);

		paint.setColor(charColor);
		paint.setAntiAlias(true);
		for (id = 0; id < 3; ++id)
		{
			paint.setTextAlign(Align.LEFT);
			canvasor.drawText(mZsSzDetail1Label[id], x, y, paint);
			paint.setTextAlign(Align.RIGHT);
			canvasor.drawText(mZsSzDetail1Value[id], x + w, y, paint);
			y += fh;
		}

		// 虚线
		paint.setColor(0xffff0000);
		paint.setAntiAlias(false);
		paint.setPathEffect(mDashPath);
		canvasor.drawLine(x, y - fh + 6, x + w, y - fh + 6, paint);
		paint.setPathEffect(null);

		paint.setColor(charColor);
		paint.setAntiAlias(true);
		for (id = 0; id < 3; ++id)
		{
			paint.setTextAlign(Align.LEFT);
			canvasor.drawText(mZsNumDetail1Label[id], x, y, paint);
			paint.setTextAlign(Align.RIGHT);
			canvasor.drawText(mZsNumDetail1Value[id], x + w, y, paint);
			y += fh;
		}
	}

	private void drawDetails(Canvas canvasor, Paint paint, int left, int top,
			int w, int h)
	{
		int id = 0;
		// 3 detail rows plus 10 order-book rows fill exactly the 13 rows.
		int fh = h / 13; // 分13区域

		// 设置起点坐标
		int x = left;
		int y = top + 15;
		int oy = y;

		paint.setTextSize(13);
		paint.setColor(charColor);
		paint.setAntiAlias(true);
		for (id = 0; id < 3; ++id)
		{
			paint.setTextAlign(Align.LEFT);
			canvasor.drawText(mDetail1Label[id * 2], x, y, paint);
			// The right-hand label of each pair starts at the column's midpoint.
			canvasor.drawText(mDetail1Label[id * 2 + 1], w / 2 + x, y, paint);
			y += fh;
		}

		y = oy;
		for (id = 0; id < 3; ++id)
		{
			paint.setColor(mDetail1Color[id * 2]);
			paint.setTextAlign(Align.RIGHT);
			// Values are right-aligned: the left value ends 2 px before the midpoint and the right
			// value ends at the column edge.
			canvasor.drawText(mDetail1Value[id * 2], x + w / 2 - 2, y, paint);
			canvasor.drawText(mDetail1Value[id * 2 + 1], x + w, y, paint);
			y += fh;
		}

		// 虚线
		paint.setColor(0xffff0000);
		paint.setAntiAlias(false);
		paint.setPathEffect(mDashPath);
		canvasor.drawLine(x, y - fh + 6, x + w, y - fh + 6, paint);
		paint.setPathEffect(null);

		paint.setAntiAlias(true);
		// The order book starts on the row after the dashed separator.
		oy = y;
		paint.setColor(charColor);
		for (id = 0; id < 10; ++id)
		{
			paint.setTextAlign(Align.LEFT);
			canvasor.drawText(mBuySellLabel[id], x, y, paint);
			y += fh;
		}

		y = oy;
		for (id = 0; id < 10; ++id)
		{
			paint.setColor(mBuySellColor[id]);
			paint.setTextAlign(Align.RIGHT);
			// Prices end 6 px past the midpoint and amounts end at the right edge in yellow, both
			// on the same rows as the labels.
			canvasor.drawText(mBuySellValue[id], x + w / 2 + 6, y, paint);
			y += fh;
		}

		paint.setColor(mYellow);
		for (id = 0; id < 10; ++id)
		{
			paint.setTextAlign(Align.RIGHT);
			canvasor.drawText(mBuySellAmount[id], x + w, oy, paint);
			oy += fh;
		}
	}

	/** 绘制分时数据 */
	private void drawFenshiData(Canvas g, Paint paint, int x, int y, int across,
			int h, int m_iOnFocus2)
	{

		// The popup is 74 px wide and ten font lines plus 4 px tall (five caption/value pairs).
		// Lead charts drop the average pair, leaving eight lines.
		int w = 74;
		int sh = mFontHeight;
		int fh = sh * 10 + 4;
		if (dataPack.isLeadFs())
		{
			fh = sh * 8 + 4;
		}

		int tx = 0;
		// If the focus line is in the left half of the chart, the box goes to the right edge;
		// otherwise it goes just right of the number column, so it does not cover the line.
		if (focusLineCoordinate < across / 2 + x)
		{
			tx = across - w - 4;
		} else
		{
			tx = x + mNumWidth + 3;
		}

		// Stored so inFenshiDataArea can detect a tap on the popup.
		fsDataX = tx;
		fsDataY = y;
		fsDataH = fh;
		fsDataW = w;

		String ts;

		paint.setAntiAlias(false);
		// 画边框
		paint.setColor(VALUE_BORDER_COLOR);
		g.drawRect(tx, y, tx + w + 1, y + fh + 1, paint);

		paint.setColor(0xBB000000);
		paint.setStyle(Style.FILL);
		// Translucent black fill, inset one pixel inside the border.
		g.drawRect(tx + 1, y + 1, tx + w, y + fh, paint);

		paint.setColor(charColor);
		paint.setStyle(Style.STROKE);
		paint.setTextAlign(Align.LEFT);
		paint.setAntiAlias(true);
		// Captions sit on odd lines and values on the line below each. With sh 15, the time
		// caption is at 16 and its value at 31; the price caption is at 46 and its value at 61.
		int th = sh + 1;
		String[] keys = FenshiDataKey;
		for (int iId = 0; iId < keys.length; iId++)
		{
			if (dataPack.isLeadFs() && iId == 4)
			{
				continue;
			}
			g.drawText(keys[iId], tx + 3, y + th, paint);
			th += sh * 2;
		}

		paint.setTextAlign(Align.RIGHT);

		// Focus is 1-based while the data arrays are 0-based.
		ts = getFocusTime(m_iOnFocus2 - 1);
		g.drawText(ts, tx + w, y + 1 + sh * 2, paint);

		double c1, c2;
		c1 = dataPack.lastClosePrice;
		c2 = dataPack.nowPrice[m_iOnFocus2 - 1];

		// Coloured against the last close: equal uses the text colour, higher the up colour, lower
		// the down colour.
		if (c2 == c1)
		{
			paint.setColor(charColor);
		} else if (c2 > c1)
		{
			paint.setColor(upDownColor[0]);
		} else
		{
			paint.setColor(upDownColor[1]);
		}
		ts = dataPack.decimalFormat.format(c2);
		th = sh * 4 + 1;
		g.drawText(ts, tx + w, y + th, paint);

		c2 = c2 - c1;
		ts = dataPack.decimalFormat.format(c2);
		th += sh * 2;
		g.drawText(ts, tx + w, y + th, paint);

		// Percent change: close 10.00 and price 10.25 give 100 * 0.25 / 10 = 2.5.
		ts = Public.UpDowndecimal.format(100 * c2 / c1);
		Log.d(TAG, "diff:" + c2 + ", lastClosePrice:" + c1 + " ts:" + ts);
		ts += "%";
		th += sh * 2;
		g.drawText(ts, tx + w, y + th, paint);

		// 均价
		if (dataPack.isLeadFs() == false)
		{
			ts = dataPack.decimalFormat
					.format(dataPack.nowAverage[m_iOnFocus2 - 1]);
			th += sh * 2;
			g.drawText(ts, tx + w, y + th, paint);
		}
	}

	private String getFocusTime(int m_iOnFocus2)
	{
		/* 得到分时线的各分段时间 */
		String time = "00:00";
		// timeArray holds (start, end) pairs of trading segments. The index is placed in the
		// segment whose cumulative span contains it, and its time is start plus the offset. For
		// segments (100,220) and (300,420), index 130 falls past the first span of 120, so the
		// time is 300 + 10 = 310.
		if (dataPack.timeArray != null)
		{
			short[] timeArray = dataPack.timeArray;
			int len = timeArray.length / 2;// 取得整个时间段的起始时间、结束时间数组
			int tempTotalLineNum = 0;// 累计分时线根数
			for (int i = 0; i < len; i++)// 当前分时线在哪个段内
			{
				short startT = timeArray[i * 2];
				short endT = timeArray[i * 2 + 1];
				// Both ends are inclusive, so an index equal to a segment's cumulative end maps to
				// that segment's end time, not to the next start.
				if (tempTotalLineNum <= m_iOnFocus2
						&& m_iOnFocus2 <= tempTotalLineNum + (endT - startT))// 当前分时线在这一段时间内
				{
					int nowT = startT + (m_iOnFocus2 - tempTotalLineNum);
					time = Tool.timeToStr(nowT);
					break;
				}
				tempTotalLineNum += (endT - startT);
			}
		}
		return time;
	}

	// 绘制成交量
	private void drawAmount(Canvas g, Paint paint, int x, int y, int across,
			int h, int m_iOnFocus2)
	{
		int i;
		float tx;
		int dc = dataPack.dataSize;
		long ta, l;
		// The largest volume scales the bars: a bar's top is y + h * (tm - ta) / tm. For example,
		// tm 1000, ta 250 and h 80 put the top 60 px down.
		long tm = dataPack.maxMinTotal;

		// Volume bars start after the left number column, the same as the price panel.
		x = x + mNumWidth;
		across = across - (mNumWidth + 1);

		paint.setColor(borderColor);
		paint.setStyle(Style.STROKE);
		paint.setAntiAlias(false);
		// 画边框
		g.drawRect(x, y, x + across, y + h, paint);

		// Grid and bars are inset one pixel inside the border.
		x += 1;
		y += 1;
		across -= 2;
		h -= 2;
		// 画中心线
		g.drawLine(across / 2 + x, y, across / 2 + x, y + h, paint);
		// 画均等线
		PathEffect pe = paint.getPathEffect();
		paint.setPathEffect(mDashPath);
		for (i = 1; i < 4; ++i)
		{
			g.drawLine(x, (float) h * i / 4 + y, x + across, (float) h * i / 4 + y,
					paint);
		}
		paint.setPathEffect(pe);

		l = dataPack.minTotal[0];

		// 画成交量线
		paint.setStyle(Style.STROKE);
		paint.setColor(amountColor);
		for (i = 0; i < dc; ++i)
		{
			ta = dataPack.minTotal[i];
			// Zero-volume minutes leave a gap instead of a zero-height line.
			if (ta == 0)
			{
				continue; // 成交量为0不画
			}
			// X uses totalLineNum rather than dataSize, so a partial day fills only the elapsed
			// part of the width.
			tx = x + (float) i * across / dataPack.totalLineNum;

			g.drawLine(tx, y + (float) h * (tm - ta) / tm, tx, y + h, paint);
		}

		paint.setColor(borderColor);
		g.drawLine(x, y + h, x + across, y + h, paint);

		// 画左侧成交量刻度
		paint.setColor(charColor);
		paint.setTextAlign(Align.RIGHT);
		paint.setAntiAlias(true);
		tx = x - 3;
		String vs;
		// Scale labels are tm, 3tm/4, tm/2 and tm/4 from the top; tm 1000 gives 1000, 750, 500,
		// 250. Each baseline is one font height below its quarter line.
		for (i = 0; i < 4; ++i)
		{
			vs = Tool.amountToString((int) (tm - i * tm / 4), 0L);
			g.drawText(vs, tx, y + (float) h * i / 4 + mFontHeight, paint);
		}

		if (m_iOnFocus2 != 0)
		{
			paint.setAntiAlias(false);
			paint.setColor(focusColor);
			// Same index-to-x mapping as the price panel, so both focus lines line up.
			tx = x + (float) (m_iOnFocus2 - 1) * across
					/ dataPack.totalLineNum;
			g.drawLine(tx, y, tx, y + h, paint);
			paint.setAntiAlias(true);
		}
	}

	/** 刷新背景 */
	private void drawBackground(Canvas g, Paint paint, int x, int y, int across,
			int h)
	{
		paint.setColor(getBackgroundColor());
		paint.setStyle(Style.FILL);
		g.drawRect(x, y, x + across, y + h, paint);

	}

	/** 绘制分时图 */
	private void drawFenshi(Canvas g, Paint paint, int x, int y, int across,
			int h, int m_iOnFocus2)
	{
		x = x + mNumWidth;
		across = across - (mNumWidth + 1);
		paint.setColor(borderColor);
		paint.setStyle(Style.STROKE);
		paint.setStrokeWidth(0);
		paint.setAntiAlias(false);

		g.drawRect(x, y, x + across, y + h, paint);
		// The gesture handlers map touch x to an index using this border rectangle.
		fenshix = x;
		fenshiWidth = across;

		x += 1;
		y += 1;
		h -= 2;
		across -= 2;
		// Eight horizontal bands; the solid midline marks the last close.
		int fh = h / 8;
		paint.setPathEffect(mDashPath);

		for (int i = 1; i < 8; ++i)
		{
			g.drawLine(x, fh * i + y, x + across, fh * i + y, paint);
		}
		paint.setPathEffect(null);
		g.drawLine(x, h / 2 + y, x + across, h / 2 + y, paint); // 中线

		g.drawLine(across / 2 + x, y, across / 2 + x, y + h, paint);// 中线

		if (m_iOnFocus2 != 0)
		{
			paint.setColor(focusColor);
			focusLineCoordinate = x + (float) (m_iOnFocus2 - 1) * across
					/ dataPack.totalLineNum;
			g.drawLine(focusLineCoordinate, y, focusLineCoordinate, y + h, paint);

		}

		paint.setAntiAlias(true);
		double ta, tb; // 绘制分时线
		int dataCount;
		dataCount = dataPack.dataSize;
		double to = dataPack.maxPrice, tl = dataPack.minPrice;
		double tx = dataPack.lastClosePrice;
		int dataCount2;
		dataCount2 = (dataPack2 == null) ? 0 : dataPack2.dataSize;
		double to2 = (dataPack2 == null) ? 0 : dataPack2.maxNewPrice, tl2 = (dataPack2 == null) ? 0
				: dataPack2.minPrice;
		double tx2 = (dataPack2 == null) ? 0 : dataPack2.lastClosePrice;
		// For lead charts, the range widens to cover the lead extremes converted to prices;
		// maxLead 150 with close 10.00 gives 10.15.
		if (dataPack.isLeadFs())
		{
			tb = (dataPack.maxLead / 10000.0 + 1) * tx;
			if (to < tb)
			{
				to = tb;
			}

			tb = (dataPack.minLead / 10000.0 + 1) * tx;
			if (tl > tb)
			{
				tl = tb;
			}
		}

		if (dataPack2 != null && dataPack.isLeadFs())
		{
			tb = (dataPack2.maxLead / 10000.0 + 1) * tx2;
			if (to2 < tb)
			{
				to2 = tb;
			}

			tb = (dataPack2.minLead / 10000.0 + 1) * tx2;
			if (tl2 > tb)
			{
				tl2 = tb;
			}
		}

		// 以昨收盘为对称点
		if ((to - tx) > (tx - tl))
		{
			tl = tx + (tx - to);
		} else
		{
			to = tx + (tx - tl);
		}

		// With no overlay all three values are 0, and this branch leaves them at 0.
		if ((to2 - tx2) > (tx2 - tl2))
		{
			tl2 = tx2 + (tx2 - to2);
		} else
		{
			to2 = tx2 + (tx2 - tl2);
		}

		// ta and tb are the fractional distances from the close to the top and bottom of the
		// panel.
		ta = (to - tx) / tx;

		tb = (tx - tl) / tx;
		// The range widens so the overlay's percent range also fits. ta 0.05, ta2 0.08 and close
		// 10 raise the top by 0.3 to 10.8, so ta becomes 0.08.
		if (dataPack2 != null)
		{
			double ta2 = (to2 - tx2) / tx2;

			double tb2 = (tx2 - tl2) / tx2;
			if (tb2 > tb)
			{
				tl -= (tb2 - tb) * tx;
				tb = (tx - tl) / tx;
			}
			if (ta2 > ta)
			{
				to += (ta2 - ta) * tx;
				ta = (to - tx) / tx;
			}
		}
		paint.setColor(charColor);
		paint.setTextAlign(Align.RIGHT);
		// 绘制均等线上的价格
		String ts = "--";
		if (tx != 0)
		{
			ts = decimalFormatZs.format(tx);
		}
		int tc = x - 3;

		g.drawText(ts, tc, h / 2 + y, paint);
		paint.setColor(upDownColor[0]);
		ts = decimalFormatZs.format(to);
		g.drawText(ts, tc, y + mFontHeight - 2, paint);

		// Intermediate labels appear only when a band is taller than the text. They step by a
		// quarter of the half-range, and the top one is nudged 5 px down so it does not clash with
		// the maximum label.
		if (fh > mFontHeight)// 当坐标间距大于字体高度就给文字坐标赋值
		{
			double tv1 = (to - tx) / 4;
			double tv2 = (tx - tl) / 4;
			float hv = h / 8.0F;
			float ty = y + h / 2;
			ts = decimalFormatZs.format(tx + 3 * tv1);
			g.drawText(ts, tc, ty - 3 * hv + 5, paint);
			for (int i = 1; i < 3; ++i)
			{
				ts = decimalFormatZs.format(tx + i * tv1);
				g.drawText(ts, tc, ty - i * hv, paint);
			}
			paint.setColor(upDownColor[1]);
			for (int i = 1; i < 4; ++i)
			{
				ts = decimalFormatZs.format(tx - i * tv2);
				g.drawText(ts, tc, ty + i * hv, paint);
			}
		}

		paint.setColor(upDownColor[1]);
		String ts1 = decimalFormatZs.format(tl);
		g.drawText(ts1, tc, y + h, paint);

		paint.setAntiAlias(false);
		if (dataPack.isLeadFs())
		{
			paint.setColor(lineColor[1]);
			Path mPath = new Path();
			float lastY, mValue;
			float lineX = x;
			// 领先值换算成价格
			float lead = (float) ((1 + dataPack.nowLead[0] / 10000.0F) * tx);

			// Price to y is y + h * (top - p) / (top - bottom). For top 10.5, bottom 9.5 and h
			// 200, price 10.25 lands 50 px down.
			mValue = (float) (y + (float) h * (to - lead) / (to - tl));
			mPath.moveTo(x, mValue);

			lastY = mValue;

			for (int i = 1; i < dataCount; ++i)
			{
				lineX = x + (float) i * across / dataPack.totalLineNum;
				lead = (float) ((1 + dataPack.nowLead[i] / 10000.0F) * tx);

				mValue = (float) (y + (float) h * (to - lead) / (to - tl));
				// A point above the top edge is drawn near the bottom instead, and a zero lead
				// repeats the previous y.
				if (mValue < 0)
				{// 超出上边界时改画到底部
					mValue = y + h - 3;
				}
				if (lead == 0)
				{
					mValue = lastY;
				}

				mPath.lineTo(lineX, mValue);
				lastY = mValue;
			}

			g.drawPath(mPath, paint);

		}

		// 均价：
		if (dataPack.nowAverage != null && dataPack.isIndex() == false)
		{
			paint.setColor(lineColor[1]);
			Path mPath = new Path();
			float lastY, mValue;
			float lineX = x;

			mValue = (float) (y + h * (to - dataPack.nowAverage[0])
					/ (to - tl));
			mPath.moveTo(x, mValue);

			lastY = mValue;

			for (int i = 1; i < dataCount; ++i)
			{
				lineX = x + (float) i * across / dataPack.totalLineNum;

				mValue = (float) (y + h * (to - dataPack.nowAverage[i])
						/ (to - tl));
				if (dataPack.nowAverage[i] == 0)
				{
					mValue = lastY;
				}
				mPath.lineTo(lineX, mValue);
				lastY = mValue;
			}

			g.drawPath(mPath, paint);
		}
		// 叠加走势线
		if (dataPack2 != null)
		{
			paint.setColor(mDieJiaLineColor);
			Path mPath = new Path();
			float lastY, mValue;
			float lineX = x;

			// The overlay is placed by percent change from its own close: pct = ta maps to the
			// top, and pct = -tb maps to the bottom. X uses the overlay's own totalLineNum.
			mValue = (float) (y + h
					* (ta - (dataPack2.nowPrice[0] - tx2) / tx2)
					/ (ta + tb));
			mPath.moveTo(x, mValue);

			lastY = mValue;

			for (int i = 1; i < dataCount2; ++i)
			{
				lineX = x + (float) i * across / dataPack2.totalLineNum;

				mValue = (float) (y
						+ h
						* (ta - (dataPack2.nowPrice[i] - tx2)
								/ tx2) / (ta + tb));
				if (dataPack2.nowPrice[i] == 0)
				{
					mValue = lastY;
				}
				mPath.lineTo(lineX, mValue);
				lastY = mValue;
			}

			g.drawPath(mPath, paint);
			paint.setAntiAlias(true);

		}
		// 绘制分时线
		paint.setColor(lineColor[0]);
		Path mPath = new Path();
		float lastY, value;
		float lineX = x;

		// 分时线
		value = (float) (y + h * (to - dataPack.nowPrice[0]) / (to - tl));
		mPath.moveTo(x, value);

		lastY = value;
		for (int i = 1; i < dataCount; ++i)
		{
			lineX = x + (float) i * across / dataPack.totalLineNum;

			value = (float) (y + h * (to - dataPack.nowPrice[i]) / (to - tl));
			// A zero price keeps the previous y, so missing minutes do not draw a drop to the
			// floor.
			if (dataPack.nowPrice[i] == 0)
			{
				value = lastY;
			}
			mPath.lineTo(lineX, value);
			lastY = value;
		}

		g.drawPath(mPath, paint);

		paint.setAntiAlias(true);

	}

	private void initFontHeight()
	{
		Paint paint = new Paint();
		paint.setTextSize(mTextSize);
		paint.setTypeface(REGULAR_TEXT_FONT);

		new Paint.FontMetricsInt();

		// Font height and number-column width are fixed at 15 and 50 px whatever the text size is.
		mFontHeight = 15;

		// 下标数字宽度
		mNumWidth = 50;
	}

	public int getBackgroundColor()
	{
		return bgColor;
	}

	public void setFenshiData(FenshiDataPack data)
	{
		dataPack = data;
	}

	private GestureDetector mGestureDetector;

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Every touch goes to the gesture detector; onDown returning true keeps the later moves
		// coming.
		return mGestureDetector.onTouchEvent(event);
	}

	private GestureDetector.OnGestureListener mGestureListener = new GestureDetector.OnGestureListener()
	{
		public boolean onDown(MotionEvent e)
		{
			return true;
		}

		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY)
		{
			float mx = e2.getX();
			float my = e2.getY();
			if (mx >= fenshix && mx <= fenshix + fenshiWidth)
			{
				// Maps touch x onto 0..241 across the chart width; an offset of 100 on a width of
				// 482 gives 50. Then it is clamped to the loaded data count.
				m_iOnFocus = (int) ((mx - fenshix) * 241 / fenshiWidth);
			}
			if (m_iOnFocus > getDataCountFromNowtime())
			{
				m_iOnFocus = getDataCountFromNowtime();
			}
			// repaint is used rather than invalidate directly; it posts the redraw through
			// mHandler.
			repaint();
			return true;
		}

		public void onShowPress(MotionEvent e)
		{
			float mx = e.getX();
			float my = e.getY();
			// A press inside the popup leaves the focus alone so that a tap there can close it.
			if (!inFenshiDataArea(mx, my))
			{
				if (mx >= fenshix && mx <= fenshix + fenshiWidth)
				{
					m_iOnFocus = (int) ((mx - fenshix) * 241 / fenshiWidth);
				}
				if (m_iOnFocus > getDataCountFromNowtime())
				{
					m_iOnFocus = getDataCountFromNowtime();
				}
				repaint();

			}
		}

		public boolean onSingleTapUp(MotionEvent e)
		{
			float mx = e.getX();
			float my = e.getY();
			if (inFenshiDataArea(mx, my))
			{
				// Closing the popup zeroes focus and its rectangle, so the next draw has no popup
				// and no stale hit area.
				m_iOnFocus = 0;
				fsDataX = 0;
				fsDataY = 0;
				fsDataW = 0;
				fsDataH = 0;
				repaint();
				return true;
			}
			return false;
		}

		public void onLongPress(MotionEvent e)
		{

		}

		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY)
		{
			return false;
		}

	};

	private static final int VALUE_BORDER_COLOR = 0xFF737E85;

	/**
	 * Inclusive bounds; with all four values zero, only the point (0,0) matches.
	 */
	private boolean inFenshiDataArea(float mx, float my)
	{
		return mx >= fsDataX && mx <= fsDataX + fsDataW && my >= fsDataY
				&& my <= fsDataY + fsDataH;
	}

	public boolean onTrackballEvent(MotionEvent event)
	{
		boolean ret = false;
		float x = event.getX();
		float y = event.getY();
		// Only purely horizontal trackball motion moves the focus, by the sign of x; other motion
		// goes to the default handling.
		if (y == 0)
		{
			if (x > 0)
			{
				rightKey();
			} else if (x < 0)
			{
				leftKey();
			}
			invalidate();
			return true;
		} else
		{
			ret = super.onTrackballEvent(event);
		}

		return ret;
	}

	private void leftKey()
	{
		if (getDataCountFromNowtime() == 0)
			return;
		// From no focus, left jumps to the last point. Stepping left from 1 reaches 0, which wraps
		// to the last point as well.
		if (m_iOnFocus == 0)
			m_iOnFocus = getDataCountFromNowtime();
		else
			--m_iOnFocus;

		if (m_iOnFocus == 0)
		{
			m_iOnFocus = getDataCountFromNowtime();
		}
	}

	private void rightKey()
	{
		if (getDataCountFromNowtime() == 0)
			return;
		// From the last point, right wraps to 1; from no focus it moves to 1. With 5 points, focus
		// 5 goes to 1.
		if (m_iOnFocus == getDataCountFromNowtime())
			m_iOnFocus = 1;
		else
			++m_iOnFocus;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean ret = true;

		// Left and right are consumed and move focus by one point; other keys get the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
		{
			leftKey();
			invalidate();
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
		{
			rightKey();
			invalidate();

		} else
		{
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		boolean ret = true;

		// Left and right are consumed here too, so the key-up is not passed on after onKeyDown
		// handled the key.
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
				|| keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
		{
			// 焦点已在 onKeyDown 中移动，这里只消费事件
		} else
		{
			ret = super.onKeyUp(keyCode, event);
		}

		return ret;
	}

	private int getDataCountFromNowtime()
	{
		// The upper bound for m_iOnFocus, taken from the main pack only.
		return dataPack.dataSize;
	}

	/**
	 * Created on the thread that constructs the view, and repaint posts to its Looper.
	 */
	Handler mHandler = new Handler();

	/**
	 * Defers invalidate through mHandler, so the gesture callbacks and other callers trigger a
	 * redraw on that thread.
	 */
	public void repaint()
	{
		mHandler.post(new Runnable()
		{
			public void run()
			{
				invalidate();
			}
		});
	}

	/**
	 * The arrays are kept as given; drawDetails reads indexes 0 to 9 of both.
	 */
	public void setBuySellValue(String[] sell, int[] color)
	{
		mBuySellValue = sell;
		mBuySellColor = color;
		invalidate();
	}

	public void setBuySellAmount(String[] value)
	{
		mBuySellAmount = value;
		invalidate();
	}

	/**
	 * drawDetails reads indexes 0 to 5 of the values and the even indexes of the colours.
	 */
	public void setDetailValue(String[] detail1Value, int[] detail1Color)
	{
		mDetail1Value = detail1Value;
		mDetail1Color = detail1Color;
		invalidate();
	}

	public void setStockDetailValue(String[] buySellValue,
			int[] buySellColor, String[] amountValue, String[] detailValue,
			int[] detailColor)
	{
		// A null argument keeps the current array, so callers can update only some parts.
		if (detailValue != null)
		{
			mDetail1Value = detailValue;
		}
		if (detailColor != null)
		{
			mDetail1Color = detailColor;
		}
		if (buySellValue != null)
		{
			mBuySellValue = buySellValue;
		}
		if (buySellColor != null)
		{
			mBuySellColor = buySellColor;
		}
		if (amountValue != null)
			mBuySellAmount = amountValue;
		invalidate();
	}

	public void setStockDetailValue(String[] detailValue, String[] buySellValue,
			String[] amountValue)
	{
		// The arguments fill the index groups in drawing order: first six rows, middle three rows,
		// last three rows. A null argument leaves its group unchanged.
		if (detailValue != null)
		{
			mZsDetail1Value = detailValue;
		}
		if (buySellValue != null)
		{
			mZsSzDetail1Value = buySellValue;
		}
		if (amountValue != null)
			mZsNumDetail1Value = amountValue;
		invalidate();
	}

}
