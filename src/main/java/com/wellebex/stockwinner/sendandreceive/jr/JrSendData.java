package com.wellebex.stockwinner.sendandreceive.jr;

import java.util.Map;

/**
 * 交易请求数据：功能号和参数。JrRequest.OnPackage 把它写成报文，格式见 JrRequest。
 */
public class JrSendData {
	/**
	 * 功能号
	 */
	public short m_funcId;
	/**
	 * 业务参数，可以为null（心跳包）
	 */
	public Map<String, String> m_params;
	/**
	 * 金融易参数，只有200、28017和-533使用，其余为null
	 */
	public Map<String, String> mJrParams;

	public JrSendData() {
	}

	public JrSendData(short funcId, Map<String, String> params) {
		m_funcId = funcId;
		m_params = params;
	}
}
