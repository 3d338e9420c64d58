/*
 * Lists top-level regions from a string array. Tapping one records its position, highlights it
 * through setIndex and loads that region's sublist into a second adapter shown in a dialog.
 * Picking a dialog entry opens RegionDetailListActivity with both names as extras. Region names
 * and their sublists are paired only by position.
 */
package com.wellebex.stockwinner;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.wellebex.stockwinner.adapter.RegionListAdapter;
import com.wellebex.stockwinner.util.MenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统板块
 */
public class RegionActivity extends AbstractActivity {

	/**
	 * findViews must run first, because initViews and initData both use this list view.
	 */
	private ListView stair_dir_list_view;

	private ArrayList<String> stair_dir_list;

	private RegionListAdapter stair_dir_adapter;
	private RegionListAdapter secondary_dir_adapter;

	/**
	 * Position of the last tapped top-level region; it starts at 0 so initData can preload the
	 * first sublist.
	 */
	private int index = 0;

	private Context mContext;

	/**
	 * Entry i holds the sublist for entry i of stair_dir_list.
	 */
	private ArrayList<ArrayList<String>> all_secondary_dir_list;

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.region_activity);
		mContext = this;
		// The click listener can refer to adapters that initData creates later, because taps can
		// arrive only after an adapter is set.
		findViews();
		initViews();
		initData();
	}

	private void findViews() {
		stair_dir_list_view = (ListView) findViewById(R.id.stair_dir);
	}

	private void initViews() {


		stair_dir_list_view
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// Stored in a field because the dialog's click handler reads index later,
						// when an entry is chosen.
						index = position;
						secondary_dir_adapter
								.setmList((ArrayList<String>) all_secondary_dir_list
										.get(index));

						stair_dir_adapter.setIndex(index);
						secondary_dir_adapter.notifyDataSetChanged();
						stair_dir_adapter.notifyDataSetChanged();

						// The dialog reuses secondary_dir_adapter, which is why the sublist is
						// swapped in before show(); which then indexes that same sublist.
						new AlertDialog.Builder(mContext).setAdapter(
								secondary_dir_adapter,
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
											int which) {
										// Passes the chosen top-level name and sub-region name
										// under "stair_region_name" and "secondary_region_name".
										Intent i = new Intent(mContext,
												RegionDetailListActivity.class);
										i.putExtra("stair_region_name",
												stair_dir_list.get(index));
										i.putExtra("secondary_region_name",
												all_secondary_dir_list.get(
														index).get(which));
										startActivity(i);
									}
								}).show();
					}
				});
	}

	private void initData() {

		packRegionList();

		stair_dir_adapter = new RegionListAdapter(this);
		secondary_dir_adapter = new RegionListAdapter(this);
		stair_dir_adapter.setmList(stair_dir_list);
		secondary_dir_adapter.setmList(all_secondary_dir_list.get(index));
		secondary_dir_adapter.setNeedChangeBg(false);
		stair_dir_list_view.setAdapter(stair_dir_adapter);
	}

	/**
	 * Sublists are added in the same order as region_list, so position i of one pairs with list i
	 * of the other. region_list must not have more than these ten entries.
	 */
	private void packRegionList() {
		stair_dir_list = this.getListById(R.array.region_list);

		all_secondary_dir_list = new ArrayList<ArrayList<String>>();

		all_secondary_dir_list.add(this
				.getListById(R.array.region_detail_list_1));
		all_secondary_dir_list.add(this
				.getListById(R.array.region_detail_list_2));
		all_secondary_dir_list.add(this
				.getListById(R.array.region_detail_list_3));
		all_secondary_dir_list.add(this
				.getListById(R.array.region_detail_list_4));
		all_secondary_dir_list.add(this
				.getListById(R.array.region_detail_list_5));
		all_secondary_dir_list.add(this
				.getListById(R.array.region_detail_list_6));
		all_secondary_dir_list.add(this
				.getListById(R.array.region_detail_list_7));
		all_secondary_dir_list.add(this
				.getListById(R.array.region_detail_list_8));
		all_secondary_dir_list.add(this
				.getListById(R.array.region_detail_list_9));
		all_secondary_dir_list.add(this
				.getListById(R.array.region_detail_list_10));
	}

	/**
	 * Copies a string-array resource into a new mutable list; an empty array gives an empty list.
	 */
	private ArrayList<String> getListById(int listId) {
		ArrayList<String> temp_list = new ArrayList<String>();

		for (String temp : getResources().getStringArray(listId)) {
			temp_list.add(temp);
		}

		return temp_list;
	}

	@Override
	protected List<MenuItem> getContextMenuItems() {
		// The context menu comes from Tools.getDaPanCM().
		return Tools.getDaPanCM();
	}

	public CharSequence getCustomeTitle() {
		return "系统板块";
	}
}
