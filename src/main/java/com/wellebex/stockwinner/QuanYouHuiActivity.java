/*
 * Shows a container of five buttons, all with the same icon and different labels, under a fixed
 * title. The context menu is built from a configuration string stored in DBUtils. Both that string
 * and the parsed menu are cached in static fields, so later instances reuse them.
 */
package com.wellebex.stockwinner;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.wellebex.stockwinner.home.Parser;
import com.wellebex.stockwinner.util.DBUtils;
import com.wellebex.stockwinner.util.MenuItem;
import com.wellebex.stockwinner.widget.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 券友会
 */
public class QuanYouHuiActivity extends AbstractActivity {

	/**
	 * Built at most once per process. The fallback menu returned on failure is not stored here.
	 */
	private static ArrayList<MenuItem> mEverydayCM;
	private static ArrayList<MenuItem> mEverydayMM;

	private LinearLayout mLl = null;
	private int curType = 1;
	/**
	 * Raw text under the key "menu_QyhEverydayRead"; a null read is retried on the next call.
	 */
	private static String configMenuEveryday;

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.stocktrade_activity);
		mLl = (LinearLayout) findViewById(R.id.linear_layout_container);
		turnToEverydayRead();
		loadContextMenuButton(null);
	}

	private void turnToEverydayRead() {
		setCustomeTitle(getResources().getString(R.string.mt_EverydayRead));
		// Clearing first keeps repeated calls from stacking duplicate buttons.
		mLl.removeAllViews();
		mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_buy,
				R.string.mt_EverydayRead, this, mClickListener));
		mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_buy,
				R.string.mt_FangzhengYanjiu, this, mClickListener));
		mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_buy,
				R.string.mt_ShichangZixun, this, mClickListener));
		mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_buy,
				R.string.mt_FangzhengKefu, this, mClickListener));
		mLl.addView(Utils.getTradeBtn(R.drawable.jiaoyi_buy,
				R.string.mt_TuijianHaoyou, this, mClickListener));
	}

	private View.OnClickListener mClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			int id = v.getId();
			Intent intent = new Intent();

			switch (id) {
			default:
				break;
			}
		}
	};

	@Override
	protected List<MenuItem> getContextMenuItems() {

		if (mEverydayCM != null) {
			return mEverydayCM;
		}
		if (configMenuEveryday==null) {
			configMenuEveryday = DBUtils.getInstance(getApplicationContext()).getContent("menu_QyhEverydayRead");			
		}
		if (configMenuEveryday != null) {
			String[] configs = Parser.parseCMConfig(configMenuEveryday);
			try {
				mEverydayCM = Tools.getConfigCM(configs);
				return mEverydayCM;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return Tools.getMyStockCM();
	}
	
	/**
	 * Values 2 to 5 map to named sections; any other value, including the initial 1, gives 每日必读.
	 */
	public CharSequence getCustomeTitle() {
		String ret;
		switch (curType) {
		case 2:
			ret = "方证研究";
			break;
		case 3:
			ret = "市场咨询";
			break;
		case 4:
			ret = "方证客服";
			break;
		case 5:
			ret = "推荐好友";
			break;
		default:
			ret = "每日必读";
		}
		return ret;
	}

}
