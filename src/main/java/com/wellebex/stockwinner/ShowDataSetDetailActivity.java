/*
 * Shows a data set passed through the intent as a detail list, laid out by a trade config chosen
 * from the data set's action and a function resource id. The context menu strip is hidden and both
 * menu lists are null, so the screen only displays data.
 */
package com.wellebex.stockwinner;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.wellebex.stockwinner.businesslogic.TzyjConfig;
import com.wellebex.stockwinner.model.FuncObj;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.publiclib.GMethod;
import com.wellebex.stockwinner.util.MenuItem;
import com.wellebex.stockwinner.widget.ViewGroupAdapter;

import java.util.List;

public class ShowDataSetDetailActivity extends AbstractListActivity {

    private FuncObj mObj;
    private JDataSet mds;
    private String mTitle;

    @Override
    public void onWellebexCreate(Bundle savedInstanceState) {

        setContentView(R.layout.st_detail_activity);
        LinearLayout layout = (LinearLayout) findViewById(R.id.context_menu_ll);
        if (layout != null) {
            layout.setVisibility(View.GONE);
        }
        Intent intent = getIntent();
        mds = (JDataSet) intent.getSerializableExtra("ke_ds");
        mTitle = intent.getStringExtra("activity_title_key");;
        // A missing key_funcresid defaults to 0, which leads to finish().
        int funcresid = intent.getIntExtra("key_funcresid",0);
        if(funcresid == 0){
            finish();
        }
        // The config key is the data set's action as a string, paired with funcresid;
        // GMethod.packAdapter combines that config with the rows.
        mObj = TzyjConfig.getTradeInstance(this).getTradeConfig(String.valueOf(mds.getAction()),
                funcresid);
        ViewGroupAdapter adapter = GMethod.packAdapter(getApplicationContext(), mObj, mds);
        setListAdapter(adapter);
    }

    @Override
    public CharSequence getCustomeTitle() {
        // Falls back to the inherited title when the intent has no activity_title_key.
        return mTitle == null ? super.getCustomeTitle() : mTitle;
    }

    @Override
    protected List<MenuItem> getContextMenuItems() {
        return null;
    }

    @Override
    public List<MenuItem> getMoreMenuItems() {
        return null;
    }
}
