/*
 * Runs the fund risk questionnaire. Creation calls loadQuestions, which requests questions for the
 * client type, or first queries user info when the session has none. The 415 reply sets
 * mClientType, saves the data set in the session under "clientInfo" and loads the questions. The
 * 28308 reply is grouped into FundQuestion objects, which loadViews turns into one spinner per
 * question plus a submit button. Submitting serializes every chosen answer for setFengxian, and
 * the 28307 reply shows the resulting risk level in a dialog.
 */
package com.wellebex.stockwinner.ft;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellebex.stockwinner.AbstractActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.businesslogic.Session;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.sendandreceive.NetManager;
import com.wellebex.stockwinner.trade.FundQuestion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 基金风险评测
 * 
 */
public class FundFengxianActivity extends AbstractActivity{
	/**
	 * Client type sent with the question query: "0" is handled as a person, and any other value as
	 * an institution.
	 */
	String mClientType;
	private LinearLayout table=null;
	/**
	 * One spinner per question, index-aligned with the list passed to loadViews; the submit
	 * handler depends on that alignment.
	 */
	private Spinner[] quesSp=null;

	/**
	 * 用于处理网络端返回信息
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only what == 1 is handled. A transport error (m_error non-zero) and a non-zero
			// server error_no both end in the warning dialog.
			if (msg.what == 1) {
				ResultDataStruct ret = (ResultDataStruct) msg.obj;
				if (ret.m_error == 0) {
					JDataSet ds = ret.ds;
					if (ds.getError_no() != 0) {
						dismissProgressDialog();
						WaringDialogMessage = ds.getErrorInfo();
						showDialog(DIALOG_WARNING);
						return;
					}
					switch (ds.m_funcId) {
					case 415:
						dismissProgressDialog();
						if (ds.getError_no() == 0) {
							int dx_ct = ds.getIndexByName("client_type");
							// client_type is read only when the reply has exactly one row;
							// otherwise the person type "0" is used.
							if (dx_ct != -1 && ds.m_rows == 1) {
								mClientType = ds.m_records[0][dx_ct];
							}else{
								//client_type没有返回时统一按个人风险处理
								mClientType = "0";
							}
							Session.TradeSavedData data = new Session.TradeSavedData();
							data.mDs = ds;
							Session.getInstance().saveTradeData("clientInfo", data);
						}else{
							showToast("取用户类型失败！");	
						}
						// mClientType is non-null by now, so this sends the question request
						// rather than another user-info query.
						loadQuestions(mClientType);
						break;
					case 28308://风险评测取题目
						dismissProgressDialog();
						int qcdx=ds.getIndexByName("qu_code");
						int qtdx=ds.getIndexByName("qu_text");
						int qchdx=ds.getIndexByName("qu_choice");
						int ctdx=ds.getIndexByName("choice_text");
						int csdx=ds.getIndexByName("choice_score");
						int remark=ds.getIndexByName("remark");
						// Every column except remark is required. If one is missing, the warning
						// is shown and no views are built.
						if(qcdx==-1||qtdx==-1||qchdx==-1||ctdx==-1||csdx==-1){
							WaringDialogMessage="试卷试题存在错误！";
							showDialog(DIALOG_WARNING);	
						}else{
							List<FundQuestion> lfq;
							if("0".equals(mClientType)){
								lfq=new ArrayList<FundQuestion>();
							}else{
								lfq=new ArrayList<FundQuestion>();
							}
							// A new question starts whenever a row's qu_code differs from the
							// previous row's, and every row adds one choice to the current
							// question. For example, codes 1,1,1,2,2 give two questions with three
							// and two choices, while 1,2,1 gives three questions.
							String qu_code=null;
							FundQuestion fq=null;
							for(String[] item:ds.m_records){
								if(!item[qcdx].equals(qu_code)){
									fq=new FundQuestion();
									fq.setTihao(item[qcdx]);
									fq.setTitle(item[qtdx]);
									lfq.add(fq);
								}
								FundQuestion.Choice choice=new FundQuestion.Choice();
								choice.setContent(item[ctdx]);
								choice.setFraction(item[csdx]);
								choice.setValue(item[qchdx]);
								// remark is optional; when its column is absent, the choice's
								// remark is never set.
								if(remark!=-1){
									choice.setRemark(item[remark]);
								}
								fq.getChoices().add(choice);
								qu_code=item[qcdx];
							}
							loadViews(lfq);
						}
						break;
					case 28307://设置风险等级
						int dxClientRisk=ds.getIndexByName("client_risklevel_name");
						int dxErrorInfo=ds.getIndexByName("error_info");
						String message="设置风险等级成功!";
						if(dxClientRisk!=-1){
							// Only the first row is read: the risk level name if present, else
							// error_info, else just the success text.
							message+="您的风险等级为"+ds.m_records[0][dxClientRisk]+"!";
						}else if(dxErrorInfo!=-1){
							message+=ds.m_records[0][dxErrorInfo]+"!";
						}
						(new AlertDialog.Builder(FundFengxianActivity.this)).setNegativeButton(
								"确定", null).setIcon(android.R.drawable.ic_menu_agenda)
						.setTitle(getResources().getString(R.string.ft_fengxian).trim()).setMessage(message).show();
						break;
					default:;
					}
				}
				else {
					dismissProgressDialog();
					WaringDialogMessage = ret.m_errorMsg;
					showDialog(DIALOG_WARNING);
				}
			}
		};
	};

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.fund_fengxian_activity);
		table=(LinearLayout)findViewById(R.id.fengxianlayout);
		loadQuestions(null);
	}
	
	/**
	 * Appends one inflated question row per FundQuestion to the layout, then a full-width submit
	 * button after the last question.
	 */
	private void loadViews(final List<FundQuestion> ques) {
		quesSp=new Spinner[ques.size()];
		for(int i=0;i<ques.size();i++){
			FundQuestion fq=ques.get(i);
			LayoutInflater factory = LayoutInflater.from(this);
			View view=factory.inflate(R.layout.fund_text_spinner, null, true);
			TextView quesTV=(TextView)view.findViewById(R.id.questiontext);	
			Spinner ansSp=(Spinner)view.findViewById(R.id.answer_spinner);
			quesTV.setText(fq.getTihao()+". "+fq.getTitle());
			CharSequence[] ansarr=new CharSequence[fq.getChoices().size()];
			int csize=fq.getChoices().size();
			for(int j=0;j<csize;j++){
				FundQuestion.Choice c=fq.getChoices().get(j);
				// Options read "value. content" in choice order, so the spinner position equals
				// the index into getChoices.
				ansarr[j]=c.getValue()+". "+c.getContent();
			}
			ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(
					getApplicationContext(),
					R.layout.spinner_item, ansarr);
			adapter.setDropDownViewResource(R.layout.spinner_dropdwon_item);
			ansSp.setAdapter(adapter);
			quesSp[i]=ansSp;
			table.addView(view);
		}
		
		Button button=new Button(this);
		button.setText("提交风险评测");
		LinearLayout.LayoutParams layout=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);
		layout.setMargins(0, 5, 0, 0);
		button.setLayoutParams(layout);
		table.addView(button);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(quesSp!=null){
					StringBuffer cbei=new StringBuffer();
					for(int i=0;i<quesSp.length;i++){
						Spinner spItem=quesSp[i];
						FundQuestion item=ques.get(i);
						// The selected position indexes straight into the question's choices,
						// relying on the order used to build the adapter.
						FundQuestion.Choice c=ques.get(i).getChoices().get(spItem.getSelectedItemPosition());
						// Each answer becomes code,title,value,content,score,remark followed by
						// ";". For example, question 3 "Age" with choice B "Under 30", score 10
						// and remark x gives "3,Age,B,Under 30,10,x;".
						cbei.append(item.getTihao()).append(",").append(item.getTitle()).append(",").append(c.getValue()).append(",").append(c.getContent()).append(",").append(c.getFraction()).append(",").append(c.getRemark()).append(";");
					}
					BusinessAPI.setFengxian(cbei.toString(), mHandler);
				}
			}
		});
	}

	/**
	 * A null argument falls back to the session's client type. If that is also null, the user-info
	 * query is sent, and its 415 reply calls back here with a concrete type.
	 */
	private void loadQuestions(String clientType) {
		showProgressDialog();
		if(clientType==null){
			clientType=Session.getInstance().getClientType();
		}
		if(clientType!=null){
			mClientType=clientType;
			if("0".equals(clientType)){//个人
				Map<String,String> paramMap=new HashMap<String, String>();
				paramMap.put("client_type", clientType);
				showProgressDialog();
				BusinessAPI.queryFengXianTiMu(paramMap, mHandler);
			}else{//机构
				Map<String,String> paramMap=new HashMap<String, String>();
				paramMap.put("client_type", clientType);
				showProgressDialog();
				BusinessAPI.queryFengXianTiMu(paramMap, mHandler);
			}
		}else{
			BusinessAPI.queryUserInfo(mHandler, NetManager.ConnType.Trade);
		}
	}

	@Override
	public CharSequence getCustomeTitle() {
		return getResources().getString(R.string.ft_fengxian);
	}
}
