/*
 * Holds one reply: the parsed header, the error number and message, a parsed data set, and the raw
 * bytes after the header.
 */
package com.wellebex.stockwinner.businesslogic;

import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.publiclib.DataHead;

	// 业务结果返回数据领域模型（DTO）
	public class ResultDataStruct
	{
		public DataHead m_dataHead;// 数据报文头
		public short m_error;// 错误号
		public JDataSet ds;
		public byte[] m_DataModel;// 获取协议返回的除报文头以外的数据
		public String m_errorMsg;
		public String getErrorMsg() {
			return m_errorMsg;
		}
	}
