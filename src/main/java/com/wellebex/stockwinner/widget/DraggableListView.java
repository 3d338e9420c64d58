/*
 * Drag-and-drop reordering for a ListView. onInterceptTouchEvent picks a row up on ACTION_DOWN and
 * startDragging draws it into mDragBitmap; from then on onTouchEvent sends every move through
 * dragTo. dragTo finds the landing slot (updateDragPos), moves the other rows (updateShifts) and
 * starts the auto-scroll runnable near the edges. A non-null mDragBitmap is the shared "dragging"
 * flag that every path checks, and stopDragging alone undoes it all: row visibility, translations,
 * the bitmap and the scroll callbacks. Rows are never moved in the adapter, only translated on
 * screen, so reordering the data is left to the listeners.
 */
package com.wellebex.stockwinner.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.wellebex.stockwinner.R;

import java.util.HashSet;
import java.util.Set;

/**
 * 可拖动排序的列表
 * 
 * Once a DropListener or RemoveListener is set, a touch on a row's grabber picks the row up: an
 * image of it follows the finger, the other rows move aside to show where it would land, and the
 * list scrolls when the finger nears the top or bottom edge. On release the DropListener gets the
 * old and the new position; a release without moving gives drop(p, p), so the listener also
 * handles plain taps. Depending on remove_mode, a row flung or slid sideways goes to the
 * RemoveListener instead.
 * 
 * Attributes (styleable TouchListView):
 * normal_height: height of one row; 0 or absent means the height of the row picked up.
 * expanded_height: height of the slot where the row would land, so the space opened there is
 * expanded_height - normal_height; absent means one row height.
 * grabber: id of the view in a row that picks the row up; a row without it is picked up anywhere.
 * dragndrop_background: color behind the row image while it is dragged.
 * remove_mode: -1 none, 0 fling sideways, 1 slide to the right, 2 slide to the left.
 */
public class DraggableListView extends ListView {
	/**
	 * Values of remove_mode. Only REMOVE_FLING creates the GestureDetector; the slide modes are
	 * handled in dragTo and isSlidOut.
	 */
	private static final int REMOVE_NONE = -1;
	private static final int REMOVE_FLING = 0;
	private static final int REMOVE_SLIDE_RIGHT = 1;
	private static final int REMOVE_SLIDE_LEFT = 2;

	/**
	 * Checked state of the dragged row when it was picked up. ListView keeps checks by position,
	 * so the DropListener moves this state to the row's new position itself.
	 */
	public boolean dragItemChecked;

	private DropListener mDropListener;
	private RemoveListener mRemoveListener;

	/**
	 * Raw attribute values. mStep and mGap, derived from them in startDragging for each drag, are
	 * what the row shifts use.
	 */
	private int mItemHeightNormal;
	private int mItemHeightExpanded;
	private int mGrabberId;
	private int mDragndropBackground;
	private int mRemoveMode;

	/**
	 * mTouchSlop offsets the first edge zones. mFlingRemoveVelocity is in pixels per second, the
	 * unit GestureDetector reports. mMaxScrollSpeed caps the pixels scrolled per frame.
	 */
	private int mTouchSlop;
	private float mFlingRemoveVelocity;
	private int mMaxScrollSpeed;
	private GestureDetector mGestureDetector;

