/*
 * Mutable data for one list entry; WithNewIconifiedView reads its title and haveNewInfo.
 */
package com.wellebex.stockwinner.widget;

public class ZixunItem {

	public String title;
	public String id;
	public String site;
	public boolean haveNewInfo;
	public boolean haveSubInfo;
	public int serverNum;


}
