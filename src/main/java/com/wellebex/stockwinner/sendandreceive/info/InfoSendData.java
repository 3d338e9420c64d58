package com.wellebex.stockwinner.sendandreceive.info;

import java.util.Map;

/**
 * 资讯请求数据：功能号和参数。InfoRequest.OnPackage 把它写成报文，格式见 InfoRequest。
 */
public class InfoSendData {
	/**
	 * 功能号
	 */
	public short m_funcId;
	/**
	 * 参数，可以为null（心跳包），值也可以为null
	 */
	public Map<String, String> m_params;

	public InfoSendData() {
	}

	public InfoSendData(short funcId, Map<String, String> params) {
		m_funcId = funcId;
		m_params = params;
	}
}
