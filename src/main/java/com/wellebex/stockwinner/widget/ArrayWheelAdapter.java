/*
 * Wraps an array for WheelView, which asks for the item count and then for each item's text by
 * index; an index outside the array gives null.
 */
package com.wellebex.stockwinner.widget;

/**
 * WheelView 的数据: 一个数组, 每项显示它的 toString()
 */
public class ArrayWheelAdapter<T> {
	private T[] items;

	public ArrayWheelAdapter(T[] items) {
		this.items = items;
	}

	public int getItemsCount() {
		return items.length;
	}

	/**
	 * @return the text of the item, or null when index is outside the array
	 */
	public String getItem(int index) {
		if (index >= 0 && index < items.length) {
			return items[index].toString();
		}
		return null;
	}
}
