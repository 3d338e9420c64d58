/*
 * The home screen of the stock app. It builds a row of function buttons that open other screens, a
 * nine-cell grid of information-service links, three topic tabs that filter a list of information
 * titles, and two panels showing the Shanghai and Shenzhen index quotes. Each request hands
 * mHandler to BusinessAPI, and the handler fills the views when replies arrive, branching on
 * msg.what and then on the data set's function id or the data head type. Cached topic and service
 * data sets read from file are shown first, replaced when the server answers, and saved back.
 * Index quotes are auto-pushed from onResume until onPause, and the back key leads to a
 * confirmation dialog that can end trading sessions, stop connections and finish.
 */
package com.wellebex.stockwinner;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.businesslogic.Session;
import com.wellebex.stockwinner.gg.HKMainBordActivity;
import com.wellebex.stockwinner.kf.KfListActivity;
import com.wellebex.stockwinner.protocol.quote.AnsStockBaseData;
import com.wellebex.stockwinner.protocol.quote.realtime.AnsRealTime;
import com.wellebex.stockwinner.protocol.quote.realtime.RealTimeData;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.publiclib.DataHead;
import com.wellebex.stockwinner.publiclib.GMethod;
import com.wellebex.stockwinner.sendandreceive.NetManager;
import com.wellebex.stockwinner.sendandreceive.quote.QuoteConfig;
import com.wellebex.stockwinner.st.BuyStockActivity;
import com.wellebex.stockwinner.util.CommStaticContents;
import com.wellebex.stockwinner.util.PreferencesUtil;
import com.wellebex.stockwinner.util.Tool;
import com.wellebex.stockwinner.widget.DataSetTableAdapter;
import com.wellebex.stockwinner.widget.DataSetTableView;
import com.wellebex.stockwinner.widget.InfoTitleView;
import com.wellebex.stockwinner.widget.Stock;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主界面
 */
public class HomeActivity extends AbstractListActivity {

	/**
	 *  上证指数
	 */
    private TextView mShPriceTV, mShRadioTV, mShMoneyTV;

    /**
     * 深证指数
     */
    private TextView mSzPriceTV, mSzRadioTV, mSzMoneyTV;

    /**
     * 上证和深证指数的view，点击跳转到详细信息界面
     */
    private LinearLayout mShLinear,mSzLinear;

    /**
     * Static copy of the application context, assigned at the start of onWellebexCreate so it can
     * be read without an instance of this activity.
     */
    public static Context appContext;
    private LinearLayout mFunctionButtons;// 功能按钮栏
    private TextView[] mInfoTabTvs;// 资讯切换栏按钮
    private TextView[] mInfoTVs;// 九宫格资讯按钮
    /**
     * Title rows for all requested topics together; fillTitleLine shows only the rows whose
     * service number matches the selected tab.
     */
    private JDataSet mBulletinDs;// 资讯标题数据
    private JDataSet mServiceNoDs;// 资讯服务数据
    /**
     * Topic rows. The first three at most label the tabs and supply the service numbers for the
     * title request; it is filled from the file cache or from the server.
     */
    private JDataSet mInfoTabDs;// 话题数据
    /**
     * Set true only by homeBackButton before the warning dialog is shown. It picks the quit
     * wording for the title and message and is the only case in which the positive button quits;
     * it is reset after any button press.
     */
    private boolean mIsBack;
    private SharedPreferences mPre;

    /**
     * Selected tab, 0 to 2. It starts at 0 to match setInfoLinks, which gives tab 0 the selected
     * background.
     */
    private int mInfoCurSelIdx = 0;

