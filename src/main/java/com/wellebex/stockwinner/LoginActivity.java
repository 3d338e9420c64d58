/*
 * Builds the trade login screen. It reads the configured trade types and fills the branch and
 * account-type spinners for the chosen type. It then checks the entered account, password and
 * captcha, sends a spot, futures or margin login request, and on a matching successful reply
 * stores session data and opens a trading screen. In isYiDongMode the account comes from a spinner
 * of saved account strings parsed into AccountDetail, and picking one reconnects the trade
 * connection to that account's address; otherwise the account is typed in. The button listener,
 * mHandler and a 15-second retry share paramMap, jrParams, lastTradeType, mLastSenderId and
 * isBack, so only the reply to the latest request is acted on.
 */
package com.wellebex.stockwinner;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.businesslogic.Session;
import com.wellebex.stockwinner.businesslogic.TradeType;
import com.wellebex.stockwinner.businesslogic.TzyjConfig;
import com.wellebex.stockwinner.futurestrade.FuturesKuaiSuWeiTuoActivity;
import com.wellebex.stockwinner.futurestrade.FuturesTradeActivity;
import com.wellebex.stockwinner.margin.MarginTradeActivity;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.sendandreceive.NetManager;
import com.wellebex.stockwinner.st.BuyStockActivity;
import com.wellebex.stockwinner.st.tzzh.TouZiZuHeActivity;
import com.wellebex.stockwinner.util.DBUtils;
import com.wellebex.stockwinner.util.MenuItem;
import com.wellebex.stockwinner.widget.ImageAffix;
import com.wellebex.stockwinner.widget.MySoftKeyBoard;
import com.wellebex.stockwinner.widget.Stock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 证券登录界面
 * 
 */
public class LoginActivity extends AbstractActivity {

    //-----------------------------------------------------------------
    // 常量
    private static final String KEY_ACCOUNT = "account";
    /**
     * These keys are stored in DBUtils with curTradeTypeSelected appended, e.g. "acctype1" for the
     * second trade type, so each trade type remembers its own account, account type and branch.
     */
    private static final String KEY_ACCTYPE = "acctype";
    private static final String KEY_BRANCHNO = "branchno";
    /**
     * Its stored value is the string "true" after a successful login with the box checked; an
     * unchecked successful login deletes the row for that trade type.
     */
    private static final String KEY_REMEMBER = "remember";
    
    //记录当前选择的是哪一种类型的交易
    public static final String KEY_TRADETYPE = "tradetype";
    
    /**
     * Request code for AddNewAccount; onActivityResult expects the returned intent's action to
     * read "account&type".
     */
    public static final int GET_ACCOUNT = 0;
    
