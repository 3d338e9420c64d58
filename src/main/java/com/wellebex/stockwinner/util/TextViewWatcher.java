package com.wellebex.stockwinner.util;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches an input field: keeps its text at most maxLength characters long and hands the text
 * to the TextSizeListener after every change.
 */
public class TextViewWatcher implements TextWatcher {

	/**
	 * Kind of input the caller names (1 = InputType.TYPE_CLASS_TEXT for codes, 3 futures codes,
	 * 10 fund codes and the code search). Kept as given; no caller shows a use for it here.
	 */
	private int inputType;
	private int maxLength;
	private TextSizeListener listener = null;

	public TextViewWatcher(int inputType, int maxLength) {
		this.inputType = inputType;
		this.maxLength = maxLength;
	}

	public void setTextSizeListener(TextSizeListener listener) {
		this.listener = listener;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (maxLength > 0 && s.length() > maxLength) {
			// Cutting the text changes it again, and that change reaches this method with the
			// shortened text, which then goes to the listener.
			s.delete(maxLength, s.length());
			return;
		}
		if (listener != null) {
			// A String, so listeners can compare it with equals.
			listener.handler(s.toString());
		}
	}
}
