/*
 * Runs the startup screen: a background thread checks the network, prepares local files, sends a
 * startup request built from stored values, and opens the quote connection, while a looping
 * progress bar runs on the UI thread. Replies come back to mHandler: a startup reply (what 2)
 * brings upgrade prompts, the phone-verification result and values to store, and quote-init
 * completion (what 9) sets hasInit. Either path can call openHome, which runs only once because it
 * clears mHome, and then starts the home or login screen. Timed runnables resend the request,
 * enforce a timeout, and are all cancelled by shutdown or openHome.
 */
package com.wellebex.stockwinner;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.businesslogic.Session;
import com.wellebex.stockwinner.businesslogic.TzyjConfig;
import com.wellebex.stockwinner.protocol.quote.AnsSimpleInitInfo;
import com.wellebex.stockwinner.protocol.quote.init.AnsInitialData;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.publiclib.DataHead;
import com.wellebex.stockwinner.publiclib.GMethod;
import com.wellebex.stockwinner.sendandreceive.NetManager;
import com.wellebex.stockwinner.sendandreceive.quote.QuoteConfig;
import com.wellebex.stockwinner.util.CommStaticContents;
import com.wellebex.stockwinner.util.CommUtil;
import com.wellebex.stockwinner.util.DBUtils;
import com.wellebex.stockwinner.util.PreferencesUtil;
import com.wellebex.stockwinner.util.Tool;

import java.util.HashMap;
import java.util.Map;

/**
 * 启动界面
 */
public class SplashActivity extends Activity {

    /**
     * Log tag for this class.
     */
    public static final String tag = "SplashActivity";

    private TextView mProgressTV;
    private TextView mButtonText;
    private ProgressBar mProgressBar;
    /**
     * Stays true until openHome or onDestroy runs; the progress and resend runnables check it, so
     * clearing it stops their loops and makes openHome run at most once.
     */
    private boolean mHome = true;
    /**
     * Progress step per tick; at one step every 100 ms the bar climbs from 5 to 99 in about 9.4
     * seconds and then wraps back to 1.
     */
    private int mProgressAdd = 1;
    private int mProgressDelayedTime = 100;
    private int failureCount = 0;
    /**
     * Starts at 0 and is set to -1 by startApp when no op_station is stored, or by the startup
     * reply, which may also set it to 1; openHome routes to the home screen only when it is 1.
     */
    private int isVerifySuccess = 0;// 手机验证状态，0为验证中，-1为未通过验证，1为验证通过

    public static AnsSimpleInitInfo ansii = null;
    public static AnsInitialData initData = null;
    public static boolean isStated = true;

    Map<String, String> paramMap;

    /**
     * Set once the quote data has initialised (handler case 9); the startup reply only opens the
     * home screen after this is true.
     */
    private boolean hasInit = false;
    /**
     * Set at the end of a successful startup reply, after all its values are stored; the timeout
     * runnable and case 9 use it to open the home screen even when verification failed.
     */
    private boolean hasInfoBack = false;

    /**
     * While still on this screen, resends the startup request if verification is pending,
     * otherwise sends a heartbeat on the quote connection. onCreate replaces this instance with an
     * identical one before scheduling it.
     */
    private Runnable reSendRunnable = new Runnable() {
        @Override
        public void run() {
            if (mHome) {
                if (isVerifySuccess == 0) {
                    if (paramMap != null) {
                        BusinessAPI.doCommWithServer(paramMap, mHandler);
                    }
                } else {
                    NetManager.getConn(NetManager.ConnType.Quote, mHandler).sendHeartJump();
                }
            }
        }
    };

    /**
     * Posted to the UI thread when the startup thread finds no network, so that checkNetwork can
     * show its dialog from the main thread.
     */
    private Runnable checkNetRunnable = new Runnable() {

        @Override
        public void run() {
            checkNetwork(false);
        }
    };

