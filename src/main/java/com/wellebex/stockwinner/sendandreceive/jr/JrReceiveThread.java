package com.wellebex.stockwinner.sendandreceive.jr;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.sendandreceive.Connection;
import com.wellebex.stockwinner.sendandreceive.ReceiveThread;
import com.wellebex.stockwinner.sendandreceive.RequestBase;
import com.wellebex.stockwinner.util.Tool;

import java.io.IOException;
import java.io.InputStream;

/**
 * 交易应答接收线程。帧格式见 JrRequest，包体解析见 JDataSet.unPackage。
 * <p>
 * 应答按 senderId 找到请求的 handler，找不到时交给当前 handler，消息为 what 1，obj 为
 * ResultDataStruct（m_error 0，ds 为数据集）。心跳 -5535 的应答不上报。
 */
public class JrReceiveThread extends ReceiveThread {

	public JrReceiveThread(Connection conn) {
		super(conn);
	}

	@Override
	protected Object executeIncepter(byte[] content) {
		JDataSet ds = unPackage(content);
		// 心跳应答
		if (ds == null || ds.m_funcId == -5535)
			return ds;

		deliver(requester(ds), ds, 1);
		return ds;
	}

	/**
	 * 解析包体；坏包记日志并返回null。
	 */
	protected JDataSet unPackage(byte[] content) {
		JDataSet ds = new JDataSet();
		try {
			ds.unPackage(content);
		} catch (RuntimeException e) {
			Log.e(getClass().getSimpleName(), "bad reply", e);
			return null;
		}
		return ds;
	}

	/**
	 * 按 senderId 找到的请求的 handler，找不到时为当前 handler。
	 */
	protected Handler requester(JDataSet ds) {
		RequestBase rb = recvReg.getReqBase(ds.m_senderId);
		return rb != null ? rb.getmHandler() : recvReg.getCurHandler();
	}

	/**
	 * 把数据集交给 handler（可为null），消息为 what，obj 为 ResultDataStruct。
	 */
	protected static void deliver(Handler handler, JDataSet ds, int what) {
		if (handler != null) {
			ResultDataStruct result = new ResultDataStruct();
			result.ds = ds;
			Message msg = new Message();
			msg.what = what;
			msg.obj = result;
			handler.sendMessage(msg);
		}
	}

	/**
	 * 本连接的帧标志
	 */
	protected byte[] header() {
		return JrRequest.JRHEADER;
	}

	/**
	 * 读一帧：标志不对或长度为负时清空已到的数据并返回null。
	 */
	@Override
	protected byte[] readData(InputStream in) throws IOException {
		byte[] head = new byte[8];
		readData(head, 0, head.length);
		byte[] h = header();
		if (head[0] != h[0] || head[1] != h[1] || head[2] != h[2] || head[3] != h[3]) {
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
