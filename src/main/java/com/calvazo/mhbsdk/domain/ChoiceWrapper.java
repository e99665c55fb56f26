package com.calvazo.mhbsdk.domain;

import java.util.List;

public final class ChoiceWrapper {
    private List<ChoiceItem> items;

    public final List<ChoiceItem> getItems() {
        return items;
    }

    public final void setItems(List<ChoiceItem> items) {
        this.items = items;
    }

    /**
     * The title is not stored; only items is kept.
     */
    public final void setTitle(String title) {}
}
