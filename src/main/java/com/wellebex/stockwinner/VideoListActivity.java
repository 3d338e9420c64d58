/*
 * Lists four online videos taken from fixed local arrays and opens the tapped one in
 * PlayVideoActivity. onWellebexCreate creates the empty backing lists and sets up the list view.
 * onResume copies the arrays into VideoContent objects, and FillTableData turns those into maps
 * for a SimpleAdapter. A tap maps the row position back to a VideoContent and passes its URL and
 * name on in a Bundle.
 */
package com.wellebex.stockwinner;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.wellebex.stockwinner.util.MenuItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 在线视频列表
 * 
 */
public class VideoListActivity extends AbstractListActivity {

	private static final String tag = "VideoListActivity";

	List<Map<String, Object>> videoItems = null;
	Button mMoreButton;
	TextView mEmptyTV;
	List<VideoContent> videoContents;

	/**
	 * videoResIds, videoNames and videoUrls are read in parallel by index, so all three must keep
	 * the same length; the loops run to videoNames.length and throw ArrayIndexOutOfBoundsException
	 * if another array is shorter.
	 */
	private static int[] videoResIds = { R.drawable.video_default_img,
			R.drawable.video_default_img, R.drawable.video_default_img,
			R.drawable.video_default_img };

	private String[] videoNames = { "视频一", "视频二", "视频三", "视频四" };
	private String[] videoUrls = { "http://forum.ea3w.com/coll_ea3w/attach/2008_10/12237832415.3gp",
			"http://forum.ea3w.com/coll_ea3w/attach/2008_10/12237832415.3gp",
			"http://forum.ea3w.com/coll_ea3w/attach/2008_10/12237832415.3gp",
			"http://forum.ea3w.com/coll_ea3w/attach/2008_10/12237832415.3gp" };

	/**
	 * Holds one video's display name, stream URL and thumbnail drawable id.
	 */
	private class VideoContent {
		String name;
		String url;
		int resId;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public int getResId() {
			return resId;
		}

		public void setResId(int resId) {
			this.resId = resId;
		}

	}
	// 页面初始化时
	public void onWellebexCreate(Bundle savedInstanceState) {
		videoItems = new ArrayList<Map<String, Object>>();
		videoContents = new ArrayList<VideoContent>();
		getListView().setOnCreateContextMenuListener(this);

		getListView().setTextFilterEnabled(false);
		getListView().requestFocus();
		getListView().requestFocusFromTouch();
		getListView().setItemsCanFocus(true);

		loadContextMenuButton(null);

	}

	// 页面显示时
	protected void onResume() {
		super.onResume();
		loadVideoListData();
		this.FillTableData();
	}
	
	//从本地数组读取视频数据
	private void loadVideoListData() {
		for(int i=0;i<videoNames.length;i++){
			VideoContent vc = new VideoContent();
			vc.setName(videoNames[i]);
			vc.setResId(videoResIds[i]);
			vc.setUrl(videoUrls[i]);
			videoContents.add(vc);
		}
	}

	// 页面暂停
	protected void onPause() {
		super.onPause();
	}

	public AdapterView.OnItemClickListener getMenuGridOnItemClickListener() {
		return null;
	}

	protected void FillTableData() {

		// Clearing first stops a repeated onResume from doubling the rows in the adapter.
		videoItems.clear();

		// Only the first videoNames.length entries of videoContents are read, so row i always
		// shows the i-th array entry.
		for (int i = 0; i < videoNames.length; i++) {

			Map<String, Object> appItem = new HashMap<String, Object>();
			appItem.put("ivLogo", videoContents.get(i).getResId());
			appItem.put("tvVideoNames", videoContents.get(i).getName());
			videoItems.add(appItem);
		}

		// The key array and the view-id array pair up by position: tvVideoNames fills
		// R.id.tvVideoName, and ivLogo puts the drawable id into R.id.ivLogo.
		SimpleAdapter	videoListAdapter = new SimpleAdapter
		(
			this,videoItems,R.layout.videolist_item,
			new String[]{"tvVideoNames","ivLogo"}, 
			new int[] { R.id.tvVideoName,R.id.ivLogo }
		);

		setListAdapter(videoListAdapter);
	}

	public CharSequence getCustomeTitle() {
		return "在线视频";
	}

	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The position indexes videoContents directly, which matches the row order that
		// FillTableData builds.
		VideoContent vc = videoContents.get(position);
		Intent intent = new Intent(this, PlayVideoActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("videoUrl", vc.getUrl());
		bundle.putString("title", vc.getName());
		intent.putExtras(bundle);
		startActivity(intent);
	}

	public List<MenuItem> getMoreMenuItems() {
		return null;
	}

	@Override
	protected List<MenuItem> getContextMenuItems() {
		return Tools.getVideoListCM();
	}

}
