/*
 * Provides one eagerly created instance through getInstance, with no other state or behaviour.
 */
package com.wellebex.stockwinner.widget;

/**
 * 股票加载信息单例模式
 */

public class StockLoading {

    // 私有static变量，内部实例化类自己
    private static StockLoading INSTANCE = new StockLoading();

    // 构造器private
    private StockLoading() {}

    public static StockLoading getInstance() {
        return INSTANCE;
    }

}
