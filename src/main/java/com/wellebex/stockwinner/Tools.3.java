package com.wellebex.stockwinner;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.wellebex.stockwinner.businesslogic.Session;
import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.sendandreceive.NetManager;
import com.wellebex.stockwinner.st.BuyStockActivity;
import com.wellebex.stockwinner.st.STMoneyActivity;
import com.wellebex.stockwinner.util.MenuItem;
import com.wellebex.stockwinner.widget.Stock;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class Tools {

    /**
     * Static, so the history is shared by every screen and lasts as long as the process.
     */
    private static ArrayList<String> HISTORY_CODE   = new ArrayList<String>();

    /**
     * Shared single instances, reused by every menu list that includes them.
     */
    public final static MenuItem    mt_KuaiChe           = new MenuItem(R.string.mt_KuaiChe, R.drawable.mi_chedan);

    public final static MenuItem    mt_JiaoYi          = new MenuItem(R.string.mt_JiaoYi, R.drawable.mi_jiaoyi);

    public final static MenuItem    mt_ShouYe           = new MenuItem(R.string.mt_ShouYe, R.drawable.mi_shouye);

    public final static MenuItem    mt_MaiRu           = new MenuItem(R.string.mt_MaiRu, R.drawable.mi_mairu);

    public final static MenuItem    mt_MaiChu           = new MenuItem(R.string.mt_MaiChu, R.drawable.mi_maichu);

    private static List<MenuItem> mStCheDanXXCM;

    /**
     * Trading screens need a session of stock or margin type. Otherwise the user is sent to login,
     * carrying the same stock and direction extras.
     */
    public static void startStockActivity(Activity context,
                                          Class<? extends Activity> activity, Stock stock, boolean isBuy) {
        if (null != Session.getInstance()
            && (Session.getInstance().isStockType() || Session.getInstance()
                .isMarginType())) {
            Intent intent = new Intent(context, activity);
            intent.putExtra("trade_is_buy_key", isBuy);
            intent.putExtra("stock_key", stock);
            // Stays empty when the caller is not one of the quote screens listed below.
            String type = "";
            if (context instanceof FenshiActivity) {
                type = "fenshi";
            } else if (context instanceof KlineActivity) {
                type = "kline";
            } else if (context instanceof BaojiaActivity) {
                type = "baojia";
            } else if (context instanceof CaiwushujuActivity) {
                type = "caiwushuju";
            } else if (context instanceof ChengjiaomingxiActivity) {
                type = "chengjiaomingxi";
            }
            intent.putExtra("fromactivity", type);
            context.startActivity(intent);
        } else {
            Intent login = new Intent(context, LoginActivity.class);
            login.putExtra("stock_key", stock);
            login.putExtra("trade_is_buy_key", isBuy);
            context.startActivity(login);
        }
    }

    /**
     * Only checks that a session exists, not its type. Price and market flag are forwarded to the
     * login screen too, so the order details survive the detour.
     */
    public static void openBuyStockActivity(Activity context, Stock stock,
        boolean buy, boolean isMarket, double price) {
        if (null == Session.getInstance()) {
            Intent login = new Intent(context, LoginActivity.class);
            login.putExtra("stock_key", stock);
            login.putExtra("trade_is_buy_key", buy);
            login.putExtra("stock_price_key", price);
            login.putExtra("trade_is_market_key", isMarket);
            context.startActivity(login);
        } else {
            Intent intent = new Intent(context, BuyStockActivity.class);
            intent.putExtra("stock_key", stock);
            intent.putExtra("trade_is_buy_key", buy);
            intent.putExtra("stock_price_key", price);
            intent.putExtra("trade_is_market_key", isMarket);
            context.startActivity(intent);
        }
    }

    public static void openF10ListContent(Activity context, String title) {
        Intent intent = new Intent(context, DisplayContent.class);
        intent.putExtra("F10Content_key", title);
        context.startActivity(intent);
    }

    public static void openInfoContent(Activity context, int request, String id,
                                       String title, String date, int position) {
        Intent intent = new Intent(context, DisplayContent.class);
        intent.putExtra("request_key", request);
        intent.putExtra("info_key", id);
        intent.putExtra("bodyString", title);
        intent.putExtra("info_date", date);
        intent.putExtra("info_index", position);
        context.startActivity(intent);
    }

    /**
     * Same as the overload above, but "info_index" is not set, so the receiver sees its default.
     */
    public static void openInfoContent(Activity context, int request, String id,
                                       String title, String date) {
        Intent intent = new Intent(context, DisplayContent.class);
        intent.putExtra("request_key", request);
        intent.putExtra("info_key", id);
        intent.putExtra("bodyString", title);
        intent.putExtra("info_date", date);
        context.startActivity(intent);
    }

    public static void openInfoList(Activity context, String info_service,
                                    CharSequence title, String fromActivity) {
        Intent intent = new Intent(context, InfoSerialsActivity.class);
        intent.putExtra("activity_title_key", title);
        intent.putExtra("info_service", info_service);
        intent.putExtra("fromActivity", fromActivity);
        context.startActivity(intent);
    }

    /**
     * Opens directly, without the session check that startStockActivity applies.
     */
    public static void openFenshiActivity(Activity context, Stock stock,
                                          boolean open) {
        Intent intent = new Intent(context, FenshiActivity.class);
        intent.putExtra("stock_key", stock);
        intent.putExtra("fenshi_detail_key", open);
        context.startActivity(intent);
    }

    public static void openMoneyActivity(Activity context,
                                          int moneyType) {
        Intent intent = new Intent(context, STMoneyActivity.class);
        intent.putExtra("money_type_key", moneyType);
        context.startActivity(intent);
    }

    public static void openFenshiActivity(Activity context, Stock stock) {
        startStockActivity(context, FenshiActivity.class, stock);
    }

    public static void openKlineActivity(Activity context, Stock stock) {
        startStockActivity(context, KlineActivity.class, stock);
    }

    /**
     * Futures and indexes have no financial data. The dialog cannot be cancelled, so only the
     * confirm button closes it. The stock must carry a CodeInfo.
     */
    public static void openCaiwushujuActivity(Activity context, Stock stock) {
        String msgTemp = null;
        if (stock.getCodeInfo().isFutures()) {
            msgTemp = "期货没有财务数据！";
            AlertDialog.Builder adb = new AlertDialog.Builder(context)
                    .setCancelable(false);
            adb.setIcon(android.R.drawable.ic_dialog_info).setTitle("信息提示")
                    .setMessage(msgTemp);
            adb.setNegativeButton("确认", null);
            adb.create().show();
        } else if (stock.getCodeInfo().isIndex()) {
            msgTemp = "指数没有财务数据！";
            AlertDialog.Builder adb = new AlertDialog.Builder(context)
                    .setCancelable(false);
            adb.setIcon(android.R.drawable.ic_dialog_info).setTitle("信息提示")
                    .setMessage(msgTemp);
            adb.setNegativeButton("确认", null);
            adb.create().show();
        } else {
            startStockActivity(context, CaiwushujuActivity.class, stock);
        }
    }

    /**
     * Only indexes are blocked here; futures still open the trade-detail screen.
     */
    public static void openChengjiaomingxiActivity(Activity context, Stock stock) {
        if (stock.getCodeInfo().isIndex()) {
            String msgTemp = "指数没有成交明细";
            AlertDialog.Builder adb = new AlertDialog.Builder(context)
                    .setCancelable(false);
            adb.setIcon(android.R.drawable.ic_dialog_info).setTitle("信息提示")
                    .setMessage(msgTemp);
            adb.setNegativeButton("确认", null);
            adb.create().show();
        } else {
            startStockActivity(context, ChengjiaomingxiActivity.class, stock);
        }
    }

    public static void openBaojiaActivity(Activity context, Stock stock) {
        startStockActivity(context, BaojiaActivity.class, stock);
    }

    /**
     * Same futures and index checks as the financial-data screen, applied to F10 content.
     */
    public static void openF10Activity(Activity context, Stock stock) {
        String msgTemp = null;
        if (stock.getCodeInfo().isFutures()) {
            msgTemp = "期货没有F10资讯！";
            AlertDialog.Builder adb = new AlertDialog.Builder(context)
                    .setCancelable(false);
            adb.setIcon(android.R.drawable.ic_dialog_info).setTitle("信息提示")
                    .setMessage(msgTemp);
            adb.setNegativeButton("确认", null);
            adb.create().show();
        } else if (stock.getCodeInfo().isIndex()) {
            msgTemp = "指数没有F10资讯！";
            AlertDialog.Builder adb = new AlertDialog.Builder(context)
                    .setCancelable(false);
            adb.setIcon(android.R.drawable.ic_dialog_info).setTitle("信息提示")
                    .setMessage(msgTemp);
            adb.setNegativeButton("确认", null);
            adb.create().show();
        } else {
            startStockActivity(context, F10Activity.class, stock);
        }
    }

    /**
     * From a quote screen, the same screen type is reopened with the searched stock. Any other
     * caller lands on the intraday chart.
     */
    public static void openSearchStockResult(Activity context, Stock stock) {
        if (context instanceof FenshiActivity | context instanceof KlineActivity
            | context instanceof BaojiaActivity) {
            startStockActivity(context, context.getClass(), stock);
        } else {
            startStockActivity(context, FenshiActivity.class, stock);
        }
    }

    /**
     * Sizes the buffer from available() and fills it with a single read(). Returns null when the
     * resource is missing or reading throws.
     */
    public static byte[] getBatysFromRawFile(Context context, int resID) {
        byte[] bs = null;
        try {
            InputStream is = context.getResources().openRawResource(resID);
            int l = is.available();
            bs = new byte[l];
            is.read(bs);
            return bs;
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        System.out.println("Read raw file failed!");
        return null;
    }

    public static String[] checkStockCode(String code) {
        return null;
    }

    /**
     * Futures are checked before Hong Kong stocks. Everything else uses the Quote connection.
     */
    public static NetManager.ConnType getConnTypeByCodeInfo(CodeInfo stock) {
        NetManager.ConnType ct;
        if (stock.isFutures()) {
            ct = NetManager.ConnType.Futures;
        } else if (stock.isHKStock()) {
            ct = NetManager.ConnType.HKSTOCK;
        } else {
            ct = NetManager.ConnType.Quote;
        }
        return ct;
    }

    /**
     * Appends with a comma separator and does not check for duplicates. "1A0001" plus "2A01" gives
     * "1A0001,2A01". A stored value of one character or less is overwritten rather than appended
     * to.
     */
    public static void saveMyStock(String stock, SharedPreferences mPreferences) {
        SharedPreferences.Editor editor = mPreferences.edit();
        String allCode = mPreferences.getString("my_stock_key", "");
        if (allCode.length() > 1) {
            allCode += "," + stock;
        } else {
            allCode = stock;
        }
        editor.putString("my_stock_key", allCode);
        editor.commit();
    }

    /**
     * clear() wipes every key in this preferences file, including "my_stock_first_key", before the
     * reordered list is written. Pass the full list as it should be stored.
     */
    public static void saveAfterDragMyStock(String AllCode, SharedPreferences mPreferences) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.clear();
        editor.putString("my_stock_key", AllCode);
        editor.commit();
    }

    /**
     * Removes one entry from the comma-separated list under "my_stock_key". Matching is by
     * substring, so pass a whole stored code. At the head of the list, the code and its trailing
     * comma are cut: deleting "1A0001" from "1A0001,2A01" leaves "2A01".
     */
    public static void deleteMyStock(String stock, SharedPreferences mPreferences) {
        String allCode = mPreferences.getString("my_stock_key", "");
        int index = allCode.indexOf(stock);
        if (index != -1) {
            if (index == 0) {
                if (allCode.length() == stock.length()) {
                    allCode = "";
                } else {
                    allCode = allCode.substring(stock.length() + 1);
                }
            } else {
                // Not at the head, so every ",code" occurrence is removed along with its leading
                // comma.
                allCode = allCode.replace("," + stock, "");
            }
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.putString("my_stock_key", allCode);
            editor.commit();
        }
    }

    public static String[] getMyStock(SharedPreferences mPreferences) {
        String[] result = null;
        String allCode = mPreferences.getString("my_stock_key", null);
        if (allCode == null || allCode.length() == 0) {
            return result;
        } else {
            if (allCode.length() == 0) {
                setDefaultMyStock(mPreferences);
                allCode = "1A0001,2A01";
            }
            result = allCode.split(",");
        }
        return result;
    }

    public static String getMyStockStrings(SharedPreferences mPreferences) {
        String allCode = mPreferences.getString("my_stock_key", null);
        return allCode;
    }

    /**
     * Entries are appended on save, so reversing puts the most recently saved account first.
     * "a,b,c" gives ["c","b","a"]. Returns null when the key is absent or empty.
     */
    public static String[] getMyAccount(SharedPreferences mPreferences) {
        String[] result = null;
        String allCode = mPreferences.getString("my_stock_key", null);
        if (allCode == null || allCode.length() == 0) {
            return result;
        } else {
            String[] temp = allCode.split(",");
            int size = temp.length;
            result = new String[size];
            for (int i = 0; i < size; i++) {
                result[i] = temp[size - i - 1];
            }
        }
        return result;
    }

    /**
     * Keeps only entries ending with the type suffix and returns them newest-first. For "x1,y2,z1"
     * with type "1", the matches x1 and z1 are copied to the front of temp, and the result is
     * ["z1","x1"].
     */
    public static String[] getMyAccountByType(SharedPreferences mPreferences, String type) {
        String[] result = null;
        String allCode = mPreferences.getString("my_stock_key", null);
        if (allCode == null || allCode.length() == 0) {
            return result;
        }else {
            ArrayList<String> list = new ArrayList<String>();
            String[] temp = allCode.split(",");
            int i = 0;
            for (i = 0; i < temp.length; i++) {
                if (temp[i].endsWith(type)) {
                    list.add(temp[i]);
                }
            }
            int size = list.size();
            int[] temp2 = new int[size];
            for (i = 0; i < size; i++) {
                temp[i] = list.get(i);
            }
            size = temp2.length;
            result = new String[size];
            for (i = 0; i < size; i++) {
                result[i] = temp[size - i - 1];
            }
        }
        return result;
    }

    public static void deleteMyAccount(String account, SharedPreferences mPreferences) {
        String allCode = mPreferences.getString("my_stock_key", "");
        int index = allCode.indexOf(account);
        if (index != -1) {
            if (index == 0) {
                if (allCode.length() == account.length()) {
                    allCode = "";
                } else {
                    allCode = allCode.substring(account.length() + 1);
                }
            } else {
                allCode = allCode.replace("," + account, "");
            }
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.putString("my_stock_key", allCode);
            editor.commit();
        }
    }

    public static void saveMyAccount(String account, SharedPreferences mPreferences) {
        SharedPreferences.Editor editor = mPreferences.edit();
        String allCode = mPreferences.getString("my_stock_key", "");
        if (allCode != null && allCode.length() > 1) {
            allCode += "," + account;
        } else {
            allCode = account;
        }
        editor.putString("my_stock_key", allCode);
        editor.commit();
    }

    public static boolean existMyAccount(String account, SharedPreferences preferences) {
        String allCode = preferences.getString("my_stock_key", "");
        // True only when the stored string contains the account wrapped in '&' on both sides.
        return allCode.contains("&" + account + "&");
    }

    public static boolean existMyStock(String stock, SharedPreferences preferences) {
        String allCode = preferences.getString("my_stock_key", "");
        // Plain substring test, so a code that is part of a longer entry also counts as present.
        return allCode.contains(stock);
    }

    /**
     * Seeds the default list only once. The flag keeps the defaults from coming back after the
     * user empties the list.
     */
    public static void setDefaultMyStock(SharedPreferences mPreferences) {
        boolean isSet = mPreferences.getBoolean("my_stock_first_key", false);
        if (!isSet) {
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.putString("my_stock_key", "1A0001,2A01");
            editor.putBoolean("my_stock_first_key", true);
            editor.commit();
        }
    }

    /**
     * Unconditional. Setting the flag as well stops a later setDefaultMyStock from overwriting
     * this list.
     */
    public static void resetDefaultMyStock(SharedPreferences mPreferences) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString("my_stock_key", "1A0001,2A01");
        editor.putBoolean("my_stock_first_key", true);
        editor.commit();
    }

    /**
     * Stock and account lists live in separate preferences files under the same key name. Each
     * file is committed on its own, and the account list is emptied rather than removed.
     */
    public static void resetDefaultMyStockAndAccount(SharedPreferences mPreferences,
                                                     SharedPreferences accountSp) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString("my_stock_key", "1A0001,2A01");
        editor.putBoolean("my_stock_first_key", true);
        editor.commit();
        editor = accountSp.edit();
        editor.putString("my_stock_key", "");
        editor.commit();
    }

    /**
     * 将信息文本字号重置为默认值。
     */
    public static void resetContentInfoTextSize(SharedPreferences mPref) {
        // The size is stored as a string, so readers parse "18" rather than reading an int.
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString("pref_content_text_size_key", "18");
        editor.commit();
    }

    /**
     * The context argument is not used; only the static history is cleared.
     */
    public static void clearLatestScan(Context context) {
        if (HISTORY_CODE != null && HISTORY_CODE.size() != 0) {
            HISTORY_CODE.clear();
        }
    }

    /**
     * A new list is built on each call, so callers may modify their copy.
     */
    public static List<MenuItem> getPaixuContextMoreMenus() {
        List<MenuItem> mMenuItems = new ArrayList<MenuItem>(8);
        mMenuItems.add(new MenuItem(R.string.more_menu_zhangfu_text, 0));
        mMenuItems.add(new MenuItem(R.string.more_menu_diefu_text, 0));
        mMenuItems.add(new MenuItem(R.string.more_menu_chengjiaoliang_text, 0));
        mMenuItems.add(new MenuItem(R.string.more_menu_jine_text, 0));
        mMenuItems.add(new MenuItem(R.string.more_menu_xianjia_text, 0));
        mMenuItems.add(new MenuItem(R.string.more_menu_liangbi_text, 0));
        mMenuItems.add(new MenuItem(R.string.more_menu_zhenfu_text, 0));
        mMenuItems.add(new MenuItem(R.string.more_menu_huanshou_text, 0));
        return mMenuItems;
    }

    public static List<MenuItem> getShichangContextMoreMenus() {
        List<MenuItem> mMenuItems = new ArrayList<MenuItem>(17);
        mMenuItems.add(new MenuItem(R.string.more_menu_szag_text, 0));
        mMenuItems.add(new MenuItem(R.string.more_menu_szbg_text, 0));
        mMenuItems.add(new MenuItem(R.string.more_menu_szzq_text, 0));
        mMenuItems.add(new MenuItem(R.string.more_menu_szjj_text, 0));
        mMenuItems.add(new MenuItem(R.string.more_menu_szetf_text, 0));
        mMenuItems.add(new MenuItem(R.string.more_menu_szqz_text, 0));
        mMenuItems.add(new MenuItem(R.string.more_menu_szqt_text, 0));
        mMenuItems.add(new MenuItem(R.string.more_menu_sa_text, 0));
        mMenuItems.add(new MenuItem(R.string.more_menu_sb_text, 0));
        mMenuItems.add(new MenuItem(R.string.more_menu_szq_text, 0));
        mMenuItems.add(new MenuItem(R.string.more_menu_sjj_text, 0));
        mMenuItems.add(new MenuItem(R.string.more_menu_sanban_text, 0));
        mMenuItems.add(new MenuItem(R.string.more_menu_zxpg_text, 0));
        mMenuItems.add(new MenuItem(R.string.more_menu_szlof_text, 0));
        mMenuItems.add(new MenuItem(R.string.more_menu_setf_text, 0));
        mMenuItems.add(new MenuItem(R.string.more_menu_kfjj_text, 0));
        mMenuItems.add(new MenuItem(R.string.more_menu_sqt_text, 0));
        return mMenuItems;
    }

    /**
     * Returns true exactly once per preferences file, because the first call flips the flag to
     * false.
     */
    public static boolean isFirstRun(SharedPreferences pre) {
        boolean first = pre.getBoolean("first_run_key", true);
        if (first) {
            SharedPreferences.Editor editor = pre.edit();
            editor.putBoolean("first_run_key", false);
            editor.commit();
        }
        return first;
    }

    /**
     * NEW_TASK is needed because the launcher starts the shortcut outside any task of this app.
     * CLEAR_TOP brings an existing instance forward instead of stacking a new one.
     */
    public static void makeShortcut(Context context, Class<?> clz) {
        Intent shortcutIntent = new Intent(context, clz);
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        Intent intent = new Intent();
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getResources().getString(
                R.string.app_name));

        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource
                .fromContext(context, R.drawable.icon));
        intent.setAction("android.intent.action.CREATE_SHORTCUT");
        context.sendBroadcast(intent);
    }

    /**
     * Built lazily on first call. The same list object is returned every time, so a change made by
     * one caller is seen by all later callers.
     */
    public static List<MenuItem> getSTCheDanXXCM() {
        if (null == mStCheDanXXCM) {
            mStCheDanXXCM = new ArrayList<MenuItem>(5);
            mStCheDanXXCM.add(mt_MaiRu);
            mStCheDanXXCM.add(mt_MaiChu);
            mStCheDanXXCM.add(mt_KuaiChe);
            mStCheDanXXCM.add(mt_JiaoYi);
            mStCheDanXXCM.add(mt_ShouYe);
        }
        return mStCheDanXXCM;
    }

    public static void handleMenuClickAction(AbstractActivity activity,
                                             MenuItem menuItem) {
        handleMenuClickAction(activity, menuItem, null);
    }

}
