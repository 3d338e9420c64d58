/*
 * Base for stock row views: a subclass shows the Stock given to setStock and returns it from
 * getStock.
 */
package com.wellebex.stockwinner.widget;

import android.content.Context;
import android.widget.TableLayout;

public abstract class BaseStockView extends TableLayout {

	public BaseStockView(Context context) {
		super(context);
	}

	public abstract void setStock(Stock s);

	public abstract Stock getStock();
}
