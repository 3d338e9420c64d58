/*
 * Binds one record of a data set to six text cells. Slot i is filled from column dx[i] when
 * fparr[i] is set, through the tag map and GMethod formatting, and then every cell is tinted by
 * the record's buy/sell column. On the first bind only, slots without a FuncParam are cleared and,
 * in even/odd pairs, pruned from the layout. firstUse then turns false, so reused views skip that
 * step.
 */
package com.wellebex.stockwinner.st.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.Tools;
import com.wellebex.stockwinner.model.FuncParam;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.publiclib.GMethod;
import com.wellebex.stockwinner.widget.DataSetTableView;

/**
 * 报盘委托部分的SixInfo
 */
public class FundSixInfoView extends DataSetTableView {
	public static final int SIZE = 6;
	/**
	 * Cells in layout order; index i pairs with fparr[i] and dx[i], so both arrays need at least
	 * SIZE entries.
	 */
	private TextView[] tvs = new TextView[SIZE];
	// 由于View被重用，且setDataSet时，存在多个变量，无法简洁严明整个View是否第一次使用，以此作为是否初始化的依据。
	// 本变量不保存状态，只做为firstuse处理
	private boolean firstUse = true;

	public FundSixInfoView(Context context) {
		super(context);
		LayoutInflater li = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(R.layout.st_fundsixinfo_item, this, true);
		tvs[0] = (TextView) findViewById(R.id.tv0);
		tvs[1] = (TextView) findViewById(R.id.tv1);
		tvs[2] = (TextView) findViewById(R.id.tv2);
		tvs[3] = (TextView) findViewById(R.id.tv3);
		tvs[4] = (TextView) findViewById(R.id.tv4);
		tvs[5] = (TextView) findViewById(R.id.tv5);
	}

	@Override
	protected void setDataSet(JDataSet ds, int pos, int[] dx, FuncParam[] fparr, int count) {
		super.setDataSet(ds, pos, dx, fparr, count);

		String[] record = ds.m_records[pos];
		// Last slot found without a FuncParam; since -1 % 2 is -1 in Java, slot 0 never meets the
		// pair test below.
		int pnull = -1;
		int color = Tools.TRADEFONTCOLOR;
		for (int i = 0; i < SIZE; i++) {
			FuncParam fp = fparr[i];
			if (fp == null) {// nosuchkey
				LinearLayout layout = (LinearLayout) tvs[i].getParent();
				if (firstUse) {
					tvs[i].setText("");
				}
				// Example: nulls at slots 2 and 3 give pnull 2 at i=3, so tv3's parent layout is
				// taken out of its row; nulls at 1 and 2 leave pnull odd and remove nothing.
				if (pnull % 2 == 0 && i - pnull == 1) {// 如果上一个是单数,且还是空,那么要连着一行一起删去
					LinearLayout tablerow = (LinearLayout) layout.getParent();
					if (firstUse) {
						tablerow.removeView(layout);
					}
				}
				pnull = i;
			} else {
				String text = record[dx[i]];
				if (fp.isTag()) {// tag map
					String tvalue = (String) fp.getMap().get(text);
					if (tvalue != null) text = tvalue;
				}
				text = GMethod.formatData(fp, text, true);// 掩码
				if (fp.getType() != -1) GMethod.FormatFuncParamType(tvs[i], text, fp);//类型	
				if (text != null) {
					String temp = text.trim();
					tvs[i].setText(temp);
				}
			}
		}
		// When the entrust_bs column exists it decides alone: "1" gives red and "2" gives green;
		// only without it is bs_name searched for the buy or sell words.
		int dxBS = ds.getIndexByName("entrust_bs");
		if(dxBS != -1)//用子交易系统自带的
		{
			if("1".equals(ds.m_records[pos][dxBS]))
				color = Tools.TRADERED;
			else if("2".equals(ds.m_records[pos][dxBS]))
				color = Tools.TRADEGREEN;
		}
		else
		{
			dxBS = ds.getIndexByName("bs_name");
			if(dxBS!=-1)
			{
				String v = ds.m_records[pos][dxBS];
				if(v.contains("买入"))
					color = Tools.TRADERED;
				else if(v.contains("卖出"))
					color = Tools.TRADEGREEN;
			}
		}
		// Cells are recoloured only when a side was recognised; otherwise their colours are left
		// untouched.
		if (color != Tools.TRADEFONTCOLOR) {
			for (TextView tv : tvs) {
				tv.setTextColor(color);
			}
		}
		firstUse = false;
	}
}
