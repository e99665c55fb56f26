/*
 * Pairs a message string with an array of ScheduleItem entries.
 */
package com.norsatro.LiSin.dataclass;

public class ScheduleList {
    public String message;
    public ScheduleItem[] items;
}