    /**
     * Both dialog buttons share this listener. Only the positive button pressed while mIsBack is
     * set ends trade sessions, stops all connections and finishes the activity.
     */
    DialogInterface.OnClickListener mDialogButtonListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    if (mIsBack) {
                        Session.offAllStockTrade();
                        NetManager.stopAllConnection();
                        finish();
                    }
                    break;
            }
            // Cleared after every button so a later dialog uses the shortcut wording unless
            // homeBackButton sets the flag again.
            mIsBack = false;
        }
    };

    /**
     * 点击资讯按钮打开资讯列表，点击切换栏切换话题
     */
    private View.OnClickListener mInfoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // dx is the grid index 0 to 8. Grid cells break out of the switch to the opening code
            // below, while the three tab buttons return early after any reselection.
            int dx = 0;
            switch (v.getId()) {
                case R.id.home_text_1:
                    dx = 0;
                    break;
                case R.id.home_text_2:
                    dx = 1;
                    break;
                case R.id.home_text_3:
                    dx = 2;
                    break;
                case R.id.home_text_4:
                    dx = 3;
                    break;
                case R.id.home_text_5:
                    dx = 4;
                    break;
                case R.id.home_text_6:
                    dx = 5;
                    break;
                case R.id.home_text_7:
                    dx = 6;
                    break;
                case R.id.home_text_8:
                    dx = 7;
                    break;
                case R.id.home_text_9:
                    dx = 8;
                    break;
                case R.id.info1bt:
                    // Clicking the tab that is already selected does nothing. Otherwise only the
                    // chosen tab gets its sel drawable, the index is updated and fillTitleLine
                    // refilters the list.
                    if (mInfoCurSelIdx != 0) {
                        mInfoTabTvs[0].setBackgroundResource(R.drawable.tabs_sel_l);
                        mInfoTabTvs[1].setBackgroundResource(R.drawable.tabs_c);
                        mInfoTabTvs[2].setBackgroundResource(R.drawable.tabs_r);
                        mInfoCurSelIdx = 0;
                        fillTitleLine();
                    }
                    return;
                case R.id.info2bt:
                    if (mInfoCurSelIdx != 1) {
                        mInfoTabTvs[0].setBackgroundResource(R.drawable.tabs_l);
                        mInfoTabTvs[1].setBackgroundResource(R.drawable.tabs_sel_c);
                        mInfoTabTvs[2].setBackgroundResource(R.drawable.tabs_r);
                        mInfoCurSelIdx = 1;
                        fillTitleLine();
                    }
                    return;
                case R.id.info3bt:
                    if (mInfoCurSelIdx != 2) {
                        mInfoTabTvs[0].setBackgroundResource(R.drawable.tabs_l);
                        mInfoTabTvs[1].setBackgroundResource(R.drawable.tabs_c);
                        mInfoTabTvs[2].setBackgroundResource(R.drawable.tabs_sel_r);
                        mInfoCurSelIdx = 2;
                        fillTitleLine();
                    }
                    return;
            }
            Log.d("Home", "onclick...");
            // Grid clicks are ignored until the service data set has been loaded from cache or
            // server. A cell with empty text is also ignored, which covers services with fewer
            // than nine rows.
            if (mServiceNoDs != null) {
                Log.d("Home", "onclick... open info activity");
                if (TextUtils.isEmpty(mInfoTVs[dx].getText())) {
                    return;
                }
                final CharSequence activityTitle = mInfoTVs[dx].getText();
                // The tag is the service number that setInfoService stored on this cell; it
                // travels as "info_service", with the cell text as the new screen's title.
                final String serviceNo = mInfoTVs[dx].getTag().toString();
                final Intent intent = new Intent(getApplicationContext(), InfoSerialsActivity.class);
                intent.putExtra("activity_title_key", activityTitle);
                intent.putExtra("info_service", serviceNo);
                startActivity(intent);
            }
        }
    };

    @Override
    public void onWellebexCreate(Bundle savedInstanceState) {
        // appContext is assigned first. startNotiAndLoadHistory only queues its work on mHandler,
        // so the notification and history load run after this method returns.
        appContext = getApplicationContext();
        startNotiAndLoadHistory();
        // The quote configuration is set up before anything below looks up a CodeInfo through
        // QuoteConfig.
        QuoteConfig.getInstance(getApplicationContext());// 预设行情配置表
        // The layout must be set before setFunctionButtons, setInfoLinks and loadIndexView call
        // findViewById.
        setContentView(R.layout.home_activity);

        //更新数据库中港股的codetype
        BusinessAPI.updateHKCodes(getApplicationContext());

        // The inflater must be ready before the notice reply reaches mHandler, because that reply
        // inflates the notice layout with it.
        inflater = getLayoutInflater();
        reqNotice();//请求通告

        mFunctionButtons = (LinearLayout) findViewById(R.id.function_buttons);
        setFunctionButtons(mFunctionButtons);
        // setInfoLinks must run before reqLoadInfo, because the cached-data path in reqLoadInfo
        // writes into mInfoTVs and mInfoTabTvs.
        setInfoLinks();

        getListView().setOnCreateContextMenuListener(this);
        getListView().setTextFilterEnabled(false);
        getListView().requestFocus();
        getListView().requestFocusFromTouch();

        reqLoadInfo();
        
        // mPre must be assigned before setDefaultMyStock passes it to Tools.isFirstRun.
        mPre = getPreferences(Context.MODE_PRIVATE);
        checkShortcut();
        setDefaultMyStock();
        
        ViewFlipper f = (ViewFlipper) findViewById(R.id.flipper);
        f.startFlipping();
        
        // This only binds the index views and their click handling. The quote data that fills them
        // is requested in onResume, which runs after creation.
        loadIndexView();
    }

    /**
     * 请求通知
     */
    private void reqNotice() {
        Map<String, String> paramMap = new HashMap<String, String>();
        // The previous notice time kept in preferences is sent as "sys-timecountermark". mHandler
        // handles the reply under function id 20455 and shows it in a dialog.
        String previousNoticeTime = PreferencesUtil.getPreviousNoticeTime(this);
        paramMap.put("sys-timecountermark", previousNoticeTime);
        BusinessAPI.getNotice(paramMap, mHandler);
    }
    
    /**
     * 加载大盘指数
     */
    private void loadIndexView(){
    	mShLinear = (LinearLayout)findViewById(R.id.shLinear);
    	mSzLinear = (LinearLayout)findViewById(R.id.szLinear);
    	
    	View.OnClickListener click = new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
		    	// Both panels share this listener. The Shanghai panel maps to code "1A0001" and
		    	// the Shenzhen panel to "2A01"; if QuoteConfig has no CodeInfo for the code, the
		    	// click does nothing.
		    	if(arg0.getId() == R.id.shLinear || arg0.getId() == R.id.szLinear){
		    		Stock sh = new Stock();
		    		CodeInfo codeInfo = arg0.getId() == R.id.shLinear ? QuoteConfig.getCodeInfo(getApplicationContext(), "1A0001")
		    				: QuoteConfig.getCodeInfo(getApplicationContext(), "2A01");
		    		if(codeInfo != null){
		    			sh.setCodeInfo(codeInfo);
		    			Tools.openSearchStockResult(HomeActivity.this, sh);
		    		}
		    	}
			}
    		
    	};
    	
    	mShLinear.setOnClickListener(click);
    	mSzLinear.setOnClickListener(click);
    	
    	mShPriceTV = (TextView)findViewById(R.id.sh_new_price);
    	mShRadioTV = (TextView)findViewById(R.id.sh_updownprecent);
    	mShMoneyTV = (TextView)findViewById(R.id.sh_money);
    	
    	mSzPriceTV = (TextView)findViewById(R.id.sz_new_price);
    	mSzRadioTV = (TextView)findViewById(R.id.sz_updownprecent);
    	mSzMoneyTV = (TextView)findViewById(R.id.sz_money);
    	
    }
    @Override
    protected void onResume() {
    	super.onResume();
    	
    	// Index quotes are re-requested on every resume. onPause cancels the auto push, so updates
    	// arrive only while the screen is in front.
    	loadIndex();
    }
    
    /**
     * 请求大盘指数数据
     */
    private void loadIndex(){
    	// These codes are the ones updateRealTimeData and setBaseData look up in the reply, so
    	// changing one here means changing it there too.
    	CodeInfo sh = new CodeInfo("1A0001", 0x1100);
    	CodeInfo sz = new CodeInfo("2A01", 0X1200);
    	// Replies reach mHandler. It treats what 0 with data head type 513, and what 18, both as
    	// real-time panel data, and what 0 with type 1035 as base data.
    	BusinessAPI.getQuoteDataWithAuto(new CodeInfo[] { sh, sz }, mHandler, NetManager.ConnType.Quote);
    }
    
    /**
     * 从桌面进入程序检测
     */
    private void checkShortcut(){
    }
    
    /**
     * 如果是第一次登陆，设置默认自选股
     */
    private void setDefaultMyStock() {
        // The default watch list is written only when Tools.isFirstRun says so for this activity's
        // private preferences. It is stored in the "pre_my_stock_key" preferences.
        if(Tools.isFirstRun(mPre)) {
            Tools.setDefaultMyStock(getSharedPreferences("pre_my_stock_key", Context.MODE_PRIVATE));
        }
    }

    
    @Override
    public int getWarningDialogTitle() {
    	
        // The title is the quit title after the back key and the shortcut title otherwise;
        // getWaringDialogMessage makes the same choice.
        return mIsBack?R.string.quit_title:R.string.shortcut_title;
    }

	@Override
	protected void homeBackButton() {
		mIsBack = true;
		// The flag is set before showDialog so the dialog's title, message and listener callbacks
		// all see it.
		showDialog(DIALOG_WARNING);
	}
    
    @Override
    public String getWaringDialogMessage() {

    	return	mIsBack?"确定退出" + getResources().getString(R.string.app_name) + "?":
        	getResources().getString(R.string.shortcut_tips);
    }
    
    @Override
    public DialogInterface.OnClickListener getPositiveButtonOnClickListener() {
        return mDialogButtonListener;
    }
    
    @Override
    public DialogInterface.OnClickListener getNegativeButtonOnClickListener() {
        return mDialogButtonListener;
    }

    @Override
    protected void onListItemClick(final ListView l, final View v, final int p_position, final long id) {
        super.onListItemClick(l, v, p_position, id);
        final int position = p_position;

        // Each row view is a DataSetTableView that carries its data set. That set is published in
        // the static CommStaticContents.infoJdsSession before the content is opened.
        final JDataSet ds = ((DataSetTableView)v).getJDataSet();
        CommStaticContents.infoJdsSession = ds;

        // Columns are found by name. The date is optional and null is passed when its column is
        // missing, while the serial and title columns are read without a check.
        final int dx_serial = ds.getIndexByName("l_serial_no");
        final int dx_title = ds.getIndexByName("vc_title");
        final int dx_Date = ds.getIndexByName("l_send_date");

        String date = null;
        if(dx_Date != -1) {
            date = ds.getValue(position, dx_Date);
        }

        final String[] record = ds.getRecord(position);
        // The clicked row's serial number, title, optional date and position are handed to
        // Tools.openInfoContent.
        Tools.openInfoContent(HomeActivity.this, 0, record[dx_serial], record[dx_title], date, position);

    }
    /**
     * 资讯分类九宫格按钮
     */
    private void setInfoLinks() {
        // Cell i is home_text_(i+1), the same mapping the click listener uses to derive dx.
        mInfoTVs = new TextView[9];
        mInfoTVs[0] = (TextView) findViewById(R.id.home_text_1);
        mInfoTVs[1] = (TextView) findViewById(R.id.home_text_2);
        mInfoTVs[2] = (TextView) findViewById(R.id.home_text_3);
        mInfoTVs[3] = (TextView) findViewById(R.id.home_text_4);
        mInfoTVs[4] = (TextView) findViewById(R.id.home_text_5);
        mInfoTVs[5] = (TextView) findViewById(R.id.home_text_6);
        mInfoTVs[6] = (TextView) findViewById(R.id.home_text_7);
        mInfoTVs[7] = (TextView) findViewById(R.id.home_text_8);
        mInfoTVs[8] = (TextView) findViewById(R.id.home_text_9);

        mInfoTVs[0].setOnClickListener(mInfoClickListener);
        mInfoTVs[1].setOnClickListener(mInfoClickListener);
        mInfoTVs[2].setOnClickListener(mInfoClickListener);
        mInfoTVs[3].setOnClickListener(mInfoClickListener);
        mInfoTVs[4].setOnClickListener(mInfoClickListener);
        mInfoTVs[5].setOnClickListener(mInfoClickListener);
        mInfoTVs[6].setOnClickListener(mInfoClickListener);
        mInfoTVs[7].setOnClickListener(mInfoClickListener);
        mInfoTVs[8].setOnClickListener(mInfoClickListener);
        
        mInfoTabTvs = new TextView[3];
        mInfoTabTvs[0] = (TextView) findViewById(R.id.info1bt);
        mInfoTabTvs[1] = (TextView) findViewById(R.id.info2bt);
        mInfoTabTvs[2] = (TextView) findViewById(R.id.info3bt);
        
        mInfoTabTvs[0].setOnClickListener(mInfoClickListener);
        mInfoTabTvs[1].setOnClickListener(mInfoClickListener);
        mInfoTabTvs[2].setOnClickListener(mInfoClickListener);

        // Only tab 0 gets the selected background here, consistent with mInfoCurSelIdx starting at
        // 0.
        mInfoTabTvs[0].setBackgroundResource(R.drawable.tabs_sel_l);
    }

    // 取资讯标题和资讯服务信息，先用本地缓存，再向服务器请求
    private void reqLoadInfo() {
        // The topic set cached under id -25454 is read first. If it exists, titles are requested
        // at once and the tabs are laid out from it (the null argument makes setInfoTabService use
        // only the cache). If it is missing, a progress dialog is shown, which mHandler dismisses
        // when a reply arrives.
        mInfoTabDs = GMethod.readDsFormFile(this, (short) -25454);
        if(mInfoTabDs == null) {
            showProgressDialog();
        } else {
            requestBulletinData();
            setInfoTabService(null);
        }
        // The server request is sent whether or not a cache existed. setInfoTabService replaces
        // the cached topics only when the reply differs.
        BusinessAPI.requestBulletinSerNo("1118", mHandler, "I");

        // The service list follows the same pattern under id 20018, which is also the id mHandler
        // uses to store and save the reply.
        mServiceNoDs = GMethod.readDsFormFile(this, (short) 20018);
        if(mServiceNoDs == null) {
            showProgressDialog();
        } else {
            setInfoService();
        }

        BusinessAPI.requestInfo("1117", mHandler, "H");
    }

    /**
     * 处理话题列表，有变化时更新切换栏并重新请求资讯标题
     */
    private void setInfoTabService(JDataSet ds) {

        // With a null argument this only re-lays out the cached tabs. Column indices come from the
        // cached set when there is one, otherwise from the new set.
        if((ds != null) || (mInfoTabDs != null)) {
            int dx_serName, dx_serNo;
            if(mInfoTabDs == null) {
                dx_serName = ds.getIndexByName("vc_service_name");
                dx_serNo = ds.getIndexByName("l_service_no");
            } else {
                dx_serName = mInfoTabDs.getIndexByName("vc_service_name");
                dx_serNo = mInfoTabDs.getIndexByName("l_service_no");
            }

            if(dx_serName != -1) {
                // 判断话题是否有更新
                if(ds != null && mInfoTabDs != null) {
                    boolean compare = ds.equals(mInfoTabDs, dx_serNo);
                    if(compare) {
                        compare = ds.equals(mInfoTabDs, dx_serName);
                    }
                    if(compare) {
                        return;
                    }

                    // A changed topic list shows the bulletin layout and all three tabs again,
                    // since an earlier smaller list may have hidden them. It then adopts the new
                    // set and re-requests titles.
                    findViewById(R.id.bulletinLayout).setVisibility(View.VISIBLE);
                    for(TextView view : mInfoTabTvs) {
                        view.setVisibility(View.VISIBLE);
                    }

                    mInfoTabDs = ds;
                    requestBulletinData();
                } else if(mInfoTabDs == null) {
                    // This is the first topic list, with no cache: adopt it and request its
                    // titles.
                    mInfoTabDs = ds;
                    requestBulletinData();
                }

                //更新切换栏文字
                if(mInfoTabDs.getRow() >= 3) {
                    for(int i=0; i<mInfoTabTvs.length; i++) {
                        mInfoTabTvs[i].setText(mInfoTabDs.getRecord(i)[dx_serName]);
                    }
                }else if(mInfoTabDs.getRow() == 2) {
                    mInfoTabTvs[1].setVisibility(View.GONE);

                    mInfoTabTvs[0].setText(mInfoTabDs.getRecord(0)[dx_serName]);
                    mInfoTabTvs[2].setText(mInfoTabDs.getRecord(1)[dx_serName]);
                }else if(mInfoTabDs.getRow() == 1){
                    findViewById(R.id.bulletinLayout).setVisibility(View.GONE);
                }

            }
        }
    }

    /**
     * 请求前三个话题对应的资讯标题数据
     */
    private void requestBulletinData() {
        // Up to three service numbers, one per tab, are joined with commas. For example, rows 101,
        // 102, 103 and 104 give "101,102,103," and the trailing comma is then cut. The non-zero
        // row check guarantees there is a comma to cut.
        if(mInfoTabDs != null && mInfoTabDs.getRow() != 0) {
            String service_no = "";
            final int dx_serNo = mInfoTabDs.getIndexByName("l_service_no");
            for(int i=0; i<mInfoTabDs.getRow(); i++) {
                if(i < (mInfoTabTvs.length)) {
                    service_no += mInfoTabDs.getValue(i, dx_serNo) + ",";
                } else {
                    break;
                }
            }
            service_no = service_no.substring(0, service_no.length()-1);

            // The joined service numbers go out in one title request with "15" as a further
            // argument, and the results come back through mHandler.
            BusinessAPI.requestF10Title(null, null, service_no, "", "15", mHandler);
        }
    }

    /**
     * 设置九宫格资讯按钮的名称及资讯服务码
     */
    private synchronized void setInfoService() {
        // The grid is left untouched unless both the name and number columns exist.
        if(mServiceNoDs != null) {
            final int dxvsn = mServiceNoDs.getIndexByName("vc_service_name");
            final int dxvs = mServiceNoDs.getIndexByName("l_service_no");

            if((dxvsn == -1) || (dxvs == -1)) {
                return;
            }

            // At most nine rows are used, one per cell. Rows beyond nine are ignored, and cells
            // beyond the row count keep whatever they showed before.
            for(int x=0; (x<mServiceNoDs.m_rows) && (x < 9); ++x) {
                final String[] record = mServiceNoDs.m_records[x];
                mInfoTVs[x].setText(record[dxvsn]);
                mInfoTVs[x].setTag(record[dxvs]);
            }
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Back first closes whichever soft keyboard is showing; otherwise it opens the quit
        // dialog. Back is always consumed, and other keys return false without calling the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if((mSoftKeyBoard != null && mSoftKeyBoard.isShowing())
                    || (mSoftKeyBoardForEditText != null && mSoftKeyBoardForEditText.isShowing())) {
                closeMySoftKeyBoard();
            }
            else {
                homeBackButton();
            }
            return true;
        }

        return false;
    }

    private void fillTitleLine() {
        // The method returns silently until both the topics and the titles are present. A tab
        // clicked earlier still updates mInfoCurSelIdx, and the list is filled when the title
        // reply calls this method again.
        if (mInfoTabDs != null && mBulletinDs != null) {
            final JDataSet ds = mBulletinDs;

            final int dx_serNo = mInfoTabDs.getIndexByName("l_service_no");
            final int dx_serNo2 = ds.getIndexByName("l_service_no");

            if((dx_serNo == -1) || (dx_serNo2 == -1)) {
                return;
            }

            int serSelId = mInfoCurSelIdx;
            // 只有两个话题时，第三个切换按钮对应第二条记录
            if(mInfoTabDs.getRow() == 2 && serSelId == 2) {
                serSelId--;
            }

            // Only title rows whose service number equals the selected topic's number are kept.
            String curSerNo = mInfoTabDs.getRecord(serSelId)[dx_serNo];
            final List<String[]> list = new ArrayList<String[]>();
            for(final String[] record : ds.getRecords()) {
                if(curSerNo.equals(record[dx_serNo2])) list.add(record);
            }

            if(list.size() == 0) {
                // When no title matches, the list is cleared by removing its adapter.
                setListAdapter(null);
            } else {
                // A new data set is built with the same fields and only the matching records, and
                // it becomes the adapter's data.
                final String[][] curRecords = new String[list.size()][ds.getCol()];
                list.toArray(curRecords);
                final JDataSet curDs = new JDataSet();
                curDs.setFR(ds.getFields(), curRecords);

                // The row icon is set statically before the adapter creates any InfoTitleView
                // rows.
                InfoTitleView.setIcon(R.drawable.li_img);

                DataSetTableAdapter<InfoTitleView> adapter = new DataSetTableAdapter<InfoTitleView>(getApplicationContext(), InfoTitleView.class);
                adapter.setDatas(curDs);
                setListAdapter(adapter);
            }
        }
    }

    /**
     * 填充九宫格
     *
     * @param functionButtons
     *            九宫格容器
     */
    private void setFunctionButtons(final LinearLayout functionButtons) {
    	// count becomes each button's view id, starting at 0, so the BuyStockActivity button gets
    	// id 1, the id getButton's listener checks. Inserting or reordering buttons before it
    	// changes which button takes the trade path.
    	int count = 0;
        Button homeBtn1 = getButton(R.string.home_btn_1_text,R.drawable.home_btn_1,MyStockActivity.class,count++);
        functionButtons.addView(homeBtn1);

        Button homeBtn2 = getButton(R.string.home_btn_2_text,R.drawable.home_btn_2,BuyStockActivity.class,count++);
        functionButtons.addView(homeBtn2);

        Button homeBtn3 = getButton(R.string.home_btn_3_text,R.drawable.home_btn_3,ZonghezixunActivity.class,count++);
        functionButtons.addView(homeBtn3);
        
        Button homeBtn6 = getButton(R.string.home_btn_6_text,R.drawable.home_btn_6,DapanStockActivity.class,count++);
        functionButtons.addView(homeBtn6);

        Button homeBtn4 = getButton(R.string.home_btn_4_text,R.drawable.home_btn_4,PaimingStockActivity.class,count++);
        functionButtons.addView(homeBtn4);
        
        Button homeBtn7 = getButton(R.string.home_btn_7_text,R.drawable.home_btn_7,FuturesPaiming.class,count++);
        functionButtons.addView(homeBtn7);
        
        Button homeBtn11 = getButton(R.string.home_btn_11_text,R.drawable.outplate,OuterPlateActivity.class,count++);
        functionButtons.addView(homeBtn11);
		
       Button homeBtn12 = getButton(R.string.home_btn_12_text,R.drawable.outexch,OuterExchangeActivity.class,count++);
       functionButtons.addView(homeBtn12);
       
       Button homeBtn14 = getButton(R.string.home_btn_14_text,R.drawable.home_btn_1,HKMainBordActivity.class,count++);
       functionButtons.addView(homeBtn14);
		
	    Button homeBtn13 = getButton(R.string.home_btn_13_text,R.drawable.web,HtmlActivity.class,count++);
        functionButtons.addView(homeBtn13);
        
        Button homeBtn5 = getButton(R.string.home_btn_5_text,R.drawable.home_btn_5,KfListActivity.class,count++);
        functionButtons.addView(homeBtn5);

        Button homeBtn10 = getButton(R.string.home_btn_10_text,R.drawable.home_btn_10,HelpActivity.class,count++);
        functionButtons.addView(homeBtn10);
        
        Button homeBtn9 = getButton(R.string.home_btn_9_text,R.drawable.home_btn_9,ConfigActivity.class,count++);
        functionButtons.addView(homeBtn9);
    }

    /**
     * Builds a button with its icon above the text. Its click either enters the trade flow or
     * starts intentActivity.
     */
    private Button getButton(int text,int drawable,Class<?> intentActivity,int count){
        Button btn = new Button(this);
        btn.setId(count);
        btn.setText(text);
        btn.setTextColor(Color.BLACK);
        btn.setTextSize(12);
        btn.setBackgroundResource(R.drawable.widget_btn_backgound_states);
        btn.setCompoundDrawablesWithIntrinsicBounds(0, drawable, 0, 0);
        btn.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        btn.setPadding(4, 4, 4, 4);
        final HomeActivity activity = this;
        btn.setOnClickListener(new View.OnClickListener() {
        	@Override
            public void onClick(View v) {
            	// id 1 是买卖按钮，走交易登录流程
            	if (v.getId() == 1) {
					// The button with id 1 goes through GMethod.ForwardToSTView instead of
					// starting its class directly; every other button starts intentActivity.
					GMethod.ForwardToSTView(activity);
				} else {
					Intent intent = new Intent(getApplicationContext(),intentActivity);
					startActivity(intent);
				}
            }
        });

        return btn;
    }
    
    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        // Auto push is cancelled before super.onPause, the counterpart of the loadIndex request
        // made in onResume.
        BusinessAPI.setCancelAutoPush(mHandler, NetManager.ConnType.Quote);
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
    
    /**
     * The notice view is inflated once and reused each time a notice arrives.
     */
    private View noticeView;
    
    private LayoutInflater inflater;
    
    /**
     * Holds the title, time and message views of the notice layout so they are looked up only
     * once.
     */
    class ViewHolder {
    	TextView title;
    	TextView date;
    	TextView message;    	
    }
    
    private ViewHolder holder;
    
    /**
     * Receives every BusinessAPI reply on the thread that created this activity. msg.obj is read
     * as a ResultDataStruct for every message.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            final ResultDataStruct ret = (ResultDataStruct) msg.obj;

            // what 0 carries quote data with a data head, what 2 carries JDataSet replies and what
            // 18 carries pushed real-time data. After the switch the progress dialog is dismissed,
            // except on the early returns for a null head and for notices.
            switch (msg.what) {
                case 0:{
                    final DataHead dataHead = ret.m_dataHead;
                    if(dataHead == null) {
                        return;
                    }
                    switch (dataHead.m_nType) {
                        case 513:{
                        	updateRealTimeData(ret.m_DataModel);
                        }
                            break;
                        case 1035: {
                            final AnsStockBaseData ans_basedata = new AnsStockBaseData(ret.m_DataModel, 0);

                            // The base-data reply is parsed once and applied to both index codes.
                            setBaseData("1A0001",ans_basedata);
                            setBaseData("2A01",ans_basedata);
                        }
                            break;
                    }
                }
                break;
                case 2: {
                    final JDataSet ds = ret.ds;
                    // For the notice reply with no error, the first record is shown: column 0 is
                    // the title, column 1 a millisecond timestamp and column 2 the message. When
                    // an error is reported, nothing is shown.
                    if(ds.m_funcId == 20455){
                    	if(ds.getError_no() == 0){
                    		if(noticeView == null ){
                        		noticeView = inflater.inflate(R.layout.notice_layout, null);
                        		
                        		holder = new ViewHolder();
                        		holder.title = (TextView)noticeView.findViewById(R.id.title);
                        		holder.date = (TextView)noticeView.findViewById(R.id.time);
                        		holder.message = (TextView)noticeView.findViewById(R.id.message);
                        		noticeView.setTag(holder);
                        	}else{
                        		noticeView.setTag(holder);
                        	}
                    		
                    		long time = Long.parseLong(ds.m_records[0][1]);
                    		Date date = new Date(time);
                        	holder.title.setText(ds.m_records[0][0]);
                        	// java.sql.Date.getYear counts from 1900 and getMonth from 0, hence
                        	// the +1900 and +1; the parts are not zero-padded.
                        	holder.date.setText((date.getYear() + 1900) + "/" + (date.getMonth() + 1) + "/" + date.getDate());
                        	holder.message.setText(ds.m_records[0][2]);
                        	new AlertDialog.Builder(HomeActivity.this)
                        					.setView(noticeView)
                        					.setPositiveButton(R.string.dialog_ok_btn_text, null)
                        					.show();
                    	}
                    	return;
                    }else{
                    // Any other data set that reports an error shows a toast with the server's
                    // error info, and nothing is updated.
                    if(ds.getError_no() != 0) {
                        showToast("资讯信息提示：" + ds.getErrorInfo());
                    } else {
                        switch (ds.m_funcId) {
                            // 资讯服务列表
                            case 20018: {
                                // The new service list updates the grid and is saved to file,
                                // which reqLoadInfo reads on the next start under id 20018.
                                mServiceNoDs = ds;
                                setInfoService();

                                GMethod.saveDsToFile(getApplicationContext(), mServiceNoDs);
                            }
                            break;
                            // 资讯标题数据
                            case 20526: {
                                mBulletinDs = ds;

                                fillTitleLine();
                            }
                            break;
                            // 资讯热点话题
                            case -25454:
                            case 20299: {
                                // Both topic ids go through setInfoTabService, and mInfoTabDs is
                                // then saved whether or not it changed.
                                setInfoTabService(ds);

                                GMethod.saveDsToFile(getApplicationContext(), mInfoTabDs);
                            }
                            break;
                        }
                    }
                    }
                }
                break;
                case 18:
                    // Pushed updates are parsed the same way as the type 513 quote reply.
                    updateRealTimeData(ret.m_DataModel);
                    break;
            }

            // Any exception thrown while dismissing the progress dialog is swallowed.
            try {
                HomeActivity.this.dismissProgressDialog();
            } catch (Exception e) {
            }
        }

        // The reply is parsed once, and each index code is looked up in it. A code with no entry
        // leaves its panel unchanged. resetCodeInfo runs before formatting, and the price and
        // percent share one up/down color.
        private void updateRealTimeData(byte[] data) {
            if (data != null) {
            	AnsRealTime artd = new AnsRealTime(data,0);
            	RealTimeData realdata = artd.getRealTimeData("1A0001");
            	if(realdata != null){
            		realdata.resetCodeInfo(getApplicationContext());
            		
            		mShPriceTV.setText(realdata.getPriceStr());
            		int color = realdata.getUpdownColor(-1);
            		mShPriceTV.setTextColor(color);
            		mShMoneyTV.setText(realdata.getTotalAmount());
            		
            		mShRadioTV.setTextColor(color);
            		mShRadioTV.setText(realdata.getUpDownPrecent());
            	}
            	
            	realdata = artd.getRealTimeData("2A01");
            	if(realdata != null){
            		realdata.resetCodeInfo(getApplicationContext());
            		
            		mSzPriceTV.setText(realdata.getPriceStr());
            		int color = realdata.getUpdownColor(-1);
            		mSzPriceTV.setTextColor(color);
            		mSzMoneyTV.setText(realdata.getTotalAmount());
            		
            		mSzRadioTV.setTextColor(color);
            		mSzRadioTV.setText(realdata.getUpDownPrecent());
            	}
            }
            
        }

        // The parsed base data for the code is attached to QuoteConfig's CodeInfo for that code.
        // If either is missing, nothing happens.
        private void setBaseData(String stockCode, AnsStockBaseData ans_basedata){
            final AnsStockBaseData bd =  ans_basedata;
            final AnsStockBaseData.BaseData base = bd.getBaseData(stockCode);

            final CodeInfo codeInfo = QuoteConfig.getCodeInfo(getApplicationContext(), stockCode);

            if((base == null) || (codeInfo == null)) {
                return;
            }

            codeInfo.setBaseData(base);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Network connections are stopped after super.onDestroy; closeNotifation then queues the
        // clean-up work on mHandler.
        NetManager.stopAllConnection();

        closeNotifation();
    }
    
    
    /**
     * 关闭通知栏信息
     */
    private void closeNotifation(){
    	
    	// The queued work cancels the notification whose id R.drawable.icon matches the one
    	// startNotiAndLoadHistory posted. It also saves the history codes, clears
    	// SplashActivity.isStated and passes SplashActivity.ansii to Tool.updateInitInfo.
    	mHandler.post(new Runnable(){
    		
    		@Override
    		public void run(){
    			final NotificationManager notificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
    			
    			notificationManager.cancel(R.drawable.icon);
    			
    			//保存历史记忆股
    			Tools.saveHistoryCode(HomeActivity.this);
    			
    			//执行存盘代码
    			SplashActivity.isStated = false;
    			Tool.updateInitInfo(SplashActivity.ansii);
    		}
    	});
    }
    
    
    /**
     * 显示常驻通知栏信息
     */
	private void showNotification(CharSequence tickerText, CharSequence contentTitle,
                                  CharSequence contentText, int id, int resId) {
    	final NotificationManager notificationManager = (NotificationManager)
            getSystemService(Context.NOTIFICATION_SERVICE);
        // FLAG_ONGOING_EVENT replaces all other flags and marks the notification ongoing, so
        // clear-all leaves it; it is removed by closeNotifation.
        final Notification notification = new Notification(resId, tickerText, System.currentTimeMillis());

        //通知设置
        notification.flags = Notification.FLAG_ONGOING_EVENT;

        // Tapping the notification re-launches this activity with the intent it was started with.
        final PendingIntent contentIntent = PendingIntent.getActivity(this, 0, getIntent(), 0);
        notification.setLatestEventInfo(this, contentTitle, contentText, contentIntent);

        notificationManager.notify(id, notification);
    }
    
    /**
     * 启动通知栏并开启历史记录查询
     */
    private void startNotiAndLoadHistory(){
		// Queued on mHandler rather than run inline. R.drawable.icon serves as both the
		// notification id and its icon, and that id must stay the one closeNotifation cancels.
		mHandler.post(new Runnable(){
			@Override
			public void run(){
				showNotification(getResources().getString(R.string.app_name), getResources().getString(R.string.app_name), 
						getResources().getString(R.string.noti_contentContent), R.drawable.icon, R.drawable.icon);
				
				Tools.loadHistoryCode(HomeActivity.this);
			}
		});
    }

    @Override
    public CharSequence getCustomeTitle() {

        // The custom title is the app name.
        return getResources().getString(R.string.app_name);
    }
}
