/*
 * Shows a detail screen for one holding and binds eleven text views from the stock_detail_activity
 * layout. Only the account and stock name views get text, both fixed literals; the others keep
 * whatever the layout sets.
 */
package com.wellebex.stockwinner;

import android.os.Bundle;
import android.widget.TextView;


public class StockDetailActivity extends AbstractActivity {
	private TextView mAccountNameTV,mStockNameTV,mStockCodeTV,
			mCurrentCountTV,mCanSaleTV,mCurrentPriceTV,mMyPriceTV,
			mBasePriceTV,mPayoffTV,mMarketPriceTV,mMyPayoffTV;
	
    @Override
    public void onWellebexCreate(Bundle savedInstanceState) {
        setContentView(R.layout.stock_detail_activity);
    	
        mAccountNameTV = (TextView) findViewById(R.id.account_name);
        mStockNameTV = (TextView) findViewById(R.id.stock_name);
        mStockCodeTV = (TextView) findViewById(R.id.stock_code);
        mCurrentCountTV = (TextView) findViewById(R.id.current_count);
        mCanSaleTV = (TextView) findViewById(R.id.can_sale);
        mCurrentPriceTV = (TextView) findViewById(R.id.current_price);
        mMyPriceTV = (TextView) findViewById(R.id.my_price);
        mBasePriceTV = (TextView) findViewById(R.id.base_price);
        mPayoffTV = (TextView) findViewById(R.id.payoff);
        mMarketPriceTV = (TextView) findViewById(R.id.market_price);
        mMyPayoffTV = (TextView) findViewById(R.id.my_payoff);

        mAccountNameTV.setText("A6666666");
        mStockNameTV.setText("XXXX");
        
    }

    @Override
    public CharSequence getCustomeTitle() {
        // The title is fixed and does not depend on any intent data.
        return "股票详情";
    }

 }
