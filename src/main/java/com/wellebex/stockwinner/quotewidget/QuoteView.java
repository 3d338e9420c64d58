/*
 * Draws a quote screen on a SurfaceView: a title strip with a price on top, and below it two chart
 * panels laid side by side that the user drags horizontally. Touch events go to a GestureDetector
 * whose onScroll moves the shared offset flag and redraws at once. On finger lift a background
 * thread animates flag to the nearest whole page. draw() locks the surface canvas and calls
 * onDraw. The first onDraw runs initView, which sizes and creates the bitmaps from the canvas
 * bounds; later calls reuse them.
 */
package com.wellebex.stockwinner.quotewidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.wellebex.stockwinner.protocol.quote.kline.AnsDayData;
import com.wellebex.stockwinner.protocol.quote.trend.AnsTrendData;
import com.wellebex.stockwinner.widget.KlineView;

public class QuoteView extends SurfaceView implements SurfaceHolder.Callback {
	private Bitmap titleBitMap = null;
	private Bitmap trendBitMap = null;
	private Bitmap klineBitMap = null;
	private int[] moveBitMap = null;
	/**
	 * True selects the 0.85 chart share in getViewRatio, false selects 0.7.
	 */
	private boolean oriention = true;
	private boolean haveDraw = false;
	private int width, height;

	private AnsTrendData trendData;
	private AnsDayData dayData;
	private int bgColor = 0xff000000;
	/**
	 * Horizontal scroll offset in pixels, kept between 0 and width: 0 shows only the trend panel,
	 * width shows the kline panel filling the chart area.
	 */
	private float flag = 0;

	SurfaceHolder mSurfaceHolder = null;
	TrendView trendView = null;
	KlineView klineView = null;
	
	
	private Thread snapThread = null;
	/**
	 * Height of the title strip; mheight is the height of the chart area below it, both set in
	 * initView.
	 */
	private int theight = 0;
	private int mheight = 0;
	private int tweight = 0;

	
	private boolean replace = false;
	GestureDetector.OnGestureListener mGestureListener = new GestureDetector.OnGestureListener() {

		public boolean onSingleTapUp(MotionEvent e) {
			System.out.println("onSingleTapUp");
			return true;
		}

		public void onShowPress(MotionEvent e) {
			System.out.println("onShowPress");
		}

		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// distanceX is the previous x minus the current x, so dragging the finger left makes
			// it positive and slides the kline panel in from the right.
			flag += distanceX;
			if(flag < 0)
				flag = 0;
			// width is 0 until initView has run, so any scroll before the first draw clamps flag
			// to 0.
			if(flag > width)
				flag = width;
			
			draw();
			return true;
		}

