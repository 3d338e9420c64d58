/*
 * Maps a stock code, or a code prefix, to an exchange type. The code can only be set, and only the
 * exchange type is read back.
 */
package com.wellebex.stockwinner.model;

/**
 * A stock code (or code prefix) and the exchange type trades in it go to.
 */
public class CodeField {

	private String stockcode;
	private String exchangetype;

	public void setStockcode(String stockcode) {
		this.stockcode = stockcode;
	}

	public String getExchangetype() {
		return exchangetype;
	}

	public void setExchangetype(String exchangetype) {
		this.exchangetype = exchangetype;
	}
}
