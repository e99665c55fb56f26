/*
 * Holds one saved registration's fields as public strings, each starting empty rather than null.
 * With no methods or checks, callers set and read fields directly, and any field left unset stays
 * empty. The doctor and substitute doctor each have separate name and id fields.
 */
package com.norsatro.LiSin.dataclass;

/**
 * One locally saved registration, as the record list shows it.
 */
public class RegRecordItem {
    public String memberNo = "";
    public String deptId = "";
    public String opdDate = "";
    public String divName = "";
    public String doctorName = "";
    public String doctorId = "";
    public String idNumber = "";
    public String timeId = "";
    public String birthday = "";
    public String userName = "";
    public String idType = "";
    public String patNumber = "";
    public String regNumber = "";
    public String roomId = "";
    public String roomName = "";
    public String deptGroupId = "";
    public String roomLocation = "";
    public String memo = "";
    public String estimatedTime = "";
    public String subDoctorId = "";
    public String subDoctorName = "";
    public String calledNumber = "";
}
