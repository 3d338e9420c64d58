/*
 * Holds a notice's id and title as two public string fields.
 */
package com.wellebex.stockwinner.home;

public class NoticeModel {
	public String id;
	public String title;
}
