/*
 * Draws six fixed dots and lights the one at mCurrentPoint. setCurrentPoint only stores the index
 * and invalidates; onDraw places the dots from the view's actual size and padding. A value outside
 * 0 to 5 lights no dot.
 */
package com.wellebex.stockwinner.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 行情页面指示点
 * 
 * A row of dots, one per quote page, with the current page's dot lit. The pages are numbered as
 * the quote screens use them: 0 fenshi detail, 1 fenshi, 2 kline, 3 baojia, 4 mingxi, 5 caiwu.
 */
public class PageIndicatorView extends View {
	private static final int POINT_COUNT = 6;
	private static final int CURRENT_COLOR = 0xFFFFFFFF;
	private static final int NORMAL_COLOR = 0xFF666666;

	private int mCurrentPoint = 0;
	private float mRadius;
	private float mSpace;
	private Paint mPaint = new Paint();

	public PageIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		mRadius = 3 * density;
		mSpace = 12 * density;
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.FILL);
	}

	/**
	 * @param point 当前页, 0 ~ 5
	 */
	public void setCurrentPoint(int point) {
		mCurrentPoint = point;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The wanted size is six spacings wide and two dot diameters high, plus padding; density 2
		// gives 144 x 24. resolveSize lets the parent's spec cap or replace it.
		int width = (int) (POINT_COUNT * mSpace) + getPaddingLeft() + getPaddingRight();
		int height = (int) (4 * mRadius) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int left = getPaddingLeft();
		int right = getWidth() - getPaddingRight();
		int top = getPaddingTop();
		int bottom = getHeight() - getPaddingBottom();
		// The dots are centred in the area inside the padding, one mSpace apart.
		float x = (left + right) / 2f - (POINT_COUNT - 1) * mSpace / 2f;
		float y = (top + bottom) / 2f;
		for (int i = 0; i < POINT_COUNT; i++) {
			mPaint.setColor(i == mCurrentPoint ? CURRENT_COLOR : NORMAL_COLOR);
			canvas.drawCircle(x + i * mSpace, y, mRadius, mPaint);
		}
	}
}
