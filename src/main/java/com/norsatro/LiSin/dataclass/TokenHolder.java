/*
 * Holds a single token string.
 */
package com.norsatro.LiSin.dataclass;

public class TokenHolder {
    public String token;
}
