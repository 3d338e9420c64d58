/*
 * Builds the variable-length data of a field-setting ask. It holds the code type, the field count,
 * each field id in order, and zero padding up to the next multiple of 8. getLength and toByteArray
 * both work out the size from the same field count.
 */
package com.wellebex.stockwinner.protocol.quote;

import com.wellebex.stockwinner.util.Tool;

/**
 * Data of the field-setting ask (2580, 0x0A14), which tells the server which columns later 531
 * (0x0213) answers carry:
 * <pre>
 * code type   short @0   market, 0x1000 stock, 0x2000 HK, 0x4000 futures (0 when not set)
 * field count short @2
 * field ids   short each, from @4, in the order the answer must follow
 * zero bytes up to the next multiple of 8
 * </pre>
 */
public class ReqDynReportData implements QuoteRequest {

	private short m_nCodeType;

	private short[] m_fields;

	public ReqDynReportData() {
	}

	public void setCodeType(short codeType) {
		m_nCodeType = codeType;
	}

	public void setFields(short[] fields) {
		m_fields = fields;
	}

	public byte[] toByteArray() {
		byte[] ret = new byte[getLength()];
		// A null field array is sent as count 0 with only the 4-byte header, padded.
		int count = m_fields == null ? 0 : m_fields.length;
		System.arraycopy(Tool.shortToByte(m_nCodeType), 0, ret, 0, 2);
		System.arraycopy(Tool.shortToByte(count), 0, ret, 2, 2);
		for (int i = 0; i < count; i++) {
			System.arraycopy(Tool.shortToByte(m_fields[i]), 0, ret, 4 + i * 2, 2);
		}
		return ret;
	}

	public int getLength() {
		int count = m_fields == null ? 0 : m_fields.length;
		// Rounds up to a multiple of 8. Three fields take 4 + 6 = 10 bytes, which becomes 16. No
		// fields take 4 bytes, which becomes 8.
		return (4 + count * 2 + 7) / 8 * 8;
	}
}
