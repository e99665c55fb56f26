package com.norsatro.LiSin.dataclass;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

/**
 * Realm-stored family member; several single-letter overloads read one field and write another, so
 * prefer the named accessors.
 */
public class FamilyMemberRecord  extends RealmObject implements io.realm.c_2 {
    private int rowId;
    private String memberID;
    private String name;
    private String birthday;
    private String idNumber;
    private String chartNo;
    private String phoneNumber;
    private String photo;
    private String bankAccount;
    private String idType;
    private String bankNo;
    private String updateDate;
    private String createDate;
    private String authCode;

    /**
     * Proxy subclasses need their object context injected first; plain instances skip this.
     */
    public FamilyMemberRecord() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Defaults match CFamilyInfo: empty chartNo and idType "2".
        z("");
        v("2");
    }

    public void setRowId(int value) {
        this.rowId = value;
    }

    public void setRowIdByValue(int value) { setRowId(value); }

    public int getRowId() {  return T(); }

    @Override
    public int T() {
        return rowId;
    }

    /**
     * v() returns memberID, but v(String) sets idType.
     */
    @Override
    public String v() {
        return memberID;
    }

    @Override
    public void W(String newValue) {
        this.memberID = newValue;
    }

    @Override
    public String A() {
        return chartNo;
    }

    @Override
    public void z(String newValue) {
        this.chartNo = newValue;
    }

    @Override
    public String H() {
        return name;
    }

    @Override
    public void O(String newValue) {
        this.name = newValue;
    }

    @Override
    public String Y() {
        return birthday;
    }

    @Override
    public void r(String newValue) {
        this.birthday = newValue;
    }

    public void setBirthday(String value) {
        r(value);
    }

    public String getBirthday() {
        return Y();
    }

    @Override
    public String p() {
        return idNumber;
    }

    @Override
    public void Z(String newValue) {
        this.idNumber = newValue;
    }

    public void setIdNumber(String value) { Z(value); }

    public String getIdNumber() { return p(); }

    @Override
    public String k0() {
        return idType;
    }

    @Override
    public void v(String newValue) {
        this.idType = newValue;
    }

    public void setIdType(String value) { v(value); }

    public String getIdType() { return k0(); }

    /**
     * f0() returns phoneNumber, but f0(String) sets createDate.
     */
    @Override
    public String f0() {
        return phoneNumber;
    }

    @Override
    public void K(String newValue) {
        this.phoneNumber = newValue;
    }

    public void setPhoneNumber(String value) { K(value); }

    public String getPhoneNumber() { return f0(); }

    @Override
    public String m0() {
        return photo;
    }

    @Override
    public void N(String newValue) {
        this.photo = newValue;
    }

    public void setPhoto(String value) { N(value); }

    public String getPhoto() { return m0(); }

    @Override
    public String P() {
        return bankAccount;
    }

    @Override
    public void J(String newValue) {
        this.bankAccount = newValue;
    }

    @Override
    public String w() {
        return bankNo;
    }

    @Override
    public void X(String newValue) {
        this.bankNo = newValue;
    }

    public void setBankNo(String value) { X(value); }
    public String getBankNo() { return w(); }

    /**
     * r() returns authCode, but r(String) sets birthday.
     */
    @Override
    public String r() {
        return authCode;
    }

    @Override
    public void q(String newValue) {
        this.authCode = newValue;
    }

    public void setAuthCode(String value) {
        q(value);
    }

    public String getAuthCode() {
        return r();
    }

    /**
     * N() returns updateDate, but N(String) sets photo.
     */
    @Override
    public String N() {
        return updateDate;
    }

    @Override
    public void m(String newValue) {
        this.updateDate = newValue;
    }

    public void setUpdateDate(String value) { m(value); }

    @Override
    public String U() {
        return createDate;
    }

    @Override
    public void f0(String newValue) {
        this.createDate = newValue;
    }
}
