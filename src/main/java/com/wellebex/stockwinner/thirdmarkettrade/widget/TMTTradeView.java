/*
 * A table row that shows one third-market agreement quote and hands it to the trading screens.
 * Each setDataSet call resolves column indexes by field name into static fields that every
 * instance shares. It then fills the text views from record pos and maps the direction code to a
 * label and colour. A tap on the confirm button copies the shown texts into an Intent for
 * TMTConfirmBuySellActivity. A tap elsewhere on the row passes the row to the host activity, which
 * must be a TMTAgreementQuotesQueryActivity.
 */
package com.wellebex.stockwinner.thirdmarkettrade.widget;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.Tools;
import com.wellebex.stockwinner.model.FuncParam;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.publiclib.GMethod;
import com.wellebex.stockwinner.sendandreceive.quote.QuoteConfig;
import com.wellebex.stockwinner.thirdmarkettrade.TMTAgreementQuotesQueryActivity;
import com.wellebex.stockwinner.thirdmarkettrade.TMTConfirmBuySellActivity;
import com.wellebex.stockwinner.util.Tool;
import com.wellebex.stockwinner.widget.DataSetTableView;

public class TMTTradeView extends DataSetTableView {

	private Button mConfirmTradeBtn;
	
	/**
	 * Column indexes into each record, shared by all rows; -1 means the column was not found.
	 */
	private static int dx_stock_code = -1; // 证券代码
	
	private static int dx_entrust_price = -1; // 申报价格
	
	private static int dx_entrust_amount = -1; // 申报数量
	
	private static int dx_agreement_no = -1; // 协议号

	private static int dx_bs_name = -1; //方向
	
	private static int dx_seat_no = -1;//交易席位号
	
	private TextView stock_name;// 证券名称

	private TextView stock_code;// 证券代码

	private TextView entrust_price;// 申报价格

	private TextView entrust_amount;// 申报数量

	private TextView agreement_no;// 协议号

	private TextView bs_name;// 方向

	private TextView seat_no;// 交易席位号
	
	/**
	 * True when the direction comes from the entrust_bs column, whose value goes through
	 * GMethod.getEntustBsName before it is matched.
	 */
	private static boolean bsformat = false;
	
	/**
	 * The index lookup in setDataSet runs whenever this is true.
	 */
	private static boolean notInitDx = true;

	public TMTTradeView(final Context context) {
		super(context);

		((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.tmt_confirm_trade_item, this, // 创建view的内容的父布局
				true);

		stock_name = (TextView) findViewById(R.id.stock_name);// 股票名称

		stock_code = (TextView) findViewById(R.id.stock_code);// 股票代码
		
		entrust_amount = (TextView) findViewById(R.id.entrust_amount);// 委托数量

		entrust_price = (TextView) findViewById(R.id.entrust_price);// 委托价格

		agreement_no = (TextView) findViewById(R.id.agreement_no);// 协议号

		bs_name = (TextView) findViewById(R.id.bs_name);// 方向
		
		seat_no = (TextView) findViewById(R.id.seat_no);

		mConfirmTradeBtn = (Button) findViewById(R.id.confirmtradebtn);

		OnClickListener listener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The cast needs the view to be built with a TMTAgreementQuotesQueryActivity
				// context; any other context throws ClassCastException on the first click.
				TMTAgreementQuotesQueryActivity tmtv = (TMTAgreementQuotesQueryActivity)context;
				if (v.getId() == mConfirmTradeBtn.getId()) { // 当按钮为确认时,弹出下单询问界面
					Intent intent = new Intent();
					intent.setClass(context, TMTConfirmBuySellActivity.class);
					// Values are read back from the text views, so the confirm screen receives the
					// formatted strings (for example the price after format2float3), not the raw
					// record.
					intent.putExtra("exchange_type", "9");
					
					// A row that sells ("定价卖出", "意向卖出") opens the confirm screen with "CB".
					// Every other direction, including an empty one, gets "CS".
					if(bs_name.getText().toString().contains("卖出")){
					intent.putExtra("key_third_market_trade", "CB");
					}else{
						intent.putExtra("key_third_market_trade", "CS");
					}
					intent.putExtra("paraFromQuery", true);
					intent.putExtra("stock_name", stock_name.getText().toString());
					intent.putExtra("stock_code", stock_code.getText().toString());
					
					intent.putExtra("entrust_amount",entrust_amount.getText().toString());
					intent.putExtra("entrust_price", entrust_price.getText().toString());
					intent.putExtra("agreement_no", agreement_no.getText().toString());
					intent.putExtra("bs_name", bs_name.getText().toString());
					intent.putExtra("seat_no", seat_no.getText().toString());
					tmtv.startActivity(intent);
				} else {
					// A click on the row itself lands here, and the row goes to the activity's
					// startActivity overload that takes a DataSetTableView.
					DataSetTableView dstv = (DataSetTableView) v;
					tmtv.startActivity(dstv);
				}
			}
		};

