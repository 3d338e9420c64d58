/*
 * List adapter for ranked stocks with one extra footer position after the last stock. The footer
 * is a loading view that a NavigationView can replace. Stock rows are bound with the current sort
 * type, so the same PaimingStockView can show different metrics.
 */
package com.wellebex.stockwinner.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class PaimingStockAdapter extends BaseStockAdapter<PaimingStockView> {

	private boolean busy;
	private int mSortType; 
	public PaimingStockAdapter(Context ctx, Class<PaimingStockView> clz) {
		super(ctx, clz);
		setIsMore(true);
	}

	public void setSortType(int type){
		mSortType = type;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View view = null;
		// The position equal to mStocks.size() is the footer. A recycled NavigationView is reused
		// there; otherwise mLoadingView is returned.
		if (position == mStocks.size()) {
			view = convertView instanceof NavigationView ? convertView : mLoadingView;
		} else {
			
			// A recycled footer is never cast to PaimingStockView; a fresh row is built instead.
			if(convertView instanceof NavigationView){
				convertView = null;
			}
			PaimingStockView stockView;
			if (convertView == null) {
				view = stockView = initView(mContext);
			} else {
				view = stockView = (PaimingStockView)convertView;
			}

			Stock stock = mStocks.get(position);
			stockView.setStock(stock, mSortType);
		}
		return view;
	}

	public NavigationView getNavigationView(){
		// Valid only when mLoadingView holds a NavigationView; otherwise the cast throws
		// ClassCastException.
		return (NavigationView)mLoadingView;
	}
}
