/*
 * Plain holder for an account's code, name, type, number and status.
 */
package com.norsatro.LiSin.dataclass;

public class AccountInfo {
    public String code;
    public String name;
    public String type;
    public String number;
    public String status;
}
