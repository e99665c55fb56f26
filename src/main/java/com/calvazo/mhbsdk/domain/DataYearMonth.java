/*
 * Serializable pair of a month label and its selection state; the adapters unbox check, so it must
 * be set before the lists render.
 */
package com.calvazo.mhbsdk.domain;

import java.io.Serializable;

public class DataYearMonth implements Serializable{
	private String yearMonth;
	private Boolean check;

	public Boolean getCheck() {
		return check;
	}

	public String getYearMonth() {
		return yearMonth;
	}

	public void setCheck(Boolean check) {
		this.check = check;
	}

	public void setYearMonth(String yearMonth) {
		this.yearMonth = yearMonth;
	}
}
