/*
 * Handles the widget's previous and next page broadcasts. It moves StockAppWidgetProvider.PageNo
 * within 1 to MaxPage and asks UpdateService to rebuild the widget only when the page changed.
 */
package com.wellebex.stockwinner.appwidget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class StockBroadcastReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		// 上一页
		if ("com.wellebex.stockwinner.appwidget.shangye".equals(action)) {
			//判断当前页是否为最上页，然后更改页面状态，显示相应页数据
			if(StockAppWidgetProvider.PageNo>1){
				StockAppWidgetProvider.PageNo--;
				refreshService(context);
			}
		}
		// 下一页
		if ("com.wellebex.stockwinner.appwidget.xiaye".equals(action)) {
			//判断当前页是否为最下页，然后更改页面状态，显示相应页数据
			if((StockAppWidgetProvider.PageNo+1)<=StockAppWidgetProvider.MaxPage){
				StockAppWidgetProvider.PageNo++;
				refreshService(context);
			}
		}
	}
	
	
	/**
	 * Sets an alarm for the current time that starts UpdateService with the UPDATE_ALL action,
	 * then stops any running instance. RTC alarms do not wake the device.
	 */
	public void refreshService(Context context) {

		Intent updateIntent = new Intent(
				"com.wellebex.stockwinner.appwidget.UPDATE_ALL");
		updateIntent.setClass(context, UpdateService.class);

		PendingIntent pending = PendingIntent.getService(context, 0,
				updateIntent, 0);
		AlarmManager alarm = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		alarm.set(AlarmManager.RTC, System.currentTimeMillis(), pending);
		context.stopService(new Intent(context, UpdateService.class));

	}

}
