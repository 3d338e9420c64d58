package com.wellebex.stockwinner.trade;

import java.util.ArrayList;
import java.util.List;

/**
 * One question of the fund risk questionnaire with its choices in order.
 */
public class FundQuestion {

	/** question number */
	private String tihao;
	private String title;
	private List<Choice> choices = new ArrayList<Choice>();

	public String getTihao() {
		return tihao;
	}

	public void setTihao(String tihao) {
		this.tihao = tihao;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * The choices; the list itself, so adding to it adds a choice.
	 */
	public List<Choice> getChoices() {
		return choices;
	}

	/**
	 * One answer: its letter (value), text, score (fraction) and an optional remark, "" when
	 * the server sends none.
	 */
	public static class Choice {

		private String value;
		private String content;
		private String fraction;
		private String remark = "";

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getFraction() {
			return fraction;
		}

		public void setFraction(String fraction) {
			this.fraction = fraction;
		}

		public String getRemark() {
			return remark;
		}

		public void setRemark(String remark) {
			this.remark = remark;
		}
	}
}
