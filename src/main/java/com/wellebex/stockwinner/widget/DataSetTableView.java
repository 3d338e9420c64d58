/*
 * Base row view for DataSetTableAdapter: a TableLayout whose setDataSet keeps only the data set
 * and row index, ignoring the column and parameter arguments the adapter passes.
 */
package com.wellebex.stockwinner.widget;

import android.content.Context;
import android.widget.TableLayout;

import com.wellebex.stockwinner.model.FuncParam;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;

/**
 * @desc 与DataSetTableAdapter相对应的显示单元格
 *       将数据的处理放到了Adapter中去
 */
public class DataSetTableView extends TableLayout
{

	protected JDataSet mds;
	protected int mrow;

	public DataSetTableView( Context context )
	{
		super( context );
	}

	protected void setDataSet( JDataSet ds, int pos, int[] dx, FuncParam[] fparr, int count )
	{
		this.mds = ds;
		this.mrow = pos;
	}
	
	public JDataSet getJDataSet()
	{
		// Moves the shared data set's current index to this row before returning it, so callers
		// read this row's values.
		mds.setCurrentIndex( mrow );
		return mds;
	}

	public int getRow()
	{
		return mrow;
	}
}
