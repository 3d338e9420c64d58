/*
 * Shows a home-screen strip of market indices and one futures contract, and keeps it updated from
 * quote server replies. getView inflates one of two layouts chosen by type. OnResume resolves the
 * six codes into CodeInfo arrays once, then sends one stock request and one futures request,
 * keeping their IDs in SendID and SendID_F. ReceiveData routes replies by those IDs and by message
 * type: it either stores base data on the CodeInfo objects or parses real-time quotes into six
 * IndexModel fields, which updateView writes into the layout's text views. getView must run before
 * OnCreate or updateView, since both use the layout it assigns.
 */
package com.wellebex.stockwinner.home;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.wellebex.stockwinner.HomeConfigActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.Tools;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.protocol.quote.AnsStockBaseData;
import com.wellebex.stockwinner.protocol.quote.realtime.AnsRealTime;
import com.wellebex.stockwinner.protocol.quote.realtime.RealTimeData;
import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.publiclib.DataHead;
import com.wellebex.stockwinner.sendandreceive.NetManager;
import com.wellebex.stockwinner.sendandreceive.quote.QuoteConfig;
import com.wellebex.stockwinner.widget.Stock;

import java.util.ArrayList;

public class IndexWidget extends DataInterface {

    ViewFlipper flipper;
    public LinearLayout layout;
    ArrayList<View> list = new ArrayList<View>();
    /**
     * Layout variant from the last getView call. 1 selects the six-row tappable layout, and 0 or
     * any other value keeps the default layout. updateView fills the absolute change views only
     * when this is 1.
     */
    public int Type;

    /**
     * Last quote shown for each of the six codes, in initData's order ending with IF0001. A model
     * is replaced only when a packet carries its code, so a packet covering some codes leaves the
     * others showing their previous values.
     */
    private IndexModel model1 = null;
    private IndexModel model2 = null;
    private IndexModel model3 = null;
    private IndexModel model4 = null;
    private IndexModel model5 = null;
    private IndexModel model6 = null;
    /**
     * Request ID of the stock index request. It stays 0 until loadIndex sends a request, and
     * ReceiveData never matches index 0, so no reply is routed here before then.
     */
    public int SendID = 0;
    /**
     * Request ID of the futures request, matched in ReceiveData in the same way as SendID and also
     * 0 until loadIndex sends it.
     */
    public int SendID_F = 0;
    boolean canFix = false;

    private CodeInfo[] codeInfos; // 上证、深证、中小板、创业板、沪深300 5个代码
    private CodeInfo[] codeInfosF;// 1个IF300
    private CodeInfo[] codeInfosAll; // 上面两个CodeInfo的合并
    /**
     * Stock codes found by initData, in lookup order. It is filled only on the first initData
     * call, while codeInfos is still null.
     */
    private ArrayList<CodeInfo> codeInfosList = new ArrayList<CodeInfo>(5);

