/*
 * Serializable holder for one family member's details; new instances default idType to "2", isAuth
 * to "N" and chartNo to "", the same idType and chartNo that FamilyMemberRecord's constructor
 * sets.
 */
package com.norsatro.LiSin.dataclass;

import java.io.Serializable;

public class CFamilyInfo implements Serializable {
    public String memberID;
    public String name;
    public String birthday;
    public String idNumber;
    public String idType="2";
    public String phoneNumber;
    public String photo;
    public String bankAccount;
    public String bankNo;
    public String authCode;
    public String bankName;
    public String eqptSerialNo;
    public String createDate;
    public String updateDate;
    public String isAuth="N";
    public String chartNo="";
}
