package com.wellebex.stockwinner.sendandreceive.info;

import android.os.Handler;

import com.wellebex.stockwinner.sendandreceive.RequestBase;
import com.wellebex.stockwinner.sendandreceive.jr.JrRequest;
import com.wellebex.stockwinner.util.Tool;

import java.io.ByteArrayOutputStream;

/**
 * 资讯（Tzyj）请求：资讯、F10、启动参数、手机验证和客服消息，Info 和 Customer 共用一个连接。
 * <p>
 * 报文格式（两个方向相同，整数均为小端，用 Tool 编码）：
 * <pre>
 * 帧:    4字节标志 "TZ01" | int32 包体长度 | 包体
 * 请求体: int16 功能号 | int8 senderId | 表 m_params
 * 表:    int32 个数 n，之后 n 对 (串 键, 串 值)；null 表写成个数0
 * 串:    int32 UTF-8字节数，之后是这些字节；null 写成长度 -1，不带字节
 * 应答体: int16 功能号 | int8 senderId(原样返回，推送为0) | int32 返回码(0成功) | 数据集
 * </pre>
 * 数据集的格式见 JDataSet.unPackage。功能号按有符号short读写。每个请求（心跳-5535也是）都要有应答。
 * <p>
 * 调用者在构造之后才设置功能号和参数（infoLogin、qetKeFuList），所以在 OnPackage 里组包。
 */
public class InfoRequest extends RequestBase {
	/**
	 * 资讯报文帧标志
	 */
	public static final byte[] TZHEADER = { 'T', 'Z', '0', '1' };

	private InfoSendData mSendData;

	/**
	 * senderId 由 RequestBase() 分配。
	 */
	public InfoRequest(InfoSendData sendData, Handler handler) {
		super();
		mSendData = sendData;
		mHandler = handler;
	}

	/**
	 * 组合请求包并返回字节
	 */
	@Override
	public byte[] OnPackage() {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		JrRequest.write(body, Tool.shortToByte(mSendData.m_funcId));
		body.write(senderId);
		JrRequest.writeMap(body, mSendData.m_params);

		return JrRequest.frame(TZHEADER, body);
	}
}
