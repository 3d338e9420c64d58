/*
 * Reads and writes a 16-byte quote header: type (2 bytes) at 0, index at 2, key (4 bytes) at 4 and
 * an 8-byte CodeInfo at 8. The parsing constructor fills only the type, index and CodeInfo.
 * toByteArray writes m_lKey but leaves byte 3 at zero.
 */
package com.wellebex.stockwinner.publiclib;

import com.wellebex.stockwinner.util.Tool;

/**
 * 行情通信协议中的数据头
 */

public class DataHead {

	public static final int LENGTH = 16;

	public short m_nType;// 包的类型
	public byte m_nIndex;// 包序列号,从0计数
	public byte m_cSrv;// 包结束标志
	public int m_lKey;// 为个人消息保留
	public CodeInfo m_nPrivateKey; // 2 + 6 = 8 字节

	public DataHead(byte[] bytes, int offset) {
		this.m_nType = Tool.byteToShort(bytes, offset);
		this.m_nIndex = bytes[offset += 2];
		// offset was already moved by 2, so +6 puts the CodeInfo at offset+8.
		this.m_nPrivateKey = new CodeInfo(bytes, offset += 6);
	}

	public DataHead() {
	}

	public Object toByteArray() {
		byte[] bs = new byte[LENGTH];

		System.arraycopy(Tool.shortToByte(this.m_nType), 0, bs, 0, 2);
		bs[2] = this.m_nIndex;
		System.arraycopy(Tool.intToByte(this.m_lKey), 0, bs, 4, 4);
		if (this.m_nPrivateKey != null) {
			System.arraycopy(this.m_nPrivateKey.toByteArray(), 0, bs, 8, 8);
		}

		return bs;
	}

}
