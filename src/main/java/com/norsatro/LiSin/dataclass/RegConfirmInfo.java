/*
 * Holds the registration pre-check values as public strings that start empty, not null; even the
 * two flag fields are strings, not booleans.
 */
package com.norsatro.LiSin.dataclass;

/**
 * Pre-check of a registration (DoRegCheck).
 */
public class RegConfirmInfo {
    public String deptName = "";
    public String opdDate = "";
    public String opdTimeId = "";
    public String roomName = "";
    public String doctorName = "";
    public String regNumber = "";
    public String showChangeViewFlag = "";
    public String specialDivCodeFlag = "";
}
