/*
 * Lists the saved favourite items: reads every value in the "zixun_shoucang" preferences and hands
 * them as strings to AddShoucangAdapter for the list view.
 */
package com.wellebex.stockwinner;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AddShoucangActivity extends AbstractActivity {
	ListView listview;

	AddShoucangAdapter listviewAdapter;

	List<String> listitems;

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.shoucang_list_activity);
		
		listview = (ListView) findViewById(R.id.shoucang_list);
		getListitems();
		
		listviewAdapter = new AddShoucangAdapter(this, listitems);
		listview.setAdapter(listviewAdapter);
	}

	/**
	 * Rebuilds listitems from scratch with each stored value's string form; rows appear in the
	 * preferences map's iteration order, not in the order they were saved.
	 */
	public void getListitems() {
		listitems = new ArrayList<String>();
		String shoucang_prefs = "zixun_shoucang";
		SharedPreferences settings = getSharedPreferences(shoucang_prefs, MODE_PRIVATE);
		Map<String, ?> map = settings.getAll();
		Set<String> set = map.keySet();
		Iterator<String> it = set.iterator();
		while (it.hasNext()) {
			listitems.add(map.get(it.next()).toString());
		}
	}

	@Override
	public CharSequence getCustomeTitle() {
		return "我的收藏";
	}
}
