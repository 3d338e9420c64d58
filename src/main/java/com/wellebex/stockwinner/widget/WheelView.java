/*
 * Wheel picker that draws the adapter's texts itself, without child views. Touch goes through a
 * GestureDetector: onScroll passes finger movement to doScroll, onFling starts the Scroller, and
 * computeScroll turns each Scroller step into a doScroll call. doScroll alone changes
 * scrollingOffset and currentItem, keeping the offset within half an item and clamping at both
 * ends. When movement stops between items, justify animates the remaining offset back to 0 through
 * the same Scroller and computeScroll path. The listeners hear about every change of currentItem,
 * including each item passed during a drag.
 */
package com.wellebex.stockwinner.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.wellebex.stockwinner.R;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮选择控件
 * 
 * Shows the items of an ArrayWheelAdapter in a vertical wheel; the item in the middle row is the
 * current item. The wheel is dragged and flung with the finger and always comes to rest with an
 * item in the middle row. It does not wrap around at the ends.
 */
public class WheelView extends View {
	private static final int DEF_VISIBLE_ITEMS = 5;
	private static final int ITEMS_TEXT_COLOR = 0xFF666666;
	private static final int VALUE_TEXT_COLOR = 0xFF000000;
	private static final int[] SHADOWS_COLORS = { 0x88000000, 0x00000000 };
	/** 停靠动画时长 (ms) */
	private static final int SCROLLING_DURATION = 400;

	private ArrayWheelAdapter<?> adapter;
	private int currentItem = 0;
	private int visibleItems = DEF_VISIBLE_ITEMS;

	private int itemHeight;
	private int textPadding;
	private TextPaint itemsPaint;
	private TextPaint valuePaint;
	private Drawable centerDrawable;
	private GradientDrawable topShadow;
	private GradientDrawable bottomShadow;

