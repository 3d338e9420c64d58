/*
 * Rebuilds the home-screen widget each time this service is started. It inflates the widget
 * layout, makes one menu button open MyStockActivity, and pushes the views to every widget of the
 * StockAppWidget provider. It offers no binding.
 */
package com.wellebex.winner.application.widget;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.wellebex.stockwinner.dwzq.R;
import com.wellebex.winner.application.hsactivity.quote.mystock.MyStockActivity;

public class StockAppWidget$UpdateService extends Service
{
  public RemoteViews createWidgetViews(Context paramContext)
  {
    RemoteViews localRemoteViews = new RemoteViews(paramContext.getPackageName(), R.layout.widget_item);
    // Request code 0 and no flags, so the same PendingIntent is reused on later starts.
    localRemoteViews.setOnClickPendingIntent(R.id.widget_menu_1, PendingIntent.getActivity(paramContext, 0, new Intent(paramContext, MyStockActivity.class), 0));
    return localRemoteViews;
  }

  public IBinder onBind(Intent paramIntent)
  {
    // Null means clients cannot bind; the service only works through start calls.
    return null;
  }

  public void onStart(Intent paramIntent, int paramInt)
  {
    RemoteViews localRemoteViews = createWidgetViews(this);
    ComponentName localComponentName = new ComponentName(this, StockAppWidget.class);
    // Replaces the views of all widgets of this provider at once.
    AppWidgetManager.getInstance(this).updateAppWidget(localComponentName, localRemoteViews);
  }
}
