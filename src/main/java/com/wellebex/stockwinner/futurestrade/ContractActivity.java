/*
 * Lists futures contracts in pages of 20 rows and joins each new page onto one data set that the
 * list shows. loadData asks for the next page starting from the position_str of the last row
 * received, or from mBegin before any page has come. doHandler keeps only the reply to the newest
 * request and appends it with addDataSet. A scroll that stops on the last row, or D-pad down while
 * that row is selected, starts the next load while hasNextPage holds; the touch listener records
 * the drag direction in isNext, which the scroll handler reads at the top of the list.
 */
package com.wellebex.stockwinner.futurestrade;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.businesslogic.TzyjConfig;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.st.TradeListActivity;
import com.wellebex.stockwinner.widget.DataSetTableAdapter;

import java.lang.reflect.Array;

//期货合约查询
public class ContractActivity extends TradeListActivity implements AbsListView.OnScrollListener {

	/**
	 * Most recent page received; its last row gives the cursor for the next request.
	 */
	protected JDataSet 		mds;
	protected int				lastItem = 0;//最后一个可见项目
	/**
	 * Cleared once a page shorter than DEFAULTCOUNT arrives; only the scroll-to-top branch sets it
	 * back to true.
	 */
	private boolean 		hasNextPage = true;
	private static final int 		DEFAULTCOUNT=20;
	/**
	 * Start offset, sent only while no page has been received; it is a short, so the sum in the
	 * scroll handler wraps past 32767.
	 */
	protected short  mBegin = 0;
    /**
     * True when the finger last moved upward from the point where it went down, false otherwise.
     */
    protected boolean isNext = true;
    protected int touchY = 0;
	private int mCurPage = 1;
	private int outPage = 0;
	/**
	 * The data set actually shown: the first page received, with later pages appended to it in
	 * place.
	 */
	private JDataSet temp ;
	

	@Override
	public void onWellebexCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.fund_users_activity);
		mDetailClass = FuturesDetailActivity.class;
		mDetailTitleResId = R.string.bargaindetail;
		mFuncObj = TzyjConfig.getTradeInstance(this).getTradeConfig("1510", R.raw.futurescontract);
		super.onWellebexCreate(savedInstanceState);
		loadContextMenuButton(null);		
		adapter.setCurPage(mCurPage);
		getListView().setOnScrollListener(this);;
		getListView().setOnKeyListener(keyListen);
		getListView().setOnTouchListener(getOnTouchListener());
		loadData();
		
	}

	@Override
	protected boolean loadData()
	{
		showProgressDialog();
		String index;
		if(mds!=null){
			// After the first page the cursor comes from mds, the latest page rather than the
			// joined set, and mBegin is no longer sent.
			int i = mds.getIndexByName("position_str");
			String positionStr = mds.m_records[mds.m_records.length-1][i];
			index = positionStr;
		}else {
			index =String.valueOf(mBegin);
		}
		// The sender id is kept so that doHandler can drop replies to older requests.
		mLastSenderId = BusinessAPI.queryFuturesContract(mHandler,null,index, DEFAULTCOUNT);
		return true;
	}

	@Override
	public CharSequence getCustomeTitle()
	{
		return getResources().getString(R.string.ftt_codeinfo);
	}



	@Override
	protected void doHandler(Message msg)
	{
		if (msg.obj instanceof ResultDataStruct) {
			ResultDataStruct ret = (ResultDataStruct) msg.obj;
			switch (msg.what)
			{
			case -1:
				dismissProgressDialog();
				WaringDialogMessage = ret.m_errorMsg;
				showDialog(DIALOG_WARNING);
				break;
				
			case 1:
				JDataSet ds = ret.ds;
				// A reply whose action differs from this screen's function id is dropped, and the
				// progress dialog stays up.
				if(ds.getAction() != Integer.parseInt(mFuncObj.getFuncId())){
					return;
				}
				// A reply to an earlier request is ignored, so only the newest load updates the
				// list.
				if (ds.getSenderId() == mLastSenderId) {
					dismissProgressDialog();
					mCurPage+=outPage;
					outPage = 0;
					if (ds.getError_no() == 0)
					{
						// An empty page leaves the shown rows and hasNextPage as they were.
						if (ds.getRow() == 0)
						{
							showToast("没有记录！");
							return;
						}
						mds = ds;
						// A page of, say, 12 rows ends paging. A full page of 20 keeps paging on,
						// so the next load may return no rows and show the toast instead.
						if(mds.getRow()<DEFAULTCOUNT){
							hasNextPage = false;
						}
						// Because temp is changed in place, setDataSet receives the same object
						// every time, now holding all pages.
						if(temp==null){
							temp = ds;
						}else {
							addDataSet();
						}
						adapter.setCurPage(mCurPage);
						setDataSet(temp,mFuncObj);
					}
					else
					{
						showToast(ds.getErrorInfo());
					}
				}
				break;
			default:
				break;
			}
		}
		
	}
	
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			adapter = (DataSetTableAdapter)getListView().getAdapter();
			if (adapter != null ) {
				lastItem = view.getLastVisiblePosition();
				// 当指定的“最后一条记录”是整个Adapter的最后一项时触发
				if ( lastItem == (adapter.getCount() - 1 ))         {
					
					// Example: mBegin 0 with 20 rows in the list gives 20. The value is stored
					// only when another page may follow.
					short tempBegin =(short)(mBegin+view.getCount());
					if (hasNextPage)
					{   
						mBegin = tempBegin;
						loadData(); 
					}
					else
					{
					    showToast("已经是最后一页了");
					}
				}else if(view.getFirstVisiblePosition()==0&&!isNext){
					if (mBegin==0)
					{
						showToast("已经是第一页了");
					}else {
						mBegin -= DEFAULTCOUNT;
						if(mBegin < 0){
							mBegin = 0;
						}
						hasNextPage = true;
					}
				}
			}
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Required by the listener interface; paging is decided only when scrolling comes to rest.
	 */
	public void onScroll(AbsListView view,  	int firstVisibleItem,  	int visibleItemCount, int  totalItemCount) {
	}
	
