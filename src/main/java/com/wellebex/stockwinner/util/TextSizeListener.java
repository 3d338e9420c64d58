package com.wellebex.stockwinner.util;

/**
 * Told by TextViewWatcher about the text after every change.
 */
public interface TextSizeListener {

	/**
	 * s is the whole current text.
	 */
	void handler(CharSequence s);
}
