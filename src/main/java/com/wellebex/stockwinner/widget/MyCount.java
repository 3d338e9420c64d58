/*
 * A countdown timer that logs the user out when it finishes and does nothing on each tick. On
 * finish, it exits through MyApplication unless the activity is a HomeConfigActivity. It then
 * calls Session.offCurStockTrade and starts LoginActivity in a new task with "ifshowdialog" set to
 * true. The public isOnFinish flag makes later finishes do nothing until a caller resets it.
 */
package com.wellebex.stockwinner.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;

import com.wellebex.stockwinner.HomeConfigActivity;
import com.wellebex.stockwinner.LoginActivity;
import com.wellebex.stockwinner.businesslogic.Session;

/**
 * 
 * 自动注销 定时器
 * 
 */

public class MyCount extends CountDownTimer {

	private Activity mActivity;
	private Context mContext;
	public boolean isOnFinish;

	public MyCount(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}

	public MyCount(Activity activity, Context context, long millisInFuture,
			long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.mContext = context;
		this.mActivity = activity;
	}

	public MyCount(Context context, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.mContext = context;
	}

	@Override
	public void onTick(long millisUntilFinished) {
	}

	@Override
	public void onFinish() {
		// Setting the flag first means any repeated onFinish call is skipped.
		if (!isOnFinish) {
			isOnFinish = true;

			// When a constructor without an activity is used, mActivity is null, the instanceof
			// check fails, and exit runs.
			if (!(mActivity instanceof HomeConfigActivity)) {
				MyApplication.getInstance().exit();
			}

			Session.offCurStockTrade();
			Intent intent = new Intent(mContext, LoginActivity.class);
			intent.putExtra("ifshowdialog", true);
			// FLAG_ACTIVITY_NEW_TASK lets startActivity work from a Context that is not an
			// Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		}
	}
}
