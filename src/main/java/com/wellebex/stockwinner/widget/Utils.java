/*
 * Static helpers build the list-style buttons and item views for the widget screens, and turn
 * prices into display strings. Every button builder makes a full-width, wrap-height button with
 * 40/4 padding, black text at the left and centred vertically, a drawable background and the
 * caller's click listener, so a new builder should keep these settings to match. The price
 * formatters pick one of three shared DecimalFormat patterns by the size of the price.
 */
package com.wellebex.stockwinner.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;

import com.wellebex.stockwinner.R;

import java.text.DecimalFormat;

public class Utils {
	/**
	 * One decimal is used above 99 up to 999, none above 999, and two otherwise; the 0 digit keeps
	 * a leading zero, so 0.5 prints as "0.50".
	 */
	private static DecimalFormat SMALL_PRICE_FORMAT = new DecimalFormat("###0.0");
	private static DecimalFormat LARGE_PRICE_FORMAT = new DecimalFormat("####");
	private static DecimalFormat PRICE_FORMAT = new DecimalFormat("###0.00");

	/**
	 * The icon is drawn at its intrinsic size to the left of the text, and null leaves no icon.
	 * buttonId becomes the view id, which lets one shared listener tell buttons apart with getId.
	 */
	public static Button getIconifiedButton(Drawable icon, int buttonId, String info, Context context, OnClickListener listener) {
		Button button = new Button(context);

		button.setPadding(40, 4, 40, 4);
		button.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		button.setText(info);
		button.setId(buttonId);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
		button.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

		button.setBackgroundResource(R.drawable.info_background1);
		button.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);

		button.setOnClickListener(listener);
		button.setTextColor(Color.BLACK);

		return button;
	}

	/**
	 * Resolves the drawable from resources and then delegates, so both overloads give the same
	 * look.
	 */
	public static Button getIconifiedButton(int iconId, int buttonId, String info, Context context, OnClickListener listener) {
		Resources res = context.getResources();
		Drawable icon = res.getDrawable(iconId);
		return getIconifiedButton(icon, buttonId, info, context, listener);
	}

	public static Button getTradeBtn(int iconId, int buttonId, Context context, OnClickListener listener) {
		Button button = new Button(context);

		button.setPadding(40, 4, 40, 4);
		button.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		// buttonId is used both as the label's string resource and as the view id, so it must name
		// a string resource.
		button.setText(buttonId);
		button.setId(buttonId);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		button.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

		button.setBackgroundResource(R.drawable.info_background1);
		// These are resource ids; 0 leaves the top, right and bottom slots empty.
		button.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);

		button.setOnClickListener(listener);


		button.setTextColor(Color.BLACK);

		return button;
	}

	public static WithNewIconifiedView getWithNewIconifiedView(Drawable icon, String info, Context context) {
		WithNewIconifiedView view = new WithNewIconifiedView(context);
		view.setDecorateIcon(icon);
		view.setInfoText(info);
		return view;
	}

	public static ZixunButton getZixunButton(int id, String text, Context context, OnClickListener listener,
			String haveSub, String site) {
		ZixunButton button = new ZixunButton(context);

		button.setPadding(40, 4, 40, 4);
		button.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		// text must not be null; whitespace around it is trimmed from the label.
		button.setText(text.trim());
		button.setId(id);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		button.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

		button.setBackgroundResource(R.drawable.zixun_background);

		button.setOnClickListener(listener);

		button.setTextColor(Color.BLACK);

		// haveSub must be an integer string, or parseInt throws NumberFormatException; "0" marks a
		// submenu, and any other number, such as "1", marks none.
		int index = Integer.parseInt(haveSub);

		if (index == 0) {
			button.setHaveSubMenu(true);
		} else {
			button.setHaveSubMenu(false);
		}

		button.setSitetext(site);

		return button;
	}

	public static Button getF10Button(int id, String info, Context context, OnClickListener listener) {

		Button button = new Button(context);

		button.setPadding(40, 4, 40, 4);
		button.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		button.setText(info.trim());
		button.setId(id);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		button.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

		button.setBackgroundResource(R.drawable.zixun_background);

		button.setOnClickListener(listener);

		button.setTextColor(Color.BLACK);

		return button;
	}

	public static SimpleTwoLineItem getSimpleTwoLineItem(String merchCode, String merchName, Context context) {
		SimpleTwoLineItem view = new SimpleTwoLineItem(context);
		view.setInfo(merchCode, merchName);
		return view;
	}

	public static String formatPrice(double price) {
		return PRICE_FORMAT.format(price);
	}

	/**
	 * Fewer decimals are shown as the price grows: 1234.56 gives "1235", 123.47 gives "123.5" and
	 * 12.3 gives "12.30". The bounds are strict, so exactly 999 takes one decimal ("999.0"),
	 * exactly 99 takes two ("99.00"), and negative prices take two.
	 */
	public static String formatFenshiPrice(double price) {
		if (price > 999) {
			return LARGE_PRICE_FORMAT.format(price);
		} else if (price > 99) {
			return SMALL_PRICE_FORMAT.format(price);
		}
		return PRICE_FORMAT.format(price);
	}
}
