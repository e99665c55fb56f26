/*
 * Plain pair of a code and its display name.
 */
package com.norsatro.LiSin.dataclass;

public class CodeName {
    public String code;
    public String name;
}
