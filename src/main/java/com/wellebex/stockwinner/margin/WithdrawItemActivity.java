/*
 * Shows a single withdrawable order for margin trading by reusing the parent detail screen.
 */
package com.wellebex.stockwinner.margin;

import android.os.Bundle;

import com.wellebex.stockwinner.sendandreceive.NetManager;
import com.wellebex.stockwinner.st.STWithdrawItemActivity;
import com.wellebex.stockwinner.util.MenuItem;

import java.util.List;

public class WithdrawItemActivity extends STWithdrawItemActivity {
	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		// Assigned before super.onWellebexCreate, so code run during the parent's create already
		// reads the margin-trade connection type.
		mConnType = NetManager.ConnType.MarginTrade;
		super.onWellebexCreate(savedInstanceState);
	}
	@Override
	protected List<MenuItem> getContextMenuItems() {
		return super.getContextMenuItems();
	}
}
