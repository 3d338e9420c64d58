/*
 * Base for request packets: subclasses build bytes in OnPackage and parse m_data in UnPackage, and
 * senderId links a reply to its request.
 */
package com.wellebex.stockwinner.sendandreceive;

import android.os.Handler;

import com.wellebex.stockwinner.protocol.Constant;

public class RequestBase {
	
	protected byte[] m_data;
	
	protected byte senderId;
	
	protected Handler mHandler;
	
	public RequestBase(){
		senderId = Constant.getSenderId();
	}
	
	/**
	 * This constructor leaves senderId at 0, and UnPackage returns null unless overridden.
	 */
	public RequestBase(Handler handler){
		this.mHandler = handler;
	}
	
	public byte[] OnPackage() {
		return null;
	}
	
	public Object UnPackage(){
		return null;
	}

	public Handler getmHandler() {
		return mHandler;
	}

	public byte[] getM_data() {
		return m_data;
	}

	public void setM_data(byte[] mData) {
		m_data = mData;
	}
	
	
}
