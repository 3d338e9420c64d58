/*
 * Shows one agreement-quote record in detail and lets the user go on to confirm a trade against
 * it. onWellebexCreate inflates the layout, and loadView finds every text view and wires the
 * confirm button. The JDataSet passed under the "ke_ds" extra is then read at its current index:
 * each column index is looked up by name, and only columns that exist are copied into their views.
 * Along the way the buy/sell code becomes a label and the stock code becomes a name through
 * QuoteConfig. The confirm listener builds the TMTConfirmBuySellActivity intent from the texts now
 * shown in those views, not from the dataset.
 */
package com.wellebex.stockwinner.thirdmarkettrade;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.wellebex.stockwinner.AbstractActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.sendandreceive.quote.QuoteConfig;

public class TMTEntrustQueryItemActivity extends AbstractActivity {
	
	/** 当前表中有意向买入卖出 */
	private TextView mYxmmlb;

	/** 当前数据行的下标 */
	private int dx;
	
	/** 委托查询对象 */
	private JDataSet ds;

	/** dx_ 为加载列表头索引 */
	/** 当前表中有意向证券代码 */
	private int dx_yxzqdm = -1;

	/** 当前表中约定号 */
	private int dx_yxzdydh = -1;
	
	/** 当前表中有意向证券名称 */
	private TextView mYxzqmc;
	
	/** 当前表中有意向申报价格 */
	private TextView mYxsbjg;

	/** 当前表中约定号 */
	private TextView mYxzdydh;
	
	/** 当前表中有意向申报数量 */
	private TextView mYxsbsl;

	/** 当前表中有效申报序号 */
	private int dx_yxsbxh = -1;

	/** 当前表中有意向买入卖出 */
	private int dx_yxmmlb = -1;
	/** 当前表中有意向申报价格 */
	private int dx_yxsbjg = -1;

	/** 当前表中席位代码 */
	private int dx_yxxwdm = -1;

	/** 当前表中有意流水号 */
	private int dx_yxlsh = -1;

	/** 当前表中有意向申报数量 */
	private int dx_yxsbsl = -1;

	/** 当前表中申报时间 */
	private int dx_yxsbsj = -1;

	/** 当前表中申报时间 */
	private TextView mYxsbsj;

	/** 当前表中有效证券代码 */
	private TextView mYxzqdm;

	/** 当前表中席位代码 */
	private TextView mYxxwdm;
	
	/** 当前表中流水号 */
	private TextView mYxlsh;
	
	/** 当前表中联系方式 */
	private TextView mYxlxfs;
	
	/** 当前表中有意向申报序号 */
	private TextView mYxsbxh;

	/**
	 * Each dx_ index stays -1 until onWellebexCreate finds its column, and -1 means the matching
	 * view keeps its layout text.
	 */
	private int dx_yxyhdm = -1;
	
	private TextView mYxyhdm;

	private int dx_yxyhmc = -1;
	
	/** 当前表中联系方式 */
	private int dx_yxlxfs = -1;

	private TextView mYxyhmc;

