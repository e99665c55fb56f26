/*
 * Serializable record for one group of the expandable list: a code, a display name, per-year
 * histories and an all-select flag.
 */
package com.calvazo.mhbsdk.domain;

import java.io.Serializable;
import java.util.List;

public class MedicalInfoData implements Serializable{

	private String oCtgy;
	private String oCtgyName;
	/**
	 * Boxed flag that the adapter unboxes, so it must be set. It is written by the all-check
	 * button, month taps and toggleAllSelect.
	 */
	private Boolean allSelect;
	private List<MedicalDataHistory> oDataHistory;

	public String getoCtgy() {
		return oCtgy;
	}

	public String getoCtgyName() {
		return oCtgyName;
	}

	public List<MedicalDataHistory> getoDataHistory() {
		return oDataHistory;
	}
	
	public Boolean isAllSelect() {
		return allSelect;
	}

	public void setAllSelect(Boolean allSelect) {
		this.allSelect = allSelect;
	}

	public void setoCtgy(String oCtgy) {
		this.oCtgy = oCtgy;
	}

	public void setoCtgyName(String oCtgyName) {
		this.oCtgyName = oCtgyName;
	}

	public void setoDataHistory(List<MedicalDataHistory> oDataHistory) {
		this.oDataHistory = oDataHistory;
	}
	
}
