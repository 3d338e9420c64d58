package com.wellebex.stockwinner.widget;

/**
 * Told when the current item of a WheelView changes.
 */
public interface OnWheelChangedListener {
	/**
	 * @param wheel    the wheel whose current item changed
	 * @param oldValue the old current item
	 * @param newValue the new current item
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
