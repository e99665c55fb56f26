/*
 * Plain holder of one slot's id, start and end times, remark, capacity and status, all as public
 * strings.
 */
package com.norsatro.LiSin.dataclass;

public class AppointmentSlot {
    public String slotId;
    public String startTime;
    public String endTime;
    public String remark;
    public String capacity;
    public String status;
}
