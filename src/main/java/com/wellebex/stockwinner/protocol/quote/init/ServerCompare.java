/*
 * Holds one market type and crc pair; ReqInitSrv reads the package-private fields directly when
 * writing the ask.
 */
package com.wellebex.stockwinner.protocol.quote.init;

/**
 * One market of the futures init ask: the market type and the crc of the init data cached for
 * it (0 when none). ReqInitSrv writes it as 8 bytes.
 */
public class ServerCompare {

	short m_cBourse;

	int m_dwCRC;

	public ServerCompare(short market, int crc) {
		m_cBourse = market;
		m_dwCRC = crc;
	}
}
