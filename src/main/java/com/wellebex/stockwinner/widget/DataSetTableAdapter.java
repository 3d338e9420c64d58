/*
 * Feeds a JDataSet to a list as one reflectively created DataSetTableView per record, and with
 * paging on appends one extra position that shows a shared NavigationView with previous and next
 * buttons. Paging state flows from setRowCount, setCurPage or setDataStruct through setDatas into
 * setPageSet, which derives the page count from an "l_total_count" column when present, and
 * setPagesView then enables or disables the two buttons. The navigation view is created only by
 * setPageAble, so button updates need it to have run first.
 */
package com.wellebex.stockwinner.widget;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.wellebex.stockwinner.model.FuncParam;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;

import java.lang.reflect.InvocationTargetException;

/**
 * @desc 与DataSetTableView相对应的适配器
 *       可供尽量DataSetTableView做成一个固定的界面，可专门用于显示表格等数据。
 */
public class DataSetTableAdapter<T extends DataSetTableView> extends BaseAdapter
{

	/**
	 * Data set being shown; assigned by either setDatas overload.
	 */
	private JDataSet mds;
	private Context mContext;
	/**
	 * Row view class instantiated in initView through its one-argument Context constructor.
	 */
	private Class<T> mViewClazz;

	private boolean mhasNext = false;
	private boolean mhasPrev = false;


	private int mCurPage = 1;
	/**
	 * Together with mFparr and mCount, passed unchanged to each row view's setDataSet; only the
	 * four-argument setDatas assigns them.
	 */
	private int[] mDx = null;
	private FuncParam[] mFparr = null;
	private int mCount;
	/**
	 * Rows per page; -1 means unknown, which makes setPageSet disable both buttons.
	 */
	private int mRowCount = -1;
	private boolean mPageAble = false;
	/**
	 * Column index of l_total_count, -1 until it is looked up and found.
	 */
	private int mDxTotal = -1;
	protected NavigationView mPagesView;
	/**
	 * Total record count parsed once from row 0; stays -1 if parsing fails and is not reset, so
	 * later data sets reuse the first total.
	 */
	private int mTotalCount = -1;

	public DataSetTableAdapter(Context context, Class<T> clz)
	{
		mContext = context;
		mViewClazz = clz;
	}

	public void setPageAble(boolean Value)
	{
		mPageAble = Value;
		if (mPagesView == null)
			mPagesView = new NavigationView(mContext);
	}

	@Override
	public int getCount()
	{
		// 可翻页时多出一行用于显示翻页组件
		return mds != null ? ( mPageAble ? mds.getRow() + 1 : mds.m_rows ) : 0;
	}

	@Override
	public Object getItem( int position )
	{
		// Beyond the records, the position equal to the record array length yields Integer 1 when
		// a next page exists, otherwise null.
		return position < mds.getRow() ? mds.m_records[position] : ( position == mds.m_records.length && mhasNext ? Integer.valueOf( 1 ) : null );
	}

	@Override
	public long getItemId( int position )
	{
		return position;
	}

	int in = 0;

	@Override
	public View getView( int position, View convertView, ViewGroup parent )
	{
		// The navigation row sits at index m_rows; a recycled NavigationView is returned as is,
		// otherwise the single shared mPagesView.
		if( position == mds.m_rows && mPageAble)
		{
			// 加上“翻页页上页页组件”。
			if( convertView instanceof NavigationView )
			{
				return convertView;
			}
			else
			{
				return mPagesView;
			}
		}

		// A recycled navigation view cannot be cast to DataSetTableView, so it is dropped and a
		// new row view is built.
		if( convertView instanceof NavigationView )
		{
			convertView = null;
		}
		DataSetTableView temp = null;
		View ret = null;
		
		if( convertView == null )
		{
			temp = initView( mContext );
			ret = temp;
		}
		else
		{
			temp = ( DataSetTableView ) convertView;
			ret = temp;
		}
		// Each row view receives the data set and its position; what it displays is decided by the
		// view class.
		temp.setDataSet(mds, position, mDx, mFparr, mCount);
		return ret;
	}

