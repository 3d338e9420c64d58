/*
 * Holds one customer-service contact card: id, nickname, status, user type, job, department and
 * picture. getWorkName combines department and job into one display string. The card is
 * Serializable so it can ride in an Intent, but the picture field is transient and is dropped on
 * the way.
 */
package com.wellebex.stockwinner.kf;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * 客服名片信息
 * 
 * Passed to AskActivity as the Intent extra "cardinfo". A Bitmap cannot be serialized, so the
 * picture does not travel with the card; the receiving screen sees null there.
 */
public class VCardInfo implements Serializable {

	/**
	 * A fixed version id keeps a card written by this class readable by the same class on the
	 * receiving side.
	 */
	private static final long serialVersionUID = 1L;

	private String jid;
	private String nickName;
	/**
	 * 0 means offline; other codes are labels of UserCardView.statusMap.
	 */
	private int status;
	/**
	 * 2 is the "ask customer service" card, which opens AskActivity in question mode.
	 */
	private int userType;
	private String job;
	private String department;
	/**
	 * Because this is transient, a deserialized card has null here and must load its picture again
	 * if it needs one.
	 */
	private transient Bitmap picture;

	public String getJid() {
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	/**
	 * Department and job title (vCard DEPARTMENT and TITLE), separated by a space when both are
	 * present. Never null, because callers append it to the nickname.
	 */
	public String getWorkName() {
		StringBuilder sb = new StringBuilder();
		// Blank or whitespace-only parts are skipped, and both parts are trimmed. Department "
		// Sales " with job "Manager" gives "Sales Manager". Job "Manager" alone gives "Manager".
		// Two null parts give "".
		if (department != null && department.trim().length() > 0) {
			sb.append(department.trim());
		}
		if (job != null && job.trim().length() > 0) {
			if (sb.length() > 0) {
				sb.append(" ");
			}
			sb.append(job.trim());
		}
		return sb.toString();
	}

	public Bitmap getPicture() {
		return picture;
	}

	public void setPicture(Bitmap picture) {
		this.picture = picture;
	}
}
