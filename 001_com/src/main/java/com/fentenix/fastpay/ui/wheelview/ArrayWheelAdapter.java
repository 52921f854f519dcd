package com.fentenix.fastpay.ui.wheelview;

/**
 * The items of a wheel, from an array of strings.
 */
public class ArrayWheelAdapter {
	private String[] items;

	public ArrayWheelAdapter(String[] items) {
		this.items = items;
	}

	/**
	 * The item at index, or null outside the array.
	 */
	public String getItem(int index) {
		if (index >= 0 && index < items.length) {
			return items[index];
		}
		return null;
	}

	public int getItemsCount() {
		return items.length;
	}
}
