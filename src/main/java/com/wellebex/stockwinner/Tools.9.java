package com.wellebex.stockwinner;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import com.wellebex.stockwinner.util.MenuItem;
import com.wellebex.stockwinner.util.WinnerException;
import com.wellebex.stockwinner.widget.Stock;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * <p><b>Summary:</b><br>
 * 系统中使用的菜单项及菜单列表，配置的菜单可以按成员名通过反射获取
 * </p>
 */
public class Tools {
    /**
     * This must name this very class, because getConfigCM and getConfigMM look menu items up
     * through it. If Tools is renamed or moved without updating this, both throw
     * ClassNotFoundException.
     */
    private static final String CONFIGS_MENU_CLASS = "com.wellebex.stockwinner.Tools";
    /**
     * These hold the list from the most recent getConfigMM and getConfigCM call.
     */
    private static ArrayList<MenuItem> mMM;
    private static ArrayList<MenuItem> mCM;

    /**
     * Each item is one shared static instance, and the same object appears in several lists.
     */
    public static final MenuItem mt_ZiXun = new MenuItem(R.string.mt_ZiXun, R.drawable.mi_zixun);//资讯
    public static final MenuItem mt_GengDuo = new MenuItem(R.string.mt_GengDuo, R.drawable.mi_gengduo);//更多

    public static final MenuItem mt_YZLiuShui = new MenuItem(R.string.mt_YZLiuShui, R.drawable.mi_liushui);
    public static final MenuItem mt_ZhengZhuanYin = new MenuItem(R.string.mt_ZhengZhuanYin, R.drawable.mi_zhuanzhang);
    public static final MenuItem mt_YinZhuanZheng = new MenuItem(R.string.mt_YinZhuanZheng, R.drawable.mi_zhuanzhang);
    public static final MenuItem mt_YinHangYuE = new MenuItem(R.string.mt_YinHangYuE, R.drawable.mi_yue);

    public static final MenuItem mt_JJZhangHu = new MenuItem(R.string.mt_JJZhangHu, R.drawable.mi_zhanghu);
    public static final MenuItem mt_JJLiShiShenQing = new MenuItem(R.string.mt_JJLiShiShenQing, R.drawable.mi_);
    public static final MenuItem mt_JJDangRiShenQing = new MenuItem(R.string.mt_JJDangRiShenQing, R.drawable.mi_drsq);
    public static final MenuItem mt_JJFenE = new MenuItem(R.string.mt_JJFenE, R.drawable.mi_fene);
    public static final MenuItem mt_JJCheDan = new MenuItem(R.string.mt_JJCheDan, R.drawable.mi_chedan);//撤单
    public static final MenuItem mt_JJXinXi = new MenuItem(R.string.mt_JJXinXi, R.drawable.mi_f10);
    public static final MenuItem mt_JJShenGou = new MenuItem(R.string.mt_JJShenGou, R.drawable.mi_shengou);
    public static final MenuItem mt_JJRenGou = new MenuItem(R.string.mt_JJRenGou, R.drawable.mi_rengou);
    public static final MenuItem mt_JJLiShiChengJiao = new MenuItem(R.string.mt_JJLiShiChengJiao, R.drawable.mi_lscj);

    //三板交易系统
    private static MenuItem mt_tmt_Intention_MaiRu = new MenuItem(R.string.mt_Intention_MaiRu, R.drawable.mi_mairu);
    private static MenuItem mt_tmt_Intention_MaiChu = new MenuItem(R.string.mt_Intention_MaiChu, R.drawable.mi_maichu);
    private static MenuItem mt_tmt_Price_MaiChu = new MenuItem(R.string.mt_Price_MaiChu, R.drawable.mi_maichu);
    private static MenuItem mt_tmt_Confirm_MaiRu = new MenuItem(R.string.mt_Confirm_MaiRu, R.drawable.mi_mairu);
    private static MenuItem mt_tmt_quotation = new MenuItem(R.string.mt_quotation, R.drawable.tmt_thirdmarket);
    private static MenuItem mt_tmt_Confirm_MaiChu = new MenuItem(R.string.mt_Confirm_MaiChu, R.drawable.mi_maichu);
    private static MenuItem mt_tmt_Price_MaiRu = new MenuItem(R.string.mt_Price_MaiRu, R.drawable.mi_mairu);
    private static MenuItem mt_tmt_CheDan = new MenuItem(R.string.mt_tmt_CheDan, R.drawable.mi_chedan);
    private static MenuItem mt_tmt_WeiTuo = new MenuItem(R.string.mt_tmt_WeiTuo, R.drawable.mi_weituo);
    private static MenuItem mt_tmt_SanBanShouYe = new MenuItem(R.string.mt_SanBanShouYe, R.drawable.tmt_thirdmarket);