//按键事件处理函数，向下键移到最后一项时加载下一页
	View.OnKeyListener keyListen = new View.OnKeyListener(){

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event)
		{
			// Only the first key-down of a press counts, and only when the screen supports
			// auto-grow; held keys and key-up are skipped.
			if (0 == event.getRepeatCount() && event.getAction() != KeyEvent.ACTION_UP && isSupportAutogrow())
			{
				switch (keyCode)
				{
				// D-pad up falls into the down case but does nothing there.
				case  KeyEvent.KEYCODE_DPAD_UP:
					
				case KeyEvent.KEYCODE_DPAD_DOWN:
					adapter = (DataSetTableAdapter)getListView().getAdapter();
					if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN){
						int pos = getListView().getSelectedItemPosition();
						// A value of -1 means no row is selected. Only the last row starts a load,
						// and unlike the scroll path this one leaves mBegin unchanged.
						if (pos!=-1&&pos == adapter.getCount()-1) {
							if (hasNextPage)
							{
								loadData();
							}
							else
							{
							    showToast("已经是最后一页了");
							}
						}
					}
					
					break;
				default:
					break;
				}
			}

			// Returning false lets the list still handle the key itself.
			return false;
		}};
		
		protected View.OnTouchListener getOnTouchListener() {
			return new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {

					int eventaction = event.getAction();

					switch (eventaction) {
					case MotionEvent.ACTION_DOWN:
						//记录下当前按下时的Y坐标
						touchY = (int) event.getY();
						break;

					case MotionEvent.ACTION_UP:
						//当前滑动，点击所在的位子比按下时的位子高，则为下一页。反之为上一页
						if(event.getY() < touchY){
							isNext = true;
						}else{
							isNext = false;
						}
						break;
						
					case MotionEvent.ACTION_MOVE:
						// Updated on every move, so isNext reflects the finger's latest position
						// against the down point.
						if(event.getY() < touchY){
							isNext = true;
						}else{
							isNext = false;
						}
						break;
					default:
						break;
					}
					// Returning false leaves scrolling and clicks to the list.
					return false;
				}
			};
		};
		
		/**
		 * Builds an array of temp's rows followed by mds's rows and hands it to temp; the row
		 * arrays are shared, not copied. The width comes from temp's first row, which exists
		 * because an empty page never becomes temp. Example: 20 shown rows plus 20 new ones give
		 * 40, with the new rows at 20 to 39.
		 */
		public void addDataSet(){
			//将新一页的记录追加到已有数据集之后
			int newLength[] = {temp.m_records.length+mds.m_records.length, temp.m_records[0].length};
			String newRecord[][] = (String [][]) Array.newInstance(String.class, newLength);
			int i;
			for( i = 0 ;i < temp.m_records.length;i++){
				newRecord[i] = temp.m_records[i];
			}
			for(int j= 0 ;j < mds.m_records.length;j++){
				newRecord[i] = mds.m_records[j];
				i++;
			}
			temp.setFR(temp.m_fields, newRecord);
		}
	
}
