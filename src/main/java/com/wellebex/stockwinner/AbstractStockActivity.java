/*
 * Base screen for showing one stock's quote header and switching between stock screens with a
 * horizontal fling. setStockView records the stock in history and fills the name, code, price and
 * up/down views, finding the views lazily on first use. loadStock sends the quote requests for a
 * code and sends the replies to the caller's Handler. Subclasses must implement getStock and may
 * override getLeftActivity or getRightActivity; the fling gesture works only after
 * registerGestureChangeActivity has created the detector and Tools.USE_GESTURE is on.
 */
package com.wellebex.stockwinner;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.sendandreceive.NetManager;
import com.wellebex.stockwinner.sendandreceive.quote.QuoteConfig;
import com.wellebex.stockwinner.widget.Stock;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Description: 设置股票信息和监听手势
 */
public abstract class AbstractStockActivity extends AbstractActivity {

    protected static final String tag = "AbstractStockActivity";

    protected TextView mStockNameTV, mStockCodeTV, mCurrentPriceTV, mUpDownPersentTV, mUpDownAmountTV;

    protected LinearLayout mUpDownLayout;

    /**
     * Null until registerGestureChangeActivity runs; onTouchEvent checks for null, so screens that
     * never register it keep plain touch handling.
     */
    protected GestureDetector mGestureDetector;

    /**
     * 获取首选项{@link SharedPreferences}对象
     * 
     * @return 将个性化设置信息保存到SharedPreferences对象中
     */
    public SharedPreferences getMyStockPreferences() {
        // The preferences object is cached in mPreferences, so later calls reuse it;
        // "pre_my_stock_key" is the same file AddMyStockActivity uses for the saved stock list.
        if (mPreferences == null) { // 如果首选项为空,则创建它
            mPreferences = getSharedPreferences("pre_my_stock_key",
                                                MODE_PRIVATE);
        }
        return mPreferences;
    }

    /**
     * 查询股票最新行情
     * 
     * @param code 股票代码
     * @param codeType codeType
     */
    protected void loadStock(final String code, final short codeType,
                             final NetManager.ConnType bg, final Handler handler) {
        // 查询股票基本信息
        CodeInfo currStock = QuoteConfig.getCodeInfo(this, code);
        // The code is first turned into a CodeInfo, and then three requests are sent for it: base
        // quote data, one realtime quote, and auto-push registration. All three reply to the same
        // handler, and the realtime and push requests use the given connection type.
        BusinessAPI api = BusinessAPI.getInstance();
        BusinessAPI.getQuoteBaseData(currStock, handler);
        api.requestRealtime(currStock, handler, bg);
        BusinessAPI.setAutoPush(currStock, handler, bg);
    }

    /**
     * 初始化股票控件
     */
    protected void findStockView() {

        mStockNameTV = (TextView) findViewById(R.id.stock_name);
        mStockCodeTV = (TextView) findViewById(R.id.stock_code);
        mCurrentPriceTV = (TextView) findViewById(R.id.current_price);
        mUpDownLayout = (LinearLayout) findViewById(R.id.up_down_layout);
        mUpDownPersentTV = (TextView) findViewById(R.id.up_down_persent);
        mUpDownAmountTV = (TextView) findViewById(R.id.up_down_amount);
    }

    /**
     * 展示股票信息
     * 
     * @param stock
     */
    protected void setStockView(Stock stock) {
        Tools.addHistoryCode(stock);

        // Checking mStockCodeTV is enough because findStockView sets every view field together.
        if (mStockCodeTV == null) {
            findStockView();
        }

        // A 3-character name gets one trailing space so that it takes the same width as a
        // 4-character name.
        if (stock.getName().length() == 3) {
            mStockNameTV.setText(stock.getName() + " "); // 保证3个字的股票名与4个字的股票名宽度一样
        } else {
            mStockNameTV.setText(stock.getName());
        }
        mStockNameTV.setTextColor(Color.WHITE); // 恢复为白色
        mStockCodeTV.setText(stock.getCode());

        // When Tools.isStringZero reports the new price as zero, each number shows "--" on a gray
        // background instead of a value.
        if (Tools.isStringZero(stock.m_lNewPrice)) {
            mCurrentPriceTV.setText("--");
            mUpDownLayout.setBackgroundResource(R.drawable.stock_gray);
            mUpDownPersentTV.setText("--");
            mUpDownAmountTV.setText("--");
        } else {
            mCurrentPriceTV.setText(stock.m_lNewPrice);
            mCurrentPriceTV.setTextColor(stock.m_lNewPriceColor);
            // The price color is compared with two fixed ARGB values to choose the background; any
            // other color gets green_minus, the same as the first value.
            if (stock.m_lNewPriceColor == -15234038) {
                mUpDownLayout.setBackgroundResource(R.drawable.green_minus);
            } else if (stock.m_lNewPriceColor == -4779245) {
                mUpDownLayout.setBackgroundResource(R.drawable.red_plus);
            } else {
                mUpDownLayout.setBackgroundResource(R.drawable.green_minus);
            }
            // The sign is shown by the red or green background, so a leading minus is removed,
            // e.g. "-1.25%" becomes "1.25%".
            mUpDownPersentTV.setText(stripMinusSign(stock.m_sUpDown));
            mUpDownAmountTV.setText(stripMinusSign(stock.m_sUpDownNum));
        }
    }

