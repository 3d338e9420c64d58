/*
 * Holds one tabular reply: the function id, sender id and return code, plus column names and a
 * grid of string cells sized by m_cols and m_rows. unPackage fills it from a byte payload, setFR
 * takes ready-made arrays, and setJrError builds a one-row error table from mJrMap. getIndexByName
 * turns a column name into an index, and getErrorInfo uses that index to read the first row.
 * mCurrentIndex is a row cursor read by getRecord().
 */
package com.wellebex.stockwinner.protocol.tzyj;

import com.wellebex.stockwinner.util.Tool;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Map;

public class JDataSet implements Serializable {
	public short m_funcId;
	public int m_senderId;
	public int m_returnCode;

	public int m_cols;
	public int m_rows;
	public String[] m_fields;
	public String[][] m_records;

	private static final long serialVersionUID = 7646720407687874642L;

	public int getError_no() {
		return m_returnCode;
	}

	public boolean isError() {
		return m_returnCode != 0;
	}

	/**
	 * 设置记录和字段
	 * 
	 * @param fields
	 * @param records
	 */
	public void setFR(String[] fields, String[][] records) {
		m_fields = fields;
		m_records = records;
		m_cols = m_fields.length;
		m_rows = records.length;
	}

	/**
	 * Transient, so it is lost on serialization; setJrError reads it and fails if it was never
	 * assigned.
	 */
	public transient Map<String, Object> mJrMap = null;
	/**
	 * 初始化字段和记录
	 */
	public void initFR() {
		// m_cols and m_rows must already hold the wanted sizes; every new slot starts as null.
		m_fields = new String[m_cols];
		m_records = new String[m_rows][m_cols];
	}

	/**
	 * 从交易或资讯应答包体解析数据集。整数为小端，串为 int32 UTF-8字节数加字节（-1 表示null）：
	 * int16 功能号 | int8 senderId | int32 返回码 | int32 列数 | int32 行数
	 * | 列名（列数个串）| 单元格（按行排列，行数x列数个串）
	 */
	public void unPackage(byte[] data) {
		// The header takes 2+1+4+4+4 = 15 bytes, so the strings start at offset 15.
		m_funcId = Tool.byteToShort(data, 0);
		// The byte is signed, so sender ids above 127 come out negative.
		m_senderId = data[2];
		m_returnCode = Tool.byteToInt(data, 3);
		m_cols = Tool.byteToInt(data, 7);
		m_rows = Tool.byteToInt(data, 11);
		// Every string takes at least 4 bytes, so larger counts cannot be real.
		if (m_cols < 0 || m_rows < 0 || m_rows > data.length || (long) m_cols * m_rows * 4 > data.length)
			throw new IllegalArgumentException("bad dataset size " + m_cols + "x" + m_rows);
		initFR();
		// A one-element array lets readString move a cursor that the caller shares.
		int[] pos = { 15 };
		for (int i = 0; i < m_cols; i++) {
			m_fields[i] = readString(data, pos);
		}
		// Cells are stored row by row: with 2 columns and 3 rows, 2 names are followed by 6 cells.
		for (int i = 0; i < m_rows; i++) {
			for (int j = 0; j < m_cols; j++) {
				m_records[i][j] = readString(data, pos);
			}
		}
	}

	private static String readString(byte[] data, int[] pos) {
		int len = Tool.byteToInt(data, pos[0]);
		pos[0] += 4;
		// Any negative length, not only -1, gives null, and the cursor moves past just the 4-byte
		// prefix.
		if (len < 0)
			return null;
		String s = new String(data, pos[0], len, Charset.forName("UTF-8"));
		pos[0] += len;
		return s;
	}

	/**
	 * 获得字段名在字段列表中的索引，如果该字段名不存在，返回-1
	 * 
	 * @param name
	 * @return
	 */
	public int getIndexByName(String name) {
		// Returns the first match, so duplicate names resolve to the lowest index; null names
		// never match.
		int ret = -1;
		if (name == null || m_fields == null) {
			return ret;
		}
		int count = 0;
		for (String fieldName : m_fields) {
			if (name.equals(fieldName)) {
				ret = count;
				break;
			}
			count++;
		}
		return ret;
	}

	/**
	 * 如果存在错误信息字段且有数据，返回第一条记录中的错误提示信息，否则返回null
	 * 
	 * @return
	 */
	public String getErrorInfo() {
		String errorInfo = null;
		int errorIndex = getIndexByName("error_info");
		if (errorIndex != -1) {
			// 0表示没有数据
			if (m_rows == 0 || m_records == null)
				return errorInfo;
			errorInfo = m_records[0][errorIndex];
		}
		return errorInfo;
	}

	/**
	 * Looks in mJrMap for "errorno" and "errormessage" and counts the hits in cols. With both,
	 * error_no is column 0 and error_info is column 1. With one, it is the only column. With
	 * neither, the dataset is left as it was. Values are cast to String.
	 */
	public void setJrError() {
		int cols = 0;
		String errorno = null;
		String errormessage = null;

		Iterator<Map.Entry<String, Object>> it = mJrMap.entrySet().iterator();
		Map.Entry<String, Object> item = null;

		while (it.hasNext()) {
			item = it.next();
			if ("errormessage".equals(item.getKey())) {
				cols = cols + 1;
				errormessage = (String) item.getValue();
			} else if ("errorno".equals(item.getKey())) {
				cols = cols + 1;
				errorno = (String) item.getValue();
			}
		}
		if (errorno != null || errormessage != null) {
			m_records = new String[1][cols];
			m_fields = new String[cols];

			if (errorno != null) {
				m_fields[0] = "error_no";
				m_records[0][0] = errorno;
			}

			if (errormessage != null) {
				m_fields[cols - 1] = "error_info";
				m_records[0][cols - 1] = errormessage;
			}
			m_cols = cols;
			m_rows = 1;
		}

	}

	private int mCurrentIndex = 0;

	public int getCurrentIndex() {
		return mCurrentIndex;
	}

	public void setCurrentIndex(int index) {
		mCurrentIndex = index;
	}

	public String[] getRecord() {
		// Bounded by the array length rather than m_rows; an index at or past the end returns
		// null.
		if (mCurrentIndex < m_records.length) {
			return m_records[mCurrentIndex];
		} else {
			return null;
		}
	}

	public int getRow() {
		return m_rows;
	}

	public String[][] getRecords() {
		return m_records;
	}

	public String[] getRecord(int pos) {
		return m_records[pos];
	}

	/**
	 * 如果字段值一致返回true,否则返回false
	 * 
	 * @param oldnm
	 * @param fieldId
	 *            判断的字段的索引
	 * @return
	 */
	public boolean equals(JDataSet oldnm,int fieldId) {

		// Compares one column across all rows, and only when both sets have the same row count.
		if (oldnm.getRow() != this.getRow()) {
			return false;
		}
		
		
		// An index past the last column returns false instead of throwing.
		if(fieldId>=this.m_cols){
			return false;
		}
		
		for (int i = 0; i < this.m_rows; i++) {
			if (!this.getValue(i, fieldId).equals(oldnm.getValue(i,fieldId))) {
				return false;
			}
		}
		return true;
	}

	public String getValue(int i, int j) {
		return m_records[i][j];
	}

	public int getCol() {
		return m_cols;
	}

	public String[] getFields() {
		return m_fields;
	}

	public void setRow(int rows) {
		m_rows = rows;
	}

	public int getSenderId() {
		return m_senderId;
	}

	public int getAction() {
		return m_funcId;
	}

}
