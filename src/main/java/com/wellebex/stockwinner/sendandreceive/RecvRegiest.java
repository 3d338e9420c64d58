/*
 * Keeps the requests awaiting replies and the one Handler that replies are posted to; a request
 * with a different handler replaces both.
 */
package com.wellebex.stockwinner.sendandreceive;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RecvRegiest {
	Handler mHandler;
	private List<RequestBase> lists = new ArrayList<RequestBase>();
	
	public List<RequestBase> getLists() {
		return lists;
	}

	public void setLists(List<RequestBase> lists) {
		this.lists = lists;
	}

	public void add(RequestBase rg) {
		lists.add(rg);
	}
	
	//请求发生改变：一个请求线程使用同一个handler
	public void reset(RequestBase rg){
		mHandler = rg.mHandler;
		lists.clear();
		add(rg);
	}
	
	//根据编号找到对应的请求数据
	public final RequestBase getReqBase(int packetNo){
		Iterator<RequestBase> it = lists.iterator();
		while(it.hasNext()){
			RequestBase rb = it.next();
			if (rb.senderId == packetNo) {
				lists.remove(rb);
				return rb;
			}
		
		}
		return null;
	}

	public Handler getCurHandler(){
		return mHandler;
	}
	
	
	/**
	 * Returns true for a request with no handler, which is not stored, or one sharing the current
	 * handler, which is appended. A new handler clears the list and returns false.
	 */
	public boolean setRequest(RequestBase rb){
		boolean ret = false;
		if(rb.getmHandler() == null){
			ret = true;
		}else{
			if(mHandler == rb.getmHandler()){
				add(rb);
				ret = true;
			}else{
				reset(rb);
			}
		}
		return ret;
	}
}