    //是否是移动版
    private boolean isYiDongMode = false;
    //-----------------------------------------------------------------
    // 控件
    /** 营业部Spinner */
    private Spinner branchSpinner;
    /** 帐号类型Spinner */
    private Spinner accountTypeSpinner;
    /** 帐号 */
    private EditText accountET;
    //证券帐号的Spinner
    private Spinner accountSp;
    /** 密码 */
    private EditText passwordET;
    /** 验证码 */
    private EditText captchaET;
    /** 重获验证图片 */
    private TextView captchaReloadTV;
    /** 记住密码 */
    private CheckBox rememberCB;
    /** 登录按钮 */
    private Button loginBtn;
    /** 取消按钮 */
    private Button cancelBtn;
    /**验证图片*/
    private ImageAffix affix;
    //添加账号
    private Button newAccountBtn;
    //删除帐号
    private Button delAccountBtn;
    //通讯密码
    private EditText commPwdET;
    TableRow commrow;
    //-----------------------------------------------------------------
    //交易类型行
    private TableRow tradetypeRow;
    //交易类型
    private Spinner tradeTypeSpinner;
    //验证码行
    private TableRow verifyRow;
    //验证码布局
    TableRow captcha_row;
    //当前交易类型
    private TradeType curTradeType;
    //记录上次应该显示哪个？
    private int curTradeTypeSelected;
    //保存所有帐号信息
    private List<AccountDetail> accountDetailList;
    /**
     * Created once by initAccountSpiner over showList; later calls empty and refill this same
     * adapter instead of giving the spinner a new one.
     */
    ArrayAdapter<String> accountAdapter;
    //------------------------------------------------------------------
    //帐号Spinner的监听
    AdapterView.OnItemSelectedListener listener1 = new AdapterView.OnItemSelectedListener(){

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
            // Selecting an account only reconnects once a trade type is known, because
            // initViewByAccountSelect relies on the filtered accountDetailList built for that
            // type.
            if(curTradeType!=null ){
                initViewByAccountSelect();
            }
        }
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            
        }       
    };
    //列表首次显示
    ArrayList<String> showList;
    
  //交易类型Spinner的监听
    AdapterView.OnItemSelectedListener listener3 = new AdapterView.OnItemSelectedListener(){

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
            
            // types is filled in loadInitData; with no types there is nothing to map the position
            // to.
            if(types==null ||types.size()==0 ){
                return;
            }
            // A position beyond the list leaves the previous curTradeType in place.
            if (position < types.size()) {
				curTradeType = types.get(position);
			}
            // The account list is filtered by trade type value, so in isYiDongMode it must be
            // rebuilt whenever the type changes.
            if(isYiDongMode){
                initAccountSpiner();
            }
        }
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            
        }       
    };
    //----------------------------------------------------------------
    //所有交易类型
    List<TradeType> types;
    //手机号
    private  String phoneNum;
    // 保存帐号信息的Preferences
    protected SharedPreferences mPreferences;
    protected List<MenuItem> mContextMenuItems;

    /**
        上一次发送的请求的senderId，后台返回的ResultData中的senderId不是该senderId，不做处理
    */
    private int mLastSenderId = 0;
    
    /**标示是否是融资融券*/
    private boolean mIsMargin = false;
    
    /**
     * Shown when a login request is sent and dismissed by mHandler on any successful message with
     * what 1.
     */
    private ProgressDialog progressDialog;

    //------------------------------------------------------------------
    // 实现基类的抽象方法
    /**
     * 初始化界面
     */
    @Override
    public void onWellebexCreate(Bundle savedInstanceState) {
    	setContentView(R.layout.login);
    	
    	// Saved account strings are read from and deleted in this private preferences file through
    	// Tools.
    	mPreferences = getSharedPreferences("my_stock_key", MODE_PRIVATE);
        // The config field loginmode equal to "2" turns on isYiDongMode; any other value, or a
        // missing field, keeps the typed-account mode.
        isYiDongMode = "2".equals(TzyjConfig.getPropField(getApplicationContext(), "loginmode"));
        // Must follow the isYiDongMode check, since loadViews hides rows by mode, and must precede
        // loadInitData, which fills the views found here.
        loadViews();
        // With no configured trade types this calls finish, but the rest of onWellebexCreate still
        // runs and sets the listeners.
        loadInitData();
        accountSp.setOnItemSelectedListener(listener1);
        // In isYiDongMode listener3 replaces the listener loadInitData set, so a type change there
        // rebuilds the account list instead of calling setViewCenter.
        if(isYiDongMode){
            tradeTypeSpinner.setOnItemSelectedListener(listener3);
        }
        // Uses accountET, so it has to run after loadViews.
        setSoftInputListener();
        
	
	
	
     // checking for exceeded the maximumlatency of the operation
	
	
	Bundle 
	extras = getIntent().getExtras();
	
	
	// A caller passes ifshowdialog as true to report a login that expired through inactivity; an
	// absent extra reads as false, and the dialog's button only closes it.
	if (extras !=null) {
		
	   boolean showdialog = extras.getBoolean("ifshowdialog");
	    
	   if(showdialog)
	   {   
		   AlertDialog.Builder alert = new AlertDialog
					.Builder(this)
					.setMessage("由于您长时间没有进行操作，登录已过期。")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									
								}
							});
			alert.show();
	   }
	   
	}							
	
	
    }
    
    /**
     * Attaches one MySoftKeyBoard, initialised with the scroll view sv, to the captcha, account,
     * password and communication password fields.
     */
    private void setSoftInputListener(){
        EditText passwordEdit = (EditText)findViewById(R.id.password);
        EditText commpasswordEdit = (EditText)findViewById(R.id.commpassword);
        EditText captchaEdit = (EditText)findViewById(R.id.captcha);
        this.sv = (ScrollView)findViewById(R.id.sv);
        mSoftKeyBoardForEditText = new MySoftKeyBoard(this, 0);
        mSoftKeyBoardForEditText.init(sv);
        mSoftKeyBoardForEditText.addEditViewListener(captchaEdit);
        mSoftKeyBoardForEditText.addEditViewListener(accountET);
        mSoftKeyBoardForEditText.addEditViewListener(passwordEdit);
        mSoftKeyBoardForEditText.addEditViewListener(commpasswordEdit);
    }
   
    /**
     * 初始化数据
     */
    @Override
    protected void onResume() {
        // phoneNum is reread and, in isYiDongMode, the account spinner rebuilt on every resume, so
        // the list reflects the saved accounts each time the screen returns.
        super.onResume();
        try{
            //手机号
            phoneNum = DBUtils.getInstance(getApplicationContext()).getContent("op_station");
            if(isYiDongMode){
                initAccountSpiner();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        // Requests the Trade connection with mHandler as the receiver, so its replies reach
        // handleMessage below.
        NetManager.getConn(NetManager.ConnType.Trade, mHandler);
    }
    
    //软键盘所在的滚动视图
    ScrollView sv;
    
    @Override
    public CharSequence getCustomeTitle(){
    	return getResources().getString(R.string.trade4_text);
    }
    
    // 加载控件并添加点击监听器
    private void loadViews() {
        delAccountBtn = (Button)this.findViewById(R.id.del);
        tradetypeRow = (TableRow)findViewById(R.id.tradeTypeRow);
        tradeTypeSpinner = (Spinner) findViewById(R.id.tradetypespinner);
        verifyRow = (TableRow)findViewById(R.id.verify_row);
        captcha_row = (TableRow)findViewById(R.id.captcha_row);
        branchSpinner = (Spinner) findViewById(R.id.sales_department);
        accountTypeSpinner = (Spinner) findViewById(R.id.account_type);
        accountET = (EditText) findViewById(R.id.accountedit);
        accountSp = (Spinner) findViewById(R.id.account);
        // Only one account row stays visible: the spinner row in isYiDongMode, the text-field row
        // otherwise.
        if(isYiDongMode){
            findViewById(R.id.accountedrow).setVisibility(View.GONE);
        }else{
            findViewById(R.id.accountsprow).setVisibility(View.GONE);
        }
        passwordET = (EditText) findViewById(R.id.password);
        captchaET = (EditText) findViewById(R.id.captcha);
        captchaReloadTV = (TextView) findViewById(R.id.captcha_reload);
        rememberCB = (CheckBox) findViewById(R.id.remember);
        loginBtn = (Button) findViewById(R.id.login_btn);
        cancelBtn = (Button) findViewById(R.id.cancel_btn);
        affix = (ImageAffix)this.findViewById(R.id.captcha_view);
        

        cancelBtn.setOnClickListener(btnOnClickListener);
        loginBtn.setOnClickListener(btnOnClickListener);
        captchaReloadTV.setOnClickListener(btnOnClickListener);
        commPwdET = (EditText) findViewById(R.id.commpassword);
        commrow = (TableRow)findViewById(R.id.commpasswordRow);
        newAccountBtn = (Button)findViewById(R.id.new_account);
        // Outside isYiDongMode the add-account button is removed from its parent LinearLayout
        // rather than hidden, so it takes no space and gets no listener.
        if(isYiDongMode){
            newAccountBtn.setOnClickListener(btnOnClickListener);
        }else{
            LinearLayout parentLayout = (LinearLayout)newAccountBtn.getParent();
            parentLayout.removeView(newAccountBtn);
        }
        // The delete listener is attached in both modes, though it only acts when accountSp has a
        // selected item.
        delAccountBtn.setOnClickListener(btnOnClickListener);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == GET_ACCOUNT) {
            // A non-cancelled result must carry an intent whose action reads "account&type"; any
            // other number of parts leaves account and type as empty strings.
            if (resultCode != RESULT_CANCELED) {
                String[] parts = data.getAction().split("&");
                String account = "";
                String type = "";
                if (parts != null && parts.length == 2) {
                    account = parts[0];
                    type = parts[1];
                }
                // All saved accounts are reread; with none left and isYiDongMode on, the user is
                // prompted to create one.
                String[] allAccounts = Tools.getMyAccount(mPreferences);
                if (allAccounts == null || allAccounts.length == 0) {
                    if (isYiDongMode) {
                        showAddAccountDialog();
                    }
                } else {
                    // Keeps only accounts of the returned type and records the returned account's
                    // position in index, e.g. saved types 1, 2, 1 with the new account third give
                    // a list of size 2 and index 1.
                    accountDetailList = new ArrayList<AccountDetail>();
                    for (int i = 0; i < allAccounts.length; i++) {
                        AccountDetail detail = new AccountDetail();
                        detail.setContent(allAccounts[i]);
                        if (detail.type.equals(type)) {// 一类交易的帐号，显示在一个列表中
                            accountDetailList.add(detail);
                            if (detail.account.equals(account)) {// 当前显示在哪一个指定位置
                                index = accountDetailList.size() - 1;
                            }
                        }
                    }
                    System.out.println("===============index:back:" + index);
                    // The first trade type whose value matches is selected and the method returns;
                    // if that changes the selection, the spinner listener rebuilds the account
                    // list, which then selects index.
                    if (types != null) {
                        for (int i = 0; i < types.size(); i++) {
                            if (type.equals("" + types.get(i).getTypeValue())) {
                                try {
                                    tradeTypeSpinner.setSelection(i);
                                    return;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    
    private void loadInitData() {
        types = TzyjConfig.getTradeTypes(getApplicationContext());
        String configTradeType = null;
        // With no trade types configured the activity finishes and setViewCenter is never called.
        if (types.size() == 0) {
        	showToast("未配置交易！");
            finish();
        } else {
            curTradeType = types.get(0);
            // With exactly one type the type row is hidden, so curTradeTypeSelected stays 0 and
            // remembered values use suffix 0.
            if (types.size() > 1) {
                CharSequence[] typeNames = new CharSequence[types.size()];
                for (int i = 0; i < types.size(); i++) {
                    typeNames[i] = types.get(i).getTypeName();
                }
                ArrayAdapter<CharSequence> tradetypeadapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, typeNames);
                tradetypeadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                tradeTypeSpinner.setAdapter(tradetypeadapter);
                // The index of the last successfully used type is restored from KEY_TRADETYPE; a
                // missing or unparsable value keeps 0.
                configTradeType = DBUtils.getInstance(getApplicationContext()).getContent(KEY_TRADETYPE);
                if (configTradeType != null) {
                    try {
                        curTradeTypeSelected = Integer.parseInt(configTradeType);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                // A stored index past the end of the list, e.g. 3 with only 2 types configured,
                // makes the spinner and curTradeType fall back to the first type.
                if(tradeTypeSpinner.getCount()>curTradeTypeSelected){
                    tradeTypeSpinner.setSelection(curTradeTypeSelected);
                    curTradeType = types.get(curTradeTypeSelected);
                }else{
                    tradeTypeSpinner.setSelection(0);
                    curTradeType = types.get(0);
                }
                // Set after the initial selection; a position equal to curTradeTypeSelected is
                // ignored, so the restored selection does not refill the views again, and the new
                // type is reread from TzyjConfig by position.
                tradeTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,    int position, long id) {
                        if(curTradeTypeSelected != position){
                            curTradeTypeSelected = position;
                            curTradeType =  TzyjConfig.getTradeTypes(getApplicationContext()).get(position);
                            setViewCenter();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                        
                    }
                    
                });
            } else {
                tradetypeRow.setVisibility(View.GONE);
            }
            //加载控件信息
            setViewCenter();
        }		
    }
    /**
     * 将从配置文件中读取到的具体内容填充到每一个控件中编辑框中
     */
    public void setViewCenter() {
        // getBranchList()[0] holds the names shown and [1] the branch numbers sent at login; the
        // branch row is hidden when there is no list or the name array has at most one entry.
        if (curTradeType.getBranchList()==null || 
                (curTradeType.getBranchList().length > 0
                && curTradeType.getBranchList()[0].length <= 1)) { //分支机构
            ((TableRow) findViewById(R.id.stock_branchs)).setVisibility(View.GONE);
        } else {
            findViewById(R.id.stock_branchs).setVisibility(View.VISIBLE);
            ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(LoginActivity.this,
                android.R.layout.simple_spinner_item, curTradeType.getBranchList()[0]);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            branchSpinner.setAdapter(adapter);
        }

        // 帐号类别

        if (curTradeType.getLoginInput() != null) {
            // getLoginInput()[0] holds the names shown; [1] holds matching "input:content" pairs
            // split apart at login.
            ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(LoginActivity.this,
                android.R.layout.simple_spinner_item, curTradeType.getLoginInput()[0]);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            accountTypeSpinner.setAdapter(adapter);
        }
        
        //数据库
        DBUtils dbUtils = DBUtils.getInstance(getApplicationContext());
        
        // 是否记住密码，此处取值接口的KEY值为remember加交易类型序号,例如remember0,remember1
        Boolean remStatus = "true".equals(dbUtils.getContent(KEY_REMEMBER + curTradeTypeSelected));
        rememberCB.setChecked(remStatus);
        // When remembered, the account (typed mode only), branch position and account-type
        // position are restored for this trade type, and focus moves to the password, which is
        // always cleared.
        if (remStatus) {
            //是否是移动版决定帐号的文本框
            if(!isYiDongMode){//普通版，显示保存的帐号
                String account = dbUtils.getContent(KEY_ACCOUNT + curTradeTypeSelected);
                accountET.setText(account);
            }
            
            passwordET.setText("");
            int bsd = 0;
            int asd = 0;
            String sbsd = dbUtils.getContent(KEY_BRANCHNO + curTradeTypeSelected);
            String sasd = dbUtils.getContent(KEY_ACCTYPE + curTradeTypeSelected);
            // A missing or unparsable stored position falls back to 0, the first spinner entry.
            if (sbsd != null) {
                try {
                    bsd = Integer.parseInt(sbsd);
                } catch (NumberFormatException e) {
                }
            }

            if (sasd != null) {
                try {
                    asd = Integer.parseInt(sasd);
                } catch (NumberFormatException e) {
                }
            }
            branchSpinner.setSelection(bsd);
            accountTypeSpinner.setSelection(asd);
            passwordET.requestFocus();
        } else {
            branchSpinner.setSelection(0);
            accountTypeSpinner.setSelection(0);
            passwordET.setText("");
        }
        //显示通讯密码
        if ( !"2".equals(curTradeType.getEntrustsafety())) {
            // The communication password row is shown only when the type's entrustsafety is "2".
            findViewById(R.id.commpasswordRow).setVisibility(View.GONE);
        } else {
            findViewById(R.id.commpasswordRow).setVisibility(View.VISIBLE);
        }
        //是否显示验证码行
        if (!curTradeType.isVerify()) {
            // Both captcha rows are hidden when the trade type does not require verification; this
            // method never makes them visible.
            verifyRow.setVisibility(View.GONE);
            captcha_row.setVisibility(View.GONE);
        }
    }
    @Override
    protected List<MenuItem> getContextMenuItems() {
        return Tools.getLoginCM();
    }

    @Override
    public List<MenuItem> getMoreMenuItems() {
        return Tools.getLoginMM();
    }
    
    // 内部类，按钮的点击监听器
    private View.OnClickListener btnOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.del:
                // Asks for confirmation using the spinner's displayed text; nothing happens
                // without a selection.
                if(accountSp!=null && accountSp.getSelectedItem()!=null){
                    String accountDel = accountSp.getSelectedItem().toString();
                    showDelAccountDialog(accountDel);//删除帐号
                }
                break;
            case R.id.captcha_reload:// 重获验证码
                // Invalidating the captcha view redraws it; at login captchaET is compared with
                // affix.getVertyStr().
                affix.invalidate();
                break;
            case R.id.login_btn:
                // paramMap is rebuilt on each press and kept in a field so the delayed retry
                // resends the same values.
                paramMap = new HashMap<String,String>();
                String account = null;
                // 1001 is sent as the branch number when neither the chosen account nor the trade
                // type supplies one.
                String branchno = "1001";
                // 构造请求参数
                if(isYiDongMode){
                    int position = accountSp.getSelectedItemPosition();
                    // In isYiDongMode the login stops without any message when no account matches
                    // the spinner position.
                    if(accountDetailList==null || position>=accountDetailList.size() || position<0){
                        break;
                    }
                    AccountDetail detail = accountDetailList.get(accountSp.getSelectedItemPosition());
                    account = detail.account;
                    paramMap.put("entrust_safety", detail.safetype);
                    paramMap.put("op_entrust_way", detail.entrustway);
                    paramMap.put("entrust_way", detail.entrustway);
                    // A non-empty defaultId of the chosen account replaces the default branch
                    // number.
                    if (detail != null && detail.defaultId != null && !detail.defaultId.equals("")) {
                        branchno = detail.defaultId;
                    }
                    paramMap.put("op_branch_no", branchno);
                    paramMap.put("branch_no", branchno);
                }else{
                    account = accountET.getText().toString();
                    paramMap.put("entrust_safety", curTradeType.getEntrustsafety());
                    paramMap.put("op_entrust_way", curTradeType.getOpentrustway());
                    paramMap.put("entrust_way", curTradeType.getOpentrustway());
                    int bsd = branchSpinner.getSelectedItemPosition();
                    // The branch number comes from getBranchList()[1] at the selected position,
                    // e.g. position 2 sends getBranchList()[1][2]; with no selection or no list it
                    // stays 1001.
                    if (-1 != bsd && curTradeType.getBranchList() != null) { // 有分支机构，一般是股票登陆
                        branchno = curTradeType.getBranchList()[1][bsd];
                    } else {
                        branchno = "1001";
                    }
                    paramMap.put("op_branch_no", branchno);
                    paramMap.put("branch_no", branchno);
                }
                String password = passwordET.getText().toString();
                String captcha = captchaET.getText().toString();
                // 检查密码、验证码是否为空
                if (0 == account.length() || 0 == password.length() ||
                    ( curTradeType.isVerify() && 0 == captcha.length())) {
                    // An empty account or password, or an empty captcha when the type requires
                    // one, only shows an alert and sends nothing.
                    new AlertDialog.Builder(LoginActivity.this)
                        .setMessage(R.string.longin_invalid_dialog_text)
                        .setPositiveButton(R.string.dialog_ok_btn_text, null).show();
                    return;
                }
                // A captcha mismatch clears password and captcha, refocuses the password and sends
                // no request.
                if (curTradeType.isVerify() && //是否需要验证码
                    !LoginActivity.this.captchaET.getText().toString().equals(
                    LoginActivity.this.affix.getVertyStr())) { 
                    // 清除密码、验证码
                    LoginActivity.this.passwordET.setText("");
                    LoginActivity.this.passwordET.requestFocus();
                    LoginActivity.this.captchaET.setText("");
                    new AlertDialog.Builder(LoginActivity.this)
                        .setMessage(R.string.longin_invalid_captcha_text)
                        .setPositiveButton(R.string.dialog_ok_btn_text,null).show();
                } else {
                    // 显示进度条
                    progressDialog = ProgressDialog.show(LoginActivity.this, null, "登录中...", true);
                    // Cancelable, so the user can dismiss it while the reply or the retry is
                    // pending.
                    progressDialog.setCancelable(true);
                    String inputvalue;
                    int isd = accountTypeSpinner.getSelectedItemPosition();
                    // 如果没有配置帐号类型，则取默认值
                    if (curTradeType.getLoginInput()==null){
                        // Without account-type config "1:0" is used, so input_content is 1 and
                        // content_type is 0; a configured pair splits at ":" the same way.
                        inputvalue = "1:" + 0;
                    } else {
                        inputvalue=curTradeType.getLoginInput()[1][isd];
                    }
                    // 发送登录请求
                    String[] inputs = inputvalue.split(":");
                    paramMap.put("input_content", inputs[0]);
                    paramMap.put("password", password);
                    
                    paramMap.put("content_type", inputs[1]);
                    paramMap.put("account_content", account);
                    paramMap.put("identity_type", "");
                    paramMap.put("commpassword", commPwdET.getText().toString());
                    paramMap.put("dyn_pwd", "");
                    paramMap.put("op_station", Session.getOpStation(getApplicationContext()));
                    
                    // jrParams carries the communication password and entrust safety apart from
                    // paramMap, and the type's JR header is published in TzyjConfig before the
                    // request.
                    jrParams = new HashMap<String, String>();
                    jrParams.put("commpassword", commPwdET.getText().toString());
                    jrParams.put("entrust_safety", curTradeType.getEntrustsafety());
                    TzyjConfig.curJrHeader = curTradeType.getJrHeader();
                    
                    // Type values 1, 2 and 3 choose spot, futures and margin login; any other
                    // value sends nothing and leaves mLastSenderId unchanged.
                    mIsMargin = false;
                    if (1 == curTradeType.getTypeValue()) {// 现货交易走这里做登录请求
                        mLastSenderId = BusinessAPI.requestJYlogin(paramMap, jrParams, mHandler, NetManager.ConnType.Trade);
                    } else if(2 == curTradeType.getTypeValue()) {// 期货交易走这里做登录请求
                        mLastSenderId = BusinessAPI.loginFutures(paramMap, jrParams, mHandler);
                    } else if (3 == curTradeType.getTypeValue()) {
                        //融资融券的登录
                        mLastSenderId = BusinessAPI.requestJYlogin(paramMap, jrParams, mHandler, NetManager.ConnType.MarginTrade);
                        mIsMargin = true;
                    }  
                    // Snapshot of the type used by the retry and by the success handler, since
                    // curTradeType can change before the reply arrives.
                    lastTradeType = curTradeType; 
                    
                    // 设置一个定时器，如果服务器15秒没有返回数据就再做一次登录请求
                    isBack = false;
                    
                    // After 15000 ms the request is resent once if no accepted reply has set
                    // isBack; the new sender id replaces mLastSenderId, so a late reply to the
                    // first request is then ignored.
                    mHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							 // paramMap, jrParams and lastTradeType are read when the timer fires,
							 // so a later login press changes what a pending retry sends.
							 if (!isBack && paramMap != null && jrParams != null && lastTradeType != null) {
					                if (1 == lastTradeType.getTypeValue()) {// 现货交易走这里做登录请求
					                    mLastSenderId = BusinessAPI.requestJYlogin(paramMap, jrParams, mHandler, NetManager.ConnType.Trade);
					                } else if(2 == lastTradeType.getTypeValue()) {// 期货交易走这里做登录请求
					                    mLastSenderId = BusinessAPI.loginFutures(paramMap, jrParams, mHandler);
					                } else if (3 == lastTradeType.getTypeValue()) {
					                    mLastSenderId = BusinessAPI.requestJYlogin(paramMap, jrParams, mHandler, NetManager.ConnType.MarginTrade);
					                    mIsMargin = true;
					                }
					            }
							
						}
					}, 15*1000);
                }
                break;
            case R.id.cancel_btn:
                finish();// 取消按钮，需要finish掉当前Activity
                break;
            case R.id.new_account:// 跳到添加帐号页面
                // The result returns to onActivityResult under request code GET_ACCOUNT.
                Intent intent = new Intent(LoginActivity.this, AddNewAccount.class);
                startActivityForResult(intent, GET_ACCOUNT);
                break;
            default:
                break;
            }
        }
    };
    
    //选中帐号的位置
    int index=0;
    
    private Map<String,String> jrParams = null;
	
    private Map<String,String> paramMap = null;
	
	private NetManager.ConnType selectedConnType = null;
	
    private boolean isResultBack = false;
    /** 是否接受到了后台返回的正确数据*/
    private boolean isBack = false;
   
    /**
     * Set only when a login request is sent; the handler copies its type and cell index into
     * Session and TzyjConfig on success.
     */
    private TradeType lastTradeType;//记录上次登录的交易类型
    
	/**
	 * 消息处理器。用于处理网络接口调用后，服务器返回的数据
	 */
	public Handler mHandler = new Handler() {
		/** 处理消息队列 */
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message must carry a ResultDataStruct in obj; a non-zero m_error only shows
			// its message and leaves the progress dialog up.
			ResultDataStruct ret = (ResultDataStruct) msg.obj;
			if (0 != ret.m_error) {
				/** 调用接口失败 */
				Toast.makeText(LoginActivity.this, ret.m_errorMsg,
						Toast.LENGTH_SHORT).show();
			} else {
				/** 调用接口成功 */
				switch (msg.what) {
				/** 执行网络访问 */
				case 1:
					// Any what-1 message dismisses the dialog, including replies to a superseded
					// request.
					progressDialog.dismiss();
					JDataSet ds = ret.ds;

					// 如果接受到了正确的数据，停止重发线程的执行
					if (!isBack) {
						// A zero return code with any other action skips this block and reaches
						// the error toast below.
						if (ds.m_returnCode == 0) {
							if (ds.getAction()==200 || ds.getAction() == 28017) {
							    // isBack is set when a successful answer of either accepted
							    // action matches the last sender id. This stops the
							    // pending retry and makes later messages skip this whole block.
							    isBack = ds.getSenderId() == mLastSenderId;

								/** 如果连接套接字不相等，则舍弃此数据(若有接口重复调用，屏蔽掉无效数据！) */
								if (ds.getSenderId() == mLastSenderId && !isFinishing()) {
							            isBack = true;
									Map<String, String> userinfo = new HashMap<String, String>();
									// A successful reply without a fund_account column stops with
									// a toast; isBack is already true, so the retry will not fire
									// either.
									int dx_facc = ds.getIndexByName("fund_account");
									if (dx_facc == -1) {
									    Toast.makeText(LoginActivity.this,
									            "柜台没有返回资金帐号！", Toast.LENGTH_SHORT).show();
									    return;
									}
									// branch_no from the reply wins; otherwise the selected branch
									// position is mapped through getBranchList()[1].
									int dx_bn=ds.getIndexByName("branch_no");
									String branchNo = null;
									if(dx_bn!=-1){
									    branchNo = ds.m_records[0][dx_bn];
									}else{
									    int bsd = branchSpinner.getSelectedItemPosition();
									    if (bsd != -1) {
					                        branchNo = curTradeType.getBranchList()[1][bsd];
									    }
									}
									// Action 200, which leads to the stock or margin screen,
									// stores SessionNo and UserCode, using the fund account when
									// UserCode is absent; action 28017 stores session_no,
									// user_data and mobile_code instead.
									if (ds.getAction()==200) {
									    
									    int dx_sn = ds.getIndexByName("SessionNo");
									    String sessionNo = null;
									    if(dx_sn!=-1){
									        sessionNo = ds.m_records[0][dx_sn];
									    }
                                        int dx_uc=ds.getIndexByName("UserCode");
                                        String usercode = null;
                                        if(dx_uc!=-1){
                                            usercode = ds.m_records[0][dx_uc];
                                        }
									    userinfo.put("SessionNo", sessionNo);
										if(usercode==null){
										    userinfo.put("UserCode", ds.getValue(0, dx_facc));
										}else{
										    userinfo.put("UserCode", usercode);
										}
										userinfo.put("op_entrust_way", curTradeType.getOpentrustway());
										userinfo.put("op_station", Session.getOpStation(getApplicationContext()));	
										userinfo.put("entrust_prop", "0");
										userinfo.put("entrust_prop", "0");
									} else if (ds.getAction() == 28017) {
									    int dx_sn = ds.getIndexByName("session_no");
                                        String sessionNo = null;
                                        if(dx_sn!=-1){
                                            sessionNo = ds.m_records[0][dx_sn];
                                        }
                                        userinfo.put("session_no", sessionNo);
                                        int dx_uc=ds.getIndexByName("user_data");
                                        String usercode = null;
                                        if(dx_uc!=-1){
                                            usercode = ds.m_records[0][dx_uc];
                                        }
                                        userinfo.put("user_data", usercode);
										userinfo.put("entrust_way", curTradeType.getOpentrustway());
										userinfo.put("mobile_code", Session.getOpStation(getApplicationContext()));	
									}
									int dx_ci = ds.getIndexByName("client_id");
									if(dx_ci!=-1){
										String clientid = ds.m_records[0][dx_ci];
										userinfo.put("client_id", clientid);
									}
									// Values are read from row 0 of m_records, so the reply is
									// expected to hold at least one row; the finished map is
									// handed to Session.addStockTrade.
									userinfo.put("fund_account", ds.m_records[0][dx_facc]);
									userinfo.put("password", passwordET.getText().toString());
									userinfo.put("identity_type", "");
									userinfo.put("branch_no", branchNo);
									userinfo.put("op_station", DBUtils.getInstance(getApplicationContext()).getContent("op_station"));
									userinfo.put("op_entrust_way", curTradeType.getOpentrustway());
									userinfo.put("op_branch_no", branchNo);
									userinfo.put("entrust_safety", curTradeType.getEntrustsafety());

									Session.addStockTrade(userinfo);
									DBUtils dbUtils = DBUtils.getInstance(getApplicationContext());
									// The writes run in one transaction while holding the DBUtils
									// instance lock; a checked box stores account, account-type
									// and branch positions plus the type index, an unchecked box
									// deletes this type's rows but keeps KEY_TRADETYPE.
									if (rememberCB.isChecked()) {
									    synchronized (dbUtils) {
									        dbUtils.getDataBase().beginTransaction();
									        dbUtils.replace(KEY_REMEMBER+curTradeTypeSelected, "true", null);
									        if(isYiDongMode){
									            // In isYiDongMode the stored account is the spinner
									            // text, branch name plus bracketed account, not the
									            // bare account.
									            dbUtils.replace(KEY_ACCOUNT+curTradeTypeSelected, accountSp.getSelectedItem().toString(),null);
                                            }else{
                                                dbUtils.replace(KEY_ACCOUNT+curTradeTypeSelected, accountET.getText().toString(),null);
                                            }
									        
									        dbUtils.replace(KEY_ACCTYPE+curTradeTypeSelected, String
											.valueOf(accountTypeSpinner.getSelectedItemPosition()),null);
									        dbUtils.replace(KEY_BRANCHNO+curTradeTypeSelected, String.valueOf(branchSpinner.getSelectedItemPosition()), null);
									        dbUtils.replace(KEY_TRADETYPE, String.valueOf(curTradeTypeSelected), null);
									        dbUtils.getDataBase().setTransactionSuccessful();
									        dbUtils.getDataBase().endTransaction();
									    }
									} else {
									    synchronized (dbUtils) {
									        dbUtils.getDataBase().beginTransaction();
									        dbUtils.deleteData(KEY_REMEMBER+curTradeTypeSelected);
									        dbUtils.deleteData(KEY_ACCOUNT+curTradeTypeSelected);
                                            dbUtils.deleteData(KEY_ACCTYPE+curTradeTypeSelected);
                                            dbUtils.deleteData(KEY_BRANCHNO+curTradeTypeSelected);
                                            dbUtils.getDataBase().setTransactionSuccessful();
                                            dbUtils.getDataBase().endTransaction();
                                        }
									}
									// Action 200 opens MarginTradeActivity when mIsMargin is set
									// and StockTradeActivity otherwise; 28017 opens
									// FuturesTradeActivity.
									Intent intent = new Intent();
									if (ds.getAction() ==200 ) {
										if (mIsMargin) {
											intent.setClass(getApplicationContext(), MarginTradeActivity.class);
										}else {
											intent.setClass(getApplicationContext(), StockTradeActivity.class);
											Log.v("sanban jiaoyi....................", "san ban jiao yi ");
											Log.v("sanban jiaoyi....................", "san ban jiao yi ");
										}
									} else if (ds.getAction() == 28017) {
										intent.setClass(getApplicationContext(), FuturesTradeActivity.class);
									}
									Session.getInstance().setTradeType(lastTradeType);
									TzyjConfig.curJrCellIndex = lastTradeType.getCellIndex();
									
									//从个股中进行现货或者期货的登陆
									Intent yintent = getIntent();
									Stock  stock   = (Stock) yintent.getSerializableExtra("stock_key");
									if(null != stock){
										if(stock.getCodeInfo().isStock() && Session.getInstance().isStockType() ){
											yintent.setClass(getApplicationContext(), BuyStockActivity.class);
											intent = yintent;
										}
										if(stock.getCodeInfo().isFutures() && Session.getInstance().isFuturesType() ){
											yintent.setClass(getApplicationContext(), FuturesKuaiSuWeiTuoActivity.class);
											intent = yintent;
										}
									}
									
									if (!isFinishing()) {
										boolean isToTouZiZuHe = false;
										// The isToTouZiZuHe extra overrides every target chosen
										// above.
										isToTouZiZuHe = getIntent().getBooleanExtra("isToTouZiZuHe", false);									
										
										if(isToTouZiZuHe){
											Intent tzzh = new Intent();
											tzzh.setClass(getApplicationContext(), TouZiZuHeActivity.class);
											startActivity(tzzh);
										}else{
										    startActivity(intent);
										}
										showToast("登录成功！");
										/** 保存登录的资金帐号 */
										String fundAcc = DBUtils.getInstance(getApplicationContext()).getContent("fund_account");
									if (fundAcc == null) {
										if (dx_facc != -1 && ds.getRow() != 0) {
											/** 保存资金帐号 */
											DBUtils.getInstance(getApplicationContext()).replace(
													"fund_account",
													ds.m_records[0][dx_facc], null);
											}
										}
										
										// Finishing removes the login screen once the trade screen
										// has been started.
										finish();
									}
								}
							}
							break;
						}
						// A failed reply with function id 200 or action 28017 sets isBack, so the
						// pending retry does not resend.
						if (ds.m_funcId == 200 ||
								ds.getAction() == 28017) {
						    isBack = true;
						}
						// Shows the server's error text, clears password, captcha and
						// communication password, redraws the captcha and focuses the account
						// spinner.
						String errorinfo = ds.getErrorInfo();
						Toast.makeText(LoginActivity.this, errorinfo,
								Toast.LENGTH_SHORT).show();
						// 清除密码、验证码
						passwordET.setText("");
						captchaET.setText("");
						commPwdET.setText("");
						affix.invalidate();
						accountSp.requestFocus();
					}
					break;
				default:
					break;
				}
			}
		}
	};

private void showAddAccountDialog() {
    // Does nothing while alert is showing, so calls from onResume, listener3 and onActivityResult
    // give one dialog; OK opens AddNewAccount for a result and Cancel finishes this screen.
    if (alert == null || !alert.isShowing()) {
        AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
        builder.setMessage("请先创建帐号，再登录").setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(LoginActivity.this, AddNewAccount.class);
                startActivityForResult(intent, GET_ACCOUNT);
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        alert = builder.create();
        alert.show();
    }
}
/**
 * Holds only the add-account dialog; showDelAccountDialog uses its own local dialog.
 */
AlertDialog alert;
private void showDelAccountDialog(final String accountDel) {
    //弹出删除对话
    AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
    builder.setMessage("确认删除帐号[" + accountDel + "]的信息")
    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            @SuppressWarnings("unchecked")
            ArrayAdapter<String>  adapter = (ArrayAdapter<String>)accountSp.getAdapter();
            // The entry is removed by position from accountDetailList, from preferences by its
            // rebuilt account string, and from the adapter by its text; list and adapter stay
            // aligned because initAccountSpiner builds both in the same order.
            if(accountSp.getCount()!=0){
                int position = accountSp.getSelectedItemPosition();
                AccountDetail detail = accountDetailList.get(position);
                String accountString = detail.getAccountString();
                accountDetailList.remove(position);

                Tools.deleteMyAccount(accountString, mPreferences);
                showToast("删除成功");
                passwordET.setText("");
                adapter.remove(accountSp.getSelectedItem().toString());
                
            }
        }
    }).setNegativeButton("取消", null);
    AlertDialog alert = builder.create();
    alert.show();
}
private void initAccountSpiner(){
    // Saved accounts are kept only when their type field equals this value, e.g. type 2 keeps
    // strings whose last field is "2", and are shown as "branchname[account]".
    String type = "" + curTradeType.getTypeValue();
    String[] allAccounts = Tools.getMyAccount(mPreferences);
    if (allAccounts == null || allAccounts.length == 0) {
        showAddAccountDialog();
    } else {
        accountDetailList = new ArrayList<AccountDetail>();
        for (int i = 0; i < allAccounts.length; i++) {
            AccountDetail detail = new AccountDetail();
            detail.setContent(allAccounts[i]);
            if (detail.type.equals(type)) {//一类交易的帐号，显示在一个列表中
                accountDetailList.add(detail);
            }
        }
        
        int size = accountDetailList.size();
        ArrayList<String> tempList = new ArrayList<String>();
        // showList is filled only on the first call; later calls build tempList and copy it into
        // accountAdapter, which was created over showList.
        if(showList==null){
        	showList = new ArrayList<String>();
        	for(int i = 0; i < size ; i++){
        		String item = accountDetailList.get(i).branchname+"["+accountDetailList.get(i).account+"]";
        		showList.add(item);
        	}
        }else{
        	for(int i = 0; i < size ; i++){
        		String item = accountDetailList.get(i).branchname+"["+accountDetailList.get(i).account+"]";
        		tempList.add(item);
        	} 
        }
        if(accountAdapter == null){
        	 accountAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, showList);
             accountAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
             accountSp.setAdapter(accountAdapter);
        }else{
        	// Empties the adapter by removing the text of item 0 until none remain, then adds the
        	// new entries.
        	while(accountAdapter.getCount()>0){
        		accountAdapter.remove(accountSp.getItemAtPosition(0).toString());
        	}
        	 
        	 for(String s : tempList){
        		 accountAdapter.add(s);
        	 }
        }       
        

        
        // Restores index when it is in range, otherwise the first account; a changed selection
        // fires listener1, which reconnects to that account.
        int count = accountSp.getCount();
        
        if(count!=0){
            if(index<count){
                accountSp.setSelection(index);
            }else{
                accountSp.setSelection(0);
            }
        }
    }
}
private void initViewByAccountSelect(){
    // Works only when the selected position lies inside accountDetailList.
    if(accountDetailList!=null && accountDetailList.size()>=accountSp.getSelectedItemPosition()+1){
    
    AccountDetail d = accountDetailList.get(accountSp.getSelectedItemPosition());
    // Both trade connections are closed before the one matching the account type is reopened at
    // its ipAddress, 1 for Trade and 2 for FuturesTrade; any other type leaves both closed.
    NetManager.shutdownConn(NetManager.ConnType.Trade);
    NetManager.shutdownConn(NetManager.ConnType.FuturesTrade);
    if (d.type.equals("1")) {
        NetManager.updateTradeAddress(LoginActivity.this, d.ipAddress, NetManager.ConnType.Trade);
        NetManager.getConn(NetManager.ConnType.Trade, mHandler);
    } else if (d.type.equals("2")) {
        NetManager.updateTradeAddress(LoginActivity.this, d.ipAddress, NetManager.ConnType.FuturesTrade);
        NetManager.getConn(NetManager.ConnType.FuturesTrade, mHandler);
    } 
    // Password and captcha are cleared on every account switch, and the communication password row
    // follows the account's safetype of "2".
    passwordET.setText("");
    captchaET.setText("");
   
        //是否显示通讯密码行
        if ( !"2".equals(d.safetype)) {
            findViewById(R.id.commpasswordRow).setVisibility(View.GONE);
        } else {
            findViewById(R.id.commpasswordRow).setVisibility(View.VISIBLE);
        }
    }
}
 
