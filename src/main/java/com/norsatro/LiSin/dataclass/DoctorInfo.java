/*
 * Plain holder of a doctor's code, name and title as public strings.
 */
package com.norsatro.LiSin.dataclass;

public class DoctorInfo {
    public String code;
    public String name;
    public String title;
}