		setOnClickListener(listener);
		mConfirmTradeBtn.setOnClickListener(listener);

	}

	@Override
	protected void setDataSet(JDataSet ds, int pos, int[] dx, FuncParam[] fparr, int count) {
		// The base class fills in first; the fields below then overwrite the views for this row.
		super.setDataSet(ds, pos, dx, fparr, count);

		if (notInitDx) { // 初始化字段索引
			dx_stock_code = ds.getIndexByName("yxzqdm");
			dx_entrust_price = ds.getIndexByName("yxsbjg");
			dx_entrust_amount = ds.getIndexByName("yxsbsl");
			dx_agreement_no = ds.getIndexByName("yxzdydh");
			dx_seat_no = ds.getIndexByName("yxxwdm");
			dx_bs_name = ds.getIndexByName("yxmmlb");
			bsformat = false;

			// Falls back to the entrust_bs column; with neither column present, the row is left
			// unfilled.
			if (dx_bs_name == -1) {
				dx_bs_name = ds.getIndexByName("entrust_bs");
				
				if(dx_bs_name == -1){
					return;
				}else{
					bsformat = true;
				}
			}

			// If any column is missing, the method returns without reading the record, and the
			// text views keep what they showed before.
			if (dx_bs_name == -1||dx_stock_code == -1 || dx_entrust_price == -1 || dx_entrust_amount == -1 || dx_bs_name == -1 || dx_agreement_no == -1 || dx_seat_no == -1) {
				return;
			}
		}

		String[] record = ds.m_records[pos];
		stock_code.setText(record[dx_stock_code]);
		//// 获取股票名称
		CodeInfo tempCodeInfo = QuoteConfig.getCodeInfo(getContext(), record[dx_stock_code]);
		String stock_code_str = tempCodeInfo == null ? "" : tempCodeInfo.getCodeName();
		stock_name.setText(stock_code_str);
		entrust_price.setText(Tool.format2float3(record[dx_entrust_price]));

		entrust_amount.setText(Tool.format2Int(record[dx_entrust_amount]));

		agreement_no.setText(Tool.format2Int(record[dx_agreement_no]));
		
		seat_no.setText(Tool.format2Int(record[dx_seat_no]));

		// A code other than OB, OS, HS or HB leaves the label text and colour unchanged.
		if(bsformat){
			if (GMethod.getEntustBsName(record[dx_bs_name]).equals("OB")) {
				bs_name.setText("定价买入");
				setBuyOrSellColor(Tools.TRADERED);
			} else if (GMethod.getEntustBsName(record[dx_bs_name]).equals("OS")) {
				bs_name.setText("定价卖出");
				setBuyOrSellColor(Tools.TRADEGREEN);
			} else if (GMethod.getEntustBsName(record[dx_bs_name]).equals("HS")) {
				bs_name.setText("意向卖出");
				setBuyOrSellColor(Tools.TRADEGREEN);
			} else if (GMethod.getEntustBsName(record[dx_bs_name]).equals("HB")) {
				bs_name.setText("意向买入");
				setBuyOrSellColor(Tools.TRADERED);
			}
		}else{
			if (record[dx_bs_name].equals("OB")) {
				bs_name.setText("定价买入");
				setBuyOrSellColor(Tools.TRADERED);
			} else if (record[dx_bs_name].equals("OS")) {
				bs_name.setText("定价卖出");
				setBuyOrSellColor(Tools.TRADEGREEN);
			} else if (record[dx_bs_name].equals("HS")) {
				bs_name.setText("意向卖出");
				setBuyOrSellColor(Tools.TRADEGREEN);
			} else if (record[dx_bs_name].equals("HB")) {
				bs_name.setText("意向买入");
				setBuyOrSellColor(Tools.TRADERED);
			}
		}
	
	}

	private void setBuyOrSellColor(int color) {
		bs_name.setTextColor(color);
	}

}