    /**
     * Fires after the splash timeout. Unless verification has failed, it opens the home screen
     * when an op_station value is stored and otherwise just stops. After a failure it still opens
     * the screen if the startup reply arrived; if not, it shows a network error dialog whose OK
     * closes the app.
     */
    private Runnable outTimeRunnable = new Runnable() { // 超时处理器

        @Override
        public void run() {
            if (isVerifySuccess != -1) {
                String mobile_no = DBUtils.getInstance(SplashActivity.this.getApplicationContext())
                        .getContent("op_station");
                if (mobile_no != null) {
                    isVerifySuccess = 1;
                    openHome();
                }
                return;
            }
            if (hasInfoBack) {
                openHome();
                return;
            }

            AlertDialog.Builder buidler = new AlertDialog.Builder(SplashActivity.this)
                    .setMessage("联网异常，请尝试检查联网设置再重新打开软件！").setTitle("信息提示")
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                            shutdown();
                        }
                    });
            // The activity may already be finishing when the timeout fires; showing a dialog then
            // is skipped, and any exception from show is only logged.
            try {
                if (!isFinishing()) {
                    buidler.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    /**
     * Set in startApp from a config property; when true, op_station is filled with the IMEI and
     * the reply's mobile_verify column is ignored, so verification is treated as passed.
     */
    private boolean isHs = false;// 是否为恒生测试版

    /**
     * Animates the bar in a loop: at 99 or more it drops back to 1, then adds mProgressAdd and
     * reposts itself every mProgressDelayedTime ms for as long as mHome is true.
     */
    Runnable mProgressRun = new Runnable() {

        @Override
        public void run() {
            if (mProgressBar.getProgress() >= 99) {
                mProgressBar.setProgress(1);
            }

            mProgressBar.incrementProgressBy(mProgressAdd);
            if (mHome) {
                mHandler.postDelayed(mProgressRun, mProgressDelayedTime);
            }

        }
    };

    // 版本升级信息所在列，-1表示无升级提示
    private int dxVerLevel = -1;

    /**
     * Receives replies and status messages from BusinessAPI and NetManager on the main thread, so
     * UI updates and openHome calls made here are on the UI thread.
     */
    public Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: { // 收到数据
                    ResultDataStruct ret = (ResultDataStruct) msg.obj;
                    DataHead dataHead = ret.m_dataHead;
                    short m_nType = dataHead.m_nType;
                    break;
                }
                // Startup reply: only the matched function id with no error and at least one row
                // is processed, and all values are read from row 0.
                case 2: {
                    ResultDataStruct dataStruct = (ResultDataStruct) msg.obj;
                    JDataSet ds = dataStruct.ds;
                    switch (ds.m_funcId) {
                        case -25456:
                            // 手机认证返回情况 mobile_verify 0为验证成功，－1、1为验证失败

                            if (ds.getError_no() == 0 && ds.getRow() != 0) {// 成功
                                // Column index of the upgrade level, or -1 when the reply has no
                                // upgrade. The field keeps this index while the optional upgrade
                                // dialog is up, and case 9 and the checks below read it as "dialog
                                // pending".
                                dxVerLevel = ds.getIndexByName("ver-level");
                                int dxVerAlert = -1;
                                int dxVerUrl = -1;
                                if (dxVerLevel != -1) {
                                    // 更新相关信息
                                    dxVerAlert = ds.getIndexByName("ver-alert");
                                    dxVerUrl = ds.getIndexByName("ver-updateurl");

                                    String verLevel = ds.getValue(0, dxVerLevel);
                                    String alertStr = ds.getValue(0, dxVerAlert);
                                    final String url = ds.getValue(0, dxVerUrl);
                                    // 弹出对话框提示
                                    AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this)
                                            .setIcon(android.R.drawable.ic_dialog_alert).setTitle("版本升级");
                                    builder.setMessage(alertStr);
                                    builder.setCancelable(false);
                                    // Any level other than "1" forces the upgrade: connections and
                                    // timers stop, and the dialog offers only upgrade or quit.
                                    if (!"1".equals(verLevel)) {// 强制升级
                                        // 停止连接
                                        shutdown();
                                        mHandler.removeCallbacks(outTimeRunnable);
                                        NetManager.stopAllConnection();

                                        builder.setPositiveButton("升级版本",
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        Intent it = new Intent(Intent.ACTION_VIEW, Uri
                                                                .parse(url));
                                                        it.setClassName("com.android.browser",
                                                                "com.android.browser.BrowserActivity");
                                                        // Targets the stock browser first; if that component
                                                        // cannot be resolved, clearing it lets the system
                                                        // pick any handler for the URL.
                                                        if (it.resolveActivity(getPackageManager()) == null) it.setComponent(null);
                                                        startActivity(it);
                                                        finish();
                                                    }
                                                });
                                        builder.setNegativeButton("退出程序",
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                        finish();
                                                    }
                                                });
                                        builder.show();
                                        // Returning here skips everything else in the reply, so
                                        // params, verification and connection fields are not
                                        // stored when an upgrade is forced.
                                        return;
                                    } else {// 继续使用
                                        // 监听点击事件
                                        mHandler.removeCallbacks(outTimeRunnable);
                                        builder.setPositiveButton("升级版本",
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        Intent it = new Intent(Intent.ACTION_VIEW, Uri
                                                                .parse(url));
                                                        it.setClassName("com.android.browser",
                                                                "com.android.browser.BrowserActivity");
                                                        if (it.resolveActivity(getPackageManager()) == null) it.setComponent(null);
                                                        startActivity(it);
                                                        finish();
                                                        shutdown();
                                                    }
                                                });
                                        builder.setNegativeButton("继续使用",
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // Opens home only when quote init already finished;
                                                        // otherwise resetting dxVerLevel to -1 lets case 9
                                                        // open it later.
                                                        if (hasInit) {
                                                            openHome();
                                                        }
                                                        dxVerLevel = -1;
                                                    }
                                                });
                                        builder.show();
                                    }

                                }

                                // 存数据
                                int dxParam = ds.getIndexByName("params");
                                if (dxParam != -1) {
                                    String params = ds.getValue(0, dxParam);
                                    // The params column holds {key=value} pairs, each stored as
                                    // its own database entry by saveParams.
                                    saveParams(params);
                                }

                                int dxMobileVerify = -1;
                                // This branch never looks up mobile_verify, so dxMobileVerify
                                // stays -1 and the loop below excludes no column on its account.
                                if (isHs) {
                                    // 恒生测试,不验证手机号码
                                    isVerifySuccess = 1;
                                    if (dxVerLevel == -1 && hasInit) {
                                        openHome();
                                    }

                                } else {
                                    dxMobileVerify = ds.getIndexByName("mobile_verify");
                                    String mobileVerify = ds.getValue(0, dxMobileVerify);
                                    // Only "0" counts as verified; any other value, including a
                                    // missing column, marks verification as failed, which sends
                                    // openHome to the login screen.
                                    if ("0".equals(mobileVerify)) {
                                        // 表示验证成功
                                        isVerifySuccess = 1;
                                        // 从数据库取op_station存入Session
                                        String opstation = DBUtils.getInstance(getApplicationContext())
                                                .getContent("op_station");
                                        if (opstation != null) {
                                            Session.OPSTATION = opstation;
                                        }
                                    } else {
                                        isVerifySuccess = -1;
                                    }

                                    // openHome only starts the next activity and finishes this
                                    // one, so the storage steps after this still run within the
                                    // same message.
                                    if (dxVerLevel == -1 && hasInit) {
                                        openHome();
                                    }
                                }

                                // 保存im唯一标识和菜单等级
                                int dxImAcc = ds.getIndexByName("vc_im_account");
                                if (dxImAcc != -1) {
                                    DBUtils.getInstance(getApplicationContext()).updateData("vc_im_account",
                                            ds.getRecords()[0][dxImAcc], null);
                                }

                                int dxMenuLevel = ds.getIndexByName("menu_level");
                                if (dxMenuLevel != -1) {
                                    String level = ds.getValue(0, dxMenuLevel);
                                    DBUtils dbUtils = DBUtils.getInstance(getApplicationContext());
                                    dbUtils.replace("menu_level", level, null);
                                    // Copies every column whose name starts with "menu_" under its
                                    // own name; menu_level itself is also in that set, so it is
                                    // written twice with the same value.
                                    int index = 0;
                                    for (String field : ds.getFields()) {
                                        if (field.startsWith("menu_")) {
                                            dbUtils.replace(field, ds.getValue(0, index), null);
                                        }
                                        index++;
                                    }
                                }

                                // 存储更新后台连接使用的常量
                                for (int i = 0; i < ds.getCol(); i++) {
                                    if (i != dxMobileVerify && i != dxVerAlert && i != dxVerUrl
                                            && i != dxVerLevel) {
                                        try {
                                            NetManager.updateConnField(getApplicationContext(), ds.getFields()[i],
                                                    ds.getValue(0, i));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                hasInfoBack = true;
                            }
                    }

                    break;
                }
                // Status text from the network layer; any text containing the connection-failure
                // phrase counts a failure and offers a retry dialog instead of only updating the
                // label.
                case 3:
                    if (msg.obj instanceof String) {
                        String str = (String) msg.obj;
                        if (str.contains("连接失败")) {
                            failureCount++;
                            mProgressTV.setText(str);
                            showDoConnect();

                        } else {
                            mProgressTV.setText((String) msg.obj);
                        }
                    }

                    break;
                // Quote init finished. With an upgrade dialog up or verification still pending,
                // the screen waits for the startup reply or the dialog to open home; otherwise it
                // opens home now.
                case 9: {
                    QuoteConfig.getInstance().setInitStatus(true);
                    // 等待短信校验回来
                    hasInit = true;
                    if (dxVerLevel != -1 || isVerifySuccess == 0) {
                        mProgressTV.setText("认证手机信息");
                    } else if (hasInfoBack || isVerifySuccess != -1) {
                        openHome();
                    }
                }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Sets the shared file path and database directory used by Tool.
     */
    private void setDataBaseAndFirPath() {
        Tool.FILE_PATH = getFilesDir().toString();
        String database = getDatabasePath("k").toString();
        // Strips the single-character dummy name from the database path, e.g. ".../databases/k"
        // becomes ".../databases/", which leaves the directory path with its trailing separator.
        Tool.DATABASE_PATH = database.substring(0, database.length() - 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleans up stored traffic statistics and zeroes the running counters, which onDestroy
        // later adds into the monthly total.
        isStated = true;

        // 流量监控
        CommUtil.clearLastMonthTrafficStatistics(this);

        CommStaticContents.coverTrafficStatistics = 0;
        CommStaticContents.trafficStatistics = 0;

        Session.OPSTATION = "192.168.1.1";

        setContentView(R.layout.splash_screen);
        mProgressTV = (TextView) findViewById(R.id.splash_text3);
        mButtonText = (TextView) findViewById(R.id.splash_text1);
        mButtonText.setText("Version: 2.0");

        mProgressBar = (ProgressBar) findViewById(R.id.progress);
        mProgressBar.setProgress(5);
        // Network checks, file copying, the startup request and connection setup run off the UI
        // thread; text changes are posted to mHandler so they run on the main thread.
        new Thread() {
            @Override
            public void run() {
                super.run();
                boolean net = isNetworkAvailable(SplashActivity.this);
                if (net) {
                    setDataBaseAndFirPath();
                    if (!Tool.hasCopyedDataBaseAndFiles()) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mProgressTV.setText("复制数据中...");
                                Log.i("MY", "复制数据中...");
                            }
                        });
                        Tool.copyFilesAndDatabasesFirstTime(SplashActivity.this);
                    }
                    // startApp runs before doInit, so paramMap and isHs are set before any resend
                    // or timeout can fire, and the startup request goes out before the quote
                    // connection is opened.
                    startApp();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mProgressTV.setText("启动中...");
                        }
                    });
                    doInit();
                    reSendRunnable = new Runnable() {
                        @Override
                        public void run() {
                            if (mHome) {
                                if (isVerifySuccess == 0) {
                                    if (paramMap != null) {
                                        BusinessAPI.doCommWithServer(paramMap, mHandler);
                                    }
                                } else {
                                    NetManager.getConn(NetManager.ConnType.Quote, mHandler).sendHeartJump();
                                }
                            }
                        }
                    };
                    // Two resend attempts are scheduled, at 10 s and at 20 s; openHome and
                    // shutdown cancel both, and each does nothing once mHome is false.
                    mHandler.postDelayed(reSendRunnable, 10 * 1000);
                    mHandler.postDelayed(reSendRunnable, 2 * 10 * 1000);
                    // Timeout in seconds, taken from the splash_outtime entry when it parses as an
                    // integer; e.g. "30" gives a 30000 ms delay, while a missing or non-numeric
                    // value keeps 20 s.
                    int nouttime = 20;// 超时时间默认为20s
                    String outtime = DBUtils.getInstance(getApplicationContext()).getContent("splash_outtime");
                    if (outtime != null) {
                        try {
                            nouttime = Integer.parseInt(outtime);
                        } catch (NumberFormatException e) {
                        }
                    }
                    mHandler.postDelayed(outTimeRunnable, nouttime * 1000);
                } else {
                    // No network: nothing is initialised, and the posted runnable shows the
                    // network dialog, whose buttons both finish the activity.
                    mHandler.post(checkNetRunnable);
                }

                Log.d(tag, "android.os.Build.VERSION.SDK_INT=" + Build.VERSION.SDK);
            }
        }.start();

    }

    /**
     * Back stops connections and pending callbacks before the default handling closes the screen,
     * so no timer can fire after the user leaves.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            shutdown();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Stops every connection and removes the timeout, resend and progress callbacks; the dialog
     * and no-network paths call it before leaving. Always returns true.
     */
    public boolean shutdown() {
        NetManager.stopAllConnection();
        mHandler.removeCallbacks(outTimeRunnable);
        mHandler.removeCallbacks(reSendRunnable);
        mHandler.removeCallbacks(mProgressRun);

        return true;
    }

    /**
     * Builds and sends the startup request from device ids, stored values and the loaded config;
     * the reply is handled in case 2 of mHandler.
     */
    private void startApp() {
        DBUtils dbUtils = DBUtils.getInstance(getApplicationContext());
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String imei = telephonyManager.getDeviceId();
        String imsi = telephonyManager.getSubscriberId();
        String hs = TzyjConfig.getPropField(getApplicationContext(), "ishundsunshow");
        isHs = "true".equals(hs);
        if (isHs) {
            // 如果是恒生版本，就将IMEI存储进op_station中
            dbUtils.replace("op_station", imei, null);
        }

        // When the stored version differs from the one in code, the database is wiped except for
        // op_station, VC-CERT, vc_im_account and fund_account, and the new version is written
        // back. A missing version is just inserted with nothing wiped.
        String version = dbUtils.getContent("version");
        if (version == null) {
            dbUtils.insertData("version", "2.0.1.2", null);
        } else if (!"2.0.1.2".equals(version)) {
            // 版本和当前版本不一致时清空数据库，
            // 保留手机认证信息、证书、im账号和资金账号
            Log.i(tag, "delete some data");

            String mobileNo = dbUtils.getContent("op_station");
            String cert = dbUtils.getContent("VC-CERT");
            String imacc = dbUtils.getContent("vc_im_account");
            String fundAcc = dbUtils.getContent("fund_account");
            dbUtils.deleteAllData();

            dbUtils.insertData("op_station", mobileNo, null);
            dbUtils.insertData("VC-CERT", cert, null);
            dbUtils.insertData("vc_im_account", imacc, null);
            dbUtils.insertData("version", "2.0.1.2", null);
            dbUtils.insertData("fund_account", fundAcc, null);
        }

        // 加载配置文件
        Map<String, String> map = GMethod.loadConfig(this);

        // No stored phone binding means verification has already failed, which later routes
        // openHome to a login screen; the request is still sent with a null phone value.
        String mobile_no = DBUtils.getInstance(getApplicationContext()).getContent("op_station");
        if (mobile_no == null) {
            isVerifySuccess = -1;// 认证错误，显示绑定页面
        }

        String cert = DBUtils.getInstance(getApplicationContext()).getContent("VC-CERT");
        // 判断是否存在msg_index

        String msgindex = DBUtils.getInstance(getApplicationContext()).getContent("msg_index");

        String pv = DBUtils.getInstance(getApplicationContext()).getContent("param_version");
        if (pv == null) {
            pv = "0";
        }

        paramMap = new HashMap<String, String>();

        // The first run seeds msg_index with "0" in the database but leaves it out of this
        // request.
        if (msgindex != null) {
            paramMap.put("msg_index", msgindex);
        } else {
            DBUtils.getInstance(getApplicationContext()).insertData("msg_index", "0", null);
        }

        // 读取im唯一标识加入请求参数
        String imAcc = DBUtils.getInstance(getApplicationContext()).getContent("vc_im_account");
        if (!TextUtils.isEmpty(imAcc)) {
            paramMap.put("vc_im_account", imAcc);
        }

        paramMap.put("vc_mobile_tel", mobile_no);
        paramMap.put("vc_certificate", cert);
        paramMap.put("vc-imsi", imsi);
        paramMap.put("vc-imei", imei);
        paramMap.put("vc_client_version", "2.0.1.2");
        paramMap.put("l_action_in", "3");
        paramMap.put("vc_version", "2.0");
        paramMap.put("develop_version", "2.0.1.2");
        // Sends the local parameter version, "0" when none is stored.
        paramMap.put("param_version", pv);// 设置参数本地版本，默认为0
        String menu_level = dbUtils.getContent("menu_level");
        if (TextUtils.isEmpty(menu_level)) {
            paramMap.put("menu_level", "0");
        } else {
            paramMap.put("menu_level", menu_level);
        }

        // Config entries are added last, so any key they share with the values above overrides
        // them.
        paramMap.putAll(map);
        BusinessAPI.doCommWithServer(paramMap, mHandler);
    }

    /**
     * Starts the progress loop and sets up the quote connection; handler case 9 marks when quote
     * init is finished.
     */
    private void doInit() {
        mHandler.postDelayed(mProgressRun, 100);

        QuoteConfig.getInstance().setContext(getApplicationContext());

        // With no quote connection yet, creation and the futures quote init are deferred 10 ms
        // through the handler; an existing connection is reused and the stock quote init runs at
        // once.
        if (!NetManager.isContainConn(NetManager.ConnType.Quote)) {
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    NetManager.getConn(NetManager.ConnType.Quote, mHandler, true);
                    BusinessAPI.initFuturesQuoteData(mHandler);
                }
            }, 10);
        } else {
            NetManager.getConn(NetManager.ConnType.Quote, mHandler, true);
            BusinessAPI.initStockQuoteData(mHandler);
        }
    }

    // 保存参数，格式为{key=value}
    private void saveParams(String params) {
        if (params != null) {
            int start = 0;
            int end = 0;
            DBUtils dbUtils = DBUtils.getInstance(getApplicationContext());
            dbUtils.getDataBase().beginTransaction();
            for (int i = 0; i < params.length(); i++) {
                if (params.charAt(i) == '{') {
                    start = i;
                }
                if (params.charAt(i) == '}') {
                    end = i;
                    int dhdx = params.indexOf('=', start);
                    if (dhdx != -1) {
                        String ss = params.substring(start + 1, dhdx);
                        String es = params.substring(dhdx + 1, end);
                        dbUtils.replace(ss, es, null);
                    }
                }
            }
            dbUtils.getDataBase().setTransactionSuccessful();
            dbUtils.getDataBase().endTransaction();
        }

    }

    /**
     * Runs only once, guarded by mHome. It cancels resend, timeout and progress, switches off
     * quote reporting, then picks the next screen: after verification, the home screen, or the
     * configured home screen when a homeconfig entry is stored; otherwise a phone-login screen
     * chosen by the configured name property.
     */
    private void openHome() {
        if (mHome) {
            mHome = false;

            mHandler.removeCallbacks(reSendRunnable);
            mHandler.removeCallbacks(outTimeRunnable);

            mProgressBar.setProgress(100);
            mProgressTV.setText("启动主页...");

            NetManager.getConn(NetManager.ConnType.Quote, mHandler).setReportStatus(false);
            mHandler.removeCallbacks(mProgressRun);

            // The stored homeconfig string is passed to the next activity under "config--key"
            // whenever a config screen or login screen is opened.
            String configStr = DBUtils.getInstance(getApplicationContext()).getContent("homeconfig");

            Class<? extends Activity> ac = null;
            Intent intent = new Intent();
            if (isVerifySuccess == 1) {
                if (TextUtils.isEmpty(configStr)) {
                    ac = HomeActivity.class;
                } else {
                    ac = HomeConfigActivity.class;
                    intent.putExtra("config--key", configStr);
                }
            } else {
                String name = TzyjConfig.getPropField(getApplicationContext(), "quanshang_name");
                if (name == null || name.equals("default") || name.equals("xinan")) {
                    ac = PhoneNumLoginActivity.class;
                }
                if (name != null && name.equals("fangzheng")) {
                    ac = PhoneNumLoginFangZhengActivity.class;
                }
                intent.putExtra("config--key", configStr);
            }
            intent.setClass(getApplicationContext(), ac);
            startActivity(intent);
            finish();
        }

    }

    /**
     * Shows a retry dialog after a quote connection failure and freezes the progress bar until the
     * user picks. Retry restarts the bar and requests both stock and futures quote init; exit
     * finishes the activity.
     */
    protected void showDoConnect() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle("信息提示").setMessage("连接行情服务器失败，再次尝试连接？");

        DialogInterface.OnClickListener mOnClickListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (which == AlertDialog.BUTTON_NEGATIVE)// 退出
                {
                    finish();
                } else if (which == AlertDialog.BUTTON_POSITIVE)// 连接
                {
                    mHandler.postDelayed(mProgressRun, 100);
                    BusinessAPI.initStockQuoteData(mHandler);
                    BusinessAPI.initFuturesQuoteData(mHandler);
                }
            }
        };

        builder.setPositiveButton("连接", mOnClickListener);
        builder.setNegativeButton("退出", mOnClickListener);

        builder.show();

        mHandler.removeCallbacks(mProgressRun);

    }

    /**
     * Treats the network as usable whenever Wi-Fi is switched on. Otherwise it fails with no
     * connectivity service or no active network, and also when the network's extra info is present
     * and the network is disconnected or its name contains "wap". With null extra info, the result
     * stays true.
     */
    private boolean isNetworkAvailable(Context ctx) {
        boolean available = true;
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // if network is WIFI means always good to connect.
        if (isWifiEnable(ctx)) {
            available = true;
        } else {
            if (cm == null) {
                available = false;
            } else {
                NetworkInfo netinfo = cm.getActiveNetworkInfo();
                // 网络无法用，返回false。
                if (netinfo != null) {
                    String apnName = netinfo.getExtraInfo();
                    // 未连接或包含wap（wap网络）时不可用.
                    if (apnName != null && (!netinfo.isConnected() || apnName.toLowerCase().contains("wap"))) {
                        available = false;
                    }
                } else {
                    available = false;
                }
            }
        }
        return available;
    }

    /**
     * To check whether the WIFI is enable.
     *
     * @param ctx
     * @return true wifi可用, false 不可用
     */
    private boolean isWifiEnable(Context ctx) {
        WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        return wifi.isWifiEnabled();
    }

    /**
     * To test the current connection is WAP mode or normal and return T or F.
     *
     * @param ctx
     * @return true WAP模式, false 非WAP模式
     */
    private boolean isNetworkWap(Context ctx) {
        boolean wap = false;
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo netinfo = cm.getActiveNetworkInfo();
            if (netinfo != null) {
                String apnName = netinfo.getExtraInfo();
                if (apnName != null && netinfo.isConnected() && apnName.toLowerCase().contains("wap")) {
                    wap = true;
                }
            }
        }
        return wap;
    }

    /**
     * 检查网络状态
     *
     * @param ishow 为false时显示网络不可用提示窗口
     */
    private void checkNetwork(boolean ishow) {
        String message = "网络连接不可用,请到系统设置中打开网络连接!";
        if (!ishow) {
            if (isNetworkWap(getApplicationContext())) {
                message = "当前连接为WAP连接，请到系统设置中打开移动网络设置，进入接入点名称，设置接入点为NET。";
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
                    .setCancelable(true).setTitle("网络不可用").setMessage(message);

            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == AlertDialog.BUTTON_POSITIVE) {
                        shutdown();
                        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                        startActivity(intent);
                    } else if (which == AlertDialog.BUTTON_NEGATIVE) {
                        dialog.dismiss();
                    }
                    finish();
                }
            };

            builder.setPositiveButton("设置", listener);
            builder.setNegativeButton(android.R.string.cancel, listener);
            builder.show();
        }

    }

    /**
     * Clearing mHome stops the progress and resend loops from reposting. The traffic counted
     * during this screen moves into the cover counter and is added to the stored monthly total.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHome = false;
        // 流量监控
        // 计算流量
        CommStaticContents.coverTrafficStatistics = CommStaticContents.trafficStatistics;
        CommStaticContents.trafficStatistics = 0;
        PreferencesUtil.setMonthTrafficStatistics(SplashActivity.this, PreferencesUtil.getMonthTrafficStatistics(this)
                + CommStaticContents.coverTrafficStatistics);
    }
}
