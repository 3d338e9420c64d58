/*
 * Opens a quote connection that sends a login packet carrying the current user and password, and a
 * fixed heartbeat packet, on the stream inherited from Connection. The login type chosen at
 * construction or through setLoginType goes into the login request. It also decides whether the
 * connection name switches to the futures one. A stock-quote login also stamps the static login
 * time, which all instances share.
 */
package com.wellebex.stockwinner.sendandreceive.quote;

import android.util.Log;

import com.wellebex.stockwinner.protocol.quote.LoginRequest;
import com.wellebex.stockwinner.protocol.quote.QuoteRequest;
import com.wellebex.stockwinner.publiclib.Public;
import com.wellebex.stockwinner.sendandreceive.AskData;
import com.wellebex.stockwinner.sendandreceive.Connection;

import java.io.IOException;
import java.io.OutputStream;

public class QuoteConnection extends Connection {
	// 行情登陆时间
	public static long stockhqlogin = 0;

	/**
	 * When this body runs, the field initializer has already set mLoginType to RT_LOGIN, so the
	 * check compares against that default.
	 */
	public QuoteConnection() {
		mConnName = "股票行情";
		if (mLoginType == Public.RT_LOGIN_FUTURES) {
			mConnName = "期货行情";
		}
	}
	public static final boolean support_jzzq = false;

	protected short mLoginType = Public.RT_LOGIN;

	public QuoteConnection(short loginType) {
		setLoginType(loginType);
	}

	@Override
	protected boolean login() {
		AskData askData = new AskData();
		askData.m_nIndex = 0;
		askData.m_cOperator = 8;
		askData.m_nType = mLoginType;
		// The login time is recorded only for RT_LOGIN, so other login types leave stockhqlogin
		// unchanged.
		if (mLoginType == Public.RT_LOGIN) {
			stockhqlogin = System.currentTimeMillis();
		}
		LoginRequest request = new LoginRequest();
		request.m_user = curField.getUser();
		request.m_pwd = curField.getPassword();
		QuoteRequest[] pCode = { request };
		askData.m_pCode = pCode;
		try {
			// The method still returns true when this write fails, because the IOException is only
			// logged.
			getOutputStream().write(askData.toByteArray());
		} catch (IOException e) {
			Log.e("QuoteConnection", e.getMessage(), e);
		}
		return true;
	}
	
	public void setLoginType(short loginType){
		this.mLoginType = loginType;
		// Only RT_LOGIN_FUTURES changes the name. Any other type keeps whatever mConnName already holds.
		if (mLoginType == Public.RT_LOGIN_FUTURES) {
			mConnName = "期货行情";
		}
	}

	@Override
	public void sendHeartJump() {
		super.sendHeartJump();
		// 心跳包
		final byte[] d = { 0x32, 0x30, 0x30, 0x33, 0x02, 0x00, 0x00, 0x00, 0x00,
				0x00 };
		try {
			OutputStream os = getOutputStream();
			if (os != null) {
				os.write(d);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
