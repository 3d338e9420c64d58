/*
 * Shows six fields of an order or trade record, one per text cell, coloured by buy or sell side.
 * setDataSet formats each slot that has a FuncParam, also applying GMethod.doDieJia when the
 * parameter carries a diejia setting. On the first bind it removes cells whose FuncParam is null.
 * firstUse is cleared at the end, so later binds of the reused view leave the view tree alone.
 */
package com.wellebex.stockwinner.st.widget;

import android.content.Context;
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

/**
 * 该类列出详细的委托或成交的信息
 * 
 **/
public class STSixInfoView extends DataSetTableView {
	public static final int SIZE = 6;
	private TextView[] tvs = new TextView[SIZE];
	// 由于View被重用，且setDataSet时，存在多个变量，无法简洁严明整个View是否第一次使用，以此作为是否初始化的依据。
	// 本变量不保存状态，只做为firstuse处理
	private boolean firstUse = true;

	public STSixInfoView(Context context) {
		super(context);
		LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(R.layout.st_sixinfo_item_new, this, true);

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
		int pnull = -1;
		int color = Tools.TRADEFONTCOLOR;
		for (int i = 0; i < SIZE; i++) {
			FuncParam fp = fparr[i];
			if (fp == null) {// nosuchkey
				LinearLayout layout = (LinearLayout) tvs[i].getParent();
				if (firstUse) {
					// The empty TextView is removed from its cell layout; for a null even slot
					// followed by a null odd slot, e.g. 4 and 5, the odd slot's layout is also
					// removed from the enclosing TableRow.
					layout.removeView(tvs[i]);
					if (pnull % 2 == 0 && i - pnull == 1) {// 如果上一个是单数,且还是空,那么要连着一行一起删去
						TableRow tablerow = (TableRow) layout.getParent();
						if (firstUse) {
							tablerow.removeView(layout);
						}
					}
				}
				pnull = i;
			} else {// 有效数据
				String text = record[dx[i]];
				if (fp.isTag()) {// tag map
					String tvalue = (String) fp.getMap().get(text);
					if (tvalue != null)
						text = tvalue;
				}
				text = GMethod.formatData(fp, text, true);// 掩码
				//类型
				if (fp.getType() != -1)
					GMethod.FormatFuncParamType(tvs[i], text, fp);
				//叠加
				if(fp.getmDiejia() != null){
					// doDieJia runs after the type formatter, so FormatFuncParamType sees the text
					// as it was before doDieJia, while the cell shows doDieJia's result.
					text = GMethod.doDieJia(ds, fp, pos, text);
				}
				if (text != null) {
					String temp = text.trim();
					tvs[i].setText(temp);
				}
			}
		}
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
		// Rows with no recognised side leave the text colours untouched.
		if(color != Tools.TRADEFONTCOLOR)
		{
			for (TextView tv : tvs)
				tv.setTextColor(color);
		}
		firstUse = false;
	}
}
