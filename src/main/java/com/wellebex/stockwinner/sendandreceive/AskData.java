/*
 * Builds quote request packets. Each packet is an 8-byte header (the 4-byte QHEADER plus a 4-byte
 * body length), then 20 bytes of fixed fields, then a data area made of the serialized m_pCode
 * entries. The fixed fields are type (2), index (1), operator (1), key (4), private key (8), size
 * (2) and alignment (2). toByteArrayWithOutHeader writes the same body without the header. Both
 * writers overwrite m_nSize from the data length before encoding it.
 */
package com.wellebex.stockwinner.sendandreceive;

import com.wellebex.stockwinner.protocol.Constant;
import com.wellebex.stockwinner.protocol.quote.QuoteRequest;
import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.util.ByteArray;
import com.wellebex.stockwinner.util.Tool;

/**
 * 申请数据包
 */
public class AskData implements QuoteRequest{
	public short m_nType;
	public byte m_nIndex;
	public byte m_cOperator;
	public int m_lKey;
	public QuoteRequest m_nPrivateKey;
	public short m_nSize;
	public short m_nAlignment;
	public QuoteRequest[] m_pCode;
	

	/**
	 * A non-zero size fills the array with fresh CodeInfo entries; zero leaves no data area.
	 */
	public AskData(int arraySize) {
		if (arraySize != 0) {
			m_pCode = new CodeInfo[arraySize];
			for(int i = 0; i < arraySize; i++)
			{
				m_pCode[i] = new CodeInfo();
			}
		}else{
			m_pCode = null;
		}
	}

	public AskData() {
	}

	/**
	 * 组合请求包并返回字节
	 */
	public byte[] toByteArray() {

		int dataLen = 0;
		if (m_pCode != null && m_pCode.length != 0) {
			// The data length assumes every entry is as long as the first. Three 8-byte codes give
			// 24, so the packet is 24 + 20 + 8 = 52 bytes.
			dataLen = m_pCode.length * m_pCode[0].getLength();
		}
		int len = dataLen + 20 + 8;// 20为固定字段长度,8为报文头

		byte[] msg = new byte[len];
		byte[] data;
		int index = 0;

		System.arraycopy(Constant.QHEADER, 0, msg, 0, 4);
		index += 4;

		// 加入报文长度,为包长减去报文头长度
		data = Tool.intToByte(len - 8);
		System.arraycopy(data, 0, msg, index, 4);
		index += 4;

		if (m_nType == 3082) {// 3082类型直接使用数据区长度
			// For type 3082 the size field holds the byte count. For other types it holds the
			// count of 8-byte units, rounded up: 24 bytes give 3, and 20 bytes also give 3.
			m_nSize = (short) dataLen;
		} else {
			m_nSize = (short) Math.ceil(dataLen / 8.0);
		}

		// 请求协议号
		data = Tool.shortToByte(m_nType);
		System.arraycopy(data, 0, msg, index, 2);
		index += 2;

		// 分析号
		msg[index++] = m_nIndex;

		// 操作符
		msg[index++] = m_cOperator;

		// 关键字
		data = Tool.intToByte(m_lKey);
		System.arraycopy(data, 0, msg, index, 4);
		index += 4;

		// 私有关键字
		if(m_nPrivateKey !=null){
			// Exactly 8 bytes are copied. When no private key is set, those bytes stay zero
			// because new arrays start zeroed.
			System.arraycopy(m_nPrivateKey.toByteArray(), 0, msg, index,8);
		}
		index+= 8;

		// 请求数据区大小
		data = Tool.shortToByte(m_nSize);
		System.arraycopy(data, 0, msg, index, 2);
		index += 2;
		
		// 对齐字段,留空两个字节
		index += 2;
		
		//数据区带入
		if(m_pCode != null){
			for(QuoteRequest code : m_pCode){
				if(code != null){
					// Null entries are skipped, so the bytes reserved for them at the end of the
					// buffer stay zero.
					System.arraycopy(code.toByteArray(), 0, msg, index, code.getLength());
					index += code.getLength();
				}
			}
		}

		return msg;
	}
	
	/**
	 * 不带报文头的请求包
	 * @return
	 */
	public byte[] toByteArrayWithOutHeader() {

		int dataLen = 0;
		// Unlike toByteArray, this also requires the first entry to be non-null before using its
		// length.
		if (m_pCode != null && m_pCode.length != 0 && m_pCode[0]!=null) {
			dataLen = m_pCode.length * m_pCode[0].getLength();
		}
		int len = dataLen + 20;// 20为固定字段长度

		byte[] msg = new byte[len];
		byte[] data;
		int index = 0;
		

		if (m_nType == 3082) {// 3082类型直接使用数据区长度
			m_nSize = (short) dataLen;
		} else {
			m_nSize = (short) Math.ceil(dataLen / 8.0);
		}

		// 请求协议号
		data = Tool.shortToByte(m_nType);
		System.arraycopy(data, 0, msg, index, 2);
		index += 2;

		// 分析号
		msg[index++] = m_nIndex;

		// 操作符
		msg[index++] = m_cOperator;

		// 关键字
		data = Tool.intToByte(m_lKey);
		System.arraycopy(data, 0, msg, index, 4);
		index += 4;

		// 私有关键字
		if(m_nPrivateKey !=null){
			System.arraycopy(m_nPrivateKey.toByteArray(), 0, msg, index,8);
		}
		index+= 8;

		// 请求数据区大小
		data = Tool.shortToByte(m_nSize);
		System.arraycopy(data, 0, msg, index, 2);
		index += 2;
		
		// 对齐字段,留空两个字节
		index += 2;
		
		//数据区带入
		if(m_pCode != null){
			for(QuoteRequest code : m_pCode){
				if(code != null){
					System.arraycopy(code.toByteArray(), 0, msg, index, code.getLength());
					index += code.getLength();
				}
			}
		}

		return msg;
	}

	/**
	 * 计算将要生成的byte[]的大小
	 * 
	 * @return
	 */
	public int getLength() {
		// 28 is the 20 fixed bytes plus the 8-byte header, matching the buffer size toByteArray
		// allocates.
		int length = 28;

		if (m_pCode != null && m_pCode.length != 0) {
			length += (m_pCode.length * m_pCode[0].getLength());
		}

		return length;
	}
	
	
	
	/**
	 * 不带报文头的包长度
	 * @return
	 */
	public int getLengthWithOutHeader() {
		// Adds each non-null entry by its own length rather than multiplying by the first entry's
		// length.
		int length = 20;

		if (m_pCode != null) {
			for(QuoteRequest code : m_pCode){
				if(code != null){
					length += code.getLength();
				}
			}
		}

		return length;
	}

	public void putInByteArray(ByteArray byteArray) {
		
	}

}
