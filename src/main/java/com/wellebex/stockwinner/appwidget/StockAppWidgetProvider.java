/*
 * Builds the home-screen stock widget's views: five stock rows per page, a news headline, four
 * navigation buttons, and no-network or unregistered banners. Each update method first resets the
 * rows with initList, and the caller applies the views it returns. initNavigation and fenye push
 * their own separate updates straight to the AppWidgetManager. Paging state lives in the static
 * PageNo and MaxPage fields. fenye reads PageNo and recomputes MaxPage, while
 * StockBroadcastReceiver moves PageNo between 1 and MaxPage. onUpdate wires the navigation
 * buttons, hands the widget ids to UpdateService and restarts that service.
 */
package com.wellebex.stockwinner.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.wellebex.stockwinner.DisplayContent;
import com.wellebex.stockwinner.FenshiActivity;
import com.wellebex.stockwinner.FuturesPaiming;
import com.wellebex.stockwinner.LoginActivity;
import com.wellebex.stockwinner.MyStockActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.SplashActivity;
import com.wellebex.stockwinner.ZonghezixunActivity;
import com.wellebex.stockwinner.widget.Stock;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class StockAppWidgetProvider extends AppWidgetProvider{

	private static final String TAG = "StockAppWidgetProvider";
	
	/**
	 * Current page, counted from 1. It is static, so every widget instance in the process shares
	 * it; fenye reads it to find the first row of the page, and StockBroadcastReceiver changes it
	 * on previous or next page clicks.
	 */
	public static int PageNo = 1;
	
	/**
	 * Page count, recomputed by fenye from the list size on each stock update;
	 * StockBroadcastReceiver uses it as the upper bound for moving to the next page, so before the
	 * first fenye run no next page is allowed.
	 */
	public static int MaxPage = 1;
	
	@Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
            int[] appWidgetIds) {
        // Navigation clicks are wired for each instance here, so the buttons work before any stock
        // data has been loaded.
        for (int i = 0; i < appWidgetIds.length; i++) {
            initNavigation(context, appWidgetManager, appWidgetIds[i]);
        }
        // Start the widget update service
        UpdateService.updateAppWidgetIds(appWidgetIds);
        // The service is stopped before it is started, so it goes through a fresh start after the
        // widget ids were just handed to it.
        context.stopService(new Intent(context, UpdateService.class));
        context.startService(new Intent(context, UpdateService.class));
    }
    
    // 当桌面上组件被删除时，回调，在此可删除资源
    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        // onDisabled runs once the last widget instance is removed, so no instance is left for the
        // service to update.
        context.stopService(new Intent(context, UpdateService.class));
    }

    /**
     * Returns a view for the caller to apply; it is not pushed here. Rows come from one page of
     * the list, at most five, and a null list leaves the placeholders from initList and no page
     * label.
     */
    public static RemoteViews updateAppWidget(Context context, AppWidgetManager appWidgetManager,
			int appWidgetId, List<Stock> mStocksResult) {
    	RemoteViews views = new RemoteViews(context.getPackageName(),
                R.layout.appwidget_provider);
    	
    	//初始化列表部分的样式
    	views = initList(views, appWidgetManager, appWidgetId);
    	initNavigation(context, appWidgetManager, appWidgetId);
		if (mStocksResult != null) {
			// fenye must run before the page label below, because it updates MaxPage; it also
			// pushes the previous and next page click handlers.
			mStocksResult=fenye(mStocksResult,context, appWidgetManager, appWidgetId);
			int size = mStocksResult.size();
						
			// Each click intent gets a random action. PendingIntent.getActivity treats intents
			// that differ only in extras as the same, and with request code 0 a later row would
			// otherwise reuse an earlier row's intent and open the wrong stock.
			Random random = new Random();
			for ( int i = 0; i < size; i++) {
				// Cases 1 to 4 repeat this logic for the second to fifth rows, each with its own
				// view ids.
				switch (i) {
					/*配置名称*/
					case 0:
						views.setTextViewText(R.id.firstname,
								mStocksResult.get(i).getName());
						views.setTextViewText(R.id.firstnumber,
								mStocksResult.get(i).getCode());
						/* 配置最新价格 */
						views.setTextViewText(R.id.firstprice,
								mStocksResult.get(i).m_lNewPrice);
						/* 配置涨跌幅显示样式 */
						if ("-".equals(String.valueOf(mStocksResult
								.get(i).m_sUpDown).substring(0, 1))) {
							views.setViewVisibility(R.id.firstdown, View.VISIBLE);
							views.setViewVisibility(R.id.firstup, View.GONE);
							views.setTextViewText(R.id.firstdownfudu,
									mStocksResult.get(i).m_sUpDownNum
											.substring(1));
							views.setTextViewText(R.id.firstdownfudulv,
									mStocksResult.get(i).m_sUpDown
											.substring(1));
						} else {
							views.setViewVisibility(R.id.firstdown, View.GONE);
							views.setViewVisibility(R.id.firstup, View.VISIBLE);
							views.setTextViewText(R.id.firstupfudu,
									mStocksResult.get(i).m_sUpDownNum);
							views.setTextViewText(R.id.firstupfudulv,
									mStocksResult.get(i).m_sUpDown);
						}
						Intent firstintent = new Intent(context,
								FenshiActivity.class);
						// The whole Stock goes in as an extra, so it must be a type that Intent
						// extras accept (Serializable or Parcelable).
						firstintent.putExtra("stock_key",
								mStocksResult.get(i));
						firstintent.setAction(String.valueOf(random.nextInt()));
						PendingIntent firstpendingIntent=PendingIntent.getActivity(context, 0, firstintent, 0);
						views.setOnClickPendingIntent(
								R.id.firstline, firstpendingIntent);
						// initList hid this row; it is shown again only once it holds data.
						views.setViewVisibility(R.id.firstline, View.VISIBLE);
						
						break;
					case 1:
						views.setTextViewText(R.id.secondname,
								mStocksResult.get(i).getName());
						views.setTextViewText(R.id.secondnumber,
								mStocksResult.get(i).getCode());
						/* 配置最新价格 */
						views.setTextViewText(R.id.secondprice,
								mStocksResult.get(i).m_lNewPrice);
						/* 配置涨跌幅显示样式 */
						if ("-".equals(String.valueOf(mStocksResult
								.get(i).m_sUpDown).substring(0, 1))) {
							views.setViewVisibility(R.id.seconddown, View.VISIBLE);
							views.setViewVisibility(R.id.secondup, View.GONE);
							views.setTextViewText(R.id.seconddownfudu,
									mStocksResult.get(i).m_sUpDownNum
											.substring(1));
							views.setTextViewText(R.id.seconddownfudulv,
									mStocksResult.get(i).m_sUpDown
											.substring(1));
						} else {
							views.setViewVisibility(R.id.seconddown, View.GONE);
							views.setViewVisibility(R.id.secondup, View.VISIBLE);
							views.setTextViewText(R.id.secondupfudu,
									mStocksResult.get(i).m_sUpDownNum);
							views.setTextViewText(R.id.secondupfudulv,
									mStocksResult.get(i).m_sUpDown);
						}
						
						Intent secondintent = new Intent(context,
								FenshiActivity.class);
						secondintent.putExtra("stock_key",
								mStocksResult.get(i));
						secondintent.setAction(String.valueOf(random.nextInt()));
						PendingIntent secondpendingIntent=PendingIntent.getActivity(context, 0, secondintent, 0);
						views.setOnClickPendingIntent(
								R.id.secondline, secondpendingIntent);
						views.setViewVisibility(R.id.secondline, View.VISIBLE);
						
						break;
					case 2:
						views.setTextViewText(R.id.thirdname,
								mStocksResult.get(i).getName());
						views.setTextViewText(R.id.thirdnumber,
								mStocksResult.get(i).getCode());
						/* 配置最新价格 */
						views.setTextViewText(R.id.thirdprice,
								mStocksResult.get(i).m_lNewPrice);
						/* 配置涨跌幅显示样式 */
						if ("-".equals(String.valueOf(mStocksResult
								.get(i).m_sUpDown).substring(0, 1))) {
							views.setViewVisibility(R.id.thirddown, View.VISIBLE);
							views.setViewVisibility(R.id.thirdup, View.GONE);
							views.setTextViewText(R.id.thirddownfudu,
									mStocksResult.get(i).m_sUpDownNum
											.substring(1));
							views.setTextViewText(R.id.thirddownfudulv,
									mStocksResult.get(i).m_sUpDown
											.substring(1));
						} else {
							views.setViewVisibility(R.id.thirddown, View.GONE);
							views.setViewVisibility(R.id.thirdup, View.VISIBLE);
							views.setTextViewText(R.id.thirdupfudu,
									mStocksResult.get(i).m_sUpDownNum);
							views.setTextViewText(R.id.thirdupfudulv,
									mStocksResult.get(i).m_sUpDown);
						}
						Intent thirdintent = new Intent(context,
								FenshiActivity.class);
						thirdintent.putExtra("stock_key",
								mStocksResult.get(i));
						thirdintent.setAction(String.valueOf(random.nextInt()));
						PendingIntent thirdpendingIntent=PendingIntent.getActivity(context, 0, thirdintent, 0);
						views.setOnClickPendingIntent(
								R.id.thirdline, thirdpendingIntent);
						views.setViewVisibility(R.id.thirdline, View.VISIBLE);
						
						break;
					case 3:
						views.setTextViewText(R.id.fourname,
								mStocksResult.get(i).getName());
						views.setTextViewText(R.id.fournumber,
								mStocksResult.get(i).getCode());
						/* 配置最新价格 */
						views.setTextViewText(R.id.fourprice,
								mStocksResult.get(i).m_lNewPrice);
						/* 配置涨跌幅显示样式 */
						if ("-".equals(String.valueOf(mStocksResult
								.get(i).m_sUpDown).substring(0, 1))) {
							views.setViewVisibility(R.id.fourdown, View.VISIBLE);
							views.setViewVisibility(R.id.fourup, View.GONE);
							views.setTextViewText(R.id.fourdownfudu,
									mStocksResult.get(i).m_sUpDownNum
											.substring(1));
							views.setTextViewText(R.id.fourdownfudulv,
									mStocksResult.get(i).m_sUpDown
											.substring(1));
						} else {
							views.setViewVisibility(R.id.fourdown, View.GONE);
							views.setViewVisibility(R.id.fourup, View.VISIBLE);
							views.setTextViewText(R.id.fourupfudu,
									mStocksResult.get(i).m_sUpDownNum);
							views.setTextViewText(R.id.fourupfudulv,
									mStocksResult.get(i).m_sUpDown);
						}
						Intent fourintent = new Intent(context,
								FenshiActivity.class);
						fourintent.putExtra("stock_key",
								mStocksResult.get(i));
						fourintent.setAction(String.valueOf(random.nextInt()));
						PendingIntent fourpendingIntent=PendingIntent.getActivity(context, 0, fourintent, 0);
						views.setOnClickPendingIntent(
								R.id.fourline, fourpendingIntent);
						views.setViewVisibility(R.id.fourline, View.VISIBLE);
						
						break;
					case 4:
						views.setTextViewText(R.id.fivename,
								mStocksResult.get(i).getName());
						views.setTextViewText(R.id.fivenumber,
								mStocksResult.get(i).getCode());
						/* 配置最新价格 */
						views.setTextViewText(R.id.fiveprice,
								mStocksResult.get(i).m_lNewPrice);
						/* 配置涨跌幅显示样式 */
						if ("-".equals(String.valueOf(mStocksResult
								.get(i).m_sUpDown).substring(0, 1))) {
							views.setViewVisibility(R.id.fivedown, View.VISIBLE);
							views.setViewVisibility(R.id.fiveup, View.GONE);
							views.setTextViewText(R.id.fivedownfudu,
									mStocksResult.get(i).m_sUpDownNum
											.substring(1));
							views.setTextViewText(R.id.fivedownfudulv,
									mStocksResult.get(i).m_sUpDown
											.substring(1));
						} else {
							views.setViewVisibility(R.id.fivedown, View.GONE);
							views.setViewVisibility(R.id.fiveup, View.VISIBLE);
							views.setTextViewText(R.id.fiveupfudu,
									mStocksResult.get(i).m_sUpDownNum);
							views.setTextViewText(R.id.fiveupfudulv,
									mStocksResult.get(i).m_sUpDown);
						}
						Intent fiveintent = new Intent(context,
								FenshiActivity.class);
						fiveintent.putExtra("stock_key",
								mStocksResult.get(i));
						fiveintent.setAction(String.valueOf(random.nextInt()));
						PendingIntent fivependingIntent=PendingIntent.getActivity(context, 0, fiveintent, 0);

						views.setOnClickPendingIntent(
								R.id.fiveline, fivependingIntent);
						views.setViewVisibility(R.id.fiveline, View.VISIBLE);
						
						break;
					
					// fenye returns at most five stocks, so there is no row for a higher index.
					default:
						break;
				}
			}
			// For example, page 2 of 12 stocks reads "第2/3页".
			views.setTextViewText(R.id.fenyeshu, "第"+PageNo+"/"+MaxPage+"页");
		} else {
			// On a null list the rows keep their "----" placeholders and the page label is left as
			// it was.
			Log.d(TAG, "未从服务器端得到股票信息！");
		}
		return views;
	}

	/**
	 * Builds a view that sets only the headline line and its click target, and returns it for the
	 * caller to apply. Items 0, 2 and 6 of the array are used.
	 */
	public static RemoteViews updatezixunWidget(Context context, AppWidgetManager appWidgetManager, 
			int appWidgetId, String[] mzixunResult) {
		
		RemoteViews views = new RemoteViews(context.getPackageName(),
                R.layout.appwidget_provider);
		// 需要用到下标 6，数组至少要有 7 项
		if (mzixunResult != null&&mzixunResult.length>6) {
	    	
            Intent intent = new Intent(context, DisplayContent.class);
            intent.putExtra("request_key", 0);
            intent.putExtra("info_key", mzixunResult[0]);
            intent.putExtra("bodyString", mzixunResult[6]);
            intent.putExtra("info_date", mzixunResult[2]);
            Random random = new Random();
            // A random action again keeps this news intent apart from earlier ones, so its extras
            // are not replaced by those of a PendingIntent already held.
            intent.setAction(String.valueOf(random.nextInt()));
            PendingIntent pendingIntent=PendingIntent.getActivity(context, 0, intent, 0);
            
            // Item 6, three spaces, then item 2, cut to 18 characters. A 15-character item 6 fills
            // the limit with the spaces, so item 2 is cut off entirely.
            String title=mzixunResult[6]+"   "+mzixunResult[2];
            int lenth=title.length();
            if(lenth>18){
            	title=title.substring(0, 18);
            }
			views.setTextViewText(R.id.newzixun, title);
			
			views.setOnClickPendingIntent(R.id.zixunline, pendingIntent);
		} else {
			Log.d(TAG, "未从服务器端得到最新资讯！");
		}	
		
		return views;
	}

	/**
	 * No-network state: rows reset to placeholders with the no-connection banner shown. The caller
	 * applies the returned view.
	 */
	public static RemoteViews updateWidgetWhenNetworkDisable(Context context, 
			AppWidgetManager appWidgetManager,int appWidgetId) {
		RemoteViews views = new RemoteViews(context.getPackageName(),
                R.layout.appwidget_provider);
		//初始化列表部分的样式
		views = initList(views, appWidgetManager, appWidgetId);
		initNavigation(context, appWidgetManager, appWidgetId);
		//显示无网络无法连接
		views.setViewVisibility(R.id.unconnection, View.VISIBLE);
		return views;
	}
	
	/**
	 * Unregistered state: rows reset and the unregistered banner shown. Clicking the banner opens
	 * SplashActivity.
	 */
	public static RemoteViews updateWidgetWhenUnRegister(Context context,
			AppWidgetManager appWidgetManager, int appWidgetId) {
		RemoteViews views = new RemoteViews(context.getPackageName(),
                R.layout.appwidget_provider);
		//初始化列表部分的样式
		views = initList(views, appWidgetManager, appWidgetId);
		initNavigation(context, appWidgetManager, appWidgetId);
		//显示未注册提示，点击进入启动页
		views.setViewVisibility(R.id.unregister, View.VISIBLE);
		Intent intent = new Intent(context,SplashActivity.class);
		// This intent carries no extras, so reusing a matching PendingIntent with request code 0
		// does no harm here.
		PendingIntent pendingIntent=PendingIntent.getActivity(context, 0, intent, 0);
		views.setOnClickPendingIntent(
				R.id.unregister, pendingIntent);
		return views;
	}

	/*
	 * 分页数据的实现
	 */
	public static List<Stock> fenye(List<Stock> mStocksResult, Context context, AppWidgetManager appWidgetManager, 
			int appWidgetId){
		List<Stock> result=new ArrayList<Stock>();
		// Page boundaries use a fixed size of 5, which matches the five row slots in
		// updateAppWidget.
		int PageSize=5;
		int StartRow=0;
		if(PageNo!=1){
			// For page 1 this formula would also give 0. Page 3 starts at row 10.
			StartRow=(PageNo-1)*PageSize;
		}
		
		// MaxPage is the size divided by 5, rounded up: 12 stocks give 12 % 5 = 2, so 12 / 5 + 1 =
		// 3 pages; 10 stocks give 2 pages; an empty list gives 0.
		MaxPage=mStocksResult.size()%PageSize;
		
		if(MaxPage==0){
			MaxPage=mStocksResult.size()/PageSize;
		}else{
			MaxPage=(mStocksResult.size()/PageSize)+1;
		}
		
		// A separate view holding only the page buttons is pushed at once, apart from the view
		// updateAppWidget returns.
		RemoteViews views = new RemoteViews(context.getPackageName(),
				R.layout.appwidget_provider);
		
		// These action strings must match those that StockBroadcastReceiver compares against.
		Intent sendActionIntenup = new Intent("com.wellebex.stockwinner.appwidget.shangye");
	    PendingIntent pendingup = PendingIntent.getBroadcast(context, 0, sendActionIntenup, 0);
		views.setOnClickPendingIntent(R.id.shangye, pendingup);
		Intent sendActionIntendown = new Intent("com.wellebex.stockwinner.appwidget.xiaye");
	    PendingIntent pendingdown = PendingIntent.getBroadcast(context, 0, sendActionIntendown, 0);
		views.setOnClickPendingIntent(R.id.xiaye, pendingdown);
		 
		appWidgetManager.updateAppWidget(appWidgetId, views);
		
		// Lists of five stocks or fewer come back whole, whatever PageNo is. Longer lists are cut:
		// with 12 stocks, page 3 takes rows 10 and 11. If PageNo is beyond the last page, for
		// example page 3 with 6 stocks, StartRow 10 is past the end and an empty page comes back.
		if(mStocksResult.size()>PageSize){
			for(int i=StartRow;i<mStocksResult.size()&&i<(StartRow+PageSize);i++){
				result.add(mStocksResult.get(i));
			}
			
			mStocksResult=result;
		}
		
		return mStocksResult;
	}

	/**
	 * Wires the four navigation buttons to their activities and pushes that view at once; it is
	 * called on every update path. The intents have no extras, so a PendingIntent already held for
	 * a matching intent can serve again.
	 */
	public static void initNavigation(Context context,AppWidgetManager appWidgetManager, int appWidgetId) {
		RemoteViews views = new RemoteViews(context.getPackageName(),
                R.layout.appwidget_provider);
		//股票导航按钮的点击跳转
		Intent gupiaoIntent = new Intent(context, MyStockActivity.class);
		PendingIntent gupiaopendingIntent = PendingIntent.getActivity(context, 0, gupiaoIntent, 0);
		views.setOnClickPendingIntent(
				R.id.navigateGupiao, gupiaopendingIntent);
		
		//期货导航按钮的点击跳转
		Intent qihuoIntent = new Intent(context, FuturesPaiming.class);
		PendingIntent qihuopendingIntent = PendingIntent.getActivity(context, 0, qihuoIntent, 0);
		views.setOnClickPendingIntent(
				R.id.navigateQihuo, qihuopendingIntent);

		//资讯导航按钮的点击跳转
		Intent zixunIntent = new Intent(context, ZonghezixunActivity.class);
		PendingIntent zixunpendingIntent = PendingIntent.getActivity(context, 0, zixunIntent, 0);
		views.setOnClickPendingIntent(
				R.id.navigateZixun, zixunpendingIntent);
		
		//交易导航按钮的点击跳转
		Intent jiaoyiIntent = new Intent(context, LoginActivity.class);
		PendingIntent jiaoyipendingIntent = PendingIntent.getActivity(context, 0, jiaoyiIntent, 0);
		views.setOnClickPendingIntent(
				R.id.navigatejiaoyi, jiaoyipendingIntent);
		
		appWidgetManager.updateAppWidget(appWidgetId, views);
	}

	/**
	 * Changes the given view in place and returns that same view. Every row shows "----" with the
	 * up view visible, the down view hidden and the row itself hidden.
	 */
	public static RemoteViews initList(RemoteViews views,
			AppWidgetManager appWidgetManager, int appWidgetId) {
		views.setTextViewText(R.id.firstname, "----");
		views.setTextViewText(R.id.firstnumber, "----");
		views.setTextViewText(R.id.firstprice, "----");
		views.setTextViewText(R.id.firstupfudu, "----");
		views.setTextViewText(R.id.firstupfudulv, "----");
		views.setTextViewText(R.id.firstdownfudu, "----");
		views.setTextViewText(R.id.firstdownfudulv, "----");
		views.setViewVisibility(R.id.firstdown, View.GONE);
		views.setViewVisibility(R.id.firstup, View.VISIBLE);
		views.setViewVisibility(R.id.firstline, View.GONE);
		
		views.setTextViewText(R.id.secondname, "----");
		views.setTextViewText(R.id.secondnumber, "----");
		views.setTextViewText(R.id.secondprice, "----");
		views.setTextViewText(R.id.secondupfudu, "----");
		views.setTextViewText(R.id.secondupfudulv, "----");
		views.setTextViewText(R.id.seconddownfudu, "----");
		views.setTextViewText(R.id.seconddownfudulv, "----");
		views.setViewVisibility(R.id.seconddown, View.GONE);
		views.setViewVisibility(R.id.secondup, View.VISIBLE);
		views.setViewVisibility(R.id.secondline, View.GONE);
		
		views.setTextViewText(R.id.thirdname, "----");
		views.setTextViewText(R.id.thirdnumber, "----");
		views.setTextViewText(R.id.thirdprice, "----");
		views.setTextViewText(R.id.thirdupfudu, "----");
		views.setTextViewText(R.id.thirdupfudulv, "----");
		views.setTextViewText(R.id.thirddownfudu, "----");
		views.setTextViewText(R.id.thirddownfudulv, "----");
		views.setViewVisibility(R.id.thirddown, View.GONE);
		views.setViewVisibility(R.id.thirdup, View.VISIBLE);
		views.setViewVisibility(R.id.thirdline, View.GONE);
		
		views.setTextViewText(R.id.fourname, "----");
		views.setTextViewText(R.id.fournumber, "----");
		views.setTextViewText(R.id.fourprice, "----");
		views.setTextViewText(R.id.fourupfudu, "----");
		views.setTextViewText(R.id.fourupfudulv, "----");
		views.setTextViewText(R.id.fourdownfudu, "----");
		views.setTextViewText(R.id.fourdownfudulv, "----");
		views.setViewVisibility(R.id.fourdown, View.GONE);
		views.setViewVisibility(R.id.fourup, View.VISIBLE);
		views.setViewVisibility(R.id.fourline, View.GONE);
		
		views.setTextViewText(R.id.fivename, "----");
		views.setTextViewText(R.id.fivenumber, "----");
		views.setTextViewText(R.id.fiveprice, "----");
		views.setTextViewText(R.id.fiveupfudu, "----");
		views.setTextViewText(R.id.fiveupfudulv, "----");
		views.setTextViewText(R.id.fivedownfudu, "----");
		views.setTextViewText(R.id.fivedownfudulv, "----");
		views.setViewVisibility(R.id.fivedown, View.GONE);
		views.setViewVisibility(R.id.fiveup, View.VISIBLE);
		views.setViewVisibility(R.id.fiveline, View.GONE);	
		
		//隐藏无网络界面
		views.setViewVisibility(R.id.unconnection, View.GONE);
		
		// Both banners are hidden, so each state method starts clean and shows only its own
		// banner.
		views.setViewVisibility(R.id.unregister, View.GONE);
		
		return views;
	}


}
