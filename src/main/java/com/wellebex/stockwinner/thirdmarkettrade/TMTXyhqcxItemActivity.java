/*
 * Shows one row of a quote query dataset received as extra ke_ds, the row being the dataset's
 * current index. Each column is found by name and written to its TextView only when present, while
 * the security name comes from QuoteConfig by code. The confirm button copies the shown texts into
 * extras for TMTConfirmBuySellActivity, so the order carries what is displayed.
 */
package com.wellebex.stockwinner.thirdmarkettrade;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.wellebex.stockwinner.AbstractActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.sendandreceive.quote.QuoteConfig;

public class TMTXyhqcxItemActivity extends AbstractActivity {

	private JDataSet ds;
	/**
	 * Row index into ds.m_records.
	 */
	private int dx;

	/**
	 * There is one view per shown column; mYxzqmc has no column of its own and is filled from
	 * QuoteConfig.
	 */
	private TextView mYxzqdm;
	private TextView mYxzqmc;
	private TextView mYxsbxh;
	private TextView mYxyhdm;
	private TextView mYxyhmc;
	private TextView mYxlxfs;
	private TextView mYxzdydh;
	private TextView mYxxwdm;
	private TextView mYxsbjg;
	private TextView mYxsbsl;
	private TextView mYxmmlb;
	private TextView mYxlsh;
	private TextView mYxsbsj;
	private Button mConfirmBtn;

	/**
	 * Column indexes by name; -1 means the column is absent and its view keeps the layout text.
	 */
	private int dx_yxzqdm = -1;
	private int dx_yxzdydh = -1;
	private int dx_yxxwdm = -1;
	private int dx_yxsbjg = -1;
	private int dx_yxsbsl = -1;
	private int dx_yxmmlb = -1;
	private int dx_yxlsh = -1;
	private int dx_yxsbsj = -1;
	private int dx_yxsbxh = -1;
	private int dx_yxyhdm = -1;
	private int dx_yxyhmc = -1;
	private int dx_yxlxfs = -1;