    /**
     * Opens the search result for the tapped row. Rows map by array position, not by code:
     * shLinear_1, szLinear_1, shLinear_2, szLinear_2 and shLinear_3 take codeInfos[0] to [4], and
     * szLinear_3 takes the futures code. If a stock code was not found in initData, later entries
     * shift down and the tail of codeInfos is null, so a row gets whatever sits at its position,
     * possibly null.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {

            if (arg0.getId() == R.id.shLinear_1 || arg0.getId() == R.id.szLinear_1
                    || arg0.getId() == R.id.shLinear_2 || arg0.getId() == R.id.szLinear_2
                    || arg0.getId() == R.id.shLinear_3 || arg0.getId() == R.id.szLinear_3) {
                // codeInfos is null until initData has run.
                if (codeInfos == null) {
                    return;
                }
                Stock stock = new Stock();
                CodeInfo codeInfo = null;
                if (arg0.getId() == R.id.shLinear_1) {
                    codeInfo = codeInfos[0];
                } else if (arg0.getId() == R.id.szLinear_1) {
                    codeInfo = codeInfos[1];
                } else if (arg0.getId() == R.id.shLinear_2) {
                    codeInfo = codeInfos[2];
                } else if (arg0.getId() == R.id.szLinear_2) {
                    codeInfo = codeInfos[3];
                } else if (arg0.getId() == R.id.shLinear_3) {
                    codeInfo = codeInfos[4];
                } else if (arg0.getId() == R.id.szLinear_3) {
                    // The futures row also needs codeInfosF, which stays null when the IF0001
                    // lookup returned null.
                    if (codeInfosF == null) {
                        return;
                    }
                    codeInfo = codeInfosF[0];
                }
                stock.setCodeInfo(codeInfo);

                Tools.openSearchStockResult(activity, stock);
            }

        }

    };

    public IndexWidget(Activity activity, Handler handler) {
        super(activity, handler);
    }

    /**
     * Uses layout, which only getView assigns, so getView must come first or this throws
     * NullPointerException. initData here resolves the codes early, and a later OnResume sees
     * codeInfos set and skips the lookups.
     */
    @Override
    public void OnCreate() {
        initData();

        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

    }

