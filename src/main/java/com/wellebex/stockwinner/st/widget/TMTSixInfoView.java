/*
 * Binds one JDataSet record into six TextViews of tmt_sixinfo_item, following the same slot rules
 * as the stock six-item row. First, the values of five side and type columns are written to the
 * verbose log. Each non-empty slot is mapped, formatted, optionally type-handled and optionally
 * passed through GMethod.doDieJia. On the first bind, slots with a null FuncParam are pruned from
 * the layout. The side color is applied only to views whose text names a buy or a sell.
 */
package com.wellebex.stockwinner.st.widget;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.Tools;
import com.wellebex.stockwinner.model.FuncParam;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.publiclib.GMethod;
import com.wellebex.stockwinner.widget.DataSetTableView;

/*
 * <br>功能名称：三板交易，六项信息列表展示组件
 * <br>--------------------------------------------------------------------
 */
public class TMTSixInfoView extends DataSetTableView {
	private TextView[] tvs = new TextView[SIZE];
	
	public static final int SIZE = 6;
	private boolean firstUse = true;
	
	public TMTSixInfoView(Context context) {
		super(context);
		LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		vi.inflate(R.layout.tmt_sixinfo_item, this, true);
		tvs[0] = (TextView) findViewById(R.id.tv0);
		tvs[1] = (TextView) findViewById(R.id.tv1);
		tvs[2] = (TextView) findViewById(R.id.tv2);
		tvs[3] = (TextView) findViewById(R.id.tv3);
		tvs[4] = (TextView) findViewById(R.id.tv4);
		tvs[5] = (TextView) findViewById(R.id.tv5);
	}

	@SuppressWarnings("deprecation")
    @Override
	protected void setDataSet(JDataSet ds, int pos, int[] dx, FuncParam[] fparr,
			int count) {
		super.setDataSet(ds, pos, dx, fparr, count);
		// Each lookup yields -1 when the column is absent, and only found columns are logged.
		int dx_entrust_bs = ds.getIndexByName("entrust_bs");
		int dx_bs_name = ds.getIndexByName("bs_name");
		int dx_entrust_type = ds.getIndexByName("entrust_type");
		int dx_type_name = ds.getIndexByName("type_name");
		int dx_entrust_prop = ds.getIndexByName("entrust_prop");
		if (dx_entrust_bs != -1) {
			Log.v("dx_entrust_bs,,,,", "" + ds.m_records[pos][dx_entrust_bs]);
		}
		if (dx_bs_name != -1) {
			Log.v("dx_bs_name,,,,", "" + ds.m_records[pos][dx_bs_name]);
		}
		if (dx_entrust_type != -1) {
			Log.v("dx_entrust_type,,,,", ""
					+ ds.m_records[pos][dx_entrust_type]);
		}
		if (dx_type_name != -1) {
			Log.v("dx_type_name,,,,", "" + ds.m_records[pos][dx_type_name]);
		}
		if (dx_entrust_prop != -1) {
			Log.v("dx_entrust_prop,,,,", ""
					+ ds.m_records[pos][dx_entrust_prop]);
		}
		String[] record = ds.m_records[pos];
		LinearLayout ll;
		// Starts at -1, which can never satisfy pnull % 2 == 0, so slot 0 never pairs with a slot
		// before it.
		int pnull = -1;
		int color = Tools.TRADEFONTCOLOR;
		for (int i = 0; i < SIZE; i++) {
			FuncParam fp = fparr[i];
			if (fp == null) {
				ll = (LinearLayout) tvs[i].getParent();
				if (firstUse) {
					ll.removeView(tvs[i]);
					// Example: with slots 4 and 5 both null, i=5 sees pnull=4, even and adjacent,
					// so the LinearLayout holding tvs[5] leaves its TableRow.
					if (pnull % 2 == 0 && (i - pnull) == 1) {
						TableRow tablerow = (TableRow) ll.getParent();
						if(firstUse){
							tablerow.removeView(ll);
						}
					}
				}
				pnull = i;
				continue;
			}
			String text = record[dx[i]];
			if (fp.isTag()) {
				// A value missing from the tag map is kept raw.
				String tvalue = (String) fp.getMap().get(text);
				if (tvalue != null) {
					text = tvalue;
				}
			}
			text = GMethod.formatData(fp, text, true);
			// FormatFuncParamType receives the text before doDieJia runs, while the TextView is
			// given the text after it.
			if (fp.getType() != -1) {
				GMethod.FormatFuncParamType(tvs[i], text, fp);
			}
			if (fp.getmDiejia() != null) {
				// doDieJia gets the whole data set and row position, so it can draw on other
				// columns of the same record.
				text = GMethod.doDieJia(ds, fp, pos, text);
			}
			// A null result leaves the previous text shown.
			if (text != null) {
				String temp = text.trim();
				tvs[i].setText(temp);
			}
		}
		int dxBS = ds.getIndexByName("entrust_bs");
		// If entrust_bs exists it alone decides the color; bs_name is searched for 买入 or 卖出 only
		// when that column is absent.
		if(dxBS != -1){
			if("1".equals(ds.m_records[pos][dxBS])){
				color = Tools.TRADERED;
			}else if("2".equals(ds.m_records[pos][dxBS])){
				color = Tools.TRADEGREEN;
			}
		}else{
			dxBS = ds.getIndexByName("bs_name");
			if(dxBS != -1){
				String v = ds.m_records[pos][dxBS];
				if(v.contains("买入")){
					color = Tools.TRADERED;
				}else if(v.contains("卖出")){
					color = Tools.TRADEGREEN;
				}
			}
		}
			// Only views whose shown text contains 买入 or 卖出 are recolored. For example, a record
			// with entrust_bs "1" turns just the side label red and leaves price and amount views
			// as they were.
			if(color != Tools.TRADEFONTCOLOR){
				for (TextView tv : tvs) {
					if (tv.getText().toString().contains("买入") || (tv.getText().toString().contains("卖出"))) {
						tv.setTextColor(color);
					}
				}
			}
		// Later binds no longer remove views, so the layout pruned on the first bind persists.
		firstUse = false;
	}

}
