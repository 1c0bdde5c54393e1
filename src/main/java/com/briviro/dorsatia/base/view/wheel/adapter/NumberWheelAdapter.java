/*
 * Maps wheel positions to evenly spaced integers that run from a start value in steps of an
 * interval, and formats each one as text for display. Item index i corresponds to start + i *
 * interval, and getValueIndex reverses that mapping. The setters that change the range call
 * notifyChanged so the wheel refreshes.
 */
package com.briviro.dorsatia.base.view.wheel.adapter;

import com.briviro.dorsatia.base.utils.local.StringUtils;

/**
 * Wheel adapter for a range of numbers
 * 
 */
public class NumberWheelAdapter extends WheelAdapter {

	private int endNumber;
	private int startNumber;
	private int interval;
	private String specialEnd;

	public void setSpecialEnd(String specialEnd) {
		this.specialEnd = specialEnd;
	}

	/**
	 * Constructor
	 *
	 */
	public NumberWheelAdapter(int startNumber, int endNumber, int interval, String label) {

		this.startNumber = startNumber;
		this.endNumber = endNumber;
		this.interval = interval;
	}

	@Override
	public int getCount() {

		// Integer division leaves out the end value: start 0, end 60 and interval 5 give 12 items,
		// 0 through 55.
		return (endNumber - startNumber) / interval;
	}

	@Override
	public String getItem(int index) {

		int currentItem = startNumber + index * interval;
		// The last item shows specialEnd when it is set; otherwise values below 10 get a leading
		// zero, so 5 becomes "05".
		return index == getCount() -1 && !StringUtils.isEmpty(specialEnd) ? specialEnd : currentItem < 10 ? "0" + String.valueOf(currentItem) : String.valueOf(currentItem);
	}

	public void setStartItem(int startNumber) {

		// The argument is scaled by the interval, so 3 with an interval of 5 stores a start of 15.
		this.startNumber = startNumber * interval;
		this.notifyChanged();
	}

	public void setEndNumber(int endNumber) {

		this.endNumber = endNumber * interval;
		this.notifyChanged();
	}

	public void setInterval(int interval) {

		this.interval = interval;
		this.notifyChanged();
	}

	@Override
	public int getValue(int index) {
		return index * interval + startNumber;
	}

	@Override
	public int getStartValue() {
		return startNumber;
	}

	@Override
	public int getEndValue() {
		return endNumber;
	}

	@Override
	public int getInterval() {
		return interval;
	}

	@Override
	public int getValueIndex(int value) {
		// Division truncates, so a value between steps maps to the lower index: start 0, interval
		// 5 and value 12 give 2.
		return (value - startNumber) / interval;
	}

	@Override
	public void setStartValue(int startValue) {
		startNumber = startValue;
	}
}
