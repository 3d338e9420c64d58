/*
 * Shows one row of a currency-rate data set: the base and local currency names and codes, plus the
 * rate. setDataSet lets the parent class handle the row first. It then looks up the column indexes
 * by name into static fields and reads row pos into the five text views.
 */
package com.wellebex.stockwinner.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.model.FuncParam;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;

public class CusOuterExchView extends DataSetTableView {

	private TextView mBaseNameTv;
	private TextView mBaseCodeTv;
	private TextView mLocalCodeTv;
	private TextView mLocalNameTv;
	private TextView mValueTv;

	/**
	 * Static, so one set of column indexes is shared by every instance. The indexes are read from
	 * the data set whenever this is false.
	 */
	private static boolean initdx = false;

	private static int dxBaseName = -1; // 基货币名称
	private static int dxBaseCode = -1; // 基货币代码
	private static int dxLocalName = -1; // 变动货币名称
	private static int dxLocalCode = -1; // 变动货币代码
	private static int dxValue = -1; // 汇率

	public CusOuterExchView(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.outerexchangeview, this, true);

		mBaseNameTv = (TextView) findViewById(R.id.basenameTv);
		mBaseCodeTv = (TextView) findViewById(R.id.basecodeTv);
		mLocalCodeTv = (TextView) findViewById(R.id.tvlocalcode);
		mLocalNameTv = (TextView) findViewById(R.id.tvlocalname);
		mValueTv = (TextView) findViewById(R.id.rateTv);

	}

	@Override
	protected void setDataSet(JDataSet ds, int pos, int[] dx, FuncParam[] fp, int cols) {
		super.setDataSet(ds, pos, dx, fp, cols);
		if (!initdx) {
			dxBaseName = ds.getIndexByName("vc_basecurrency_name");
			dxBaseCode = ds.getIndexByName("vc_basecurrency");
			dxLocalName = ds.getIndexByName("vc_localcurrency_name");
			dxLocalCode = ds.getIndexByName("vc_localcurrency");
			dxValue = ds.getIndexByName("en_new_price");

		}
		// Names shorter than three characters get four spaces appended, so "AB" becomes "AB    ".
		String baseName = ds.getValue(pos, dxBaseName);
		if (baseName.length() < 3) {
			baseName += "    ";
		}
		mBaseNameTv.setText(baseName);
		mBaseCodeTv.setText(ds.getValue(pos, dxBaseCode));
		mLocalNameTv.setText(ds.getValue(pos, dxLocalName));
		mLocalCodeTv.setText(ds.getValue(pos, dxLocalCode));
		String value = ds.getValue(pos, dxValue).trim();
		// Only the trimmed copy is tested; the untrimmed value is shown, e.g. "7.1 ：1". A blank
		// rate clears the text view.
		if (!TextUtils.isEmpty(value)) {
			mValueTv.setText(ds.getValue(pos, dxValue) + " ：1");
		} else {
			mValueTv.setText("");
		}
	}
}
