/*
 * Realm model for a member profile. With no RealmClass name the Java class name is the stored
 * name, and no primary key is declared. Each field is reached only through short-named accessors,
 * with no named getters or setters.
 */
package com.norsatro.LiSin.dataclass;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

public class MemberProfile extends RealmObject implements io.realm.o {

    public MemberProfile() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Each field below is read by the first overridden method and written by the second; the
     * letter names do not match across fields.
     */
    private String memberId;
    @Override
    public String f() {
        return memberId;
    }

    @Override
    public void l(String newValue) {
        this.memberId = newValue;
    }

    private String email;
    @Override
    public String i() {
        return email;
    }

    @Override
    public void g(String newValue) {
        this.email = newValue;
    }

    private String gender;
    @Override
    public String O() {
        return gender;
    }

    @Override
    public void t(String newValue) {
        this.gender = newValue;
    }

    private String address;
    @Override
    public String I() {
        return address;
    }

    @Override
    public void c0(String newValue) {
        this.address = newValue;
    }

    private String zipCode;
    @Override
    public String b0() {
        return zipCode;
    }

    @Override
    public void s(String newValue) {
        this.zipCode = newValue;
    }

    private String city;
    /**
     * s() reads city, while s(String) writes zipCode.
     */
    @Override
    public String s() {
        return city;
    }

    @Override
    public void n(String newValue) {
        this.city = newValue;
    }

    private String name;
    @Override
    public String u() {
        return name;
    }

    @Override
    public void p(String newValue) {
        this.name = newValue;
    }

    private String photoUrl;
    @Override
    public String d0() {
        return photoUrl;
    }

    @Override
    public void A(String newValue) {
        this.photoUrl = newValue;
    }

    private String phoneNumber;
    @Override
    public String o0() {
        return phoneNumber;
    }

    @Override
    public void F(String newValue) {
        this.phoneNumber = newValue;
    }

    private String birthday;
    @Override
    public String y() {
        return birthday;
    }

    /**
     * C(String) writes birthday, while C() reads status.
     */
    @Override
    public void C(String newValue) {
        this.birthday = newValue;
    }

    private String bankNo;
    @Override
    public String l0() {
        return bankNo;
    }

    @Override
    public void w(String newValue) {
        this.bankNo = newValue;
    }

    private String bankName;
    @Override
    public String q() {
        return bankName;
    }

    /**
     * bankName is written by e0(String) and read by q().
     */
    @Override
    public void e0(String newValue) {
        this.bankName = newValue;
    }

    /**
     * status has a getter, C(), but no setter.
     */
    private String status;
    @Override
    public String C() {
        return status;
    }
}
