/*
 * Plain holder of one room's queue state. Counts such as waitCount and regCount stay strings that
 * default to "", so they must be parsed before any arithmetic.
 */
package com.norsatro.LiSin.dataclass;

/**
 * Queue progress of one clinic room (OPDProgressData).
 */
public class OpdProgress {
    public String deptId = "";
    public String deptName = "";
    public String doctorId = "";
    public String doctorName = "";
    public String subDoctorName = "";
    public String opdTimeId = "";
    public String roomId = "";
    public String roomName = "";
    public String roomLocation = "";
    public String waitCount = "";
    public String regCount = "";
    public String calledNumber = "";
}
