/*
 * Reads quote packets from the connection and routes them to the registered Android Handler.
 * readData checks an 8-byte header of four marker bytes and a length. It then reads the body in
 * chunks and inflates it when the body carries the compressed marker. The base-class loop passes
 * each body to executeIncepter. Packets whose byte 2 is zero are server pushes dispatched by
 * DataHead type, some of which drive quote initialisation; other packets are matched by that byte
 * to a pending request, unpacked and posted with the request number as msg.what.
 */
package com.wellebex.stockwinner.sendandreceive;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.wellebex.stockwinner.SplashActivity;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.protocol.Constant;
import com.wellebex.stockwinner.protocol.quote.AnsSimpleInitInfo;
import com.wellebex.stockwinner.protocol.quote.init.AnsInitialData;
import com.wellebex.stockwinner.publiclib.DataHead;
import com.wellebex.stockwinner.publiclib.TransZipData;
import com.wellebex.stockwinner.sendandreceive.quote.QuoteConfig;
import com.wellebex.stockwinner.util.InflaterUtil;
import com.wellebex.stockwinner.util.Tool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class QuoteReceiveThread extends ReceiveThread {

	public static long loginrettime ;
	/**
	 * One decompresser is reused for every compressed body this thread reads.
	 */
	private InflaterUtil inflaterUtil = new InflaterUtil();
	/**
	 * Holds the previous push kind: 1 after 0x0102, 3 after 0x0107 and 2 after 0x0108. A 0x0108
	 * packet starts futures initialisation only when the packet before it was also 0x0108.
	 */
	private int mType = 0;
	public QuoteReceiveThread(Connection conn) {
		super(conn);
	}
	
	@Override
	protected Object executeIncepter(byte[] content) {

		if (content.length >= 5) {
			// Byte 2 carries the sender id; zero marks a push, which is handled only when the
			// packet is exactly 16 bytes or longer than 20.
			if(content[2] == 0 && (content.length > 20 || content.length == 16)) {
			
				DataHead dataHead = new DataHead(content, 0);
				switch(dataHead.m_nType){
					//初始化数据（全部的数据）
				case 0X0101:
					AnsInitialData initdata = new AnsInitialData(content);
					QuoteConfig.getInstance().saveInitData(initdata);
					
					SplashActivity.initData = initdata;
					break;
				// Login answer: when status reporting is on it posts a progress text as what 3,
				// then it always starts stock quote initialisation.
				case 0X0102:
					if (m_conn.isReportStatus()) {
						Message msg = new Message();
						msg.what = 3;
						Handler handler = recvReg.mHandler;
						msg.obj = "行情登录成功,校验本地数据";
						if (handler != null)
							// 行情连接可用
							handler.sendMessage(msg);
					}
					// 初始化行情
					BusinessAPI.initStockQuoteData(recvReg.mHandler);
					mType = 1;
					break;
				case 0x0107:
					mType = 3;
					break;
					
				case 0x0108:
					if(mType == 2){
						if(QuoteConfig.getInstance().isFuturesInit()){
							BusinessAPI.initFuturesQuoteData(recvReg.mHandler);
						}
					}
					mType = 2;
					break;
					// 初始化数据（简版）应答
				case 0x0402:
					// handler stays null unless status reporting is on, so the later what 9
					// message is only sent in that case.
					Handler handler = null;
					if (m_conn.isReportStatus()) {
						Message msg = new Message();
						msg.what = 3;
						handler = recvReg.mHandler;
						msg.obj = "解析初始化数据！";
						if (handler != null)
							// 行情连接可用
							handler.sendMessage(msg);
					}
					// 初始化数据（简版）应答
					AnsSimpleInitInfo ansii = new AnsSimpleInitInfo(content, 0);
					AnsSimpleInitInfo.lastbytes = content;
					SplashActivity.ansii = ansii;
					QuoteConfig.getInstance().setInitMarket(
							ansii.getMarketList());
					QuoteConfig.getInstance().saveSimpleInitData(ansii);

					if (m_conn.isReportStatus()) {
						Message msg = new Message();
						msg.what = 9;

						if (handler != null)
							// 行情连接可用
							handler.sendMessage(msg);
					}
					break;
					// 行情初始化简版
				case 0x0D03:

					Handler initbefore = recvReg.mHandler;
					// Only a private-key code type of 0x0402 loads local init data; any other
					// 0x0D03 packet is ignored.
					if (dataHead.m_nPrivateKey.getCodeType() == 0x0402) {
						if (m_conn.isReportStatus()) {
							Message msg = new Message();
							msg.what = 3;
							msg.obj = "加载本地初始化数据！";
							if (initbefore != null)
								initbefore.sendMessage(msg);
						}

						if (!QuoteConfig.getInstance().isStockInit()) {
							QuoteConfig.getInstance().loadData();
						}

						// The what 9 completion message is sent whether or not status reporting is
						// on, unlike the progress text before it.
						Message msg = new Message();
						msg.what = 9;

						if (initbefore != null)
							initbefore.sendMessage(msg);

					}

					break;
				case 0x0A01:
					Message msg0A01 = new Message();
					ResultDataStruct result = new ResultDataStruct();
					result.m_dataHead = dataHead;
					result.m_DataModel = content;
					msg0A01.what = 0x12;
					msg0A01.obj = result;

					if (recvReg.mHandler != null)
						recvReg.mHandler.sendMessage(msg0A01);
					break;
				default:
					break;
				}
		
			} else {
				// getReqBase removes the match, so each request gets at most one reply. A reply
				// with no pending request is posted as what 0 with the raw bytes.
				RequestBase rb = recvReg.getReqBase(content[2]);
				if (rb == null) {
					Message msg = new Message();
					ResultDataStruct result = new ResultDataStruct();
					DataHead dh = new DataHead(content, 0);
					result.m_dataHead = dh;
					result.m_DataModel = content;
					msg.what = 0;
					msg.obj = result;
					if (recvReg.mHandler != null)
						recvReg.mHandler.sendMessage(msg);
					return null;
				} else {
					rb.setM_data(content);
					// A null from UnPackage drops the reply. A non-null result needs rb to be a
					// PackageFactory, whose m_packageMarket supplies the head, the data and the
					// request number.
					boolean rs = rb.UnPackage() != null ? true : false;
					if (rs) {
						Message msg = new Message();
						ResultDataStruct result = new ResultDataStruct();
						PackageMarket packet = ((PackageFactory) rb).m_packageMarket;
						result.m_dataHead = packet.m_DataHead;
						result.m_DataModel = packet.m_pData;
						msg.what = packet.m_data.m_reqNo;
						msg.obj = result;

						recvReg.mHandler.sendMessage(msg);
					}

				}
			}
		}

		return null;
	
	}

	
	/**
	 * Reads one packet: checks the quote header, then reads the body and
	 * decompresses it when it is a compressed packet.
	 */
	@Override
	protected byte[] readData(InputStream in) throws IOException {

		byte[] probytes = new byte[8];

		// Blocks until all 8 header bytes arrive: four marker bytes, then the body length at
		// offset 4.
		readData(probytes, 0, probytes.length);
		byte[] retbuf = null;

		if (probytes[0] == Constant.QHEADER[0] && probytes[1] == Constant.QHEADER[1]
				&& probytes[2] == Constant.QHEADER[2] && probytes[3] == Constant.QHEADER[3]) {

			int len = Tool.byteToInt(probytes, 4);
			// A negative length cannot be read, so pending input is drained to resynchronise and
			// the packet is skipped.
			if (len < 0) {
				// 清空所有的数据
				clear();
				return null;
			}
			
			retbuf = readBody(len);

			// 压缩包标志
			if (retbuf.length >= 12 && retbuf[0] == 1 && retbuf[1] == -128) {
				TransZipData tzd = new TransZipData(retbuf, 0);
				// This check rejects a zip length running past the body, which would make the copy
				// below throw.
				if (tzd.m_lZipLen < 0 || tzd.m_lZipLen > retbuf.length - 12) {
					return null;
				}
				// 解压
				byte[] srcBytearray = new byte[tzd.m_lZipLen];

				System.arraycopy(retbuf, 12,
						srcBytearray, 0, tzd.m_lZipLen);
				// Inflates up to three times and returns as soon as the output length equals
				// m_lOrigLen. After three mismatches it returns the last output, or null if the
				// last attempt threw.
				for (int i = 1; i <= 3; i++) {
					try {
						retbuf = inflaterUtil.decompressBytes(srcBytearray);
						if(retbuf.length == tzd.m_lOrigLen){
						  return retbuf;
						}
					} catch (Exception e) {
						retbuf = null;
						Log.e("QuoteReceiveThread", e.getMessage(), e);
					}
				}
			}
		} else {
			retbuf = null;
			// 清空所有的数据
			clear();
		}
		
		return retbuf;
	
	}

	/**
	 * Reads exactly len bytes in chunks of at most 8192; for example, len 20000 reads 8192, 8192
	 * and 3616. A len of 0 yields an empty array, which runImpl skips.
	 */
	private byte[] readBody(int len) throws IOException {
		int chunkSize = Math.min(len, 8192);
		ByteArrayOutputStream body = new ByteArrayOutputStream(chunkSize);
		byte[] chunk = new byte[chunkSize];
		int remaining = len;
		while (remaining > 0) {
			int n = Math.min(remaining, chunk.length);
			readData(chunk, 0, n);
			body.write(chunk, 0, n);
			remaining -= n;
		}
		return body.toByteArray();
	}

}
