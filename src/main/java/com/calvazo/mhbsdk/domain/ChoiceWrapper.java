package com.calvazo.mhbsdk.domain;

import java.util.List;

public final class ChoiceWrapper {
    private List<ChoiceItem> items;
    private String flag;

    public final List<ChoiceItem> getItems() {
        return items;
    }

    public final void setItems(List<ChoiceItem> items) {
        this.items = items;
    }

    /**
     * The title is sent as the flag that ChoiceResponse reads.
     */
    public final void setTitle(String title) {
        this.flag = title;
    }
}
