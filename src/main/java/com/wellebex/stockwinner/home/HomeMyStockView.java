/*
 * Displays one stock row on the home screen with code, name, price and up/down figures, colored
 * from a skin. setStock fills every field from a Stock and chooses the background for the change
 * amount: gray when the price is zero, green for a leading minus in m_sUpDown and red otherwise.
 * The skin and the divider flag are static, so they are shared by every instance. The two-argument
 * constructor replaces the shared skin, which later one-argument constructions and setStock calls
 * on all rows then use.
 */
package com.wellebex.stockwinner.home;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.Tools;
import com.wellebex.stockwinner.widget.BaseStockView;
import com.wellebex.stockwinner.widget.Stock;

public class HomeMyStockView extends BaseStockView {
    private TextView mStockName;
    private TextView mStockCode;
    private TextView mCurrentPrice;
    private TextView mUpDownPersent;
    private TextView mUpDownAmount;
    private LinearLayout mUpDownLayout;
    private Context mContext;
    private Stock mStock; 
    /**
     * Read only during construction, so changing it affects rows built afterwards.
     */
    public static boolean hasPaddingLine = true;
    private View paddingLine;
    public static SkinFactory.SkinBase mskin;

    /**
     * Uses the shared static skin, so a skin must already be set, or the color setup in the other
     * constructor fails on null.
     */
    public HomeMyStockView(Context context) {
        this(context,mskin);
    }
    
    public HomeMyStockView(Context context, SkinFactory.SkinBase skin) {
        super(context);
        mContext = context;
        mskin = skin;
        TableLayout layout = (TableLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.home_stock_item, this, true);

        mStockCode = (TextView) findViewById(R.id.stock_code);
        mStockName = (TextView) findViewById(R.id.stock_name);
        mCurrentPrice = (TextView) findViewById(R.id.current_price);
        mUpDownPersent = (TextView) findViewById(R.id.up_down_persent);
        mUpDownAmount = (TextView) findViewById(R.id.up_down_amount);
        paddingLine = findViewById(R.id.paddingline);
        mUpDownLayout = (LinearLayout) findViewById(R.id.up_down_layout);
        
        mStockCode.setTextColor(mskin.Home_MyStockCode_Color);
        mStockName.setTextColor(mskin.Home_MyStockName_Color);
        mCurrentPrice.setTextColor(mskin.Home_MyStockPrice_Color);
        mUpDownPersent.setTextColor(mskin.MyStockUpDownPersentColor);
        
        if (!hasPaddingLine) {
        	setNoPaddingLine();
        }
    }
    
    public void setNoPaddingLine() {
    	paddingLine.setVisibility(View.GONE);
    }
    
    public void setThemeTextColor(int nameColor, int codeColor, int priceColor) {
    	mStockName.setTextColor(nameColor);
        mStockCode.setTextColor(codeColor);
        mCurrentPrice.setTextColor(priceColor);
    }

    public void setStockName(String name) {
        mStockName.setText(name);
    }
    /**
     * The minus sign is dropped from the text; the sign shows only through the background that
     * setStock picks. "-0.35" is shown as "0.35".
     */
    public void setUpDownAmount(String udAmount){
        if(udAmount != null && udAmount.startsWith("-")){
            udAmount = udAmount.substring(1);
        }
        mUpDownAmount.setText(udAmount);
    }

    public void setStockCode(String code) {
        mStockCode.setText(code);
    }

    public void setCurrentPrice(String price) {
        mCurrentPrice.setText(price);
    }

    public void setUpDownPersent(String persent) {
        if(persent != null && persent.startsWith("-")){
            persent = persent.substring(1);
        }
        mUpDownPersent.setText(persent);
    }

    public void setUpDownBg(Drawable d) {
        mUpDownLayout.setBackgroundDrawable(d);
    }

    /**
     * For a zero price all figures become dashes and the background is gray. Otherwise, for
     * example, m_sUpDown "-1.20%" is shown as "1.20%" on green_minus. The background depends only
     * on m_sUpDown, not on the amount string.
     */
    @Override
    public void setStock(Stock stock) {
        mStock = stock;
        if(Tools.isStringZero(stock.m_lNewPrice)) {
            setCurrentPrice("--");
            setUpDownPersent("--%");
            setUpDownAmount("--");
        }else {
            setCurrentPrice(stock.m_lNewPrice);
            setUpDownPersent(stock.m_sUpDown);
            setUpDownAmount(stock.m_sUpDownNum);
        }

        setStockCode(stock.getCode());
        setStockName(stock.getName());
        setThemeTextColor(mskin.Home_MyStockName_Color, mskin.Home_MyStockCode_Color, mskin.Home_MyStockPrice_Color);

        Resources res = mContext.getResources();
        if (Tools.isStringZero(stock.m_lNewPrice)) {
            setUpDownBg(res.getDrawable(R.drawable.stock_gray));
        } else if (stock.m_sUpDown != null && stock.m_sUpDown.startsWith("-")) {
            setUpDownBg(res.getDrawable(R.drawable.green_minus));
        } else {
            setUpDownBg(res.getDrawable(R.drawable.red_plus));
        }
    }

    @Override
    public Stock getStock() {
        return mStock;
    }

}
