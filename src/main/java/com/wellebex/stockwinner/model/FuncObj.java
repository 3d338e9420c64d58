/*
 * Holds one trade function's id and two ordered field lists, one for the detail view and one for
 * list rows. The getters return the live lists. Adding through addDParam or addSParam, or through
 * the list a getter returned, changes the same list, and order is kept.
 */
package com.wellebex.stockwinner.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Configuration of one trade function: its id and the fields it shows, as read from a raw XML
 * file by TzyjConfig or built by a screen. Both lists exist from construction on.
 */
public class FuncObj {

	private String funcId;
	/** fields of the detail view ("detail" attribute) */
	private List<FuncParam> dParam = new ArrayList<FuncParam>();
	/** fields of the list rows ("show" attribute) */
	private List<FuncParam> sParam = new ArrayList<FuncParam>();

	public String getFuncId() {
		return funcId;
	}

	public void setFuncId(String funcId) {
		this.funcId = funcId;
	}

	/**
	 * The detail fields in order; the list itself, so adding to it adds a field.
	 */
	public List<FuncParam> getdParam() {
		return dParam;
	}

	/**
	 * The list-row fields in order; the list itself.
	 */
	public List<FuncParam> getSParam() {
		return sParam;
	}

	/**
	 * Same effect as getdParam().add(fp); duplicates are kept and shown twice.
	 */
	public void addDParam(FuncParam fp) {
		dParam.add(fp);
	}

	public void addSParam(FuncParam fp) {
		sParam.add(fp);
	}
}
