/*
 * Shows one agreement-quote record as a row of code, name, price, amount, agreement number, seat
 * and side, with a confirm button. setDataSet resolves column indices into static fields shared by
 * every instance, formats the record into the views and colors the side label. One click listener
 * serves both the row and the button, and it casts the context to TMTAgreementQuotesQueryActivity,
 * so the view must be created with that activity. The button passes the text currently displayed,
 * not the raw record, to TMTConfirmBuySellActivity.
 */
package com.wellebex.stockwinner.st.widget;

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

/*
 * <br>功能名称： 三板协议行情列表展示组件
 * <br>--------------------------------------------------------------------
 * <br>功能说明： 点击确认成交按钮进入买卖确认界面
 * <br>--------------------------------------------------------------------
 */
public class TMTTradeView extends DataSetTableView{

	private TextView stock_name;
	private TextView stock_code;
	private TextView entrust_price;
	private TextView entrust_amount;
	private TextView bs_name; 
	private TextView seat_no; 
	private TextView agreement_no;
	private Button mConfirmTradeBtn;
	/**
	 * Static, so one set of column positions serves all rows; -1 marks a column not found.
	 */
	private static int dx_stock_code = -1;
	private static int dx_entrust_price = -1;
	private static int dx_entrust_amount = -1;
	private static int dx_agreement_no = -1;
	private static int dx_bs_name = -1;
	private static int dx_seat_no = -1;
	/**
	 * True when the side came from entrust_bs, so its raw value must pass through
	 * GMethod.getEntustBsName before matching.
	 */
	private static boolean bsformat = false;
	/**
	 * Nothing in this class clears it, so the lookup block in setDataSet runs on every bind.
	 */
	private static boolean notInitDx = true;
	public TMTTradeView(Context context) {
		super(context);
		LayoutInflater vi = (LayoutInflater) context
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		vi.inflate(R.layout.tmt_confirm_trade_item, this, true);
		stock_name = (TextView) findViewById(R.id.stock_name);
		stock_code = (TextView) findViewById(R.id.stock_code);
	
		entrust_amount = (TextView) findViewById(R.id.entrust_amount);
		entrust_price = (TextView) findViewById(R.id.entrust_price);
		
		agreement_no = (TextView) findViewById(R.id.agreement_no);
		
		bs_name = (TextView) findViewById(R.id.bs_name);
		seat_no = (TextView) findViewById(R.id.seat_no);
		
		mConfirmTradeBtn = (Button) findViewById(R.id.confirmtradebtn);
		// One listener serves both targets and tells them apart by view id.
		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				TMTAgreementQuotesQueryActivity tmtv = (TMTAgreementQuotesQueryActivity) context;
				if(v.getId() == mConfirmTradeBtn.getId()){
					Intent intent = new Intent();
					intent.setClass(context, TMTConfirmBuySellActivity.class);
					intent.putExtra("exchange_type", "9");
					// A label containing 定价卖出 sends "CB"; every other label, including an empty
					// one, sends "CS".
					if(bs_name.getText().toString().contains("定价卖出")){
					intent.putExtra("key_third_market_trade", "CB");
					}
					else
						intent.putExtra("key_third_market_trade", "CS");
					intent.putExtra("paraFromQuery", true);
					
					// These extras are read back from the views, so they carry formatted values,
					// such as the name from CodeInfo and the price from Tool.format2float3.
					intent.putExtra("stock_name", stock_name.getText().toString());
					intent.putExtra("stock_code", stock_code.getText().toString());
					
					intent.putExtra("entrust_amount", entrust_amount.getText().toString());
					
					intent.putExtra("entrust_price", entrust_price.getText().toString());
					
					intent.putExtra("agreement_no", agreement_no.getText().toString());
					
					intent.putExtra("bs_name", bs_name.getText().toString());
					
					intent.putExtra("seat_no", seat_no.getText().toString());
					
					tmtv.startActivity(intent);
				}else{
					// A click anywhere else comes from the row itself, which is handed to the
					// activity's startActivity overload taking a DataSetTableView.
					DataSetTableView dstv = (DataSetTableView) v;
					tmtv.startActivity(dstv);
				}
			}
		};
		setOnClickListener(listener);
		mConfirmTradeBtn.setOnClickListener(listener);
		
	}

	@Override
	protected void setDataSet(JDataSet ds, int pos, int[] dx,
			FuncParam[] fparr, int count) {
		super.setDataSet(ds, pos, dx, fparr, count);
		if (notInitDx) {
			dx_stock_code = ds.getIndexByName("yxzqdm");//股票代码
			dx_entrust_price = ds.getIndexByName("yxsbjg");//申报价格
			dx_entrust_amount = ds.getIndexByName("yxsbsl");//申报数量
			dx_agreement_no = ds.getIndexByName("yxzdydh");//协议单号
			dx_seat_no = ds.getIndexByName("yxxwdm");//席位代码
			dx_bs_name = ds.getIndexByName("yxmmlb");//买卖类别
			bsformat = false;
			// Falls back from yxmmlb to entrust_bs; with neither column, the row is left unfilled.
			if(dx_bs_name == -1){
				dx_bs_name = ds.getIndexByName("entrust_bs");//买卖标志
				if(dx_bs_name == -1){
					return;
				}else{
					bsformat = true;
				}
			}
			// A missing required column also returns early, leaving the views with their previous
			// contents.
			if (dx_bs_name == -1 || dx_stock_code == -1
			 		|| dx_entrust_price == -1 || dx_entrust_amount == -1
			 		|| dx_bs_name == -1 || dx_agreement_no == -1 || dx_seat_no == -1) {
			 	return;
			 }
		 }

		String[] record = ds.m_records[pos];
		   stock_code.setText(record[dx_stock_code]);
		   // The name is looked up by code rather than read from the record; an unknown code shows
		   // an empty name.
		   CodeInfo tempCodeInfo = QuoteConfig.getCodeInfo(getContext(), 
				   record[dx_stock_code]);
		   String stock_code_str = tempCodeInfo == null ? "" : tempCodeInfo.getCodeName();
		   stock_name.setText(stock_code_str);
		   entrust_price.setText(Tool.format2float3(record[dx_entrust_price]));
		   entrust_amount.setText(Tool.format2Int(record[dx_entrust_amount]));
		   agreement_no.setText(Tool.format2Int(record[dx_agreement_no]));
		   seat_no.setText(Tool.format2Int(record[dx_seat_no]));
       	// Both branches map the same four codes: OB and HB in red, OS and HS in green. Any other
       	// value leaves bs_name's text and color as they were.
       	if(bsformat){
       		if((GMethod.getEntustBsName(record[dx_bs_name])).equals("OB")){
       			bs_name.setText("定价买入");
       			setBuyOrSellColor(Tools.TRADERED);
			}else if((GMethod.getEntustBsName(record[dx_bs_name])).equals("OS")){
				bs_name.setText("定价卖出");
				setBuyOrSellColor(Tools.TRADEGREEN);
			}else if((GMethod.getEntustBsName(record[dx_bs_name])).equals("HS")){
				bs_name.setText("意向卖出");
				setBuyOrSellColor(Tools.TRADEGREEN);
			}else if((GMethod.getEntustBsName(record[dx_bs_name])).equals("HB")){
				bs_name.setText("意向买入");
				setBuyOrSellColor(Tools.TRADERED);
			}
       	}else{
    		// Without bsformat, the yxmmlb value itself must equal the code exactly, with no
    		// trimming or case folding.
    		if(record[dx_bs_name].equals("OB")){
				bs_name.setText("定价买入");
				setBuyOrSellColor(Tools.TRADERED);
			}else if(record[dx_bs_name].equals("OS")){
				bs_name.setText("定价卖出");
				setBuyOrSellColor(Tools.TRADEGREEN);
			}else if(record[dx_bs_name].equals("HS")){
				bs_name.setText("意向卖出");
				setBuyOrSellColor(Tools.TRADEGREEN);
			}else if(record[dx_bs_name].equals("HB")){
				bs_name.setText("意向买入");
				setBuyOrSellColor(Tools.TRADERED);
			}
    	}

	}
	/**
	 * Only the side label is tinted; the other fields keep their layout colors.
	 */
	private void setBuyOrSellColor(int color) {
		bs_name.setTextColor(color);
	}
}
