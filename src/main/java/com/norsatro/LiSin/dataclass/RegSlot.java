/*
 * Holds the outcome of registering with a chosen number as public strings that start empty rather
 * than null. Times, numbers and flags are all kept as text, not parsed values.
 */
package com.norsatro.LiSin.dataclass;

/**
 * Result of a registration with a chosen number (DoRegViewReg).
 */
public class RegSlot {
    public String divId = "";
    public String divName = "";
    public String opdDate = "";
    public String opdTimeId = "";
    public String roomId = "";
    public String roomName = "";
    public String roomPlace = "";
    public String doctorId = "";
    public String regNumber = "";
    public String subDoctorId = "";
    public String subDoctorName = "";
    public String callNumber = "";
    public String estiTime = "";
    public String memo = "";
    public String specialDivCodeFlag = "";
}
