/*
 * Shows one quote row from a data set: name, code, last price, change amount and percent, and a
 * background chosen by the sign of the change. setDataSet lets the parent handle the row, reads
 * the column indexes by name into static fields shared by all instances, and then fills the views
 * from row pos. Focus given to the view itself is passed on to the name text view.
 */
package com.wellebex.stockwinner.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.model.FuncParam;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;

public class CustomerQuoteView extends DataSetTableView {
	
	// 股票名称
	private TextView mStockName;
	// 股票代码
	private TextView mStockCode;
	
	// 当前价格
	private TextView mCurrentPrice;
	// 涨跌额
	private TextView mUpDownAmount;
	// 涨跌幅度
	private TextView mUpDownPersent;
	// 总金额
	private TextView mTotalAmount;
	private Context mContext;

	private static boolean initdx = false;
	private static int dxName = -1;
	private static int dxCode = -1;
	private static int dxPrice = -1;
	private static int dxZhangfu = -1;
	private static int dxZhangdie = -1;

	private LinearLayout mUpDownLayout;

	public CustomerQuoteView(Context context) {
		super(context);

		mContext = context;

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.outerplateview, this, true);
		mStockCode = (TextView) findViewById(R.id.stock_code);
		mStockName = (TextView) findViewById(R.id.stock_name);

		mCurrentPrice = (TextView) findViewById(R.id.current_price);
		mTotalAmount = (TextView) findViewById(R.id.total_amount);

		mUpDownAmount = (TextView) findViewById(R.id.up_down_amount);
		mUpDownPersent = (TextView) findViewById(R.id.up_down_persent);

		mUpDownLayout = (LinearLayout) findViewById(R.id.up_down_layout);

		setOnFocusChangeListener(mFocusListener);
	}

	View.OnFocusChangeListener mFocusListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus)
				mStockName.requestFocus();
		}
	};

	/**
	 * Only a leading minus is removed, so "-0.35" shows as "0.35". The sign is carried instead by
	 * the background chosen in setDataSet.
	 */
	public void setUpDownAmount(String udAmount) {
		if (udAmount.startsWith("-")) {
			udAmount = udAmount.substring(1);
		}
		mUpDownAmount.setText(udAmount);
	}

	/**
	 * Example: "-1.20" shows as "1.20%".
	 */
	public void setUpDownPersent(String persent) {
		if (persent.startsWith("-")) {
			persent = persent.substring(1);
		}
		mUpDownPersent.setText(persent + "%");
	}

	public void setUpDownBg(Drawable d) {
		mUpDownLayout.setBackgroundDrawable(d);
	}

	@Override
	protected void setDataSet(JDataSet ds, int pos, int[] dcdx, FuncParam[] fp, int cols) {
		super.setDataSet(ds, pos, dcdx, fp, cols);
		if (!initdx) {
			dxName = ds.getIndexByName("vc_simple_name");
			dxCode = ds.getIndexByName("vc_code");
			dxPrice = ds.getIndexByName("en_close");
			dxZhangfu = ds.getIndexByName("en_price_growth");
			dxZhangdie = ds.getIndexByName("en_price_up");
		}
		// Rows up to and including ds.getRow() are filled; for any larger pos, the views keep
		// their previous text.
		if (pos <= ds.getRow()) {
			mStockName.setText(ds.getValue(pos, dxName));
			mStockCode.setText(ds.getValue(pos, dxCode));

			setUpDownPersent(ds.getValue(pos, dxZhangfu));

			setUpDownAmount(ds.getValue(pos, dxZhangdie));

			mCurrentPrice.setText(ds.getValue(pos, dxPrice));

			Resources res = mContext.getResources();

			// The raw change amount is read again because setUpDownAmount dropped its minus. A
			// leading "-" picks R.drawable.green_minus, and anything else, an empty value
			// included, picks R.drawable.red_plus.
			if (ds.getValue(pos, dxZhangdie).startsWith("-")) {
				setUpDownBg(res.getDrawable(R.drawable.green_minus));
			} else {
				setUpDownBg(res.getDrawable(R.drawable.red_plus));
			}

		}
	}
}
