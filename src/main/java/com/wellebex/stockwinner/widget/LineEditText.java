/*
 * An EditText that draws a black hairline along its bottom edge on top of its normal content.
 */
package com.wellebex.stockwinner.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

public class LineEditText extends EditText {

	private Paint mPaint = new Paint();

	public LineEditText(Context context, AttributeSet attrs) {
		super(context, attrs);

		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(0xff000000);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Drawn after super.onDraw so it is not covered by the text. The 0.1 offsets keep the line
		// just inside the view's bounds.
		canvas.drawLine(0, getHeight() - 0.1f, getWidth() - 0.1f,
				getHeight() - 0.1f, mPaint);
	}
}
