/*
 * Callback for CustomTimePicker, receiving the selected hour or minute as text.
 */
package com.briviro.dorsatia.base.view.timepicker.listener;

public interface TimePickerListener {
	abstract void onPick(String tiem);
}
