/*
 * Row view for a ranked stock list. setStock(stock, type) decides what the right-hand percentage
 * field shows. Sort types 1, 2, 5 and 20 use the plain setStock, which shows the up/down
 * percentage on a red, green or gray background. Every other type shows a metric such as volume,
 * turnover, amplitude, volume ratio or hand change in that field, with a fixed or stock-supplied
 * color and no background.
 */
package com.wellebex.stockwinner.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.Tools;

import java.text.DecimalFormat;

public class PaimingStockView extends BaseStockView {

	/**
	 * Shared by all instances, it formats to two decimals, so 1.234 becomes "1.23".
	 */
	private static DecimalFormat df = new DecimalFormat("0.00");

	private Context mContext;
	private TextView mStockCode;
	private TextView mStockName;
	private TextView mCurrentPrice;
	private TextView mUpDownPersent;

	private Stock mStock;

	public PaimingStockView(Context context) {
		super(context);
		mContext = context;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.paiming_stock_item, this, true);

		mStockCode = (TextView) findViewById(R.id.stock_code);
		mStockName = (TextView) findViewById(R.id.stock_name);
		mCurrentPrice = (TextView) findViewById(R.id.current_price);
		mUpDownPersent = (TextView) findViewById(R.id.up_down_persent);
	}

	public void setStockName(String name) {
		mStockName.setText(name);
	}

	public void setStockCode(String code) {
		mStockCode.setText(code);
	}

	public void setCurrentPrice(String price) {
		mCurrentPrice.setText(price);
	}

	public void setCurrentPrice(String price, int color) {
		mCurrentPrice.setText(price);
		mCurrentPrice.setTextColor(color);
	}

	public void setUpDownPersent(String persent) {
		mUpDownPersent.setText(persent);
	}

	public void setUpDownPersent(String persent, int color) {

		String s = persent;
		// Only one leading minus is stripped. "-1.25%" becomes "1.25%", while placeholders such as
		// "--%" or a lone "-" are left as they are.
		if (persent != null && persent.startsWith("-") && persent.length() > 1 && persent.charAt(1) != '-') {
			s = persent.substring(1);
		}
		mUpDownPersent.setText(s);
		mUpDownPersent.setTextColor(color);
	}

	public void setUpDownBg(Drawable d) {
		mUpDownPersent.setBackgroundDrawable(d);
	}

	public void setUpDownIcon(Drawable icon) {
		// no use
	}

	public void setStock(Stock stock, int type) {
		// these sort types show the plain up/down percentage
		if (type == 2 || type == 1 || type == 5 || type == 20) {
			setStock(stock);
			// The price color is forced to white after the plain binding.
			mCurrentPrice.setTextColor(Color.WHITE);
		} else {
			mStock = stock;
			setCurrentPrice(stock.m_lNewPrice, stock.m_lNewPriceColor);
			setStockCode(stock.getCode());
			setStockName(stock.getName());
			// The background is cleared because rows are recycled and could still carry a red,
			// green or gray background from an earlier binding.
			setUpDownBg(null);
			switch (type) {
				case 3:
					setUpDownPersent(stock.m_lTotal, 0xFFEAEA00);
					break;
				case 4:
					setUpDownPersent(stock.m_fTotalMoney, 0xFFEAEA00);
					break;
				case 5:
					setUpDownPersent(stock.m_lNewPrice, stock.m_lNewPriceColor);
					break;
				case 6:
					int fvol = stock.getCodeInfo().getFiveDayVol();
					int vol = stock.mTotal;
					// If either volume is zero the cell shows "--" instead of a ratio.
					if (vol == 0) {
						setUpDownPersent("--", Color.YELLOW);
					} else if (fvol == 0) {
						setUpDownPersent("--", Color.YELLOW);
					} else {

						double v;
						if (stock.m_nTime == 0) {
							// For example, with vol 4820, m_nTime 10 and fvol 24100, the next
							// branch gives (4820/10)/(24100/241) = 4.82. Dividing by 100 gives
							// 0.0482, which is shown as "0.05". When m_nTime is 0, vol is used
							// without dividing by time.
							v = (double) vol / ((float) fvol / 241);// 均量
						} else {
							v = ((double) vol / stock.m_nTime) / ((float) fvol / 241);
						}
						v = v/100;
						setUpDownPersent(df.format(v), Color.YELLOW);
					}
					break;
				case 7:
					setUpDownPersent(stock.getZhenfuLv(), 0xFFB71313);
					break;
				case 8:
					setUpDownPersent(stock.getChangeHand(), 0xFFEDD927);
					break;
				case 9:
					setUpDownPersent(stock.getWeiBi(), stock.getWeiChaOrBiColor());
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void setStock(Stock stock) {
		mStock = stock;
		if (Tools.isStringZero(stock.m_lNewPrice)) {
			setCurrentPrice("--");
			// The placeholder is padded with spaces instead of going through setUpDownPersent.
			mUpDownPersent.setText("      --%");
			mUpDownPersent.setTextColor(Color.WHITE);
		} else {
			setCurrentPrice(stock.m_lNewPrice);
			setUpDownPersent(stock.m_sUpDown, Color.WHITE);
		}
		setStockCode(stock.getCode());
		setStockName(stock.getName());

		Resources res = mContext.getResources();

		// A null percentage string still gets the green_minus background.
		if (stock.m_sUpDown != null) {
			if (Tools.isStringZero((stock.m_lNewPrice))) {
				setUpDownBg(res.getDrawable(R.drawable.stock_gray));
			} else {
				if (stock.m_sUpDown.startsWith("-")) {
					setUpDownBg(res.getDrawable(R.drawable.green_minus));
				} else {
					setUpDownBg(res.getDrawable(R.drawable.red_plus));
				}
			}
		} else {
			setUpDownBg(res.getDrawable(R.drawable.green_minus));
		}
	}

	@Override
	public Stock getStock() {
		return mStock;
	}
}