//保存帐号信息
public class AccountDetail{    
    
    /**
     * Filled by setContent from a saved account string; getAccountString writes the same fields
     * back in the same order.
     */
    public  String cellIndex;//下单
    public  String account;//帐号
    public  String type;//类型
    public String branchcode;//分支机构代码
    public String jzjy;
    public String branchname;//分支机构名称
    public String defaultId;//默认分支机构编号
    public String entrustway;//委托方式
    public String ipAddress;//柜台服务器地址 
    public String departmentId;//营业部
    public String departmentName;//营业部名称
    public String branchAddress;//营业部地址
    public String safetype;//是否有通讯密码
    
    
    /**
     * Joins 13 fields with "&" in the order setContent reads them, ending with account and type; a
     * null field is written as the text "null".
     */
    public String getAccountString(){
        StringBuffer sb = new StringBuffer();
        sb.append(branchcode);//交易分支机构代码
        sb.append("&");
        
        sb.append(branchname);//交易分支机构名称
        sb.append("&");
        
        sb.append(jzjy);
        sb.append("&");
        
        sb.append(defaultId);//默认分支机构编号
        sb.append("&");
        
        sb.append(ipAddress);//柜台服务器地址 
        sb.append("&");
        
        sb.append(entrustway);//委托方式
        sb.append("&");
        
        sb.append(safetype);//是否有通讯密码
        sb.append("&");
        
        sb.append(cellIndex);//下单  cell_index
        sb.append("&");
        
        sb.append(departmentId);//营业部
        sb.append("&");
        
        sb.append(departmentName);//营业部名称
        sb.append("&");
        
        sb.append(branchAddress);//营业部地址
        sb.append("&");
        
        sb.append(account);//帐号
        sb.append("&");
        
        sb.append(type);//类型
        return sb.toString();
    }
    /**
     * Null input or fewer than 13 "&"-separated parts leave every field unchanged, so type stays
     * null; parts past the thirteenth are ignored. Because split drops trailing empty strings, a
     * string ending in "&" counts as too short.
     */
    public void setContent(String content) {
        if(content==null){
            return;
        }
        String []strs = content.split("&");
        if(strs.length<13){
            return;
        }
        branchcode = strs[0];
        branchname = strs[1];
        jzjy = strs[2];
        defaultId = strs[3];
        ipAddress = strs[4];
        entrustway = strs[5];
        safetype = strs[6];
        cellIndex = strs[7];
        departmentId = strs[8];
        departmentName = strs[9];
        branchAddress = strs[10];
        account = strs[11];
        type = strs[12];
    }
}

}