    private static ArrayList<MenuItem> mFundXiangQingCM;
    private static ArrayList<MenuItem> mFundTodayApplyCM;
    private static ArrayList<MenuItem> mFundHisDealCM;
    private static ArrayList<MenuItem> mFundUserCM;
    private static ArrayList<MenuItem> mFundInfoCM;
    private static ArrayList<MenuItem> mBankSecuritiesCM;
    private static ArrayList<MenuItem> mBankFlowCM;
    private static ArrayList<MenuItem> mBankPostBalanceCM;

    private static ArrayList<MenuItem> mTmtIntentionBuyCM;
    private static ArrayList<MenuItem> mTmtIntentionSellCM;
    private static ArrayList<MenuItem> mTmtPriceBuyCM;
    private static ArrayList<MenuItem> mTmtPriceSellCM;
    private static ArrayList<MenuItem> mTmtConfirmBuyCM;
    private static ArrayList<MenuItem> mTmtConfirmSellCM;

    private static ArrayList<MenuItem> mTmtWtcxCM;
    private static ArrayList<MenuItem> mTmtCheDanCM;
    private static ArrayList<MenuItem> mTmtXyhqcxCM;

    public static ArrayList<MenuItem> getFundLotMM() {
        return getJiaoYiCommonMM(true);
    }

    public static ArrayList<MenuItem> getFundXiangQingCM() {
        // The list is built on the first call and cached, and every later call returns the same
        // object. A caller that changes it therefore changes it for all later callers.
        if (mFundXiangQingCM == null) {
            mFundXiangQingCM = new ArrayList<MenuItem>(6);
            mFundXiangQingCM.add(Tools.mt_JJRenGou);
            mFundXiangQingCM.add(Tools.mt_JJShenGou);
            mFundXiangQingCM.add(Tools.mt_JJFenE);
            mFundXiangQingCM.add(Tools.mt_JJLiShiChengJiao);
            mFundXiangQingCM.add(Tools.mt_JJZhangHu);
            mFundXiangQingCM.add(Tools.mt_GengDuo);
        }

        return mFundXiangQingCM;
    }

    public static ArrayList<MenuItem> getFundXiangQingMM() {
        return getJiaoYiCommonMM(true);
    }

    public static ArrayList<MenuItem> getFundTodayApplyCM() {
        if (mFundTodayApplyCM == null) {
            mFundTodayApplyCM = new ArrayList<MenuItem>(6);
            mFundTodayApplyCM.add(Tools.mt_JJCheDan);
            mFundTodayApplyCM.add(Tools.mt_JJFenE);
            mFundTodayApplyCM.add(Tools.mt_JJLiShiChengJiao);
            mFundTodayApplyCM.add(Tools.mt_JJZhangHu);
            mFundTodayApplyCM.add(Tools.mt_JJXinXi);
            mFundTodayApplyCM.add(Tools.mt_GengDuo);
        }

        return mFundTodayApplyCM;
    }

    public static ArrayList<MenuItem> getFundTodayApplyMM() {
        return getJiaoYiCommonMM(true);
    }


    public static ArrayList<MenuItem> getFundHisDealCM() {
        if (mFundHisDealCM == null) {
            mFundHisDealCM = new ArrayList<MenuItem>(6);
            mFundHisDealCM.add(Tools.mt_JJCheDan);
            mFundHisDealCM.add(Tools.mt_JJFenE);
            mFundHisDealCM.add(Tools.mt_JJDangRiShenQing);
            mFundHisDealCM.add(Tools.mt_JJZhangHu);
            mFundHisDealCM.add(Tools.mt_JJXinXi);
            mFundHisDealCM.add(Tools.mt_GengDuo);
        }

        return mFundHisDealCM;
    }

