/*
 * Plain AlertDialog subclass; its protected constructor limits creation to this package and
 * subclasses.
 */
package com.wellebex.stockwinner.widget;

import android.app.AlertDialog;
import android.content.Context;

public class BankuaiDialog extends AlertDialog {

	protected BankuaiDialog(Context context) {
		super(context);
	}
}
