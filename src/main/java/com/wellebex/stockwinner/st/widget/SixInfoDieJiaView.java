/*
 * Binds one record to six text cells from the st_sixinfo_item layout. Each slot with a FuncParam
 * is tag-mapped, masked and type-formatted, and is passed through GMethod.doDieJia when it has a
 * diejia setting. The cells are then tinted by the buy/sell side. On the first bind, cells lacking
 * a FuncParam are removed, together with the layout of an odd slot whose even partner is also
 * empty.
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

public class SixInfoDieJiaView extends DataSetTableView{
	public static final int SIZE = 6;
	private TextView[] tvs = new TextView[SIZE];
	/**
	 * True until the first setDataSet finishes; layout pruning happens only while it is true,
	 * because the removed views are already gone from the reused tree afterwards.
	 */
	private boolean firstUse = true;
	public SixInfoDieJiaView(Context context) {
		super(context);
		LayoutInflater li=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    li.inflate(R.layout.st_sixinfo_item, this,true);
	    
	    tvs[0] = (TextView) findViewById(R.id.tv0);
		tvs[1] = (TextView) findViewById(R.id.tv1);
		tvs[2] = (TextView) findViewById(R.id.tv2);
		tvs[3] = (TextView) findViewById(R.id.tv3);
		tvs[4] = (TextView) findViewById(R.id.tv4);
		tvs[5] = (TextView) findViewById(R.id.tv5);
	}
	@Override
	protected void setDataSet(JDataSet ds, int pos, int[] dx, FuncParam[] fparr,
			int count) {
		super.setDataSet(ds, pos, dx, fparr, count);
		String[] record = ds.m_records[pos];
		// pnull starts at -1, and -1 % 2 is -1, so slot 0 can never complete a pair.
		int pnull = -1;
		int color = Tools.TRADEFONTCOLOR;
		for (int i = 0; i < SIZE; i++) {
			FuncParam fp = fparr[i];
			if (fp == null) {// nosuchkey
				LinearLayout layout = (LinearLayout) tvs[i].getParent();
				if (firstUse) {
					layout.removeView(tvs[i]);
					// Example: with fparr[0] and fparr[1] null, i=1 sees pnull 0, so tv1's layout
					// is also taken out of its TableRow.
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
					text = GMethod.doDieJia(ds, fp, pos, text);
				}
				if (text != null) {
					String temp = text.trim();
					tvs[i].setText(temp);
				}
			}
		}
		// entrust_bs "1" or "2" decides the colour when that column exists; bs_name text is
		// checked only as a fallback.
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
		if(color != Tools.TRADEFONTCOLOR)
		{
			for (TextView tv : tvs)
				tv.setTextColor(color);
		}
		firstUse = false;
	}
}
