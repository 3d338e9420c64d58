/*
 * Row view for a dialog list that shows a stock's name, code and agreement number for one record.
 * The constructor inflates tmt_dialog_item into itself and keeps its three text views. setDataSet
 * first lets DataSetTableView bind the row. It then looks up the yxzqdm and yxzdydh columns,
 * copies both values into the views and resolves the name with QuoteConfig.getCodeInfo.
 */
package com.wellebex.stockwinner.thirdmarkettrade;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.model.FuncParam;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.sendandreceive.quote.QuoteConfig;
import com.wellebex.stockwinner.widget.DataSetTableView;

public class TMTDiaglogListView extends DataSetTableView {


	/** 列索引：证券代码、约定号 */
	private static int dx_stock_code = -1;
	/**
	 * Both indexes are static, so every instance shares them and each setDataSet call overwrites
	 * them from its own dataset.
	 */
	private static int dx_agreement_no = -1;

	private TextView stock_name, stock_code,agreement_no;

	public TMTDiaglogListView(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaching to this view makes the item layout's children part of this view, which lets
		// the findViewById calls below find them.
		inflater.inflate(R.layout.tmt_dialog_item, this, true);
		stock_name = (TextView) findViewById(R.id.tmt_item_stock_name);
		stock_code = (TextView) findViewById(R.id.tmt_item_stock_code);
		agreement_no = (TextView) findViewById(R.id.tmt_item_agreement_no);

	}

	@Override
	protected void setDataSet(JDataSet ds, int position,
			int[] columns, FuncParam[] columnsVec, int columnsVecSize) {
		super.setDataSet(ds, position, columns, columnsVec, columnsVecSize);

		dx_stock_code = ds.getIndexByName("yxzqdm");
		dx_agreement_no = ds.getIndexByName("yxzdydh");

		// If either column is missing, none of the three views is written and they keep their
		// earlier text.
		if (dx_stock_code != -1 && dx_agreement_no != -1) {
			String stockCode = ds.m_records[position][dx_stock_code].toString();
			QuoteConfig.getInstance();
			CodeInfo tempCI = QuoteConfig.getCodeInfo(this.getContext(),
					stockCode);
			// A code unknown to QuoteConfig leaves the name view unchanged.
			if (tempCI != null) {
				stock_name.setText(tempCI.getCodeName());
			}
			stock_code.setText(ds.m_records[position][dx_stock_code]);
			agreement_no.setText(ds.m_records[position][dx_agreement_no]);
		}
	}
}