		public void onLongPress(MotionEvent e) {
			System.out.println("onLongPress");
		}

		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			System.out.println("onFling");
			return true;
		}

		public boolean onDown(MotionEvent e) {
			System.out.println("onDown");
			return true;
		}

	};

	private GestureDetector gestureScanner = new GestureDetector(mGestureListener);

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_UP){
			// snap the offset to the nearest page in ten animated steps
			snapThread = new Thread(new Runnable() {
				
				@Override
				public void run() {
					// Rounds the page index to the nearest whole page; for example width 480 and
					// flag 300 give b = 0.625, which rounds to 1, so endflag = 480 and each of the
					// ten steps adds 18. A fraction of exactly 0.5 rounds down.
					float b = flag/width;
					if(b - (int)b>0.5)
						b = (int)b + 1;
					else
						b = (int)b;
					float endflag = b*width;
					
					float fw = (endflag - flag)/10;
					for(int i = 0 ; i < 10; i++){
						flag += fw;
						draw();
						// The sleeps run 30, 27, down to 3 ms, about 165 ms in total, so the steps
						// come faster toward the end.
						long l = 30 - i*3;
						try {
							Thread.sleep(l);
						} catch (InterruptedException e) {
							// An interrupt stops the animation with flag partway, and the next
							// drag continues from that value.
							break;
						}
					}
				}
			});
			snapThread.start();
		}
		else if(snapThread !=null && snapThread.isAlive())
			snapThread.interrupt();
		return gestureScanner.onTouchEvent(event);
	}

	public boolean onKeyUp(int KeyCode, KeyEvent event) {
		System.out.print("123");
		return super.onKeyUp(KeyCode, event);
	}

	public QuoteView(Context context) {
		super(context);
		setClickable(true);
		setFocusable(true);
		setFocusableInTouchMode(true);
		setLongClickable(true);
		mSurfaceHolder = getHolder();
		mSurfaceHolder.addCallback(this);

		trendView = new TrendView(context);
		klineView = new KlineView(context);
	}

	private void initView(Canvas canvas, Paint mPaint) {
		// 初始化画笔
		mPaint.setColor(Color.YELLOW);

		// 初始化前景画布
		Rect rect = new Rect();
		// The clip bounds of the first locked canvas fix width and height for every later frame.
		canvas.getClipBounds(rect);
		canvas.drawColor(bgColor);
		width = rect.width();
		height = rect.height();
		
		moveBitMap = new int[width * height];

		// For example, height 800 in portrait (ratio 0.85) gives theight 120 and mheight 680.
		theight = (int) (height * (1 - getViewRatio()));
		mheight = (int) (height * getViewRatio());
		int twidth = width;
		System.out.println("height : " + height + " theight : " + theight + " mheight : " + mheight);
		titleBitMap = Bitmap.createBitmap(twidth, theight, Bitmap.Config.ARGB_8888);
		trendBitMap = Bitmap.createBitmap(twidth, mheight, Bitmap.Config.ARGB_8888);
		klineBitMap = Bitmap.createBitmap(twidth, mheight, Bitmap.Config.ARGB_8888);
		Canvas tcanvas = new Canvas();
		tcanvas.setBitmap(titleBitMap);
		mPaint.setTextSize(30);
		mPaint.setTypeface(Typeface.create("Times New Roman", Typeface.BOLD));
		mPaint.setColor(getNewPriceColor());
		// The text baseline sits two thirds of the way down the title strip.
		tcanvas.drawText(getNewPrice(), 4, (theight * 2 / 3), mPaint);

		// 绘制标题栏
		canvas.drawBitmap(titleBitMap, 0, 0, mPaint);
		// 默认绘制分时图 
		if(flag == 0)
			canvas.drawBitmap(trendBitMap,0,theight,mPaint);
		else
		{
			// The trend panel shifts left by flag and the kline panel is placed directly to its
			// right, so together they scroll as one strip two screens wide.
			canvas.drawBitmap(trendBitMap,-flag,theight,mPaint);
			canvas.drawBitmap(klineBitMap,-flag+width,theight,mPaint);
		}
		
		// Later onDraw calls see this flag and redraw the existing bitmaps without sizing or
		// creating them again.
		haveDraw = true;
	}

	private int getNewPriceColor() {
		return (0xffff0000);
	}

	private String getNewPrice() {
		return "22.69";
	}

	/**
	 * 绘制
	 * 
	 * @param canvas
	 */
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint mPaint = new Paint();
		if (haveDraw) {
			canvas.drawBitmap(titleBitMap, 0, 0, mPaint);
			if(flag == 0)
				canvas.drawBitmap(trendBitMap,0,theight,mPaint);
			else
			{
				canvas.drawBitmap(trendBitMap,-flag,theight,mPaint);
				canvas.drawBitmap(klineBitMap,-flag+width,theight,mPaint);
			}
		} else {
			initView(canvas, mPaint);
		}
	}

	public void setTrendData(AnsTrendData data) {
		trendData = data;
	}

	public void setKlineData(AnsDayData data) {
		dayData = data;
	}

	/**
	 * 设置屏幕方向
	 * 
	 * @param oriention
	 */
	public void setOriention(boolean oriention) { 
		if(this.oriention != oriention)	{
			
		}
		this.oriention = oriention;
	}

	/**
	 * 得到行情图形的大小，占整个控制的比例
	 */
	public double getViewRatio() {
		return oriention ? 0.85 : 0.7;
	}

	/**
	 * 得到行情的股票名称
	 */
	public String getCodeName() {
		return "示例科技";
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int newWidth,
			int newHeight) {
	}

	public void surfaceCreated(SurfaceHolder holder) {
		//  draw text to the Surface
		draw();
	}

	public void draw() {
		// lockCanvas returns null when the surface is not available, and the finally block posts
		// the canvas even if onDraw throws. This method is called from both the UI thread and the
		// snap thread.
		Canvas canvas = mSurfaceHolder.lockCanvas();
		if (canvas == null)
			return;
		try {
			onDraw(canvas);
		} finally {
			mSurfaceHolder.unlockCanvasAndPost(canvas);
		}
	}
	
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
	
	class TrendView extends View {

		private int mId = 0;
		private int mHeight;
		private int mWidth;
		private Bitmap mBitmap = null;
		private boolean needDraw = true;

		public TrendView(Context context) {
			super(context);
		}

		/**
		 * Wraps the given bitmap in a canvas and runs onDraw; while needDraw is set, onDraw
		 * retargets that canvas to the outer trendBitMap, so the yellow placeholder and label end
		 * up there.
		 */
		public void draw(Bitmap bitMap) {
			mBitmap = bitMap;
			Canvas canvas = new Canvas();
			canvas.setBitmap(mBitmap);
			onDraw(canvas);
		}

		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);

			Paint paint = new Paint();
			if (needDraw) {
				if (mBitmap == null)
					;
				mBitmap = null;

				paint.setColor(Color.BLUE);
				paint.setTextSize(24);

				canvas.setBitmap(trendBitMap);
				canvas.drawColor(Color.YELLOW);
				canvas.drawText("分时图", 50, 50, paint);

			} else {
				canvas.drawBitmap(mBitmap, 0, 0, paint);
			}
		}
	}
}
