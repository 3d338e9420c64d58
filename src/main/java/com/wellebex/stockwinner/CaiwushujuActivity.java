/*
 * Shows the financial figures for the stock passed in the intent under "stock_key". The eleven
 * fields are first blanked. Data is then requested through BusinessAPI.getFinanceData, unless the
 * stock is an index or a futures code, in which case a dialog explains that none exists. mHandler
 * parses the reply with AnsFinanceData and fills the text views. Swipes on the table move to the
 * neighbouring quote screens returned by getLeftActivity and getRightActivity, each of which
 * finishes this screen.
 */
package com.wellebex.stockwinner;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.protocol.quote.AnsFinanceData;
import com.wellebex.stockwinner.util.MenuItem;
import com.wellebex.stockwinner.widget.PageIndicatorView;
import com.wellebex.stockwinner.widget.Stock;

import java.util.Date;
import java.util.List;

/**
 * 财务数据
 * 
 */
public class CaiwushujuActivity extends AbstractStockActivity {
	private TextView mBaogaoqiTV; // 报告期
	private TextView mZonggubenTV; // 总股本
	private TextView mLiutongaguTV; // 流通A股
	private TextView mJingzishouyilvTV; // 净资收益率
	private TextView mZhuyingshouruTV; // 主营收入
	private TextView mLirunzongeTV; // 利润总额
	private TextView mMeiguweifenpeiTV; // 每股未分配
	private TextView mGuojiaguTV; // 国家股
	private TextView mFaqirenfarenguTV; // 发起人法人股
	private TextView mFarenguTV; // 法人股
	private TextView mBguTV; // B股

	private PageIndicatorView mPoint;

