/*
 * Turns each info frame into a JDataSet with the inherited unPackage, then routes it by function
 * number to a handler or a side effect. The dataset is returned to the base thread. header returns
 * the frame header that InfoRequest defines for this channel.
 */
package com.wellebex.stockwinner.sendandreceive.info;

import android.os.Handler;

import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.kf.AskActivity;
import com.wellebex.stockwinner.kf.IMMessage;
import com.wellebex.stockwinner.kf.KfListActivity;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.sendandreceive.Connection;
import com.wellebex.stockwinner.sendandreceive.jr.JrReceiveThread;
import com.wellebex.stockwinner.sendandreceive.quote.QuoteConfig;

/**
 * 资讯应答接收线程。帧格式见 InfoRequest，包体解析见 JDataSet.unPackage。
 * <p>
 * 应答按 senderId 找到请求的 handler，找不到时交给当前 handler，消息为 what 2，obj 为
 * ResultDataStruct（m_error 0，ds 为数据集）。按功能号另行处理的有：
 * <ul>
 * <li>-5535 心跳、-25452 消息状态、-25453 消息登录的应答：不上报；</li>
 * <li>-14532 港股代码更新（请求不带handler）：交给 QuoteConfig.updateHKCodes；</li>
 * <li>-13131 服务器推送的客服消息：成功时放入 KfListActivity.msglist 并以 -25452 回报消息号，
 * 再以 what 2 发给显示中的 AskActivity。</li>
 * </ul>
 */
public class InfoReceiveThread extends JrReceiveThread {

	public InfoReceiveThread(Connection conn) {
		super(conn);
	}

	@Override
	protected Object executeIncepter(byte[] content) {
		JDataSet ds = unPackage(content);
		// A body that does not parse is dropped, with nothing delivered.
		if (ds == null)
			return null;
		Handler handler = null;
		switch (ds.m_funcId) {
		case -5535:
		case -25452:
		case -25453:
			return ds;
		case -14532:
			// The whole dataset goes to the QuoteConfig singleton, and no handler receives it.
			QuoteConfig.getInstance().updateHKCodes(ds);
			return ds;
		case -13131:
			// 推送消息
			if (ds.getError_no() == 0) {
				KfListActivity.msglist.add(ds);
				BusinessAPI.updateIMMsgId(IMMessage.getMessageId(ds));
			}
			handler = AskActivity.getStaticHandler();
			break;
		default:
			handler = requester(ds);
			break;
		}
		// One deliver call serves both the pushed message and routed answers, always with what 2.
		deliver(handler, ds, 2);
		return ds;
	}

	@Override
	protected byte[] header() {
		return InfoRequest.TZHEADER;
	}
}
