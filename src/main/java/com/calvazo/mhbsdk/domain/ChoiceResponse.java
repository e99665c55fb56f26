/*
 * Holds a flag and a list of label, code and value-list items, with getters only; ChoiceSet reads
 * both to build ChoiceItem copies. Items are of a non-static inner class, so each belongs to an
 * outer response.
 */
package com.calvazo.mhbsdk.domain;

import java.util.List;

public final class ChoiceResponse {

    private List<ChoiceResponseItem> items;
    private String flag;

    final class ChoiceResponseItem {
        private String label;
        private String code;
        private List<String> values;
        public final String getLabel() {
            return label;
        }

        public final String getCode() {
            return code;
        }

        public final List<String> getValues() {
            return values;
        }
    }

    public final String getFlag() {
        return flag;
    }

    public final List<ChoiceResponseItem> getItems() {
        return items;
    }
}
