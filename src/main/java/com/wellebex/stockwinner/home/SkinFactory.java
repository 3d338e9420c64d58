/*
 * Supplies the home screen's colors, drawables and sizes as a skin object chosen by theme number.
 * SkinBase holds the defaults in public fields. Skin1 and Skin2 call super(), so those defaults
 * are set first, and then overwrite them in their constructors. All three are inner classes that
 * read resources through the factory's activity, so the factory must hold a live activity before
 * createSkin runs. Every skin, the default one included, loads a divider drawable while it is
 * being constructed.
 */
package com.wellebex.stockwinner.home;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.wellebex.stockwinner.R;

/**
 * 首页界面皮肤工厂
 *
 */

public class SkinFactory {

    public static final int SKIN1_TYPE = 1;
    public static final int SKIN2_TYPE = 2;

    /**
     * Shared by every skin created here; each skin turns resource ids into colors and drawables
     * through this activity's resources.
     */
    Activity activity;

    public SkinFactory(Activity activity) {
        this.activity = activity;
    }

    /**
     * Theme 1 or 2 picks Skin1 or Skin2. Any other value, such as 0 or 3, falls to the default
     * case and gets a plain SkinBase, so the result is never null.
     */
    public SkinBase createSkin(int theme) {
        SkinBase skin = null;
        switch (theme) {
            case SKIN1_TYPE:
                skin = new Skin1();
                break;
            case SKIN2_TYPE:
                skin = new Skin2();
                break;
            default:
                skin = new SkinBase();
                break;
        }
        return skin;
    }

    /**
     * Default skin. Fields are initialized in textual order, and several fields copy an earlier
     * field's value at that moment rather than tracking later changes to it.
     */
    public class SkinBase {
        public int Home_ZsName_Color = 0x060606;

        /**
         * Left at 0 here; only the subclasses assign a drawable id.
         */
        public int Home_Zs_Bg_Drawable;
        public int Home_Zs_Money_Color = 0x4A4848;
        public int Home_Zs_Flag_Drawable = R.drawable.skin2zsflag;


        public int Home_NewsTitleSelect_left_Drawable = R.drawable.tabs_sel_l;
        public int Home_NewsTitleSelect_center_Drawable = R.drawable.tabs_sel_c;
        public int Home_NewsTitleSelect_right_Drawable = R.drawable.tabs_sel_r;
        public int Home_NewsTitleNormal_left_Drawable = R.drawable.tabs_l;
        public int Home_NewsTitleNormal_center_Drawable = R.drawable.tabs_c;
        public int Home_NewsTitleNormal_right_Drawable = R.drawable.tabs_r;
        /**
         * The per-tab fields copy the left, center and right ids during initialization: tab 0 gets
         * left, tab 1 center, tab 2 right. A subclass that changes the left, center or right ids
         * must reassign these as well, as Skin2 does. Skin1 does not, so its tabs keep the base
         * ids.
         */
        public int Home_NewsTitle0Normal_Drawable = Home_NewsTitleNormal_left_Drawable;
        public int Home_NewsTitle0Select_Drawable = Home_NewsTitleSelect_left_Drawable;
        public int Home_NewsTitle1Normal_Drawable = Home_NewsTitleNormal_center_Drawable;
        public int Home_NewsTitle1Select_Drawable = Home_NewsTitleSelect_center_Drawable;
        public int Home_NewsTitle2Normal_Drawable = Home_NewsTitleNormal_right_Drawable;
        public int Home_NewsTitle2Select_Drawable = Home_NewsTitleSelect_right_Drawable;
        public int Home_NewsListSelect_Drawable = R.drawable.home_info_bg;
        /**
         * Resolved from resources right away, so constructing any skin already needs the activity;
         * the other drawable fields hold resource ids only.
         */
        public Drawable Home_NewsDivider_ResourceDrawable = activity.getResources().getDrawable(
                R.drawable.xuxian);
        public int Home_NewsDividerHeight = 1;

