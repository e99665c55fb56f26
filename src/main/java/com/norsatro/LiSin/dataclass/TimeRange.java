/*
 * Plain start and end strings of a time range.
 */
package com.norsatro.LiSin.dataclass;

public class TimeRange {
    public String start;
    public String end;
}
