/*
 * Shows three city rows; tapping one opens ShowMapActivity with an integer extra named mapsite
 * that tells which row was chosen. Hangzhou sends 1, Beijing sends 2 and Shanghai sends 3. No
 * other state is kept; each tap builds a fresh intent.
 */
package com.wellebex.stockwinner.map;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.wellebex.stockwinner.R;

public class ShowMapListActivity extends Activity{
	LinearLayout hangzhou = null;
	LinearLayout beijing = null;
	LinearLayout shanghai = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The layout must contain all three row ids, otherwise findViewById returns null and
		// setOnClickListener below throws.
		setContentView(R.layout.map_showmaplistview);
		hangzhou = (LinearLayout)findViewById(R.id.map_hangzhou);
		beijing = (LinearLayout)findViewById(R.id.map_beijing);
		shanghai = (LinearLayout)findViewById(R.id.map_shanghai);
		
		hangzhou.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ShowMapListActivity.this, ShowMapActivity.class);
				// mapsite 1 stands for the Hangzhou row; Beijing and Shanghai below send 2 and 3.
				intent.putExtra("mapsite", 1);
				startActivity(intent);
			}
		});
		
		beijing.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ShowMapListActivity.this, ShowMapActivity.class);
				intent.putExtra("mapsite", 2);
				startActivity(intent);
			}
		});
		
		shanghai.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ShowMapListActivity.this, ShowMapActivity.class);
				intent.putExtra("mapsite", 3);
				startActivity(intent);
			}
		});
	}
}
