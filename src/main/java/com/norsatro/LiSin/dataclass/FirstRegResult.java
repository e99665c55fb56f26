/*
 * Plain holder of a registration's outcome. Every field, including regNumber and estimatedTime, is
 * a string that defaults to "", so none reads as null.
 */
package com.norsatro.LiSin.dataclass;

/**
 * Result of a registration (DoReg, DoFirstReg).
 */
public class FirstRegResult {
    public String deptId = "";
    public String deptName = "";
    public String opdDate = "";
    public String opdTimeId = "";
    public String roomId = "";
    public String roomName = "";
    public String roomPlace = "";
    public String doctorId = "";
    public String regNumber = "";
    public String estimatedTime = "";
    public String calledNumber = "";
    public String memo = "";
}
