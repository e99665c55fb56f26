package com.calvazo.mhbsdk.domain;

import java.util.List;

/**
 * Setter-only type; nothing passed to these setters is kept on the instance.
 */
public final class ChoiceItem {

	public final void setLabel(String label) {}
	public final void setCode(String code) {}
    public final void setValues(List<String> values) {}
}