	/** 被拖动行的图像, 不为 null 表示正在拖动 */
	private Bitmap mDragBitmap;
	/**
	 * Only its alpha is used, to fade the image in the slide modes; startDragging makes it opaque
	 * again because the paint is reused between drags.
	 */
	private Paint mDragPaint = new Paint();
	/** 开始拖动的位置 */
	private int mFirstDragPos = INVALID_POSITION;
	/** 当前会放下的位置 */
	private int mDragPos = INVALID_POSITION;
	/**
	 * Offset of the finger from the top of the picked-up row, so the image keeps the grip point
	 * under the finger instead of jumping its top to the finger.
	 */
	private int mDragPointY;
	/**
	 * x of the touch that started the drag; the slide modes measure mDragX from it.
	 */
	private int mDownX;
	/**
	 * Left edge of the row when it was picked up; the image is drawn at mDragLeft + mDragX.
	 */
	private int mDragLeft;
	/**
	 * Sideways offset of the image. It stays 0 unless remove_mode is a slide mode, and dragTo
	 * clamps its sign to the slide direction.
	 */
	private int mDragX;
	/**
	 * Top of the image in list coordinates; its centre decides the landing slot.
	 */
	private int mDragY;
	/**
	 * Last finger y. getScrollSpeed reads it, so the auto-scroll runnable keeps its speed while no
	 * new touch events arrive.
	 */
	private int mTouchY;
	/** Distance the rows below the picked-up row move up to close its place. */
	private int mStep;
	/** Space opened where the row would land. */
	private int mGap;
	/**
	 * Auto-scroll runs while mTouchY is above mUpperBound or below mLowerBound.
	 */
	private int mUpperBound;
	private int mLowerBound;
	/**
	 * True while mScrollRunnable is posted, so dragTo never posts a second copy.
	 */
	private boolean mAutoScrolling = false;
	/**
	 * The on-screen view of the picked-up row. It is made INVISIBLE, not GONE, so it keeps its
	 * place in the layout while only the floating image shows.
	 */
	private View mHiddenView;
	/** Rows moved aside; recycled row views must be put back as well, so they are remembered. */
	private Set<View> mShiftedViews = new HashSet<View>();

