/*
 * Plain pair of an id and its display label.
 */
package com.norsatro.LiSin.dataclass;

public class IdLabel {
    public String id;
    public String label;
}