    /**
     * 去除头部的负号,保留正号. 由于界面上已经使用红色和绿色表示数字的正负,在显示时不需要负号
     * 
     * @param price 源字串
     * @return 去掉头部负号后的字符串
     */
    private String stripMinusSign(String price) {
        // A null input is returned as null, and a leading "+" is kept.
        if (price != null && price.startsWith("-")) {
            return price.substring(1); // 去除负号
        } else {
            return price;
        }
    }

    @Override
    public AdapterView.OnItemClickListener getMenuGridOnItemClickListener() {
        return null;
    }

    protected void loadStockCommonContextMenu() {
        loadContextMenuButton(null);
    }

    private View.OnClickListener mContextMenuButtonListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
        }
    };

    /**
     * 快速的左右切换画面使用的手势
     */
    protected GestureDetector.OnGestureListener mGestureChangeActivityListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                float distanceY) {
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                float velocityY) {
            // A fling counts only when it is at least as horizontal as vertical and its X speed is
            // more than 20 in either direction. Positive X goes to the right screen and negative X
            // to the left one. Returning false when no target is set lets the event go to other
            // handlers.
            if (Math.abs(velocityX) >= Math.abs(velocityY)) {
                if (velocityX > 20) {
                    if (getRightActivity() != null) {
                        startRightActivity();
                        return true;
                    }
                    else {
                        return false;
                    }
                } else if (velocityX < -20) {
                    if (getLeftActivity() != null) {
                        startLeftActivity();
                        return true;
                    }
                    else {
                        return false;
                    }
                }
            }

            return false;
        }
    };

    protected void startRightActivity() {
        // 添加切换动画
        try {
            // overridePendingTransition is looked up by reflection on the runtime class. Any
            // failure is only printed, and the screen switch that follows still happens, just
            // without the slide animation.
            Method overridePendingTransition = this.getClass().getMethod
            ("overridePendingTransition", new Class[] { int.class, int.class });

            overridePendingTransition.invoke
            (this, R.anim.slide_in_left, R.anim.slide_out_right);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        // Moving from FenshiActivity or CaiwushujuActivity to FenshiActivity goes through
        // Tools.openFenshiActivity with true; every other target is started through
        // Tools.startStockActivity.
        if ((this instanceof FenshiActivity || this instanceof CaiwushujuActivity)
            && getRightActivity().equals(FenshiActivity.class)) {
            Tools.openFenshiActivity(this, getStock(), true);
        }
        else {
            Tools.startStockActivity(this, getRightActivity(), getStock());
        }
    }

    protected void startLeftActivity() {
        // 添加切换动画
        try {
            Method overridePendingTransition = this.getClass().getMethod
            ("overridePendingTransition", new Class[] { int.class, int.class });

            overridePendingTransition.invoke
            (this, R.anim.slide_in_right, R.anim.slide_out_left);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        // The caller must make sure getLeftActivity is non-null; the fling listener checks this
        // before calling.
        Tools.startStockActivity(this, getLeftActivity(), getStock());
    }

    /**
     * 取得需要切换画面，子类重载用来动态切换，未重载时返回null
     * 
     * @return
     */
    protected Class<? extends Activity>
            getRightActivity() {
        // The default null turns off right flings in mGestureChangeActivityListener.
        return null;
    }

    /**
     * 取得需要切换画面，子类重载用来动态切换，未重载时返回null
     * 
     * @return
     */
    protected Class<? extends Activity>
            getLeftActivity() {
        return null;
    }

    /**
     * 注册左右滑动切换画面手势
     */
    protected void
            registerGestureChangeActivity() {
        mGestureDetector = new GestureDetector(this,
                mGestureChangeActivityListener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector consumes the event only if it recognised a fling that started a screen;
        // everything else goes to the default handling.
        if (Tools.USE_GESTURE && mGestureDetector != null
            && mGestureDetector.onTouchEvent(event)) {
            return true;
        }

        return super.onTouchEvent(event);
    }

    /**
     * 取得当前股票
     */
    public abstract Stock getStock();

}