	public DraggableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TouchListView);
		// 0 means the height of the picked-up row is used; see mStep in startDragging.
		mItemHeightNormal = a.getDimensionPixelSize(R.styleable.TouchListView_normal_height, 0);
		mItemHeightExpanded = a.getDimensionPixelSize(R.styleable.TouchListView_expanded_height, 0);
		// -1 marks "no grabber"; isOnGrabber then accepts a touch anywhere on the row.
		mGrabberId = a.getResourceId(R.styleable.TouchListView_grabber, -1);
		mDragndropBackground = a.getColor(R.styleable.TouchListView_dragndrop_background, 0x00000000);
		mRemoveMode = a.getInt(R.styleable.TouchListView_remove_mode, REMOVE_NONE);
		a.recycle();

		float density = getResources().getDisplayMetrics().density;
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mFlingRemoveVelocity = 1000 * density;
		mMaxScrollSpeed = (int) (12 * density);
		// Only fling mode needs gesture detection; a null mGestureDetector is how onTouchEvent
		// skips the fling check.
		if (mRemoveMode == REMOVE_FLING) {
			mGestureDetector = new GestureDetector(context, mFlingListener);
		}
	}

	public interface DropListener {
		/**
		 * @param from 拖动前的位置
		 * @param to   放下的位置
		 */
		void drop(int from, int to);
	}

	public interface RemoveListener {
		/**
		 * @param which 要删除的行
		 */
		void remove(int which);
	}

	public void setDropListener(DropListener l) {
		mDropListener = l;
	}

	public void setRemoveListener(RemoveListener l) {
		mRemoveListener = l;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Without listeners the list acts as a plain ListView, and only the first touch of a
		// gesture can start a drag.
		if ((mDropListener != null || mRemoveListener != null)
				&& ev.getAction() == MotionEvent.ACTION_DOWN) {
			int x = (int) ev.getX();
			int y = (int) ev.getY();
			int position = pointToPosition(x, y);
			if (position != INVALID_POSITION) {
				// pointToPosition gives an adapter position, while children are indexed from the
				// first visible row, so subtracting converts one into the other.
				View item = getChildAt(position - getFirstVisiblePosition());
				if (item != null && isOnGrabber(item, x, y) && startDragging(item, position, x, y)) {
					// The row gets no touch events; this list's onTouchEvent takes the whole
					// gesture, so ListView's own click and scroll handling stay out.
					return true;
				}
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	private boolean isOnGrabber(View item, int x, int y) {
		View grabber = mGrabberId == -1 ? null : item.findViewById(mGrabberId);
		if (grabber == null) {
			return true;
		}
		// The grabber's bounds are built in list coordinates by adding each offset on the way from
		// the grabber up to the row, then the row's own offset. Example: a row at top 200 with the
		// grabber at top 10 inside a child at top 5 gives a grabber that starts at y 215.
		int left = item.getLeft();
		int top = item.getTop();
		for (View v = grabber; v != item; v = (View) v.getParent()) {
			left += v.getLeft();
			top += v.getTop();
		}
		return x >= left && x < left + grabber.getWidth() && y >= top
				&& y < top + grabber.getHeight();
	}

	private boolean startDragging(View item, int position, int x, int y) {
		// A row that is not laid out yet has no size and cannot be drawn into a bitmap, so the
		// touch falls through to the list.
		if (item.getWidth() <= 0 || item.getHeight() <= 0) {
			return false;
		}
		// Clears any earlier drag state, restoring its rows and recycling its bitmap, before the
		// new state is set.
		stopDragging();
		// Stops a fling of the list that may still be running.
		smoothScrollBy(0, 0);

		// The snapshot is taken here, before updateShifts at the end hides the row. drawColor
		// first puts the drag background under any transparent parts of the row.
		Bitmap bitmap = Bitmap.createBitmap(item.getWidth(), item.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(mDragndropBackground);
		item.draw(canvas);
		mDragBitmap = bitmap;
		mDragPaint.setAlpha(255);

		mFirstDragPos = position;
		mDragPos = position;
		dragItemChecked = isItemChecked(position);
		mDragPointY = y - item.getTop();
		mDownX = x;
		mDragLeft = item.getLeft();
		mDragX = 0;
		mDragY = item.getTop();
		mTouchY = y;
		// Example: with normal_height absent and a 120 px row, mStep is 120. expanded_height 200
		// gives mGap 80; with expanded_height absent (0), mGap is 120, a full row.
		mStep = mItemHeightNormal > 0 ? mItemHeightNormal : item.getHeight();
		mGap = mItemHeightExpanded > mStep ? mItemHeightExpanded - mStep : mStep;

		// Starting near an edge does not scroll at once; the edge zones begin a touch slop away.
		int height = getHeight();
		// Example: a 900 px list, slop 24 and a touch at y 100 give mUpperBound = min(76, 300) =
		// 76. The top zone is then only above y 76 until the finger reaches y 300, where dragTo
		// widens it back to 300.
		mUpperBound = Math.min(y - mTouchSlop, height / 3);
		mLowerBound = Math.max(y + mTouchSlop, height * 2 / 3);

		// Hides the row at once. Because mDragPos still equals mFirstDragPos, rows below move by
		// mGap - mStep, which is 0 when expanded_height is not set.
		updateShifts();
		invalidate();
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Only a drag started in onInterceptTouchEvent is handled here; otherwise ListView scrolls
		// and clicks as usual.
		if (mDragBitmap == null) {
			return super.onTouchEvent(ev);
		}
		// The detector must see every event of the gesture to measure the fling velocity.
		if (mGestureDetector != null) {
			mGestureDetector.onTouchEvent(ev);
			if (mDragBitmap == null) {
				// Flung away and removed.
				return true;
			}
		}
		// Masking removes the pointer index, so a second finger's POINTER_DOWN and POINTER_UP
		// match no case and are ignored.
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_MOVE:
				dragTo((int) ev.getX(), (int) ev.getY());
				break;
			case MotionEvent.ACTION_UP: {
				// The release point is applied first, so a quick release still lands where the
				// finger let go.
				dragTo((int) ev.getX(), (int) ev.getY());
				// Read before stopDragging, which resets both positions to INVALID_POSITION and
				// clears the slide offset that isSlidOut needs.
				int from = mFirstDragPos;
				int to = mDragPos;
				boolean slidOut = isSlidOut();
				// The listeners run after the rows are restored, so they change the adapter
				// against a list that is no longer shifted.
				stopDragging();
				if (slidOut) {
					if (mRemoveListener != null) {
						mRemoveListener.remove(from);
					}
				} else if (mDropListener != null) {
					mDropListener.drop(from, to);
				}
				break;
			}
			// A cancel puts the row back without calling either listener.
			case MotionEvent.ACTION_CANCEL:
				stopDragging();
				break;
		}
		return true;
	}

	private GestureDetector.SimpleOnGestureListener mFlingListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// Only a mostly horizontal fling faster than mFlingRemoveVelocity removes the row.
			// Example: at density 2 the threshold is 2000 px/s, and a fling with vx 2500 and vy
			// 3000 still does not count.
			if (mDragBitmap != null && Math.abs(velocityX) > mFlingRemoveVelocity
					&& Math.abs(velocityX) > Math.abs(velocityY)) {
				// Saved before stopDragging resets mFirstDragPos; onTouchEvent then sees
				// mDragBitmap as null and stops.
				int which = mFirstDragPos;
				stopDragging();
				if (mRemoveListener != null) {
					mRemoveListener.remove(which);
				}
				return true;
			}
			return false;
		}
	};

	private boolean isSlidOut() {
		// Removal needs the image moved more than half the list width in the mode's direction; for
		// example, a width of 720 needs mDragX > 360 for slide-right. In fling mode mDragX stays
		// 0, so this is never true.
		int half = getWidth() / 2;
		return (mRemoveMode == REMOVE_SLIDE_RIGHT && mDragX > half)
				|| (mRemoveMode == REMOVE_SLIDE_LEFT && -mDragX > half);
	}

	private void dragTo(int x, int y) {
		int height = getHeight();
		// Example: a 100 px image in a 900 px list keeps mDragY between -50 and 850, so the image
		// centre that updateDragPos uses never leaves the list.
		int imageHeight = mDragBitmap.getHeight();
		mTouchY = y;
		// The image follows the finger, but its middle stays inside the list.
		mDragY = Math.max(-imageHeight / 2, Math.min(height - imageHeight / 2, y - mDragPointY));

		// The slides work one way only: the clamp keeps mDragX at 0 while the finger moves the
		// other way.
		if (mRemoveMode == REMOVE_SLIDE_RIGHT) {
			mDragX = Math.max(0, x - mDownX);
		} else if (mRemoveMode == REMOVE_SLIDE_LEFT) {
			mDragX = Math.min(0, x - mDownX);
		}
		if (mDragX != 0 && getWidth() > 0) {
			// Fades out as the row is slid towards removal.
			int alpha = 255 - 255 * Math.abs(mDragX) / getWidth();
			mDragPaint.setAlpha(Math.max(0, alpha));
		}

		// Once the finger is back in the middle third, the edge zones are the outer thirds.
		if (y >= height / 3) {
			mUpperBound = height / 3;
		}
		if (y <= height * 2 / 3) {
			mLowerBound = height * 2 / 3;
		}

		// The slot comes first, because updateShifts reads mDragPos. The runnable is posted only
		// once and stops itself when the speed drops back to 0.
		updateDragPos();
		updateShifts();
		if (!mAutoScrolling && getScrollSpeed() != 0) {
			mAutoScrolling = true;
			post(mScrollRunnable);
		}
		invalidate();
	}

	/**
	 * Pixels to scroll per frame: positive near the bottom edge, negative near the top, faster
	 * deeper into the edge zone.
	 */
	private int getScrollSpeed() {
		int height = getHeight();
		if (mTouchY > mLowerBound) {
			// The speed grows linearly across the zone, from 1 at its inner edge to 1 +
			// mMaxScrollSpeed at the list edge, and the min() stops it growing once the finger is
			// past the edge. Example: height 900, lower bound 600 and max 24 with the finger at
			// 750 give 1 + 150 * 24 / 300 = 13. Math.max(1, ...) prevents a division by zero when
			// a bound lies at or past the edge.
			int zone = Math.max(1, height - mLowerBound);
			return 1 + Math.min(zone, mTouchY - mLowerBound) * mMaxScrollSpeed / zone;
		}
		if (mTouchY < mUpperBound) {
			int zone = Math.max(1, mUpperBound);
			return -1 - Math.min(zone, mUpperBound - mTouchY) * mMaxScrollSpeed / zone;
		}
		return 0;
	}

	private Runnable mScrollRunnable = new Runnable() {
		@Override
		public void run() {
			// Checked again on every run because the drag may have ended between posts.
			int speed = mDragBitmap == null ? 0 : getScrollSpeed();
			if (speed == 0) {
				mAutoScrolling = false;
				return;
			}
			// Scrolling moves the rows under a finger that stays still, so the slot and the shifts
			// are worked out again against the new children.
			scrollListBy(speed);
			updateDragPos();
			updateShifts();
			invalidate();
			// Reposts itself about every 16 ms while the finger stays in an edge zone.
			postDelayed(this, 16);
		}
	};

	/**
	 * The row would land in the slot under the middle of its image. Slots are the rows' places
	 * before any were moved aside.
	 */
	private void updateDragPos() {
		int count = getChildCount();
		if (count == 0) {
			return;
		}
		int centerY = mDragY + mDragBitmap.getHeight() / 2;
		int first = getFirstVisiblePosition();
		int pos = first + count - 1;
		// Takes the first visible row whose laid-out bottom is below the image centre; below every
		// row, the last visible row is used. Example: rows 100 px high starting at 0, first
		// visible position 10 and centre 250 select child 2, so position 12.
		for (int i = 0; i < count; i++) {
			if (centerY < getChildAt(i).getBottom()) {
				pos = first + i;
				break;
			}
		}
		mDragPos = Math.max(0, Math.min(getCount() - 1, pos));
	}

	/**
	 * Hides the picked-up row and moves the visible rows so that they show the order after the
	 * drop, with mGap free at mDragPos.
	 */
	private void updateShifts() {
		int first = getFirstVisiblePosition();
		View hidden = null;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int pos = first + i;
			int shift = 0;
			if (pos == mFirstDragPos) {
				hidden = child;
			} else {
				// Index of this row once the picked-up row is taken out.
				int index = pos;
				if (pos > mFirstDragPos) {
					index = pos - 1;
					shift -= mStep;
				}
				if (index >= mDragPos) {
					shift += mGap;
				}
			}
			// A view already in the set is set again, even to 0, so a row moving back, or a
			// recycled view now showing another position, loses its old translation. Views leave
			// the set only in stopDragging.
			if (shift != 0 || mShiftedViews.contains(child)) {
				child.setTranslationY(shift);
				mShiftedViews.add(child);
			}
		}
		// This runs only when the hidden view changes, for example when recycling gives the
		// picked-up position another view or the row scrolls off (hidden is null). The old view is
		// made visible again.
		if (hidden != mHiddenView) {
			if (mHiddenView != null) {
				mHiddenView.setVisibility(View.VISIBLE);
			}
			if (hidden != null) {
				hidden.setVisibility(View.INVISIBLE);
			}
			mHiddenView = hidden;
		}
	}

	private void stopDragging() {
		// This also works with no drag running; startDragging relies on that.
		removeCallbacks(mScrollRunnable);
		mAutoScrolling = false;
		if (mHiddenView != null) {
			mHiddenView.setVisibility(View.VISIBLE);
			mHiddenView = null;
		}
		// Every view shifted during the drag is reset, including views that now show other
		// positions.
		for (View v : mShiftedViews) {
			v.setTranslationY(0);
		}
		mShiftedViews.clear();
		if (mDragBitmap != null) {
			// Frees the pixels at once. Setting the field to null also ends the drag for
			// onTouchEvent, the runnable and dispatchDraw.
			mDragBitmap.recycle();
			mDragBitmap = null;
		}
		mFirstDragPos = INVALID_POSITION;
		mDragPos = INVALID_POSITION;
		invalidate();
	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		if (mDragBitmap != null) {
			// ListView lays out rows again while scrolling, possibly binding other views to
			// positions, so the shifts are applied again to match mDragPos.
			updateShifts();
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mDragBitmap != null) {
			// Drawn after the children so the image floats above them.
			canvas.drawBitmap(mDragBitmap, mDragLeft + mDragX, mDragY, mDragPaint);
		}
	}
}
