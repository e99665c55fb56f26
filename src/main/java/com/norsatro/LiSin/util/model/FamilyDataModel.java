package com.norsatro.LiSin.util.model;

import com.norsatro.LiSin.dataclass.CFamilyInfo;

/**
 * Hands the family member picked in AppUtils' family dialog (read from the FamilyDataSource) on to
 * the screen that asked for it.
 */
public class FamilyDataModel {

    public interface FamilySelectListener {
        void onFamilySelected(CFamilyInfo family, int index);
    }

    private FamilySelectListener listener;

    public void setFamilySelectListener(FamilySelectListener listener) {
        this.listener = listener;
    }

    public void setFamilyInfo(CFamilyInfo family, int index) {
        if (listener != null) {
            listener.onFamilySelected(family, index);
        }
    }
}