    public static ArrayList<MenuItem> getFundHisDealMM() {
        return getJiaoYiCommonMM(true);
    }


    public static ArrayList<MenuItem> getFundUserCM() {
        if (mFundUserCM == null) {
            mFundUserCM = new ArrayList<MenuItem>(6);
            mFundUserCM.add(Tools.mt_JJCheDan);
            mFundUserCM.add(Tools.mt_JJFenE);
            mFundUserCM.add(Tools.mt_JJDangRiShenQing);
            mFundUserCM.add(Tools.mt_JJLiShiShenQing);
            mFundUserCM.add(Tools.mt_JJXinXi);
            mFundUserCM.add(Tools.mt_GengDuo);
        }

        return mFundUserCM;
    }

    public static ArrayList<MenuItem> getFundUserMM() {
        return getJiaoYiCommonMM(true);
    }

    public static ArrayList<MenuItem> getFundInfoCM() {
        if (mFundInfoCM == null) {
            mFundInfoCM = new ArrayList<MenuItem>(6);
            mFundInfoCM.add(Tools.mt_JJCheDan);
            mFundInfoCM.add(Tools.mt_JJFenE);
            mFundInfoCM.add(Tools.mt_JJDangRiShenQing);
            mFundInfoCM.add(Tools.mt_JJLiShiShenQing);
            mFundInfoCM.add(Tools.mt_JJZhangHu);
            mFundInfoCM.add(Tools.mt_GengDuo);
        }

        return mFundInfoCM;
    }

    public static ArrayList<MenuItem> getFundInfoMM() {
        return getJiaoYiCommonMM(true);
    }

    public static ArrayList<MenuItem> getBankSecuritiesCM(boolean isStockMenu) {
        if (mBankSecuritiesCM == null) {
            mBankSecuritiesCM = new ArrayList<MenuItem>(6);
            mBankSecuritiesCM.add(Tools.mt_YZLiuShui);
            mBankSecuritiesCM.add(Tools.mt_YinHangYuE);
        }
        // The cached list is reused on every call, so both transfer items are removed first.
        // Without this, each call would add one more transfer item at the front. Callers still
        // holding an earlier result will see it change.
        mBankSecuritiesCM.remove(Tools.mt_ZhengZhuanYin);
        mBankSecuritiesCM.remove(Tools.mt_YinZhuanZheng);
        // Exactly one transfer item sits at index 0. It is ZhengZhuanYin when isStockMenu is true
        // and YinZhuanZheng otherwise, followed by YZLiuShui and YinHangYuE.
        if (isStockMenu) {
            mBankSecuritiesCM.add(0, Tools.mt_ZhengZhuanYin);
        } else {
            mBankSecuritiesCM.add(0, Tools.mt_YinZhuanZheng);
        }
        return mBankSecuritiesCM;
    }

    public static ArrayList<MenuItem> getBankSecuritiesMM() {
        return getJiaoYiCommonMM();
    }

    public static ArrayList<MenuItem> getBankFlowCM() {
        if (mBankFlowCM == null) {
            mBankFlowCM = new ArrayList<MenuItem>(6);
            mBankFlowCM.add(Tools.mt_YinZhuanZheng);
            mBankFlowCM.add(Tools.mt_ZhengZhuanYin);
            mBankFlowCM.add(Tools.mt_YinHangYuE);
            mBankFlowCM.add(Tools.mt_GengDuo);
        }

        return mBankFlowCM;
    }

    public static ArrayList<MenuItem> getBankFlowMM() {
        return getJiaoYiCommonMM();
    }

    public static ArrayList<MenuItem> getBankPostBalanceCM() {

        if (mBankPostBalanceCM == null) {
            mBankPostBalanceCM = new ArrayList<MenuItem>(6);
            mBankPostBalanceCM.add(Tools.mt_YinZhuanZheng);
            mBankPostBalanceCM.add(Tools.mt_ZhengZhuanYin);
            mBankPostBalanceCM.add(Tools.mt_YZLiuShui);
            mBankPostBalanceCM.add(Tools.mt_GengDuo);
        }

        return mBankPostBalanceCM;
    }

