/*
 * Shows a drill-down list of areas, then cities, then branches, and ends on a branch's contact
 * card in a dialog. Each level is fetched by BusinessAPI.getKeFuCard with its own action code, and
 * mHandler dispatches the reply on that code. The handler stores the records, sets
 * curDisplayedPage and shows column 1 through displayList. Row clicks go deeper through
 * switchPage(false); the home button and back key go up one level through switchPage(true).
 * paramMap is shared between requests and the handler, which reads the branch page number back
 * from it.
 */
package com.wellebex.stockwinner;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.wellebex.stockwinner.adapter.CommPureTextItemAdapter;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.map.ShowMapActivity;
import com.wellebex.stockwinner.util.PreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BusinessPartmentInfoActivity extends AbstractActivity {
	
	private Context mContext;
	private ListView mListView;
	private CommPureTextItemAdapter commAdapter;
	private ArrayList<String> curList;
	
	/**
	 * Selection indices are -1 when nothing is chosen at that level.
	 */
	private int curAreaIndex = -1;//当前区域
	private int curCityIndex = -1;//当前地市
	private int curPartmentIndex = -1;//当前营业部
	private int curPartmentPage = 1;//当前营业部显示页
	/**
	 * -1 means no list has been shown yet, so the first switchPage(false) takes the default branch
	 * and requests areas.
	 */
	private int curDisplayedPage = -1;//当前页面
	
	private String[][] areas;
	private String[][] citys;
	private String[][] partments;
	private String[] businessCardInfo;
	/**
	 * Records the direction of the last branch-page request: true forward, false backward.
	 */
	private boolean isGetingNextPage = true;
	
	private static final int PAGE_AREA = 0;
	private static final int PAGE_CITY = 1;
	private static final int PAGE_PARTMENT = 2;
	
	/**
	 * Holds the parameters of the most recent request. The branch-list reply reads "current" from
	 * it, so it must still be that request's map when the reply arrives.
	 */
	private Map<String, String> paramMap;
	/**
	 * Total branch pages, taken from the first record of each branch reply.
	 */
	private int partmentPageSize;

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.kefumingpian);
		mContext = this;
		mListView = (ListView) findViewById(R.id.listview);
		
		// A tap stores the row position as the selection for the level on screen, then advances
		// one level.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				switch (curDisplayedPage) {
				case 0:
					curAreaIndex = position;
					break;
					
				case 1:
					curCityIndex = position;
					break;

				case 2:
					curPartmentIndex = position;
					break;
				}
				
				switchPage(false);
			}
			
		});
		
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The response handler makes the requested page curPartmentPage.
				// When every row fits on screen, forward paging fires unless this is the last
				// page.
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && curDisplayedPage == PAGE_PARTMENT){//停止滚动且处于营业部列表页
					if(mListView.getFirstVisiblePosition() == 0 && !(mListView.getLastVisiblePosition() == mListView.getCount() - 1 && curPartmentPage < partmentPageSize)){//到顶
						if(curPartmentPage == 1){//第一页
							showToast("已到第一页！");
						}else{//不是第一页
							isGetingNextPage = false;//向前翻
							reqPartmentList(curPartmentPage - 1);
						}
					}else if(mListView.getLastVisiblePosition() == mListView.getCount() - 1){//到底
						if(curPartmentPage == partmentPageSize){//最后一页
							showToast("已到最后一页！");
						}else{
							isGetingNextPage = true;//向后翻
							reqPartmentList(curPartmentPage + 1);
						}
					}
				}
			}
			
		});
		
		// curDisplayedPage is still -1 here, so this starts the area request.
		switchPage(false);
	}
	
	private void reqAreaList(){
		showProgressDialog();
		paramMap = new HashMap<String,String>();
		paramMap.put("", "");
		BusinessAPI.getKeFuCard(paramMap, (short) 20459, mHandler);
	}
	
	private void reqCityList(){
		showProgressDialog();
		// Clears the city selection so the new city list appears with no row highlighted.
		resetCityInfo();
		paramMap = new HashMap<String,String>();
		paramMap.put("areid", areas[curAreaIndex][0]);
		BusinessAPI.getKeFuCard(paramMap, (short) 20460, mHandler);
	}
	
	private void reqPartmentList(int page){
		showProgressDialog();
		// Resets the page to 1 and clears the branch selection; a successful reply then sets the
		// page to the one requested.
		resetPartmentInfo();
		paramMap = new HashMap<String,String>();
		paramMap.put("areid", areas[curAreaIndex][0]);
		paramMap.put("cityid", citys[curCityIndex][0]);
		paramMap.put("current", "" + page);
		BusinessAPI.getKeFuCard(paramMap, (short) 20461, mHandler);
	}
	
	private void reqBusinessCard(){
		showProgressDialog();
		paramMap = new HashMap<String,String>();
		paramMap.put("areid", areas[curAreaIndex][0]);
		paramMap.put("cityid", citys[curCityIndex][0]);
		paramMap.put("branchid", partments[curPartmentIndex][0]);
		BusinessAPI.getKeFuCard(paramMap, (short) 20462, mHandler);
	}
	
	/**
	 * Copies column index of each record into curList and reuses a single adapter. pageIndex is
	 * the highlighted row, and switchPage later reads it back through getIndex. For example,
	 * records {{"a1","North"},{"a2","South"}} with index 1 give the list ["North","South"].
	 */
	private void displayList(String[][] strs, int index, int pageIndex){
		if(curList == null){
			curList = new ArrayList<String>();
		}else{
			curList.clear();
		}
		
		for(String[] s : strs){
			curList.add(s[index]);
		}
		if(commAdapter == null){
			commAdapter = new CommPureTextItemAdapter(this);
			commAdapter.setmList(curList);
			commAdapter.setIndex(pageIndex);
			mListView.setAdapter(commAdapter);
		}else{
			commAdapter.setmList(curList);
			commAdapter.setIndex(pageIndex);
			commAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * isBack true moves up one level (finishing at the area level); false moves down.
	 */
	private void switchPage(boolean isBack){
		if(isBack){
			switch (curDisplayedPage) {
			case 0:
				finish();
				break;
				
			case 1:
				curDisplayedPage = PAGE_AREA;
				displayList(areas, 1, curAreaIndex);
				break;

			case 2:
				curDisplayedPage = PAGE_CITY;
				displayList(citys, 1, curCityIndex);
				break;
			}
		}else{
			switch (curDisplayedPage) {
			case 0:
				// The adapter index is the selection at the time the list was drawn. On first
				// display it is -1, so any tap differs and cities are fetched. After going back,
				// tapping the same area again matches, so the cached citys are shown without a
				// request.
				if(commAdapter.getIndex() != curAreaIndex){
					reqCityList();
				}else{
					curDisplayedPage = PAGE_CITY;
					displayList(citys, 1, curCityIndex);
				}
				break;
				
			case 1:
				if(commAdapter.getIndex() != curCityIndex){
					reqPartmentList(1);
				}else{
					curDisplayedPage = PAGE_PARTMENT;
					displayList(partments, 1, curPartmentIndex);
				}
				break;

			case 2:
				// The branch level has no cached result, so each tap requests a card.
				reqBusinessCard();
				break;
			default:
				curDisplayedPage = PAGE_AREA;
				reqAreaList();
			}
		}
	}
	
	private void resetCityInfo(){
		curCityIndex = -1;
	}
	
	private void resetPartmentInfo(){
		curPartmentIndex = -1;
		curPartmentPage = 1;
	}
	
	/**
	 * Every reply first dismisses the progress dialog. A known action with a nonzero error number
	 * leaves the screen unchanged; only an unrecognised action shows the warning dialog.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			if (msg.obj instanceof ResultDataStruct) {
				ResultDataStruct ret = (ResultDataStruct) msg.obj;
				if (ret.ds != null) {
					switch (ret.ds.getAction()) {
					case 20459://取区域列表
						if (ret.ds.getError_no() == 0) {
							curDisplayedPage = PAGE_AREA;
							areas = ret.ds.m_records;
							displayList(areas, 1, curAreaIndex);
						}
						break;
					case 20460://取地市列表
						if (ret.ds.getError_no() == 0) {
							curDisplayedPage = PAGE_CITY;
							citys = ret.ds.m_records;
							displayList(citys, 1, curCityIndex);
						}
						break;
						
					case 20461://取营业部列表
						if (ret.ds.getError_no() == 0) {
							curPartmentPage = Integer.parseInt(paramMap.get("current"));
							curDisplayedPage = PAGE_PARTMENT;
							partments = ret.ds.m_records;
							// Column 4 of the first record holds the page count as decimal text;
							// non-numeric text throws here. An empty list has no further pages.
							partmentPageSize = partments.length > 0 ? Integer.parseInt(partments[0][4]) : curPartmentPage;
							displayList(partments, 1, curPartmentIndex);
						}
						break;
						
					case 20462://取客服名片
						if (ret.ds.getError_no() == 0) {
							// showDialog(DIALOG_SELF_DEFINE) builds its text from businessCardInfo through
							// getSelfDefineDialogInfo, so the field must be set first.
							businessCardInfo = ret.ds.m_records[0];
							PreferencesUtil.setClientCardTitle(mContext, businessCardInfo[1]);//存公司名称
							// The stored message uses the same columns 2–4, joined by newlines,
							// that the dialog shows.
							PreferencesUtil.setClientCardMessage(mContext, businessCardInfo[2] + "\n" + businessCardInfo[3] + "\n" + businessCardInfo[4]);//存相关信息
							showDialog(DIALOG_SELF_DEFINE);
						}
						
						break;
					default:
						WaringDialogMessage = ret.ds.getErrorInfo();//错误信息
						showDialog(DIALOG_WARNING);
						break;
					}
				}
			}
		}
		
	};
	
	@Override
	protected View.OnClickListener getHomeBtnListener() {
		// The title-bar home button acts as one level back, not as leaving the screen.
		return backBtnListener;
	}

	private View.OnClickListener backBtnListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			switchPage(true);
		}
		
	};
	
	@Override
	public CharSequence getCustomeTitle() {
		return "客服名片";
	}

	@Override
	public DialogInterface.OnClickListener getPositiveButtonOnClickListener() {
		return null;
	}

	@Override
	public DialogInterface.OnClickListener getNegativeButtonOnClickListener() {
		return null;
	}

	@Override
	protected String[] getSelfDefineDialogInfo() {
		// Returns title, message and the two button labels, in that order.
		return new String[]{businessCardInfo[1], businessCardInfo[2] + "\n" + businessCardInfo[3] + "\n" + businessCardInfo[4], "查看地图", "取消"};
	}

	@Override
	protected DialogInterface.OnClickListener getSelfDefinePositiveBtnListener() {
		return new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(BusinessPartmentInfoActivity.this, ShowMapActivity.class);
				startActivity(intent);
			}
			
		};
	}

	@Override
	protected DialogInterface.OnClickListener getSelfDefineNegativeBtnListener() {
		return super.getSelfDefineNegativeBtnListener();
	}

	@Override
	public void onBackPressed() {
		// Back walks up the drill-down; only from the area list does it finish the activity.
		switchPage(true);
	}
}
