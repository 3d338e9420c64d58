package com.wellebex.stockwinner.sendandreceive.info;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.kf.AskActivity;
import com.wellebex.stockwinner.kf.IMMessage;
import com.wellebex.stockwinner.kf.KfListActivity;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.sendandreceive.Connection;
import com.wellebex.stockwinner.sendandreceive.ReceiveThread;
import com.wellebex.stockwinner.sendandreceive.RequestBase;
import com.wellebex.stockwinner.sendandreceive.quote.QuoteConfig;
import com.wellebex.stockwinner.util.Tool;

import java.io.IOException;
import java.io.InputStream;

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
public class InfoReceiveThread extends ReceiveThread {

	public InfoReceiveThread(Connection conn) {
		super(conn);
	}

	@Override
	protected Object executeIncepter(byte[] content) {
		JDataSet ds = new JDataSet();
		try {
			ds.unPackage(content);
		} catch (RuntimeException e) {
			Log.e("InfoReceiveThread", "bad reply", e);
			return null;
		}
		Handler handler = null;
		switch (ds.m_funcId) {
		case -5535:
		case -25452:
		case -25453:
			return ds;
		case -14532:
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
			RequestBase rb = recvReg.getReqBase(ds.m_senderId);
			handler = rb != null ? rb.getmHandler() : recvReg.getCurHandler();
			break;
		}
		if (handler != null) {
			ResultDataStruct result = new ResultDataStruct();
			result.ds = ds;
			Message msg = new Message();
			msg.what = 2;
			msg.obj = result;
			handler.sendMessage(msg);
		}
		return ds;
	}

	/**
	 * 读一帧：标志不对或长度为负时清空已到的数据并返回null。
	 */
	@Override
	protected byte[] readData(InputStream in) throws IOException {
		byte[] head = new byte[8];
		readData(head, 0, head.length);
		if (head[0] != InfoRequest.TZHEADER[0] || head[1] != InfoRequest.TZHEADER[1]
				|| head[2] != InfoRequest.TZHEADER[2] || head[3] != InfoRequest.TZHEADER[3]) {
			clear();
			return null;
		}
		int len = Tool.byteToInt(head, 4);
		if (len < 0) {
			clear();
			return null;
		}
		byte[] body = new byte[len];
		readData(body, 0, len);
		return body;
	}
}
