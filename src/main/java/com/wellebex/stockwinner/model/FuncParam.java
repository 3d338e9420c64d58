/*
 * Describes how one trade-function field is labelled, where its value comes from and how it is
 * formatted and coloured. Most properties have a getter and a setter. color and detail can only be
 * set. The defaults describe a plain field: shown alone (showType 0), no value mapping (tag
 * false), no colouring (type -1) and no number format (nf 0).
 */
package com.wellebex.stockwinner.model;

import java.util.Map;

/**
 * One field of a trade function: a label and the data set column it shows, with its display
 * options.
 */
public class FuncParam {

	/** display label */
	private String name;
	/** data set column name */
	private String value;
	/** columns that, when present in the result, take the place of this field; null if none */
	private String[] pclick;
	/** 1 when the field is shown paired with the next one as "a/b" */
	private int showType = 0;
	/** short caption used for a pair in list headers */
	private String cp;
	/** whether values are shown through map (value to label) */
	private boolean tag = false;
	/**
	 * Value-to-label table, read together with tag. It stays null until setMap is called.
	 */
	private Map<String, String> map;
	/** "fieldName,mode" for adding up rows; null if none */
	private String mDiejia;
	/** colouring type (1 colours buy red and sell green); -1 when none */
	private int type = -1;
	/** number format code for GMethod.formatData; 0 leaves the value as it is */
	private int nf = 0;
	/** text colour, RGB */
	private int color;
	/** whether the field belongs to the detail view */
	private boolean detail = false;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String[] getPclick() {
		return pclick;
	}

	public void setPclick(String[] pclick) {
		this.pclick = pclick;
	}

	public int getShowType() {
		return showType;
	}

	public void setShowType(int showType) {
		this.showType = showType;
	}

	public String getCp() {
		return cp;
	}

	public void setCp(String cp) {
		this.cp = cp;
	}

	public boolean isTag() {
		return tag;
	}

	public void setTag(boolean tag) {
		this.tag = tag;
	}

	public Map<String, String> getMap() {
		return map;
	}

	public void setMap(Map<String, String> map) {
		this.map = map;
	}

	public String getmDiejia() {
		return mDiejia;
	}

	public void setmDiejia(String mDiejia) {
		this.mDiejia = mDiejia;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getNf() {
		return nf;
	}

	public void setNf(int nf) {
		this.nf = nf;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setDetail(boolean detail) {
		this.detail = detail;
	}
}