	private Stock mStock;

	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.caiwushuju_activity);

		mPoint = (PageIndicatorView) findViewById(R.id.points);
		// Marks this screen's position among the swipeable quote pages.
		mPoint.setCurrentPoint(5);
		registerGestureChangeActivity();

		mBaogaoqiTV = (TextView) findViewById(R.id.baogaoqi);
		mZonggubenTV = (TextView) findViewById(R.id.zongguben);
		mLiutongaguTV = (TextView) findViewById(R.id.liutongagu);
		mJingzishouyilvTV = (TextView) findViewById(R.id.jingzishouyilv);
		mZhuyingshouruTV = (TextView) findViewById(R.id.zhuyingshouru);
		mLirunzongeTV = (TextView) findViewById(R.id.lirunzonge);
		mMeiguweifenpeiTV = (TextView) findViewById(R.id.meiguweifenpei);
		mGuojiaguTV = (TextView) findViewById(R.id.guojiagu);
		mFaqirenfarenguTV = (TextView) findViewById(R.id.faqirenfarengu);
		mFarenguTV = (TextView) findViewById(R.id.farengu);
		mBguTV = (TextView) findViewById(R.id.bgu);

		setupDate();

		TableLayout tl = (TableLayout) findViewById(R.id.detail_table);
		// Touches on the table are passed to the gesture detector so that swipes over it still
		// change screen.
		tl.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return mGestureDetector.onTouchEvent(event);
			}
		});

		mStock = (Stock) getIntent().getSerializableExtra(
				"stock_key");

		// With no stock, the view is left unset and both type checks below are skipped, so
		// loadData runs and shows the "code does not exist" toast.
		if (mStock != null) {
			setStockView(mStock);
		}

		loadContextMenuButton(null);
		
		if (mStock != null && mStock.getCodeInfo().isIndex()) {
			String msgTemp = "指数没有财务数据";
			new AlertDialog.Builder(this).setCancelable(false).setIcon(
					android.R.drawable.ic_dialog_info).setTitle("信息提示")
					.setMessage(msgTemp).setNegativeButton("确认", null).show();
		}else if (mStock != null && mStock.getCodeInfo().isFutures()) {
			String msgTemp = "期货没有财务数据";
			new AlertDialog.Builder(this).setCancelable(false).setIcon(
					android.R.drawable.ic_dialog_info).setTitle("信息提示")
					.setMessage(msgTemp).setNegativeButton("确认", null).show();
		}else{
			loadData();	
		}
	}

	private void loadData() {
		if (mStock == null) {
			showToast("代码不存在！");
		} else {
			BusinessAPI.getFinanceData(mStock.getCodeInfo(), mHandler);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Blanks every field so that nothing from an earlier layout shows before the reply arrives.
	 */
	private void setupDate() {
		String defStr = "";

		mBaogaoqiTV.setText(defStr);
		mZonggubenTV.setText(defStr);
		mLiutongaguTV.setText(defStr);
		mJingzishouyilvTV.setText(defStr);
		mZhuyingshouruTV.setText(defStr);
		mLirunzongeTV.setText(defStr);
		mMeiguweifenpeiTV.setText(defStr);
		mGuojiaguTV.setText(defStr);
		mFaqirenfarenguTV.setText(defStr);
		mFarenguTV.setText(defStr);
		mBguTV.setText(defStr);
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only messages with what 0 are handled; others are ignored.
			switch (msg.what) {
			case 0:
				ResultDataStruct ret = (ResultDataStruct) msg.obj;
				// Replies of any other header type are dropped without feedback.
				if (ret.m_dataHead.m_nType == 1036) {
					AnsFinanceData ansdata = new AnsFinanceData(ret.m_DataModel,
							0);
					// setCurCode selects this stock's record in the reply; false means the reply
					// has no entry for it.
					boolean hasStock = ansdata.setCurCode(mStock.getCode());
					if (hasStock) {
						float zonggu = ansdata
								.getValue(2);
						float liutonggu = ansdata
								.getValue(8);
						float jingzishouyi = ansdata
								.getValue(38);
						float zhuyingyewushouru = ansdata
								.getValue(22);
						float yewulirun = ansdata
								.getValue(29);
						float meigushouyi = ansdata
								.getValue(33);
						float guojiagu = ansdata
								.getValue(3);
						float faqirenfarengu = ansdata
								.getValue(4);
						float farengu = ansdata
								.getValue(5);
						float Bgu = ansdata.getValue(6);
						// 报告期以秒数按浮点位存放
						long lt = Float.floatToIntBits(ansdata.getValue(1));
						// lt is a long, so 1000*lt is computed in long arithmetic and the
						// millisecond value does not overflow int. The deprecated Date getters use
						// the local time zone: getYear is the year minus 1900, and getMonth is
						// 0-based.
						Date date = new Date();
						date.setTime(1000*lt);
						String baogaoqi = "";
						baogaoqi += date.getYear()+1900 + "-";
						int monthi = date.getMonth()+1;
						// Zero-pads to two digits: month index 2 gives monthi 3 and "03", while
						// day 15 stays "15".
						if(monthi<10){
							baogaoqi += "0"+monthi;
						}else{
							baogaoqi += monthi;
						}
						baogaoqi += "-";
						int dayi = date.getDate();
						if(dayi<10){
							baogaoqi +="0"+dayi;
						}else{
							baogaoqi +=dayi;
						}
						
						mBaogaoqiTV.setText(baogaoqi);
						// Float-to-string concatenation switches to E notation at 10^7 and above,
						// so very large share counts print in that form.
						mZonggubenTV.setText(zonggu + "万股");
						mLiutongaguTV.setText(liutonggu + "万股");
						mJingzishouyilvTV.setText(String.valueOf(jingzishouyi));
						mZhuyingshouruTV.setText(String.valueOf(zhuyingyewushouru));
						mLirunzongeTV.setText(String.valueOf(yewulirun));
						mMeiguweifenpeiTV.setText(String.valueOf(meigushouyi));

						mGuojiaguTV.setText(String.valueOf(guojiagu));
						mFaqirenfarenguTV.setText(String.valueOf(faqirenfarengu));
						mFarenguTV.setText(String.valueOf(farengu));
						mBguTV.setText(String.valueOf(Bgu));

					} else {
						showToast("该代码财务数据不存在！");
					}
				}
			}
		}

	};

	public CharSequence getCustomeTitle() {
		return "财务数据";
	}

	public Stock getStock() {
		return mStock;
	}

	/**
	 * Finishing before returning keeps the neighbouring screen from stacking on top of this one.
	 */
	protected Class<? extends Activity> getLeftActivity() {
		finish();
		return FenshiActivity.class;
	}

	protected Class<? extends Activity> getRightActivity() {
		finish();
		return ChengjiaomingxiActivity.class;
	}

	/**
	 * With no stock set, exist stays false, so the menu is built as for a stock not in the saved
	 * list.
	 */
	protected List<MenuItem> getContextMenuItems() {
		boolean exist = false;
		if (mStock != null) {
			exist = Tools.existMyStock(mStock.getCode(),
					getMyStockPreferences());
		}

		return Tools.getBaoJiaCM(!exist);
	}

	public List<MenuItem> getMoreMenuItems() {
		return Tools.getCaiWuMM(mStock);
	}
}
