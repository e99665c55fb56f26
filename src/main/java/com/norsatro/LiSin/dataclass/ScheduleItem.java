/*
 * Schedule entry of public strings whose type code decides how getSummary and getLabel compose
 * display text.
 */
package com.norsatro.LiSin.dataclass;

public class ScheduleItem {
    public String type;
    public String title;
    public String date;
    public String time;
    public String number;
    public String count;
    public String description;
    public String location;
    public String code;
    public String remark;

    /**
     * type must be non-null. For "N" with count 3, description X and location Y this gives
     * "[3]X，Y". "P" gives just the location, and any other type gives "".
     */
    public String getSummary() {
        if (type.equals("N"))
            return "[" + count + "]" + description + "，" + location;

        if (type.equals("P"))
            return location;

        return "";
    }

    public String getLabel() {
        String label = title;

        // For type "N" with title A, count 2 and description 5, the label is "A(2/5)". Null fields
        // print as "null".
        if (type.equals("N"))
            label += "(" + count + "/" + description + ")";

        return label;
    }
}
