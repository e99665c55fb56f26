/*
 * Plain holder of one registration, all strings that default to "". The list screen strips "/"
 * from opdDate, and shows specialDivCodeFlag in place of regNumber whenever the flag isn't "N".
 */
package com.norsatro.LiSin.dataclass;

/**
 * One registration of a patient (RegQuery).
 */
public class PersonalRegistration {
    public String deptId = "";
    public String divName = "";
    public String opdDate = "";
    public String opdTimeId = "";
    public String roomId = "";
    public String roomName = "";
    public String roomLocation = "";
    public String doctorId = "";
    public String doctorName = "";
    public String regNumber = "";
    public String estiTime = "";
    public String calledNumber = "";
    public String memo = "";
    public String specialDivCodeFlag = "";
    public String visitType = "";
    public String subDoctorId = "";
    public String subDoctorName = "";
}