    public static ArrayList<MenuItem> getBankPostBalanceMM() {
        return getJiaoYiCommonMM();
    }

    /**
     * 判断字符串是否是0
     */
    public static boolean isStringZero(String str) {
        boolean isZero = false;
        if (str != null) {
            // All dots are removed before parsing. "0.00" becomes "000" and counts as zero, but
            // "0.5" becomes "05", parses to 5 and does not.
            String srcStr = str.replace(".", "");
            // Parsing throws on empty input, non-digit text or a value outside the int range. The
            // catch turns each of these into false, and null input also gives false.
            try {
                int n = Integer.valueOf(srcStr);
                if (n == 0) {
                    isZero = true;
                }
            } catch (Exception e) {
            }
        }
        return isZero;
    }

    /**
     * 根据配置中的MenuItem成员名来生成对应的MenuItem列表
     *
     * @param configsMenu 需要生成的列表中各菜单项在Tools中的成员名
     * @throws ClassNotFoundException    找不到Tools这个类
     * @throws NoSuchFieldException      Tools中没有这个成员
     */
    public static ArrayList<MenuItem> getConfigCM(
            String[] configsMenu)
            throws ClassNotFoundException, SecurityException,
            NoSuchFieldException, IllegalArgumentException,
            IllegalAccessException, WinnerException {
        // Each call replaces mCM with a new list sized to the input, so a list returned earlier is
        // not changed. A null array throws here, and an empty one gives an empty list. Repeated
        // names give repeated items, kept in input order.
        mCM = new ArrayList<MenuItem>(configsMenu.length);

        Class<?> cls = Class.forName(CONFIGS_MENU_CLASS);
        for (int i = 0; i < configsMenu.length; i++) {
            // getField sees only public fields, so the private mt_tmt_ items cannot be named in a
            // configuration. An unknown name throws NoSuchFieldException, and the list built so
            // far is left in mCM.
            Field f = cls.getField(configsMenu[i]);
            if (f == null)
                throw new WinnerException("No MenuItem " + configsMenu[i]);
            // The fields are static, so the object passed to get is ignored.
            MenuItem mi = (MenuItem) f.get(cls);

            mCM.add(mi);

        }
        return mCM;
    }


