/*
 * Wraps a single public string value.
 */
package com.norsatro.LiSin.dataclass;

public class TextValue {
    public String value;
}