    /**
     * Builds a new skin from skinID and inflates the layout for type. Each call replaces layout,
     * so later updates go to the view returned most recently.
     */
    @Override
    public View getView(int type, int skinID) {
        skin = skinFactory.createSkin(skinID);
        int layout_id = R.layout.index_stock_layout;
        Type = type;
        if (type == 0) {
            layout_id = R.layout.index_stock_layout;
        } else if (type == 1) {
            layout_id = R.layout.home_index_t;
        }

        LayoutInflater inflater = (LayoutInflater) activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layout = (LinearLayout) inflater.inflate(layout_id, null);

        if (type == 0) {
            // For type 0 the index background is taken from the announcement background of the
            // same skin before being applied.
            skin.Home_Zs_Bg_Drawable = skin.Home_AnnounceBg_Drawable;
            layout.setBackgroundResource(skin.Home_Zs_Bg_Drawable);
        } else if (type == 1) {
            // Only the type 1 layout gets click listeners, so rows in the default layout open
            // nothing.
            layout.findViewById(R.id.shLinear_1).setOnClickListener(clickListener);
            layout.findViewById(R.id.szLinear_1).setOnClickListener(clickListener);
            layout.findViewById(R.id.shLinear_2).setOnClickListener(clickListener);
            layout.findViewById(R.id.szLinear_2).setOnClickListener(clickListener);
            layout.findViewById(R.id.shLinear_3).setOnClickListener(clickListener);
            layout.findViewById(R.id.szLinear_3).setOnClickListener(clickListener);
            layout.setBackgroundResource(skin.Home_Zs_Bg_Drawable);
            layout.findViewById(R.id.paddingpic_1).setBackgroundResource(skin.Home_Zs_Flag_Drawable);
            layout.findViewById(R.id.paddingpic_2).setBackgroundResource(skin.Home_Zs_Flag_Drawable);
            layout.findViewById(R.id.paddingpic_3).setBackgroundResource(skin.Home_Zs_Flag_Drawable);
            layout.findViewById(R.id.paddingpic_4).setBackgroundResource(skin.Home_Zs_Flag_Drawable);
            layout.findViewById(R.id.paddingpic_5).setBackgroundResource(skin.Home_Zs_Flag_Drawable);
            // Each of the three pages is sized to the full screen width read from
            // HomeConfigActivity.screenWidth.
            layout.findViewById(R.id.home_index_1).setLayoutParams(new LinearLayout.LayoutParams(HomeConfigActivity.screenWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
            layout.findViewById(R.id.home_index_2).setLayoutParams(new LinearLayout.LayoutParams(HomeConfigActivity.screenWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
            layout.findViewById(R.id.home_index_3).setLayoutParams(new LinearLayout.LayoutParams(HomeConfigActivity.screenWidth, LinearLayout.LayoutParams.WRAP_CONTENT));

        }

        if (type == 0) {
            // Type 0 rotates its content automatically by starting the flipper found in the
            // freshly inflated layout.
            ViewFlipper flipper = (ViewFlipper) layout.findViewById(R.id.flipper);
            flipper.startFlipping();
        }

        return layout;

    }


    /**
     * Writes each non-null model into one row. shIndex and szIndex go to the _1 views, shIndex1
     * and zxb to the _2 views, and cyb and hs300 to the _3 views; a null model leaves its row
     * untouched. updateRealTimeData passes model1 to model6 in that order, so the IF0001 quote
     * lands in the sz_*_3 views.
     */
    public void updateView(IndexModel shIndex, IndexModel szIndex, IndexModel shIndex1,
                           IndexModel zxb, IndexModel cyb, IndexModel hs300) {
        // One try covers all rows. If a view id is missing from the inflated layout, findViewById
        // returns null, the resulting exception is printed, and every row after it stays
        // unchanged.
        try {

            //沪指
            if (shIndex != null) {
                TextView sh_stock_name = (TextView) layout.findViewById(R.id.sh_stock_name_1);
                TextView sh_money = (TextView) layout.findViewById(R.id.sh_money_1);
                TextView sh_new_price = (TextView) layout.findViewById(R.id.sh_new_price_1);
                TextView sh_updownprecent = (TextView) layout
                        .findViewById(R.id.sh_updownprecent_1);
                // Name and amount take skin colors, while the price and percentage share the
                // model's up/down color.
                TextPaint tp = sh_stock_name.getPaint();
                tp.setFakeBoldText(true); // 中等字体
                sh_stock_name.setText(shIndex.name);
                sh_money.setText(shIndex.money);
                sh_new_price.setText(shIndex.price);
                sh_stock_name.setTextColor(shIndex.namecolor);
                sh_money.setTextColor(shIndex.moneycolor);
                sh_new_price.setTextColor(shIndex.color);
                sh_updownprecent.setText(shIndex.upDownPercent);
                sh_updownprecent.setTextColor(shIndex.color);
            }

            //深指
            if (szIndex != null) {
                TextView sz_stock_name = (TextView) layout
                        .findViewById(R.id.sz_stock_name_1);
                TextView sz_money = (TextView) layout.findViewById(R.id.sz_money_1);
                TextView sz_new_price = (TextView) layout
                        .findViewById(R.id.sz_new_price_1);
                TextView sz_updownprecent = (TextView) layout
                        .findViewById(R.id.sz_updownprecent_1);
                TextPaint tp = sz_stock_name.getPaint();
                tp.setFakeBoldText(true); // 中等字体
                sz_stock_name.setText(szIndex.name);
                sz_money.setText(szIndex.money);
                sz_new_price.setText(szIndex.price);
                sz_stock_name.setTextColor(szIndex.namecolor);
                sz_money.setTextColor(szIndex.moneycolor);
                sz_new_price.setTextColor(szIndex.color);
                sz_updownprecent.setText(szIndex.upDownPercent);
                sz_updownprecent.setTextColor(szIndex.color);
            }

            //中小板
            if (shIndex1 != null) {
                TextView sz_stock_name = (TextView) layout.findViewById(R.id.sh_stock_name_2);
                TextView sz_money = (TextView) layout.findViewById(R.id.sh_money_2);
                TextView sz_new_price = (TextView) layout.findViewById(R.id.sh_new_price_2);
                TextView sz_updownprecent = (TextView) layout.findViewById(R.id.sh_updownprecent_2);
                TextPaint tp = sz_stock_name.getPaint();
                tp.setFakeBoldText(true); // 中等字体
                sz_stock_name.setText(shIndex1.name);
                sz_money.setText(shIndex1.money);
                sz_new_price.setText(shIndex1.price);
                sz_stock_name.setTextColor(shIndex1.namecolor);
                sz_money.setTextColor(shIndex1.moneycolor);
                sz_new_price.setTextColor(shIndex1.color);
                sz_updownprecent.setText(shIndex1.upDownPercent);
                sz_updownprecent.setTextColor(shIndex1.color);
            }

            //创业板
            if (zxb != null) {
                TextView sz_stock_name = (TextView) layout.findViewById(R.id.sz_stock_name_2);
                TextView sz_money = (TextView) layout.findViewById(R.id.sz_money_2);
                TextView sz_new_price = (TextView) layout.findViewById(R.id.sz_new_price_2);
                TextView sz_updownprecent = (TextView) layout.findViewById(R.id.sz_updownprecent_2);
                TextPaint tp = sz_stock_name.getPaint();
                tp.setFakeBoldText(true); // 中等字体
                sz_stock_name.setText(zxb.name);
                sz_money.setText(zxb.money);
                sz_new_price.setText(zxb.price);
                sz_stock_name.setTextColor(zxb.namecolor);
                sz_money.setTextColor(zxb.moneycolor);
                sz_new_price.setTextColor(zxb.color);
                sz_updownprecent.setText(zxb.upDownPercent);
                sz_updownprecent.setTextColor(zxb.color);
            }

            //hs300
            if (cyb != null) {
                TextView sz_stock_name = (TextView) layout.findViewById(R.id.sh_stock_name_3);
                TextView sz_money = (TextView) layout.findViewById(R.id.sh_money_3);
                TextView sz_new_price = (TextView) layout.findViewById(R.id.sh_new_price_3);
                TextView sz_updownprecent = (TextView) layout.findViewById(R.id.sh_updownprecent_3);
                TextPaint tp = sz_stock_name.getPaint();
                tp.setFakeBoldText(true); // 中等字体
                sz_stock_name.setText(cyb.name);
                sz_money.setText(cyb.money);
                sz_new_price.setText(cyb.price);
                sz_stock_name.setTextColor(cyb.namecolor);
                sz_money.setTextColor(cyb.moneycolor);
                sz_new_price.setTextColor(cyb.color);
                sz_updownprecent.setText(cyb.upDownPercent);
                sz_updownprecent.setTextColor(cyb.color);
            }

            if (hs300 != null) {
                TextView sz_stock_name = (TextView) layout.findViewById(R.id.sz_stock_name_3);
                TextView sz_money = (TextView) layout.findViewById(R.id.sz_money_3);
                TextView sz_new_price = (TextView) layout.findViewById(R.id.sz_new_price_3);
                TextView sz_updownprecent = (TextView) layout.findViewById(R.id.sz_updownprecent_3);
                TextPaint tp = sz_stock_name.getPaint();
                tp.setFakeBoldText(true); // 中等字体
                sz_stock_name.setText(hs300.name);
                sz_money.setText(hs300.money);
                sz_new_price.setText(hs300.price);
                sz_stock_name.setTextColor(hs300.namecolor);
                sz_money.setTextColor(hs300.moneycolor);
                sz_new_price.setTextColor(hs300.color);
                sz_updownprecent.setText(hs300.upDownPercent);
                sz_updownprecent.setTextColor(hs300.color);
            }


            // The absolute change views are filled only for type 1, using the same row mapping as
            // above.
            if (Type == 1) {
                TextView sh_updown = (TextView) layout
                        .findViewById(R.id.sh_updown_1);
                TextView sz_updown = (TextView) layout
                        .findViewById(R.id.sz_updown_1);
                TextView zxb_updown = (TextView) layout
                        .findViewById(R.id.sh_updown_2);
                TextView cyb_updown = (TextView) layout
                        .findViewById(R.id.sz_updown_2);
                TextView hs300_updown = (TextView) layout
                        .findViewById(R.id.sh_updown_3);
                TextView if300_updown = (TextView) layout
                        .findViewById(R.id.sz_updown_3);
                if (shIndex != null) {
                    sh_updown.setText(shIndex.upDown);
                    sh_updown.setTextColor(shIndex.color);
                }
                if (szIndex != null) {
                    sz_updown.setText(szIndex.upDown);
                    sz_updown.setTextColor(szIndex.color);
                }

                if (shIndex1 != null) {
                    zxb_updown.setText(shIndex1.upDown);
                    zxb_updown.setTextColor(shIndex1.color);
                }
                if (zxb != null) {
                    cyb_updown.setText(zxb.upDown);
                    cyb_updown.setTextColor(zxb.color);
                }
                if (cyb != null) {
                    hs300_updown.setText(cyb.upDown);
                    hs300_updown.setTextColor(cyb.color);
                }
                if (hs300 != null) {
                    if300_updown.setText(hs300.upDown);
                    if300_updown.setTextColor(hs300.color);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes a reply by its head. An index equal to SendID means the stock request and one equal
     * to SendID_F means the futures request; anything else, including index 0, falls to the last
     * branch, which uses only type 2561. Type 513 carries quotes and type 1035 base data for the
     * request's codes. A null head drops the packet.
     */
    @Override
    public void ReceiveData(int info, ResultDataStruct ret) {
        int count = 0;
        DataHead head = ret.m_dataHead;
        if (head != null) {
            if (head.m_nIndex != 0 && head.m_nIndex == SendID) {
                switch (head.m_nType) {
                    case 513:
                        count++;
                        updateRealTimeData(ret.m_DataModel);
                        break;
                    case 1035:
                        count++;
                        AnsStockBaseData data = new AnsStockBaseData(
                                ret.m_DataModel, 0);
                        // Base data is stored for each of the five stock codes; setBaseData skips
                        // any code absent from the packet.
                        setBaseData("1A0001", data);
                        setBaseData("2A01", data);
                        setBaseData("399005", data);
                        setBaseData("399006", data);
                        setBaseData("1B0300", data);

                        break;
                }

            } else if (head.m_nIndex != 0 && head.m_nIndex == SendID_F) {
                switch (head.m_nType) {
                    // 0x201 is the same value as 513 in the first branch, so futures quotes take
                    // the same parsing path.
                    case 0x201:
                        // 实时成交
                        count++;
                        updateRealTimeData(ret.m_DataModel);
                        break;
                    case 1035:
                        count++;
                        AnsStockBaseData data = new AnsStockBaseData(
                                ret.m_DataModel, 0);
                        setBaseData("IF0001", data);
                        break;
                }
            } else {
                switch (head.m_nType) {
                    case 2561:
                        // 实时推送
                        updateRealTimeData(ret.m_DataModel);
                        break;

                }
            }

        }
    }

    /**
     * 更新实时数据
     */
    private void updateRealTimeData(byte[] modelData) {
        // Parses the packet once and looks up each of the six codes in it, and a code missing from
        // the packet keeps its previous model. Names are cut to fixed leading lengths (2, 2, 3, 3,
        // 5 and 4 characters), so each code name must be at least that long or substring throws
        // StringIndexOutOfBoundsException, which nothing here catches. The view is redrawn after
        // every non-null packet, even one that matched no code.
        if (modelData != null) {
            AnsRealTime artd = new AnsRealTime(modelData, 0);
            RealTimeData realdata = artd.getRealTimeData("1A0001");
            if (realdata != null) {
                model1 = new IndexModel();
                realdata.resetCodeInfo(activity.getApplicationContext());
                model1.name = realdata.getCodeInfo().getCodeName().substring(0, 2);
                model1.namecolor = skin.Home_ZsName_Color;
                model1.money = realdata.getTotalAmount();
                model1.moneycolor = skin.Home_Zs_Money_Color;
                model1.color = realdata.getUpdownColor(-1); // 设置涨跌颜色
                model1.price = realdata.getPriceStr();
                model1.upDown = realdata.getUpDown();
                model1.upDownPercent = realdata.getUpDownPrecent();
            }
            realdata = artd.getRealTimeData("2A01");
            if (realdata != null) {
                model2 = new IndexModel();
                realdata.resetCodeInfo(activity.getApplicationContext());
                model2.name = realdata.getCodeInfo().getCodeName().substring(0, 2);
                model2.namecolor = skin.Home_ZsName_Color;
                model2.money = realdata.getTotalAmount();
                model2.moneycolor = skin.Home_Zs_Money_Color;
                model2.color = realdata.getUpdownColor(-1); // 设置涨跌颜色
                model2.price = realdata.getPriceStr();
                model2.upDown = realdata.getUpDown();
                model2.upDownPercent = realdata.getUpDownPrecent();
            }
            realdata = artd.getRealTimeData("399005");
            if (realdata != null) {
                model3 = new IndexModel();
                realdata.resetCodeInfo(activity.getApplicationContext());
                model3.name = realdata.getCodeInfo().getCodeName().substring(0, 3);
                model3.namecolor = skin.Home_ZsName_Color;
                model3.money = realdata.getTotalAmount();
                model3.moneycolor = skin.Home_Zs_Money_Color;
                model3.color = realdata.getUpdownColor(-1); // 设置涨跌颜色
                model3.price = realdata.getPriceStr();
                model3.upDown = realdata.getUpDown();
                model3.upDownPercent = realdata.getUpDownPrecent();
            }
            realdata = artd.getRealTimeData("399006");
            if (realdata != null) {
                model4 = new IndexModel();
                realdata.resetCodeInfo(activity.getApplicationContext());
                model4.name = realdata.getCodeInfo().getCodeName().substring(0, 3);
                model4.namecolor = skin.Home_ZsName_Color;
                model4.money = realdata.getTotalAmount();
                model4.moneycolor = skin.Home_Zs_Money_Color;
                model4.color = realdata.getUpdownColor(-1); // 设置涨跌颜色
                model4.price = realdata.getPriceStr();
                model4.upDown = realdata.getUpDown();
                System.out.println("model4.upDown=" + model4.upDown);
                model4.upDownPercent = realdata.getUpDownPrecent();
            }
            realdata = artd.getRealTimeData("1B0300");
            if (realdata != null) {
                model5 = new IndexModel();
                realdata.resetCodeInfo(activity.getApplicationContext());
                model5.name = realdata.getCodeInfo().getCodeName().substring(0, 5);
                model5.namecolor = skin.Home_ZsName_Color;
                model5.money = realdata.getTotalAmount();
                model5.moneycolor = skin.Home_Zs_Money_Color;
                model5.color = realdata.getUpdownColor(-1); // 设置涨跌颜色
                model5.price = realdata.getPriceStr();
                model5.upDown = realdata.getUpDown();
                model5.upDownPercent = realdata.getUpDownPrecent();
            }
            realdata = artd.getRealTimeData("IF0001");
            if (realdata != null) {
                model6 = new IndexModel();
                realdata.resetCodeInfo(activity.getApplicationContext());
                model6.name = realdata.getCodeInfo().getCodeName().substring(0, 4);
                model6.namecolor = skin.Home_ZsName_Color;
                // For IF0001 the amount slot shows getChiCangLiang converted to a string instead
                // of getTotalAmount.
                model6.money = realdata.getChiCangLiang() + "";
                model6.moneycolor = skin.Home_Zs_Money_Color;
                model6.color = realdata.getUpdownColor(-1); // 设置涨跌颜色
                model6.price = realdata.getPriceStr();
                model6.upDown = realdata.getUpDown();
                model6.upDownPercent = realdata.getUpDownPrecent();
            }
            // All six fields go to updateView, including those this packet did not refresh, so
            // each row shows the latest known value for its code.
            updateView(model1, model2, model3, model4, model5, model6);

        }
    }

    // 设置基本数据
    private void setBaseData(String code, AnsStockBaseData data) {
        // Looks up the code's base data in the packet and, when present, attaches it to the
        // CodeInfo that QuoteConfig returns for the same code. A code not in the packet changes
        // nothing.
        AnsStockBaseData.BaseData datach = data.getBaseData(code);
        if (datach != null) {
            CodeInfo ci_temp = QuoteConfig.getCodeInfo(activity.getApplicationContext(), code);
            ci_temp.setBaseData(datach);
        }
    }

    /**
     * 大盘指数获取
     */
    private void loadIndex() {
        // Sends the stock request and the futures request on separate connection types and keeps
        // each returned ID so ReceiveData can match replies. A null array skips its request and
        // leaves its old ID. An exception from the first call is printed and also skips the
        // futures request.
        try {
            if (codeInfos != null) {
                SendID = BusinessAPI.getQuoteDataWithAuto(codeInfos, mHandler, NetManager.ConnType.Quote); // 获取行情消息

            }
            if (codeInfosF != null) {
                SendID_F = BusinessAPI.getQuoteDataWithAuto(codeInfosF, mHandler, NetManager.ConnType.Futures); // 获取期货消息
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives the auto-push code list. It is null before initData runs; afterwards it has six slots,
     * and codes that were not found leave trailing null entries.
     */
    @Override
    public CodeInfo[] getAutoPushCodeinfos() {
        return codeInfosAll;
    }


    @Override
    public void OnPause() {
    }

    /**
     * initData must run before loadIndex, because loadIndex sends nothing while the code arrays
     * are null. Each resume sends fresh requests and replaces SendID and SendID_F, so replies to
     * older requests fall into the last branch of ReceiveData.
     */
    @Override
    public void OnResume() {
        initData();
        loadIndex();
    }

    /**
     * Resolves the five stock codes and IF0001 through QuoteConfig, only on the first call while
     * codeInfos is null. Found stock codes are packed in lookup order, so a missing one shifts
     * later codes forward and leaves nulls at the end of codeInfos.
     */
    private void initData() {
        if (codeInfos == null) {
            codeInfos = new CodeInfo[5];
            CodeInfo ci_sh = QuoteConfig.getCodeInfo(activity.getApplicationContext(), "1A0001");// 上证综指
            if (ci_sh != null) {
                codeInfosList.add(ci_sh);
            }

            CodeInfo ci_sz = QuoteConfig.getCodeInfo(activity.getApplicationContext(), "2A01");// 深证成指
            if (ci_sz != null) {
                codeInfosList.add(ci_sz);
            }

            CodeInfo ci_zx = QuoteConfig.getCodeInfo(activity.getApplicationContext(), "399005");// 中小板
            if (ci_zx != null) {
                codeInfosList.add(ci_zx);
            }

            CodeInfo ci_cy = QuoteConfig.getCodeInfo(activity.getApplicationContext(), "399006");// 创业板
            if (ci_cy != null) {
                codeInfosList.add(ci_cy);
            }

            CodeInfo ci_hs = QuoteConfig.getCodeInfo(activity.getApplicationContext(), "1B0300");//  hs300
            if (ci_hs != null) {
                codeInfosList.add(ci_hs);
            }

            CodeInfo ci_IF = QuoteConfig.getCodeInfo(activity.getApplicationContext(), "IF0001");
            // i ends as the number of stock codes found, which is the slot where IF0001 goes in
            // codeInfosAll. If all five are found, i = 5 and IF0001 sits in slot 5. If the 399005
            // lookup fails, i = 4, IF0001 sits in slot 4, and codeInfos[4] and codeInfosAll[5]
            // stay null.
            int i = 0;
            codeInfosAll = new CodeInfo[6];
            for (; i < codeInfosList.size(); i++) {
                codeInfos[i] = codeInfosList.get(i);
                codeInfosAll[i] = codeInfosList.get(i);

            }

            // When IF0001 is not found codeInfosF stays null, so loadIndex sends no futures
            // request and the szLinear_3 row does nothing.
            if (ci_IF != null) {
                codeInfosF = new CodeInfo[1];
                codeInfosF[0] = ci_IF;

                codeInfosAll[i] = codeInfosF[0];
            }

        }
    }

}
