/*
 * Holds one referral's details as public strings that start empty rather than null; with no
 * methods, callers set and read fields directly.
 */
package com.norsatro.LiSin.dataclass;

/**
 * One referral of a patient (ReferralQuery).
 */
public class ReferralRecord {
    public String refId = "";
    public String refDate = "";
    public String refStartDate = "";
    public String refEndDate = "";
    public String refText = "";
    public String refHospitalId = "";
    public String refHospitalName = "";
    public String refMapStr = "";
    public String refMapCoordinate = "";
}
