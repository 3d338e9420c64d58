/*
 * Plain holder for one index's display strings and its three colors.
 */
package com.wellebex.stockwinner.home;

public class IndexModel {
    public String name;
    
	public String price;
	
	public String upDown;
	
	public String upDownPercent;
	
	public String money;
	
	public int color;
	public int namecolor;
	public int moneycolor;
}
