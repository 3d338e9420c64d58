/*
 * Shows the test_activity layout with no further setup or data.
 */
package com.wellebex.stockwinner;

import android.os.Bundle;

public class TestActivity extends AbstractActivity {

    @Override
    public void onWellebexCreate(Bundle savedInstanceState) {
        setContentView(R.layout.test_activity);
    }
}
