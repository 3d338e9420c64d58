package com.wellebex.stockwinner.sendandreceive.jr;

import android.os.Handler;

import com.wellebex.stockwinner.businesslogic.TzyjConfig;
import com.wellebex.stockwinner.sendandreceive.RequestBase;
import com.wellebex.stockwinner.util.Tool;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * 交易（金融易）请求。股票、融资融券和期货交易共用这一协议。
 * <p>
 * 报文格式（两个方向相同，整数均为小端，用 Tool 编码）：
 * <pre>
 * 帧:    4字节标志 "JR01" | int32 包体长度 | 包体
 * 请求体: int16 功能号 | int8 senderId | int16 JrHeader(TzyjConfig.curJrHeader)
 *        | int16 cellIndex(TzyjConfig.curJrCellIndex) | 表 m_params | 表 mJrParams
 * 表:    int32 个数 n，之后 n 对 (串 键, 串 值)；null 表写成个数0
 * 串:    int32 UTF-8字节数，之后是这些字节；null 写成长度 -1，不带字节
 * 应答体: int16 功能号 | int8 senderId(原样返回) | int32 返回码(0成功) | 数据集
 * </pre>
 * 数据集的格式见 JDataSet.unPackage。功能号是16位，按有符号short读写（40080 即 -25456）。
 * 每个请求（心跳-5535也是）都要有应答。连接上没有登录，各请求自带会话参数。
 */
public class JrRequest extends RequestBase {
	/**
	 * 交易报文帧标志
	 */
	public static final byte[] JRHEADER = { 'J', 'R', '0', '1' };

	private static final Charset CHARSET = Charset.forName("UTF-8");

	private JrSendData mSendData;

	/**
	 * senderId 由 RequestBase() 分配。
	 */
	public JrRequest(JrSendData sendData, Handler handler) {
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
		write(body, Tool.shortToByte(mSendData.m_funcId));
		body.write(senderId);
		write(body, Tool.shortToByte(TzyjConfig.curJrHeader));
		write(body, Tool.shortToByte(TzyjConfig.curJrCellIndex));
		writeMap(body, mSendData.m_params);
		writeMap(body, mSendData.mJrParams);

		return frame(JRHEADER, body);
	}

	/**
	 * 帧：标志 | int32 包体长度 | 包体（资讯请求也用）
	 */
	public static byte[] frame(byte[] header, ByteArrayOutputStream body) {
		ByteArrayOutputStream out = new ByteArrayOutputStream(body.size() + 8);
		write(out, header);
		write(out, Tool.intToByte(body.size()));
		write(out, body.toByteArray());
		return out.toByteArray();
	}

	public static void writeMap(ByteArrayOutputStream out, Map<String, String> map) {
		if (map == null) {
			write(out, Tool.intToByte(0));
			return;
		}
		write(out, Tool.intToByte(map.size()));
		for (Map.Entry<String, String> entry : map.entrySet()) {
			writeString(out, entry.getKey());
			writeString(out, entry.getValue());
		}
	}

	private static void writeString(ByteArrayOutputStream out, String s) {
		if (s == null) {
			write(out, Tool.intToByte(-1));
			return;
		}
		byte[] b = s.getBytes(CHARSET);
		write(out, Tool.intToByte(b.length));
		write(out, b);
	}

	public static void write(ByteArrayOutputStream out, byte[] b) {
		out.write(b, 0, b.length);
	}
}
