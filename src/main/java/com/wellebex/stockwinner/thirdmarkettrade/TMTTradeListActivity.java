/*
 * Base for trade query lists that show a server dataset under three header titles, each naming one
 * field or two stacked fields. onWellebexCreate writes provisional titles from mFuncObj; a reply
 * reaching mHandler for the same function id goes to setDataSet, which maps dataset columns into
 * six slots, rewrites the titles and installs a new adapter. Tapping a row opens mDetailClass with
 * that row's dataset.
 */
package com.wellebex.stockwinner.thirdmarkettrade;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.stockwinner.AbstractListActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.model.FuncObj;
import com.wellebex.stockwinner.model.FuncParam;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.st.widget.SixInfoView;
import com.wellebex.stockwinner.trade.TradeInterface;
import com.wellebex.stockwinner.widget.DataSetTableAdapter;
import com.wellebex.stockwinner.widget.DataSetTableView;

import java.util.List;

public abstract class  TMTTradeListActivity  extends AbstractListActivity  implements TradeInterface{	
	protected int mDetailTitleResId;
	protected Class<?> mDetailClass = null;
	protected boolean mConfirmTrade = false;
	protected int mLastSenderId = 0 ;
	protected FuncObj mFuncObj  ;
	protected DataSetTableAdapter<SixInfoView> adapter = null;
	/**
	 * Six slots make three titles; slots 2k and 2k+1 belong to titles[k].
	 */
	private final static int SIZE = 6 ;
	protected TextView[] titles ;
	protected String subTitle;
	
	public void onWellebexCreate(Bundle savedInstanceState) 
	{
		getListView().setOnCreateContextMenuListener(this);
		getListView().setEmptyView(findViewById(R.id.empty));
		getListView().setTextFilterEnabled(false);
		getListView().requestFocus();
		getListView().requestFocusFromTouch();
		getListView().setScrollingCacheEnabled(true);	
		getListView().setScrollContainer(true);
		
		titles = new TextView[3] ;
		titles[0] = (TextView) findViewById(R.id.tablethlabel1) ;
		titles[1] = (TextView) findViewById(R.id.tablethlabel2) ;
		titles[2] = (TextView) findViewById(R.id.tablethlabel3) ;
		adapter = new DataSetTableAdapter<SixInfoView>(getApplicationContext(),SixInfoView.class);
		if(mFuncObj !=null){
			int i, tc = 0 ;
			List<FuncParam> fpl = mFuncObj. getSParam();
			FuncParam fp, pFp = null;
			// Only parameters without pclick count. A showType 1 parameter takes a whole title,
			// and others pair up as "cp/cp". For A(0), B(0), C(1) the titles read A.cp/B.cp and
			// C's name, and the third title is hidden.
			for (i = 0; i < fpl.size() && tc < 3; ++i) {
				fp = fpl.get(i);
				if (fp.getPclick() == null) {
					if(fpl.get(i).getShowType() == 1 ){
						if (pFp == null){
							titles[tc ++].setText(fp.getName());
						}else {
							titles[tc ++].setText(pFp.getName());
							if(tc < 3){
								titles[tc ++].setText(fp.getName());
							}
						}
						pFp = null ;
					}
					else {
						if (pFp == null)
							pFp = fp;
						else{
							titles[tc ++].setText(pFp.getCp() + "/" + fp.getCp());
							pFp = null ;
						}
					}
				}
			}
			if (tc < 3) {
				for (i = 3; i > tc; i--) {					
					titles[i - 1].setVisibility(View.GONE);
				}
			}
		}
		
		
	}
	

