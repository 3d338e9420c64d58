/*
 * Plugs the message login into Connection's login hook, using the application context that
 * NetManager holds.
 */
package com.wellebex.stockwinner.protocol.tzyj;

import android.content.Context;

import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.sendandreceive.Connection;
import com.wellebex.stockwinner.sendandreceive.NetManager;

/**
 * 资讯连接，Info 和 Customer 共用。收发格式见 InfoRequest 和 InfoReceiveThread。
 * <p>
 * 每次连上（含重连）后做消息登录：已保存 op_station 时发 -25453（vc_im_account、msg_index），
 * 让服务器知道这个连接属于谁，应答不上报。心跳由 NetManager 以 -5535 发送。
 */
public class TzyjConnection extends Connection {

	/**
	 * 消息登录。
	 */
	@Override
	protected boolean login() {
		Context context = NetManager.getContext();
		if (context != null) {
			BusinessAPI.infoLogin(context);
		}
		// Returns true even when no context is set and no login is sent, so this hook never
		// refuses the connection.
		return true;
	}
}