        public int Home_NewsTitleTab_Color = Color.BLACK;
        public int Home_NewsListContent_Color = 0xFF0042FF;
        public int Home_NewsBg_Color = Color.WHITE;

        public int Home_FunctionBtnBg_Drawable = R.drawable.widget_btn_backgound_states;
        public int Home_FangZhengFunctionBtnBg_Drawable = R.drawable.shape_home_btn_background;
        public int Home_FunctionBtnText_Color = 0x691107;
        public int Home_FunctionBtnTextSize = 12;

        /**
         * Copies the background color as it stands at this point (white). Skin1 and Skin2 reassign
         * it after changing Home_NewsBg_Color, so the two stay equal.
         */
        public int Home_MyStockBg_Color = Home_NewsBg_Color;
        public int Home_MyStockName_Color = Color.BLACK;
        public int Home_MyStockCode_Color = Color.BLACK;
        public int Home_MyStockPrice_Color = Color.BLACK;
        public int MyStockUpDownPersentColor = Color.WHITE;
        public int MyStockPaddingLine = R.drawable.xuxian;
        public int MyStockFilpperDefaultHeight = 40;
        public int Home_AnnounceText_Color = Color.BLACK;
        /**
         * Copies Home_Zs_Bg_Drawable, which is still 0 when this runs, so the default skin's
         * announce background id is 0.
         */
        public int Home_AnnounceBg_Drawable = Home_Zs_Bg_Drawable;
        public int Home_AnnounceFilpperDefaultHeight = 30;
        public int Home_AnnounceTextSize = 16;


        /**
         * Both helpers go through the enclosing activity's resources, which lets the subclass
         * constructors turn resource ids into colors or drawables.
         */
        protected int getMyColor(int id) {
            return activity.getResources().getColor(id);
        }

        protected Drawable getMyDrawable(int id) {
            return activity.getResources().getDrawable(id);
        }
    }


    /**
     * Skin that mainly swaps in skin1_ colors. Most drawable ids it assigns match the base
     * defaults; the exceptions are the index background and the announce background, which the
     * base leaves at 0.
     */
    public class Skin1 extends SkinBase {

        /**
         * Runs after SkinBase's field initializers. Fields not assigned here, such as
         * MyStockUpDownPersentColor and the per-tab drawables, keep their base values.
         */
        public Skin1() {
            super();
            // Same lookup as getMyColor, written out directly.
            Home_ZsName_Color = activity.getResources().getColor(
                    R.color.skin1_home_zs_name_color);
            Home_Zs_Money_Color = getMyColor(R.color.skin1_home_zs_money_color);
            Home_Zs_Bg_Drawable = R.drawable.skin2background;
            Home_Zs_Flag_Drawable = R.drawable.skin2zsflag;


            Home_NewsTitleSelect_left_Drawable = R.drawable.tabs_sel_l;
            Home_NewsTitleSelect_center_Drawable = R.drawable.tabs_sel_c;
            Home_NewsTitleSelect_right_Drawable = R.drawable.tabs_sel_r;
            Home_NewsTitleNormal_left_Drawable = R.drawable.tabs_l;
            Home_NewsTitleNormal_center_Drawable = R.drawable.tabs_c;
            Home_NewsTitleNormal_right_Drawable = R.drawable.tabs_r;
            Home_NewsListSelect_Drawable = R.drawable.home_info_bg;
            Home_NewsDivider_ResourceDrawable = getMyDrawable(R.drawable.xuxian);
            Home_NewsDividerHeight = 1;

            Home_NewsTitleTab_Color = getMyColor(R.color.skin1_home_new_titletext_color);
            Home_NewsListContent_Color = getMyColor(R.color.skin1_home_new_listtext_color);
            Home_NewsBg_Color = getMyColor(R.color.skin1_home_new_bg_color);

            Home_FunctionBtnBg_Drawable = R.drawable.widget_btn_backgound_states;
            Home_FunctionBtnText_Color = getMyColor(R.color.skin1_home_function_text_color);
            Home_FunctionBtnTextSize = 12;

            // Assigned after the news background so that the stock list takes the skin1 color
            // instead of the base white.
            Home_MyStockBg_Color = Home_NewsBg_Color;
            Home_MyStockName_Color = getMyColor(R.color.skin1_home_mystock_name_color);
            Home_MyStockCode_Color = getMyColor(R.color.skin1_home_mystock_code_color);
            Home_MyStockPrice_Color = getMyColor(R.color.skin1_home_mystock_price_color);

            Home_AnnounceBg_Drawable = R.drawable.skin2newstitlebg;
            Home_AnnounceText_Color = getMyColor(R.color.skin1_home_notice_text_color);
        }

    }