	/** 确认交易按钮 */
	private Button mConfirmBtn;
	/**
	 * Copies the displayed record into the extras read by TMTConfirmBuySellActivity, always with
	 * exchange_type "9" and paraFromQuery true.
	 */
	private View.OnClickListener confirmBtnListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {

			// 构造跳转参数
			Intent itemIntent = new Intent();

			itemIntent.setClass(TMTEntrustQueryItemActivity.this,TMTConfirmBuySellActivity.class);
			itemIntent.putExtra("exchange_type", "9");
			// The direction is the opposite side of the shown record: the label for code OS gives
			// CB, while the labels for OB, HB and any other code give CS. If the column was
			// missing, the test runs on the layout text.
			if (mYxmmlb.getText().toString().contains("定价卖出")) {
				itemIntent.putExtra("key_third_market_trade", "CB");
			} else {
				itemIntent.putExtra("key_third_market_trade", "CS");
			}
			itemIntent.putExtra("paraFromQuery", true);
			// The name is whatever the view shows, so when getCodeInfo found no entry it is the
			// layout's text.
			itemIntent.putExtra("stock_name",mYxzqmc.getText().toString()); 
			itemIntent.putExtra("stock_code",mYxzqdm.getText().toString()); 
			itemIntent.putExtra("entrust_amount",mYxsbsl.getText().toString());
			itemIntent.putExtra("entrust_price",mYxsbjg.getText().toString());
			itemIntent.putExtra("agreement_no",mYxzdydh.getText().toString());
			itemIntent.putExtra("bs_name",mYxmmlb.getText().toString());
			itemIntent.putExtra("seat_no",mYxxwdm.getText().toString());


			// 启动确认买卖界面
			TMTEntrustQueryItemActivity.this.startActivity(itemIntent);
		}
	};

	/**
	 * 
	 * 初始化所有控件
	 */
	private void loadView() {
		// 当前表中有意向证券代码
		mYxzqdm = (TextView) this.findViewById(R.id.tmt_detail_yxzqdm);
		// 当前表中有意向证券名称
		mYxzqmc = (TextView) this.findViewById(R.id.tmt_detail_yxzqmc);
		// 当前表中约定号
		mYxzdydh = (TextView) this.findViewById(R.id.tmt_detail_yxzdydh);
		// 当前表中席位代码
		mYxxwdm = (TextView) this.findViewById(R.id.tmt_detail_yxxwdm);
		// 申报价格
		mYxsbjg = (TextView) this.findViewById(R.id.tmt_detail_yxsbjg);
		// 申报数量
		mYxsbsl = (TextView) this.findViewById(R.id.tmt_detail_yxsbsl);
		// 当前表中买卖类别
		mYxmmlb = (TextView) this.findViewById(R.id.tmt_detail_yxmmlb);
		//当前表中流水号
		mYxlsh = (TextView) this.findViewById(R.id.tmt_detail_yxlsh);
		//当前表中申报时间
		mYxsbsj = (TextView) this.findViewById(R.id.tmt_detail_yxsbsj);
		//当前表中有意向申报序号
		mYxsbxh = (TextView) this.findViewById(R.id.tmt_detail_yxsbxh);
		mYxyhdm = (TextView) this.findViewById(R.id.tmt_detail_yxyhdm);
		mYxyhmc = (TextView) this.findViewById(R.id.tmt_detail_yxyhmc);
		//当前表中联系方式
		mYxlxfs = (TextView) this.findViewById(R.id.tmt_detail_yxlxfs);
		mConfirmBtn = (Button) this.findViewById(R.id.confirmtradebtn);
		mConfirmBtn.setOnClickListener(confirmBtnListener);

	}

	@Override
	public void onWellebexCreate(Bundle savepBundle) {

		this.setContentView(R.layout.tmt_xyhqcx_item_activity);
		// 加载所有控件
		loadView();
		Intent tempIntent = getIntent();
		// A missing extra leaves ds null and skips all binding, so every view keeps its layout
		// text.
		ds = (JDataSet) tempIntent.getSerializableExtra("ke_ds");
		// 数据集不为空
		if (ds != null) {
			// 当前数据
			dx = ds.getCurrentIndex();
			// 数据集行数大于当前行下标时才绑定
			if (ds.getRow() > dx) {
				// 加载列表头信息
				// 当前表中有意向申报序号
				dx_yxsbxh = ds.getIndexByName("yxsbxh");
				// 当前表中有意向买入卖出
				dx_yxmmlb = ds.getIndexByName("yxmmlb");

				// 当前表中有意向申报价格
				dx_yxsbjg = ds.getIndexByName("yxsbjg");

				// 当前表中有意向申报数量
				dx_yxsbsl = ds.getIndexByName("yxsbsl");

				dx_yxyhdm = ds.getIndexByName("yxyhdm");

				dx_yxyhmc = ds.getIndexByName("yxyhmc");

				// 当前表中有意向证券代码
				dx_yxzqdm = ds.getIndexByName("yxzqdm");

				// 当前表中约定号
				dx_yxzdydh = ds.getIndexByName("yxzdydh");

				// 当前表中席位代码
				dx_yxxwdm = ds.getIndexByName("yxxwdm");

				// 当前表中有意想流水号
				dx_yxlsh = ds.getIndexByName("yxlsh");

				// 当前表中申报时间
				dx_yxsbsj = ds.getIndexByName("yxsbsj");

				// 当前表中联系方式
				dx_yxlxfs = ds.getIndexByName("yxlxfs");

				// 当前表中有意向证券代码
				if (dx_yxzqdm != -1) {
					// The code view is filled first because the name lookup below reads the code
					// back from it.
					mYxzqdm.setText(ds.m_records[dx][dx_yxzqdm]);
					// 当前证券代码
					String tempCode = mYxzqdm.getText().toString();
					// 如果不为空
					if (tempCode != null) {
						QuoteConfig.getInstance();
						// 获取该代码的信息
						CodeInfo tempCodeInfo = QuoteConfig.getCodeInfo(
								this
								.getApplicationContext(),
								tempCode);
						// An unknown code leaves the name view unchanged.
						if (tempCodeInfo != null) {
							mYxzqmc.setText(tempCodeInfo.getCodeName());
						}

					}
				}

				// 当前表中约定号
				if (dx_yxzdydh != -1) {
					mYxzdydh.setText(ds.m_records[dx][dx_yxzdydh]);
				}

				// 当前表中席位代码
				if (dx_yxxwdm != -1) {
					mYxxwdm.setText(ds.m_records[dx][dx_yxxwdm]);
				}

				// 当前表中有意向申报价格
				if (dx_yxsbjg != -1) {
					mYxsbjg.setText(ds.m_records[dx][dx_yxsbjg]);
				}

				// 当前表中有意向申报数量
				if (dx_yxsbsl != -1) {
					mYxsbsl.setText(ds.m_records[dx][dx_yxsbsl]);
				}

				// 当前表中有意向买入卖出
				if (dx_yxmmlb != -1) {
					// OB, OS and HB each get their own label, and every other value, including an
					// empty one, falls through to the last label.
					if (ds.m_records[dx][dx_yxmmlb].equals("OB")) {
						mYxmmlb.setText("定价买入");
					} else if(ds.m_records[dx][dx_yxmmlb].equals("OS")) {
						mYxmmlb.setText("定价卖出");
					}else if(ds.m_records[dx][dx_yxmmlb].equals("HB")){
						mYxmmlb.setText("意向买入");
					}else{
						mYxmmlb.setText("意向卖出");
					}
				}

				// The remaining fields are only shown; the confirm listener passes none of them
				// on.
				if (dx_yxlsh != -1) {
					mYxlsh.setText(ds.m_records[dx][dx_yxlsh]);
				}
				
				if (dx_yxsbsj != -1) {
					mYxsbsj.setText(ds.m_records[dx][dx_yxsbsj]);
				}
				
				if (dx_yxsbxh != -1) {
					mYxsbxh.setText(ds.m_records[dx][dx_yxsbxh]);
				}
				
				if (dx_yxyhdm != -1) {
					mYxyhdm.setText(ds.m_records[dx][dx_yxyhdm]);
				}
				
				if (dx_yxyhmc != -1) {
					mYxyhmc.setText(ds.m_records[dx][dx_yxyhmc]);
				}
				if (dx_yxlxfs != -1) {
					mYxlxfs.setText(ds.m_records[dx][dx_yxlxfs]);
				}
			}
		}
	}

	/**
	 * 
	 * 设置标题
	 */
	@Override
	public CharSequence getCustomeTitle() {
		return this.getResources().getString(R.string.tmt_xyhqcx_title_detail);
	}

}
