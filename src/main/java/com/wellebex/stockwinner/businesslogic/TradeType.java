/*
 * Mutable settings for one kind of trading account: its numeric type, display name, cell index,
 * entrust way and safety codes, login input layout, branch list, a verify switch and a header
 * value. Session stores one of these and compares its type value with STOCK, FUTURES and MARGIN to
 * choose the trade connection.
 */
package com.wellebex.stockwinner.businesslogic;

public class TradeType {
    /**
     * Type codes matched against getTypeValue() in Session's checks; any other value counts as
     * none of the three, and getConnType then uses Trade.
     */
    public static  int STOCK = 1;
    public static  int FUTURES = 2;
    public static  int MARGIN = 3;
    private String typeName;
    private int typeValue;
    private short cellIndex;
    /**
     * Defaults until a setter replaces them: entrust way "7", safety "2", verify on and header
     * 30000.
     */
    private String opentrustway="7";
    private String entrustsafety="2";
    private String[][] loginInput = null; // 该营业部需要的登陆输入框
    private String[][] branchList = null; // 营业部列表
    private boolean verify = true;
    private short JrHeader = 30000;

    public String getOpentrustway() {
        return opentrustway;
    }

    public void setOpentrustway(String opentrustway) {
        this.opentrustway = opentrustway;
    }

    public String getEntrustsafety() {
        return entrustsafety;
    }

    public void setEntrustsafety(String entrustsafety) {
        this.entrustsafety = entrustsafety;
    }

    public String[][] getLoginInput() {
        return loginInput;
    }

    public void setLoginInput(String[][] loginInput) {
        this.loginInput = loginInput;
    }

    public String[][] getBranchList() {
        return branchList;
    }

    public void setBranchList(String[][] branchList) {
        this.branchList = branchList;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public int getTypeValue() {
        return typeValue;
    }

    public void setTypeValue(int typeValue) {
        this.typeValue = typeValue;
    }

    public short getCellIndex() {
        return cellIndex;
    }

    public void setCellIndex(short cellIndex) {
        this.cellIndex = cellIndex;
    }

    public short getJrHeader() {
		return JrHeader;
	}

	public void setJrHeader(short jrHeader) {
		JrHeader = jrHeader;
	}

	public boolean isVerify() {
        return verify;
    }

    public void setVerify(boolean verify) {
        this.verify = verify;
    }
}
