/*
 * Realm model for one family member. Each field has a short-named read and write pair, and the
 * named getters and setters and the realmGet$/realmSet$ column accessors all delegate to those
 * pairs. Field names and stored columns differ: photo is stored as eqptSerialNo, bankNo as photo,
 * bankAccount as fee and authCode as forPushFlag. A new instance starts with chartNo "" and idType
 * "2".
 */
package com.norsatro.LiSin.dataclass;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;
import io.realm.annotations.RealmField;
import io.realm.internal.RealmObjectProxy;

/**
 * Stored under the Realm class name CFamily_Realm rather than the Java class name.
 */
@RealmClass(name = "CFamily_Realm")
public class FamilyMemberRecord  extends RealmObject implements io.realm.c_2 {
    /**
     * rowId is the primary key, stored as column memberKey, so each stored member needs a distinct
     * value.
     */
    @PrimaryKey @RealmField(name = "memberKey")
    private int rowId;
    /**
     * memberID has no named getter or setter; use v() and W(String) or the MemberID column
     * accessors.
     */
    private String memberID;
    private String name;
    private String birthday;
    private String idNumber;
    private String chartNo;
    private String phoneNumber;
    @RealmField(name = "eqptSerialNo")
    private String photo;
    @RealmField(name = "fee")
    private String bankAccount;
    private String idType;
    @RealmField(name = "photo")
    private String bankNo;
    /**
     * updateDate has setUpdateDate but no named getter; read it through N() or
     * realmGet$UpdateDate.
     */
    private String updateDate;
    private String createDate;
    @RealmField(name = "forPushFlag")
    private String authCode;

    /**
     * When Realm creates this as a proxy subclass, its object context is injected before the
     * defaults are assigned.
     */
    public FamilyMemberRecord() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // chartNo starts as "" and idType as "2", the same defaults CFamilyInfo declares.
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
     * v() with no argument reads memberID, while v(String) writes idType; the two overloads touch
     * different fields.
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

    /**
     * r(String) writes birthday, but r() with no argument reads authCode.
     */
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

    /**
     * N(String) writes photo, while N() reads updateDate.
     */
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

    /**
     * bankAccount has no named getter or setter; it is reached through P() and J(String) or the
     * Fee column accessors.
     */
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

    /**
     * f0(String) writes createDate, while f0() reads phoneNumber.
     */
    @Override
    public void f0(String newValue) {
        this.createDate = newValue;
    }

    public String getName() { return H(); }
    public void setName(String value) { O(value); }
    public String getCreateDate() { return U(); }
    public void setCreateDate(String value) { f0(value); }

    // The column accessors CFamilyRealmProxy copies through.
    public int realmGet$MemberKey() { return T(); }
    public void realmSet$MemberKey(int value) { setRowId(value); }
    public String realmGet$MemberID() { return v(); }
    public void realmSet$MemberID(String value) { W(value); }
    /**
     * These accessors follow the stored column name, not the field name: EqptSerialNo reaches the
     * photo field, Photo reaches bankNo, Fee reaches bankAccount and ForPushFlag reaches authCode.
     */
    public String realmGet$EqptSerialNo() { return m0(); }
    public void realmSet$EqptSerialNo(String value) { N(value); }
    public String realmGet$Name() { return H(); }
    public void realmSet$Name(String value) { O(value); }
    public String realmGet$IdNumber() { return p(); }
    public void realmSet$IdNumber(String value) { Z(value); }
    public String realmGet$ChartNo() { return A(); }
    public void realmSet$ChartNo(String value) { z(value); }
    public String realmGet$Birthday() { return Y(); }
    public void realmSet$Birthday(String value) { r(value); }
    public String realmGet$Photo() { return w(); }
    public void realmSet$Photo(String value) { X(value); }
    public String realmGet$PhoneNumber() { return f0(); }
    public void realmSet$PhoneNumber(String value) { K(value); }
    public String realmGet$IdType() { return k0(); }
    public void realmSet$IdType(String value) { v(value); }
    public String realmGet$CreateDate() { return U(); }
    public void realmSet$CreateDate(String value) { f0(value); }
    public String realmGet$UpdateDate() { return N(); }
    public void realmSet$UpdateDate(String value) { m(value); }
    public String realmGet$Fee() { return P(); }
    public void realmSet$Fee(String value) { J(value); }
    public String realmGet$ForPushFlag() { return r(); }
    public void realmSet$ForPushFlag(String value) { q(value); }
}
