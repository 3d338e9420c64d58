/*
 * Backs a list of Stock rows. The row view class is given at construction and built by reflection
 * through its one-argument Context constructor. When the more flag is set, the count grows by one
 * and the last position shows a NavigationView loading row instead of a stock, so getItem and
 * getView both check that slot first. The add, extend, replace and update methods change mStocks
 * and call notifyDataSetChanged so the list redraws.
 */
package com.wellebex.stockwinner.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public class BaseStockAdapter<T extends BaseStockView> extends BaseAdapter {

	private boolean mIsMore;
	private ArrayList<Stock> mOriginalValue;
	private Stock mLock = new Stock();
	private boolean mNotifyOnChange = true;
	protected LinearLayout mLoadingView;

	protected List<Stock> mStocks = new ArrayList<Stock>();
	protected Context mContext;
	private Class<T> mVIewClazz;

	public BaseStockAdapter(Context context, Class<T> clz) {
		mContext = context;
		mVIewClazz = clz;
	}

	/**
	 * Removes the specified stock from the list.
	 * 
	 * @param stock
	 *            The stock to remove.
	 */
	public void removeStock(Stock stock) {
		mStocks.remove(stock);
		notifyDataSetChanged();
	}

	public void extend(List<Stock> more) {
		mStocks.addAll(more);
		notifyDataSetChanged();
	}

	public void remove(Stock stock) {
		if (mOriginalValue != null) {
			synchronized (mLock) {
				mOriginalValue.clear();
			}
		} else {
			mStocks.remove(stock);
		}
		if (mNotifyOnChange)
			notifyDataSetChanged();
	}

	/**
	 * Inserts the specified stock at the specified index in the list.
	 * 
	 * @param stock
	 *            The stock to insert into the list.
	 * @param index
	 *            The index at which the stock must be inserted.
	 */
	public void insert(Stock stock, int index) {
		if (mOriginalValue != null) {
			synchronized (mLock) {
				mOriginalValue.add(index, stock);
				if (mNotifyOnChange)
					notifyDataSetChanged();
			}
		} else {
			mStocks.add(index, stock);
		}
		if (mNotifyOnChange)
			notifyDataSetChanged();
	}

	public void addStock(Stock s) {
		mStocks.add(s);
		notifyDataSetChanged();
	}

	public void setListItems(List<Stock> items) {
		mStocks = items;
		notifyDataSetChanged();
	}

	// 更新已有的项，并且不添加新的项
	public void addUpdateListItems(List<Stock> items) {
		// Matching uses indexOf and so depends on Stock.equals. Example: with 5 rows and incoming
		// [x, y], where only y equals row 3, row 3 is replaced by y and x is dropped.
		int l = mStocks.size();
		for (Stock stock : items) {
			int index = mStocks.indexOf(stock);
			if (index >= 0 && index < l) {
				mStocks.set(index, stock);
			}
		}
		notifyDataSetChanged();
	}

	public List<Stock> getStockList() {
		return mStocks;
	}

	@Override
	public int getCount() {
		// Example: 20 stocks with the more flag set give a count of 21, and position 20 is the
		// loading row.
		return mIsMore ? mStocks.size() + 1 : mStocks.size();
	}

	@Override
	public Object getItem(int position) {
		return (mIsMore && position == mStocks.size()) ? StockLoading
				.getInstance() : mStocks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;

		// The loading row reuses a recycled view only if it is a NavigationView; otherwise it
		// returns the shared mLoadingView created by setIsMore.
		if (position == mStocks.size() && mIsMore) {
			view = (convertView instanceof NavigationView) ? convertView
					: mLoadingView;
		} else {
			// A recycled loading row cannot show a stock, so it is discarded and a fresh row view
			// of type T is built instead.
			if (convertView instanceof NavigationView)
				convertView = null;
			if (convertView == null) {
				view = initView(mContext);
			} else {
				view = (T) convertView;
			}
			((T) view).setStock(mStocks.get(position));
		}

		return view;
	}

	/**
	 * T needs a constructor taking one Context. Any reflection failure is printed and null is
	 * returned.
	 */
	public T initView(Context cxt) {
		try {
			return mVIewClazz.getConstructor(new Class[] { Context.class })
					.newInstance(cxt);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		return null;
	}

	public boolean isMore() {
		return mIsMore;
	}

	/**
	 * The loading view is created once, on the first call, even when more is false. So setIsMore
	 * must run before the loading row is shown or getLoadingView is read.
	 */
	public void setIsMore(boolean more) {
		mIsMore = more;
		if (mLoadingView == null) {
			mLoadingView = new NavigationView(mContext);
		}
	}

	public LinearLayout getLoadingView() {
		return mLoadingView;
	}

}
