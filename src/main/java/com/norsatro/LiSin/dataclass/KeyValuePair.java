/*
 * Plain string key and value pair.
 */
package com.norsatro.LiSin.dataclass;

public class KeyValuePair {
    public String key;
    public String value;
}
