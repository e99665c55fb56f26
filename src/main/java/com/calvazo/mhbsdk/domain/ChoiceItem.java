package com.calvazo.mhbsdk.domain;

import java.util.List;

/**
 * Setter-only type; the fields are the ones ChoiceResponse.ChoiceResponseItem reads. ChoiceSet
 * sends its items in this form too.
 */
public final class ChoiceItem {
	private String label;
	private String code;
	private List<String> values;

	public final void setLabel(String label) { this.label = label; }
	public final void setCode(String code) { this.code = code; }
    public final void setValues(List<String> values) { this.values = values; }
}