	/**
	 * How far the items are drawn below their resting place, in pixels. Kept within half an item
	 * either way, so the current item is always the one nearest the middle row.
	 */
	private int scrollingOffset = 0;
	private GestureDetector gestureDetector;
	private Scroller scroller;
	/**
	 * Scroller position already applied. computeScroll passes on only the difference, and every
	 * new Scroller run starts from 0.
	 */
	private int lastScrollY;
	/**
	 * Finger y already applied by onScroll; advancing it by the whole-pixel delta carries the
	 * leftover fraction into the next event.
	 */
	private float lastTouchY;
	/**
	 * Set while a fling runs, so that computeScroll settles the wheel with justify once the
	 * Scroller finishes; justify clears it, which ends the loop.
	 */
	private boolean isFlinging = false;

	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
				getResources().getDisplayMetrics());
		itemsPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		itemsPaint.setTextSize(textSize);
		itemsPaint.setColor(ITEMS_TEXT_COLOR);
		valuePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		valuePaint.setTextSize(textSize);
		valuePaint.setColor(VALUE_TEXT_COLOR);
		valuePaint.setFakeBoldText(true);
		// Example: 16sp at density 2 is 32 px of text, which gives rows 70 px high.
		itemHeight = (int) (textSize * 2.2f);
		textPadding = (int) (10 * getResources().getDisplayMetrics().density);

		centerDrawable = getResources().getDrawable(R.drawable.wheel_val);
		topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, SHADOWS_COLORS);
		bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, SHADOWS_COLORS);
		// A background set in the layout wins over the default wheel_bg.
		if (getBackground() == null) {
			setBackgroundResource(R.drawable.wheel_bg);
		}

		gestureDetector = new GestureDetector(context, gestureListener);
		// With long press off, a finger held still before dragging still produces onScroll calls.
		gestureDetector.setIsLongpressEnabled(false);
		scroller = new Scroller(context);
	}

	/**
	 * @param count 显示的行数, 决定控件的默认高度
	 */
	public void setVisibleItems(int count) {
		// Only the measured height depends on this; onDraw works out how many rows to draw from
		// the actual height.
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	/**
	 * Replaces the items. The wheel stops moving, and a current item past the new end moves to
	 * the last item without telling the listeners.
	 */
	public void setAdapter(ArrayWheelAdapter<?> adapter) {
		this.adapter = adapter;
		// Stops any fling or settle animation, so no Scroller step is applied to the new items.
		scroller.forceFinished(true);
		isFlinging = false;
		scrollingOffset = 0;
		int count = adapter == null ? 0 : adapter.getItemsCount();
		// Example: current item 8 and a new adapter with 5 items gives current item 4; a null or
		// empty adapter gives 0.
		if (currentItem >= count) {
			currentItem = Math.max(0, count - 1);
		}
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Puts the item at index in the middle row at once. An index outside the items is ignored.
	 * The listeners are told if the current item changes.
	 */
	public void setCurrentItem(int index) {
		if (adapter == null || index < 0 || index >= adapter.getItemsCount()) {
			return;
		}
		// The animation is stopped first so that computeScroll does not move the wheel away again.
		scroller.forceFinished(true);
		isFlinging = false;
		scrollingOffset = 0;
		changeCurrentItem(index);
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	/**
	 * Moves the wheel, animated, so that the current item rests exactly in the middle row.
	 */
	public void justify() {
		// Cleared first so that computeScroll, when this animation ends, does not call justify
		// again.
		isFlinging = false;
		if (scrollingOffset == 0) {
			return;
		}
		scroller.forceFinished(true);
		lastScrollY = 0;
		// The Scroller runs from 0 to -scrollingOffset, and computeScroll hands each step to
		// doScroll, which adds it to the offset until the offset reaches 0. Example: an offset of
		// 20 is scrolled back by -20 over 400 ms.
		scroller.startScroll(0, 0, 0, -scrollingOffset, SCROLLING_DURATION);
		invalidate();
	}

	private void changeCurrentItem(int index) {
		// Listeners are called only on a real change, so oldValue never equals newValue.
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, index);
		}
	}

	/**
	 * Moves the items delta pixels down (up if negative). Whole items passed change the current
	 * item; the wheel stops at the first and the last item.
	 */
	private void doScroll(int delta) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return;
		}
		scrollingOffset += delta;
		int half = itemHeight / 2;
		// Rounds the offset to the nearest whole number of items, halves away from zero. Example:
		// itemHeight 70 and an offset of 40 give (40 + 35) / 70 = 1 step, so the item above
		// becomes current, and the offset drops to 40 - 70 = -30, so the picture does not jump.
		int steps = (scrollingOffset + (scrollingOffset > 0 ? half : -half)) / itemHeight;
		int pos = currentItem - steps;
		// At the ends pos is clamped, and the offset is reduced only by the items actually passed.
		if (pos < 0) {
			pos = 0;
		} else if (pos > count - 1) {
			pos = count - 1;
		}
		scrollingOffset -= (currentItem - pos) * itemHeight;
		changeCurrentItem(pos);
		// Beyond the first item downwards or the last upwards there is nothing to show, so the
		// offset is dropped and any fling stops. Example: at item 0, dragging down 50 gives 1
		// step, pos is clamped to 0, and the offset of 50 becomes 0.
		if ((currentItem == 0 && scrollingOffset > 0)
				|| (currentItem == count - 1 && scrollingOffset < 0)) {
			scrollingOffset = 0;
			scroller.forceFinished(true);
		}
		invalidate();
	}

	@Override
	public void computeScroll() {
		// View calls this while drawing. Each step of a running Scroller is applied as a delta,
		// and another frame is requested until the Scroller finishes.
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			int delta = y - lastScrollY;
			lastScrollY = y;
			if (delta != 0) {
				doScroll(delta);
			}
			invalidate();
		} else if (isFlinging) {
			// The fling has run out between two items: settle on the nearest one.
			justify();
		}
	}

	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			// A touch stops any fling or settle animation at once and makes the touch y the new
			// reference.
			scroller.forceFinished(true);
			isFlinging = false;
			lastTouchY = e.getY();
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// Uses the finger's absolute y against lastTouchY rather than distanceY, so rounding
			// to whole pixels loses no distance.
			int delta = (int) (e2.getY() - lastTouchY);
			if (delta != 0) {
				lastTouchY += delta;
				doScroll(delta);
			}
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			int count = adapter == null ? 0 : adapter.getItemsCount();
			// A fling can run at most count items either way from its start; doScroll stops it
			// earlier at an end.
			int maxY = count * itemHeight;
			lastScrollY = 0;
			// The fling starts at 0, matching the lastScrollY reset above.
			scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -maxY, maxY);
			isFlinging = true;
			invalidate();
			return true;
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Without an adapter, touches are consumed and ignored.
		if (adapter == null) {
			return true;
		}
		int action = event.getAction();
		// The detector returns true for a release that ended in a fling, which computeScroll
		// settles later; any other release settles here.
		if (!gestureDetector.onTouchEvent(event)
				&& (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
			// Released without a fling.
			justify();
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float maxWidth = 0;
		int count = adapter == null ? 0 : adapter.getItemsCount();
		for (int i = 0; i < count; i++) {
			String text = adapter.getItem(i);
			// Each text is measured with the paint of the current item, so the width fits the
			// widest item as the current one.
			maxWidth = Math.max(maxWidth, valuePaint.measureText(text));
		}
		int width = (int) Math.ceil(maxWidth) + 2 * textPadding + getPaddingLeft()
				+ getPaddingRight();
		// The height shows visibleItems rows; for example, 5 rows of 70 px give 350 plus padding.
		int height = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		float centerY = height / 2f;

		if (adapter != null) {
			int count = adapter.getItemsCount();
			// Rows from the middle to the edge, plus one that is partly scrolled into view.
			int half = height / itemHeight / 2 + 2;
			int left = getPaddingLeft() + textPadding;
			int right = width - getPaddingRight() - textPadding;
			for (int i = -half; i <= half; i++) {
				int index = currentItem + i;
				if (index < 0 || index >= count) {
					continue;
				}
				TextPaint paint = i == 0 ? valuePaint : itemsPaint;
				// Shortened with an ellipsis to the space inside the padding, so long texts never
				// spill past it.
				CharSequence text = TextUtils.ellipsize(adapter.getItem(index), paint,
						Math.max(0, right - left), TextUtils.TruncateAt.END);
				float textWidth = paint.measureText(text, 0, text.length());
				float x = (left + right - textWidth) / 2;
				// scrollingOffset moves all rows together; at rest the current item's centre is
				// the view's centre.
				float itemCenter = centerY + i * itemHeight + scrollingOffset;
				Paint.FontMetrics fm = paint.getFontMetrics();
				// ascent is negative, so this puts the middle of the text box on the row centre.
				float baseline = itemCenter - (fm.ascent + fm.descent) / 2;
				canvas.drawText(text, 0, text.length(), x, baseline, paint);
			}
		}

		// The frame around the middle row, and the shading at the top and bottom edge.
		int top = (int) (centerY - itemHeight / 2f);
		centerDrawable.setBounds(0, top, width, top + itemHeight);
		centerDrawable.draw(canvas);
		// The shadows are drawn last so they lie over the outer rows' text.
		topShadow.setBounds(0, 0, width, itemHeight);
		topShadow.draw(canvas);
		bottomShadow.setBounds(0, height - itemHeight, width, height);
		bottomShadow.draw(canvas);
	}
}