	/**
	 * Only error_no 0 rebuilds anything. The titles array must already be filled by
	 * onWellebexCreate.
	 */
	protected void setDataSet(JDataSet ds, FuncObj obj) {
		
		if (ds.getError_no() == 0) {
			int[] dx = { -1, -1, -1, -1, -1, -1 };
			int count = 0;
			FuncParam[] fparr = new FuncParam[SIZE];
			FuncParam pFp = null;
			List<FuncParam> fplist = obj.getSParam();
			String[] pclick ;
			boolean isContain ;
			for (FuncParam fpa : fplist) {
				pclick = fpa.getPclick();
				isContain = false ;
				if (pclick != null) {
					for(String click : pclick){
						if(ds.getIndexByName(click)!=-1){
							isContain = true ;
							break ;
						}
					}
				}

				// A parameter is skipped when any of its pclick names is a dataset column.
				// Otherwise its value column goes in slot count; a missing column leaves count
				// unchanged, so the slot is reused.
				if( !isContain ){
					dx[count] = ds.getIndexByName(fpa.getValue());
					if (dx[count] != -1) {
						// showType 1 takes an even slot plus the odd one after it, which is left
						// at -1. At an odd count the index moves one slot on and the odd slot
						// becomes -1. At count 5 the slot is blanked, so count reaches 6.
						if(fpa.getShowType() == 1){
							if(count < SIZE -1 ){
								if(count %2 == 1){
									dx[count + 1] = dx[count];
									dx[count ++ ] =  -1;
								}
								fparr[count] = fpa ;
								count += 2;
							}else {
								dx[count ++ ] =  -1;
							}
						}
						else {
							fparr[count++] = fpa;
						}
					}
				}
				
				if (count == SIZE){
					break;
				}
			}
			pFp = null;
			int tc = 0;
			String temptext;
			// For A(0), B(1), C(0), D(0), dx is [a,-1,b,-1,c,d], so the titles read A's name, B's
			// name and C.cp/D.cp.
			for (int i = 0; i < count; ++i) {
				if (dx[i] == -1 && pFp != null) {
					titles[tc ++].setText(pFp.getName());
					pFp = null;
				}else if (pFp == null)
					pFp = fparr[i];
				else {
					temptext = pFp.getCp() + "/" + fparr[i].getCp();
					titles[tc ++].setText(temptext);
					pFp = null;
				}
			}
			if (pFp != null) { // 最后一个,同样用来处理count为SIZE-1的情况
				titles[tc ++].setText(pFp.getName());
			}
			// Hides one title from the right for each missing pair: count 4 hides titles[2], and
			// count 2 also hides titles[1]. No title is made visible again here.
			int tsize = SIZE -1 ;
			int tu = 2 ;
			while (count<tsize){
				titles[tu --].setVisibility(View.GONE);
				tsize -= 2 ;
			}	
			
			DataSetTableAdapter<SixInfoView> adapter = new DataSetTableAdapter<SixInfoView>(getApplicationContext(),SixInfoView.class);
			adapter.setDatas(ds, dx, fparr, count);
			setListAdapter(adapter);

		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		if (mDetailClass != null) {
			// The title id defaults to R.id.title_text. The tapped view must be a
			// DataSetTableView; its dataset, the title id, mConfirmTrade and a nonempty subTitle
			// go as extras.
			if (mDetailTitleResId == 0)
				mDetailTitleResId = R.id.title_text;
			DataSetTableView dstv = (DataSetTableView) v;
			Intent intent = new Intent();
			if(subTitle !=null &&subTitle.length()>0){
				intent.putExtra("mxtitle", subTitle);
			}
			intent.putExtra("ke_ds", dstv.getJDataSet());
			intent.putExtra("tid", mDetailTitleResId);
			intent.putExtra("withdrawable", mConfirmTrade);
			intent.setClass(this, mDetailClass);
			startActivity(intent);
		}
	}

	protected Handler mHandler = new Handler() 
	{
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			if(! (msg.obj instanceof ResultDataStruct)) return ;
			ResultDataStruct ret = (ResultDataStruct)msg.obj;
			switch(msg.what) 
			{
				case -1:
					dismissProgressDialog();
					WaringDialogMessage = ret.m_errorMsg;
					showDialog(DIALOG_WARNING);					
					break;					
				case 1:
					JDataSet ds = ret.ds;
					// A reply for another function id is dropped, leaving the progress dialog and
					// the list as they were.
					if(ds.getAction()!=Integer.parseInt(mFuncObj.getFuncId()))return;
					dismissProgressDialog();
					if (ds.getError_no() != 0) {
						showToast(ds.getErrorInfo());
					}
					else 
					{
						// Zero rows only shows a toast, so the list keeps its old adapter.
						if(ds.getRow()==0)
						{
							showToast("没有记录！");
							return ;
						}
						setDataSet(ds, mFuncObj);
					}
					break;
			}
		}
	};
	
	
	protected abstract boolean loadData();
	
}
