/*
 * Binds one record of a JDataSet into six TextViews of an inflated row, then tints them by trade
 * side. setDataSet walks the six slots in step with the fparr and dx arrays. On the first bind, a
 * slot whose FuncParam is null is hidden. Otherwise the record value is mapped, formatted and
 * shown. After the loop, the entrust_bs or bs_name column picks a red or green color, and the
 * firstUse flag limits layout pruning to the first bind.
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

/*
 * <br>功能名称： 股票列表展示组件
 * <br>--------------------------------------------------------------------
 * <br>功能说明： 展示6项内容
 * <br>--------------------------------------------------------------------
 */
public class SixInfoView extends DataSetTableView {
	/**
	 * Filled in slot order tv0 to tv5, so index i matches fparr[i] and dx[i]; both arrays must
	 * hold at least SIZE entries.
	 */
	private TextView[] tvs = new TextView[SIZE];

	public static final int SIZE = 6;
	private boolean firstUse = true;

	public SixInfoView(Context context) {
		super(context);
		LayoutInflater vi = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		vi.inflate(R.layout.st_sixinfo_item, this, true);
		tvs[0] = (TextView) findViewById(R.id.tv0);
		tvs[1] = (TextView) findViewById(R.id.tv1);
		tvs[2] = (TextView) findViewById(R.id.tv2);
		tvs[3] = (TextView) findViewById(R.id.tv3);
		tvs[4] = (TextView) findViewById(R.id.tv4);
		tvs[5] = (TextView) findViewById(R.id.tv5);
	}

	
	/**
	 * 描述：设置dataset的内容
	 * @param ds jdataset
	 * @param pos 位置
	 * @param dx int数组对象
	 * @param fparr funcparam数组对象
	 * @param count 数量
	 */
	@SuppressWarnings("deprecation")
    @Override
	protected void setDataSet(JDataSet ds, int pos, int[] dx,
			FuncParam[] fparr, int count) {
		super.setDataSet(ds, pos, dx, fparr, count);
		String[] record = ds.m_records[pos];
		LinearLayout ll;
		// pnull holds the last empty slot index; starting at -1 (and -1 % 2 == -1 in Java) keeps
		// slot 0 from pairing with a slot before it.
		int pnull = -1;
		int color = Tools.TRADEFONTCOLOR;
		for (int i = 0; i < SIZE; i++) {
			FuncParam fp = fparr[i];
			if (fp == null) {
				ll = (LinearLayout) tvs[i].getParent();
				if (firstUse) {
					ll.removeView(tvs[i]);
					// The whole cell goes only for an aligned empty pair: with slots 0 and 1 null,
					// i=1 sees pnull=0, 0 % 2 == 0 and 1 - 0 == 1; with slots 1 and 2 null,
					// pnull=1 is odd, so only the TextViews are removed.
					if (pnull % 2 == 0 && (i - pnull) == 1) {
						TableRow tablerow = (TableRow) ll.getParent();
						if (firstUse) {
							tablerow.removeView(ll);
						}
					}
				}
				pnull = i;
				continue;
			}
			String text = record[dx[i]];
			if (fp.isTag()) {
				// A tag FuncParam swaps the raw value for its mapped label; a value with no entry
				// is shown raw.
				String tvalue = (String) fp.getMap().get(text);
				if (tvalue != null) {
					text = tvalue;
				}
			}
			text = GMethod
					.formatData(fp, text, true);
			if (fp.getType() != -1) {
				GMethod.FormatFuncParamType(tvs[i], text, fp);
			}
			// A null result leaves the TextView's previous text in place.
			if (text != null) {
				String temp = text.trim();
				tvs[i].setText(temp);
			}
		}
		int dxBS = ds.getIndexByName("entrust_bs");
		// When entrust_bs exists it alone decides: a value other than "1" or "2" keeps the default
		// color and bs_name is never consulted.
		if (dxBS != -1) {
			if ("1".equals(ds.m_records[pos][dxBS])) {
				color = Tools.TRADERED;
			} else if ("2".equals(ds.m_records[pos][dxBS])) {
				color = Tools.TRADEGREEN;
			}
		} else {
			dxBS = ds.getIndexByName("bs_name");
			if (dxBS != -1) {
				String v = ds.m_records[pos][dxBS];
				if (v.contains("买入")) {
					color = Tools.TRADERED;
				} else if (v.contains("卖出")) {
					color = Tools.TRADEGREEN;
				}
			}
		}
		// If no side was found, text colors are left untouched rather than reset.
		if (color != Tools.TRADEFONTCOLOR) {
			for (TextView tv : tvs) {
				tv.setTextColor(color);
			}
		}
		// Later binds skip null slots without removing anything, so views removed on the first
		// bind stay removed.
		firstUse = false;
	}

}
