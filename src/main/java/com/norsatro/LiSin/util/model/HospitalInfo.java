package com.norsatro.LiSin.util.model;

/**
 * The hospital chosen in the menus: its id and name.
 */
public class HospitalInfo {
    public String hospitalId;
    public String hospitalName;

    public HospitalInfo(String hospitalId, String hospitalName) {
        this.hospitalId = hospitalId;
        this.hospitalName = hospitalName;
    }
}
