/*
 * Holds a user id, token and hospital code, and the web service adapters pass it on to their
 * service requests.
 */
package com.norsatro.LiSin.dataclass;

public class SessionInfo {
    public String userId;
    public String token;
    public String hospitalCode;
}