    /**
     * Skin built from skin2_ resources. It overrides more fields than Skin1, including the tab
     * drawables and the up/down percent color.
     */
    public class Skin2 extends SkinBase {

        public Skin2() {
            super();
            this.Home_ZsName_Color = getMyColor(R.color.skin2_home_zs_name_color);
            this.Home_Zs_Money_Color = getMyColor(R.color.skin2_home_zs_money_color);
            this.Home_Zs_Bg_Drawable = R.drawable.skin2zsbg;
            this.Home_Zs_Flag_Drawable = R.drawable.skin2zsflag;


            this.Home_NewsTitleSelect_left_Drawable = R.drawable.skin2_tabs_sel_l;
            this.Home_NewsTitleSelect_center_Drawable = R.drawable.skin2_tabs_sel_c;
            this.Home_NewsTitleSelect_right_Drawable = R.drawable.skin2_tabs_sel_r;
            this.Home_NewsTitleNormal_left_Drawable = R.drawable.skin2_tabs_l;
            this.Home_NewsTitleNormal_center_Drawable = R.drawable.skin2_tabs_c;
            this.Home_NewsTitleNormal_right_Drawable = R.drawable.skin2_tabs_r;
            // Copied again because the base initializers copied the old tab ids before this
            // constructor changed them.
            this.Home_NewsTitle0Normal_Drawable = Home_NewsTitleNormal_left_Drawable;
            this.Home_NewsTitle0Select_Drawable = Home_NewsTitleSelect_left_Drawable;
            this.Home_NewsTitle1Normal_Drawable = Home_NewsTitleNormal_center_Drawable;
            this.Home_NewsTitle1Select_Drawable = Home_NewsTitleSelect_center_Drawable;
            this.Home_NewsTitle2Normal_Drawable = Home_NewsTitleNormal_right_Drawable;
            this.Home_NewsTitle2Select_Drawable = Home_NewsTitleSelect_right_Drawable;
            this.Home_NewsListSelect_Drawable = R.drawable.skin2listviewbg;
            this.Home_NewsDivider_ResourceDrawable = getMyDrawable(R.drawable.xuxian);
            this.Home_NewsDividerHeight = 1;

            this.Home_NewsTitleTab_Color = getMyColor(R.color.skin2_home_new_titletext_color);
            this.Home_NewsListContent_Color = getMyColor(R.color.skin2_home_new_listtext_color);
            this.Home_NewsBg_Color = getMyColor(R.color.skin2_home_new_bg_color);

            this.Home_FunctionBtnBg_Drawable = R.drawable.skin2functionbtnbg;
            this.Home_FunctionBtnText_Color = getMyColor(R.color.skin2_home_function_text_color);
            this.Home_FunctionBtnTextSize = 12;

            // Follows the skin2 news background set just above.
            this.Home_MyStockBg_Color = Home_NewsBg_Color;
            this.Home_MyStockName_Color = getMyColor(R.color.skin2_home_mystock_name_color);
            this.Home_MyStockCode_Color = getMyColor(R.color.skin2_home_mystock_code_color);
            this.Home_MyStockPrice_Color = getMyColor(R.color.skin2_home_mystock_price_color);
            this.MyStockUpDownPersentColor = getMyColor(R.color.skin2_home_mystock_updownpercent_color);

            this.Home_AnnounceBg_Drawable = R.drawable.skin2newstitlebg;
            this.Home_AnnounceText_Color = getMyColor(R.color.skin2_home_notice_text_color);
        }
    }
}
