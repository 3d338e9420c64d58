package com.wellebex.stockwinner;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.wellebex.stockwinner.appwidget.UpdateService;

/**
 * The configuration screen for the {@link StockAppWidget StockAppWidget} AppWidget.
 */
public class StockAppWidgetConfigure extends Activity {

    /**
     * One file and one key are used for every mAppWidgetId, so all widget instances share a single
     * stock code.
     */
    private static final String PREFS_NAME = "wellebex.StockAppWidgetConfigure";
    private static final String PREF_CODE = "STOCK_CODE";
    private static final String tag = "StockAppWidgetConfigure";

    int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    EditText mCodeET;

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            Context context = StockAppWidgetConfigure.this;
            
            // When the button is clicked, store the string locally
            String stockCode = mCodeET.getText().toString();
            // Stored before the update service is started; commit() writes synchronously.
            saveStockCode(context, stockCode);

            //启动ＵｐｄａｔｅＳｅｒｖｉｃｅ更新数据
            context.startService(new Intent(StockAppWidgetConfigure.this,
                    UpdateService.class));

            // Make sure we pass back the original appWidgetId
            Intent resultValue = new Intent();
            // The host needs the same widget id back to accept the placement.
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
            setResult(RESULT_OK, resultValue);
            finish();
        }
    };

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // Set the result to CANCELED.  This will cause the widget host to cancel
        // out of the widget placement if they press the back button.
        setResult(RESULT_CANCELED);

        setContentView(R.layout.stock_app_widget_config_activity);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            mAppWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // Without a widget id there is nothing to configure, and the result stays CANCELED.
        if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {       
            finish();
        }
        mCodeET = ((EditText)findViewById(R.id.appwidget_stock_code));
        findViewById(R.id.appwidget_stock_save_button).setOnClickListener(this.mOnClickListener);
 
        // Prefills the field with the stored code, or the default when nothing was saved.
        mCodeET.setText(loadStockCode(StockAppWidgetConfigure.this));

    }

    // Write the code to the SharedPreferences object for this widget
    public static void saveStockCode(Context context, String code) {
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        prefs.putString(PREF_CODE, code);
        prefs.commit();
    }

    // Read the code from the SharedPreferences object for this widget.
    // If there is no preference saved, "600570" is used.
    public static String loadStockCode(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String prefix = prefs.getString(PREF_CODE, "600570");
        return prefix;
    }

 
}