	@Override
	public CharSequence getCustomeTitle() {
		return getResources().getString(R.string.tmt_xyhqcx_title_detail);
	}

	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.tmt_xyhqcx_item_activity);
		// loadView comes first so the views exist and the confirm listener is set even when no row
		// is filled.
		loadView();
		ds = (JDataSet) getIntent().getSerializableExtra("ke_ds");
		dx = ds.getCurrentIndex();
		// A current index past the last row leaves every field at its layout text.
		if (ds == null || ds.getRow() <= dx)
			return;

		// Each lookup returns -1 when the dataset lacks that column, which the checks below rely
		// on.
		dx_yxsbxh = ds.getIndexByName("yxsbxh");
		dx_yxmmlb = ds.getIndexByName("yxmmlb");
		dx_yxsbjg = ds.getIndexByName("yxsbjg");
		dx_yxsbsl = ds.getIndexByName("yxsbsl");
		dx_yxyhdm = ds.getIndexByName("yxyhdm");
		dx_yxyhmc = ds.getIndexByName("yxyhmc");
		dx_yxzqdm = ds.getIndexByName("yxzqdm");
		dx_yxzdydh = ds.getIndexByName("yxzdydh");
		dx_yxxwdm = ds.getIndexByName("yxxwdm");
		dx_yxlsh = ds.getIndexByName("yxlsh");
		dx_yxsbsj = ds.getIndexByName("yxsbsj");
		dx_yxlxfs = ds.getIndexByName("yxlxfs");

		if (dx_yxzqdm != -1) {
			mYxzqdm.setText(ds.m_records[dx][dx_yxzqdm]);
			// The name is looked up from the code text just set; an unknown code leaves the name
			// field as laid out.
			String tempCode =mYxzqdm.getText().toString();
			if(tempCode!=null){
				QuoteConfig.getInstance();
				CodeInfo tempCodeInfo = QuoteConfig.getCodeInfo(getApplicationContext(), tempCode);
				if (tempCodeInfo != null)
					mYxzqmc.setText(tempCodeInfo.getCodeName());
			}
			
		}
		if (dx_yxzdydh != -1)
			mYxzdydh.setText(ds.m_records[dx][dx_yxzdydh]);
		if (dx_yxxwdm != -1)
			mYxxwdm.setText(ds.m_records[dx][dx_yxxwdm]);
		if (dx_yxsbjg != -1)
			mYxsbjg.setText(ds.m_records[dx][dx_yxsbjg]);
		if (dx_yxsbsl != -1)
			mYxsbsl.setText(ds.m_records[dx][dx_yxsbsl]);
		if (dx_yxmmlb != -1) {
			// OB, OS and HB have their own labels; any other code shows 意向卖出.
			if (ds.m_records[dx][dx_yxmmlb].equals("OB"))
				mYxmmlb.setText("定价买入");
			else if (ds.m_records[dx][dx_yxmmlb].equals("OS"))
				mYxmmlb.setText("定价卖出");
			else if (ds.m_records[dx][dx_yxmmlb].equals("HB"))
				mYxmmlb.setText("意向买入");
			else
				mYxmmlb.setText("意向卖出");
		}
		if (dx_yxlsh != -1)
			mYxlsh.setText(ds.m_records[dx][dx_yxlsh]);
		if (dx_yxsbsj != -1)
			mYxsbsj.setText(ds.m_records[dx][dx_yxsbsj]);
		if (dx_yxsbxh != -1)
			mYxsbxh.setText(ds.m_records[dx][dx_yxsbxh]);
		if (dx_yxyhdm != -1)
			mYxyhdm.setText(ds.m_records[dx][dx_yxyhdm]);
		if (dx_yxyhmc != -1)
			mYxyhmc.setText(ds.m_records[dx][dx_yxyhmc]);
		if (dx_yxlxfs != -1)
			mYxlxfs.setText(ds.m_records[dx][dx_yxlxfs]);
	}

	/**
	 * Binds each field view by id and attaches the confirm listener.
	 */
	private void loadView() {
		this.mYxzqdm = (TextView) this
				.findViewById(R.id.tmt_detail_yxzqdm);
		this.mYxzqmc = (TextView) this
				.findViewById(R.id.tmt_detail_yxzqmc);
		this.mYxzdydh = (TextView) this
				.findViewById(R.id.tmt_detail_yxzdydh);
		this.mYxxwdm = (TextView) this
				.findViewById(R.id.tmt_detail_yxxwdm);
		this.mYxsbjg = (TextView) this
				.findViewById(R.id.tmt_detail_yxsbjg);
		this.mYxsbsl = (TextView) this
				.findViewById(R.id.tmt_detail_yxsbsl);
		this.mYxmmlb = (TextView) this
				.findViewById(R.id.tmt_detail_yxmmlb);
		this.mYxlsh = (TextView) this
				.findViewById(R.id.tmt_detail_yxlsh);
		this.mYxsbsj = (TextView) this
				.findViewById(R.id.tmt_detail_yxsbsj);
		this.mYxsbxh = (TextView) this
				.findViewById(R.id.tmt_detail_yxsbxh);
		this.mYxyhdm = (TextView) this
				.findViewById(R.id.tmt_detail_yxyhdm);
		this.mYxyhmc = (TextView) this
				.findViewById(R.id.tmt_detail_yxyhmc);
		this.mYxlxfs = (TextView) this
				.findViewById(R.id.tmt_detail_yxlxfs);
		this.mConfirmBtn = (Button) this
				.findViewById(R.id.confirmtradebtn);
		mConfirmBtn.setOnClickListener(confirmBtnListener);
	}

	/**
	 * Reads the views, not ds, so a column that was absent sends the layout text in its extra.
	 */
	private View.OnClickListener confirmBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent itemIntent = new Intent();
			itemIntent.setClass(TMTXyhqcxItemActivity.this,
					TMTConfirmBuySellActivity.class);
			
			// The exchange type and paraFromQuery are the same for every confirm; the rest are
			// displayed values.
			itemIntent.putExtra("exchange_type", "9");
			// The side is chosen from the displayed label, so renaming the labels above changes
			// this branch. A quote that sells (定价卖出, 意向卖出) is answered with CB; any other
			// text, including the layout text when yxmmlb is missing, sends CS.
			if (mYxmmlb.getText().toString().contains("卖出")) {
				itemIntent.putExtra("key_third_market_trade", "CB");
			}else {
				itemIntent.putExtra("key_third_market_trade", "CS");
			}
			
			itemIntent.putExtra("paraFromQuery",true);
			// stock_name is the QuoteConfig name, not a dataset column.
			itemIntent.putExtra("stock_name",mYxzqmc.getText().toString());
			itemIntent.putExtra("stock_code", mYxzqdm.getText().toString());
			// Quantity and price go as the shown strings, with no parsing here.
			itemIntent.putExtra("entrust_amount",mYxsbsl.getText().toString());
			itemIntent.putExtra("entrust_price", mYxsbjg.getText().toString());
			itemIntent.putExtra("agreement_no",mYxzdydh.getText().toString());		
			// bs_name carries the label, not the yxmmlb code.
			itemIntent.putExtra("bs_name", mYxmmlb.getText().toString());
			itemIntent.putExtra("seat_no",mYxxwdm.getText().toString());
			startActivity(itemIntent);
		}
	};
}
