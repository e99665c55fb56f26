/*
 * Holds one session's fields as strings that start as "". It is Serializable, so it can travel
 * whole as a Bundle or Intent extra. Any field added later must also be serializable, or writing
 * the object fails.
 */
package com.norsatro.LiSin.dataclass;

import java.io.Serializable;

/**
 * One clinic session of the timetable (GetOpdSchedule). Fields start "" so blank padding cells can be drawn.
 */
public class COPDSchedule implements Serializable {
    public String deptId = "";
    public String divCName = "";
    public String opdDate = "";
    public String statusMessage = "";
    public String weekday = "";
    public String opdTimeId = "";
    public String roomId = "";
    public String roomCName = "";
    public String roomLocation = "";
    public String doctorId = "";
    public String doctorCName = "";
    public String subDoctorId = "";
    public String subDoctorName = "";
    public String startTime = "";
    public String endTime = "";
    /**
     * isFull and canReg are kept as text, not booleans, so callers compare their string values.
     */
    public String isFull = "";
    public String canReg = "";
    public String alertMessage = "";
    public String memo = "";
    public String remark = "";
    public String label = "";
    public String displayHtml = "";
}