    /**
     * 显示自己控制按钮的AlertDialog
     */
    public static AlertDialog showSelfAlertDialog(Context context, int iconId,
                                                  CharSequence message, String title,
                                                  String positiveBtnText) {
        // The context must be able to host a window, such as an Activity. Otherwise showing the
        // dialog fails.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setIcon(iconId)
                .setTitle(title)
                .setMessage(message);
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dlg, int whichBtn) {
                // Only a positive button is set, so that is the only button that reaches this
                // listener.
                if (whichBtn == AlertDialog.BUTTON_POSITIVE) {
                    dlg.dismiss();
                }
            }
        };
        builder.setPositiveButton(android.R.string.ok, listener);
        // show creates and displays the dialog in one step. The dialog is returned so the caller
        // can dismiss or change it later.
        return builder.show();
    }

    /**
     * 根据配置中的MenuItem成员名来生成对应的MenuItem列表
     *
     * @param configsMenu 需要生成的列表中各菜单项在Tools中的成员名
     * @throws ClassNotFoundException    找不到Tools这个类
     * @throws NoSuchFieldException      Tools中没有这个成员
     */
    public static ArrayList<MenuItem> getConfigMM(
            String[] configsMenu)
            throws ClassNotFoundException, SecurityException,
            NoSuchFieldException, IllegalArgumentException,
            IllegalAccessException, WinnerException {
        // This follows the same rules as getConfigCM, but the result replaces mMM instead of mCM.
        mMM = new ArrayList<MenuItem>(configsMenu.length);

        Class<?> cls = Class.forName(CONFIGS_MENU_CLASS);
        for (int i = 0; i < configsMenu.length; i++) {
            Field f = cls.getField(configsMenu[i]);
            if (f == null)
                throw new WinnerException("No MenuItem " + configsMenu[i]);
            MenuItem mi = (MenuItem) f.get(cls);

            mMM.add(mi);

        }
        return mMM;
    }

    public static List<MenuItem> getTmtIntentionBuyCM() {
        if (null == mTmtIntentionBuyCM) {
            mTmtIntentionBuyCM = new ArrayList<MenuItem>(6);
            // Each of the six third-market trade lists leaves out the item for its own screen.
            // Here Intention_MaiRu is missing, the other five trade items follow, and the
            // quotation comes last.
            mTmtIntentionBuyCM.add(Tools.mt_tmt_Intention_MaiChu);
            mTmtIntentionBuyCM.add(Tools.mt_tmt_Price_MaiRu);
            mTmtIntentionBuyCM.add(Tools.mt_tmt_Price_MaiChu);
            mTmtIntentionBuyCM.add(Tools.mt_tmt_Confirm_MaiRu);
            mTmtIntentionBuyCM.add(Tools.mt_tmt_Confirm_MaiChu);
            mTmtIntentionBuyCM.add(Tools.mt_tmt_quotation);
        }
        return mTmtIntentionBuyCM;
    }

    public static List<MenuItem> getTmtIntentionSellCM() {
        if (null == mTmtIntentionSellCM) {
            mTmtIntentionSellCM = new ArrayList<MenuItem>(6);
            mTmtIntentionSellCM.add(Tools.mt_tmt_Intention_MaiRu);
            mTmtIntentionSellCM.add(Tools.mt_tmt_Price_MaiRu);
            mTmtIntentionSellCM.add(Tools.mt_tmt_Price_MaiChu);
            mTmtIntentionSellCM.add(Tools.mt_tmt_Confirm_MaiRu);
            mTmtIntentionSellCM.add(Tools.mt_tmt_Confirm_MaiChu);
            mTmtIntentionSellCM.add(Tools.mt_tmt_quotation);
        }
        return mTmtIntentionSellCM;
    }

    public static List<MenuItem> getTmtPriceBuyCM() {
        if (null == mTmtPriceBuyCM) {
            mTmtPriceBuyCM = new ArrayList<MenuItem>(6);
            mTmtPriceBuyCM.add(Tools.mt_tmt_Intention_MaiRu);
            mTmtPriceBuyCM.add(Tools.mt_tmt_Intention_MaiChu);
            mTmtPriceBuyCM.add(Tools.mt_tmt_Price_MaiChu);
            mTmtPriceBuyCM.add(Tools.mt_tmt_Confirm_MaiRu);
            mTmtPriceBuyCM.add(Tools.mt_tmt_Confirm_MaiChu);
            mTmtPriceBuyCM.add(Tools.mt_tmt_quotation);
        }
        return mTmtPriceBuyCM;
    }

    public static List<MenuItem> getTmtPriceSellCM() {
        if (null == mTmtPriceSellCM) {
            mTmtPriceSellCM = new ArrayList<MenuItem>(6);
            mTmtPriceSellCM.add(Tools.mt_tmt_Intention_MaiRu);
            mTmtPriceSellCM.add(Tools.mt_tmt_Intention_MaiChu);
            mTmtPriceSellCM.add(Tools.mt_tmt_Price_MaiRu);
            mTmtPriceSellCM.add(Tools.mt_tmt_Confirm_MaiRu);
            mTmtPriceSellCM.add(Tools.mt_tmt_Confirm_MaiChu);
            mTmtPriceSellCM.add(Tools.mt_tmt_quotation);
        }
        return mTmtPriceSellCM;
    }

    public static ArrayList<MenuItem> getTmtConfirmBuyCM() {
        if (null == mTmtConfirmBuyCM) {
            mTmtConfirmBuyCM = new ArrayList<MenuItem>(6);
            mTmtConfirmBuyCM.add(Tools.mt_tmt_Intention_MaiRu);
            mTmtConfirmBuyCM.add(Tools.mt_tmt_Intention_MaiChu);
            mTmtConfirmBuyCM.add(Tools.mt_tmt_Price_MaiRu);
            mTmtConfirmBuyCM.add(Tools.mt_tmt_Price_MaiChu);
            mTmtConfirmBuyCM.add(Tools.mt_tmt_Confirm_MaiChu);
            mTmtConfirmBuyCM.add(Tools.mt_tmt_quotation);
        }
        return mTmtConfirmBuyCM;
    }

    public static ArrayList<MenuItem> getTmtConfirmSellCM() {
        if (null == mTmtConfirmSellCM) {
            mTmtConfirmSellCM = new ArrayList<MenuItem>(6);
            mTmtConfirmSellCM.add(Tools.mt_tmt_Intention_MaiRu);
            mTmtConfirmSellCM.add(Tools.mt_tmt_Intention_MaiChu);
            mTmtConfirmSellCM.add(Tools.mt_tmt_Price_MaiRu);
            mTmtConfirmSellCM.add(Tools.mt_tmt_Price_MaiChu);
            mTmtConfirmSellCM.add(Tools.mt_tmt_Confirm_MaiRu);
            mTmtConfirmSellCM.add(Tools.mt_tmt_quotation);
        }
        return mTmtConfirmSellCM;
    }

    public static ArrayList<MenuItem> getTmtXyhqcxCM() {
        if (mTmtXyhqcxCM == null) {
            // The capacity of 3 matches the three items added. The same cached-list rule as the
            // fund lists applies.
            mTmtXyhqcxCM = new ArrayList<MenuItem>(3);
            mTmtXyhqcxCM.add(Tools.mt_tmt_CheDan);
            mTmtXyhqcxCM.add(Tools.mt_tmt_WeiTuo);
            mTmtXyhqcxCM.add(Tools.mt_tmt_SanBanShouYe);
        }
        return mTmtXyhqcxCM;
    }

    public static ArrayList<MenuItem> getTmtWeiTuoCM() {
        if (mTmtWtcxCM == null) {
            // This is cached like the other lists. CheDan and the quotation come before the
            // third-market home page, and WeiTuo is left out.
            mTmtWtcxCM = new ArrayList<MenuItem>(3);
            mTmtWtcxCM.add(Tools.mt_tmt_CheDan);
            mTmtWtcxCM.add(Tools.mt_tmt_quotation);
            mTmtWtcxCM.add(Tools.mt_tmt_SanBanShouYe);
        }
        return mTmtWtcxCM;
    }

    public static ArrayList<MenuItem> getTmtCheDanCM() {
        if (mTmtCheDanCM == null) {
            // This is cached like the other lists. CheDan is left out and the other three items
            // are added in a fixed order.
            mTmtCheDanCM = new ArrayList<MenuItem>(3);
            mTmtCheDanCM.add(Tools.mt_tmt_quotation);
            mTmtCheDanCM.add(Tools.mt_tmt_WeiTuo);
            mTmtCheDanCM.add(Tools.mt_tmt_SanBanShouYe);
        }
        return mTmtCheDanCM;
    }

    public static List<MenuItem> getFenShiMM(Stock stock, String fromActivity) {
        // A new list is built on every call, so changes by a caller are not shared. Stocks get
        // three extra items at the front and futures get one. With a null stock or null code info,
        // only the seven common items are added.
        ArrayList<MenuItem> mBaoJiaMM = new ArrayList<MenuItem>(6);
        if (stock != null && stock.getCodeInfo() != null) {
            if (stock.getCodeInfo().isStock()) {
                // 只有股票才有F102和财务
                mBaoJiaMM.add(Tools.mt_F102);
                mBaoJiaMM.add(mt_MingXi);
                mBaoJiaMM.add(mt_CaiWu);
            } else if (stock.getCodeInfo().isFutures()) {
                // 期货只显示明细
                mBaoJiaMM.add(Tools.mt_MingXi);
            }
        }

        mBaoJiaMM.add(Tools.mt_ShuaXin);
        mBaoJiaMM.add(mt_ZiXuan);
        mBaoJiaMM.add(mt_PaiMing);
        mBaoJiaMM.add(mt_ZiXun);
        mBaoJiaMM.add(mt_DaPan);
        mBaoJiaMM.add(Tools.mt_QiHuo);
        mBaoJiaMM.add(mt_ShouYe);

        return mBaoJiaMM;
    }
}