	public T initView( Context cxt )
	{
		try
		{
			// Requires T to have a public constructor taking a Context; any reflection failure is
			// printed and null is returned.
			return mViewClazz.getConstructor( Context.class ).newInstance( cxt );
		}
		catch( IllegalArgumentException e )
		{
			e.printStackTrace();
		}
		catch( SecurityException e )
		{
			e.printStackTrace();
		}
		catch( InstantiationException e )
		{
			e.printStackTrace();
		}
		catch( IllegalAccessException e )
		{
			e.printStackTrace();
		}
		catch( InvocationTargetException e )
		{
			e.printStackTrace();
		}
		catch( NoSuchMethodException e )
		{
			e.printStackTrace();
		}
		return null;
	}

	public void setDatas( JDataSet ds )
	{
		this.mds = ds;

		// With a total-count column the buttons follow page arithmetic; without it, records beyond
		// getRow() mean a next page exists.
		if( mPageAble )
		{
			mDxTotal = ds.getIndexByName( "l_total_count" );
			if( mDxTotal!=-1 )
			{
				setPageSet();
			}
			else
			{
				if( ds.m_records.length > ds.getRow() )
				{
					mhasNext = true;
				}
				else
				{
					mhasNext = false;
					
				}
				setPagesView();
			}
		}

		this.notifyDataSetChanged();
	}

	public void setPageSet()
	{
		// 设置各页起用时禁用状态。
		if(mds==null || mds.getRow()==0)
			return;
		
		if( mTotalCount == -1 )
		{
			// 设置总页数
			if( mDxTotal == -1 )
			{
				mDxTotal = mds.getIndexByName( "l_total_count" );
			}
			String sTotal = mds.getValue( 0, mDxTotal );
			try
			{
				mTotalCount = Integer.parseInt( sTotal );
			}
			catch( NumberFormatException ex )
			{
				Log.e( "DataSetTableAdapter", ex.getMessage(), ex );
			}

		}

		// 设置-->“上页”。“下页”是否激活。
		if( mTotalCount != -1 && mRowCount != -1 )
		{
			// Ceiling division: 45 records at 20 per page gives 2 remainder 5, so 3 pages; page 3
			// disables next, and any page above 1 enables previous.
			int totalpage = mTotalCount / mRowCount;
			totalpage = mTotalCount % mRowCount == 0 ? totalpage : ( totalpage + 1 );
			if( mCurPage < totalpage )
			{
				this.mhasNext = true;
			}
			else
			{
				this.mhasNext = false;
			}

			if( mCurPage > 1 )
			{
				this.mhasPrev = true;
			}
			else
			{
				this.mhasPrev = false;
			}
		}
		else
		{
			// An unknown total or row count disables both buttons.
			mhasNext = false;
			mhasPrev = false;
		}
		setPagesView();
	}

	private void setPagesView()
	{
		if( mhasNext )
		{
			mPagesView.getNextButton().setEnabled( true );
		}
		else
		{
			mPagesView.getNextButton().setEnabled( false );
		}
		if( mhasPrev )
		{
			mPagesView.getPreButton().setEnabled( true );
		}
		else
		{
			mPagesView.getPreButton().setEnabled( false );
		}
	}

	/**
	 * 设置当前页数 上一页是否可用
	 */
	public void setCurPage( int page )
	{
		setPageAble( true );
		this.mCurPage = page;

		// Without a known total column only the previous button is decided here; next keeps the
		// state setDatas left.
		if( mDxTotal!=-1 )
		{
			setPageSet();
		}
		else
		{
			// 当第一页调用的时候上一页禁用
			// 并且在最后一条记录中没有总条数这个字段的报文时使用
			if( mCurPage > 1 )
			{
				mhasPrev = true;
				mPagesView.getPreButton().setEnabled( true );
			}
			else
			{
				mhasPrev = false;
				mPagesView.getPreButton().setEnabled( false );
			}
		}
	}

	/**
	 * Stores columns and parameters only, without notifyDataSetChanged or any paging update.
	 */
	public void setDatas( JDataSet ds, int[] dx, FuncParam[] fparr, int count )
	{
		this.mds = ds;
		this.mDx = dx;
		this.mFparr = fparr;
		this.mCount = count;
	}

	public NavigationView getNavigationView()
	{
		return this.mPagesView;
	}

	public void setRowCount( int count )
	{
		mRowCount = count;
		setPageSet();
	}

	public void setDataStruct( int defaultcount, int curPage, JDataSet ds )
	{
		// Row count and page are set before setDatas so that setPageSet computes the buttons from
		// them.
		this.mRowCount = defaultcount;
		this.mCurPage = curPage;
		setPageAble( true );
		setDatas( ds );
	}
}
