/*
 * Serializable entry for one year: its year label, a month string list, and the DataYearMonth
 * selection list the grids show. The adapter draws a year row only when oYear is neither null nor
 * empty.
 */
package com.calvazo.mhbsdk.domain;

import java.io.Serializable;
import java.util.List;

public class MedicalDataHistory implements Serializable{
	private String oYear;
	private List<String> oMonth;
	private List<DataYearMonth> dataYearMonthList;

	public List<DataYearMonth> getDataYearMonthList() {
		return dataYearMonthList;
	}

	public List<String> getoMonth() {
		return oMonth;
	}

	public String getoYear() {
		return oYear;
	}

	public void setDataYearMonthList(List<DataYearMonth> dataYearMonthList) {
		this.dataYearMonthList = dataYearMonthList;
	}

	public void setoMonth(List<String> oMonth) {
		this.oMonth = oMonth;
	}

	public void setoYear(String oYear) {
		this.oYear = oYear;
	}
}
