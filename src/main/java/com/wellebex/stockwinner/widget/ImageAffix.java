/*
 * Shows a four-digit numeric code on a light, randomly tinted background. init picks the digits
 * and stores them both in the char array used for drawing and in the string returned by
 * getVertyStr. The first onDraw renders them into a cached bitmap, and later draws only copy that
 * bitmap. invalidate and postInvalidate clear the cache flag and pick new digits, so the next draw
 * shows a new code.
 */
package com.wellebex.stockwinner.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * 
 * 登录 随机图片组件
 * 
 */
public class ImageAffix extends View {
	private String vertyStr =null;
	private int backColor;
	private char[] ranks;
	private Random random = new Random();
	private Canvas mCanvas; 
	private Bitmap mCacheBit;
	private boolean isDraw = false;
	private Paint mPaint = new Paint();
	
	public ImageAffix(Context context, AttributeSet attrs) {
		super(context, attrs);

		mPaint.setAntiAlias(true); //打开抗锯齿
        mCanvas = new Canvas();
		init();
	}

	private void init() {
		vertyStr = "";
		ranks = new char[4];
		// Each channel falls in 200..249, so the background stays light behind the darker digits.
		backColor = getRandColor(200, 250);
		for (int i = 0; i < 4; i++) {
			// Adding 0x30 maps 0..9 onto the characters '0'..'9'; for example 7 becomes '7'.
			char rand = (char) (random.nextInt(10) + 0x30);
			ranks[i] = rand;
			vertyStr += rand;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Once isDraw is set, the same digits and colors are shown until invalidate or
		// postInvalidate clears it.
		if(isDraw)
			canvas.drawBitmap(mCacheBit, 0,0, mPaint);
		else
		{
			Rect clipBounds = new Rect();
			canvas.getClipBounds(clipBounds);
			int width = clipBounds.width();
			int height = clipBounds.height();
			
			mCacheBit = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			mCanvas.setBitmap(mCacheBit);

			
			mCanvas.drawColor(backColor);

			int ywidth = 15*4;
			// 定义画笔的大小
			mPaint.setTextSize(20);
			mPaint.setTypeface(Typeface.create("Times New Roman", Typeface.BOLD));
			
			for (int i = 0; i < ranks.length; i++) {
				// 获得描画颜色
				int red = random.nextInt(110) + 20;
				int green = random.nextInt(110) + 20;
				int blue = random.nextInt(110) + 20;
				mPaint.setColor(Color.argb(0xff, red,green, blue));
				// The digits sit 15 px apart from x = width - 60; for width 100 they land at 40,
				// 55, 70 and 85, with the baseline 2 px above the bottom.
				mCanvas.drawText(String.valueOf(ranks[i]), width - ywidth + 15*i, height-2, mPaint);
			}
			isDraw = true;
			canvas.drawBitmap(mCacheBit, 0,0, mPaint);
		}
	}

	private int getRandColor(int fc, int bc) {
		Random random = new Random();
		if (fc > 255)
			fc = 255;
		if (bc > 255)
			bc = 255;
		// nextInt needs bc - fc to be positive after clamping; with (200, 250) each channel is 200
		// + 0..49.
		int r = fc + random.nextInt(bc - fc);
		int g = fc + random.nextInt(bc - fc);
		int b = fc + random.nextInt(bc - fc);
		return Color.argb(0xff,r, g, b);
	}

	/**
	 * 重新刷新图片
	 */
	@Override
	public void postInvalidate() {
		// isDraw is cleared before init, so the next onDraw rebuilds the bitmap from the new
		// digits rather than reusing the old one.
		isDraw = false;
		init();
		super.postInvalidate();
	}
	
	public String getVertyStr() {
		return vertyStr;
	}

	/**
	 * 重新刷新图片
	 */
	@Override
	public void invalidate() {
		isDraw = false;
		init();
		super.invalidate();
	}
	
}
