/*
 * Plain holder of an option's code, name and value.
 */
package com.norsatro.LiSin.dataclass;

public class OptionItem {
    public String code;
    public String name;
    public String value;
}
