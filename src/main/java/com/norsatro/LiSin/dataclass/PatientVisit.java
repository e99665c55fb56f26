/*
 * Realm model for a registration record, stored as CRegRecord_Realm. Each field's Java name
 * differs from its stored column, for example memberNo in Hospital, patientName in DeptCode and
 * remark as the RegKey primary key. Every field has a short-named read and write pair, a named
 * getter and setter keyed to the field name and, at the end, a getter and setter keyed to the
 * column name, and all three reach the same field.
 */
package com.norsatro.LiSin.dataclass;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;
import io.realm.annotations.RealmField;
import io.realm.internal.RealmObjectProxy;

/**
 * Stored under the Realm class name CRegRecord_Realm.
 */
@RealmClass(name = "CRegRecord_Realm")
public class PatientVisit extends RealmObject implements io.realm.q {

    /**
     * When Realm creates this as a proxy subclass, its object context is injected first; a plain
     * new instance has every field null.
     */
    public PatientVisit() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * memberNo lives in column Hospital; getMemberNo and getHospital both read it through f().
     */
    @RealmField(name = "Hospital")
    private String memberNo;
    @Override
    public String f() {
        return memberNo;
    }

    @Override
    public void l(String newValue) {
        this.memberNo = newValue;
    }

    public String getMemberNo() {
        return f();
    }

    public void setMemberNo(String newValue) {
        l(newValue);
    }

    @RealmField(name = "DeptCode")
    private String patientName;
    /**
     * Q() reads patientName, but Q(String) writes pushTitle; patientName is written by Y(String).
     */
    @Override
    public String Q() {
        return patientName;
    }

    @Override
    public void Y(String newValue) {
        this.patientName = newValue;
    }

    public String getPatientName() {
        return Q();
    }

    public void setPatientName(String newValue) {
        Y(newValue);
    }

    @RealmField(name = "IDtype")
    private String medicalNo;

    /**
     * t() reads medicalNo (column IDtype), which E(String) writes; E() with no argument reads
     * pushBody instead.
     */
    @Override
    public String t() {
        return medicalNo;
    }

    @Override
    public void E(String newValue) {
        this.medicalNo = newValue;
    }

    public String getMedicalNo() {
        return t();
    }

    public void setMedicalNo(String newValue) {
        E(newValue);
    }

    /**
     * birthday is stored in column DeptName, and the Birthday column holds zipCode; getBirthday
     * and getZipCode follow the field names.
     */
    @RealmField(name = "DeptName")
    private String birthday;
    @Override
    public String K() {
        return birthday;
    }

    @Override
    public void g0(String newValue) {
        this.birthday = newValue;
    }

    public String getBirthday() {
        return K();
    }

    public void setBirthday(String newValue) {
        g0(newValue);
    }

    /**
     * sex is stored in column Date, so getSex and getDate return the same value.
     */
    @RealmField(name = "Date")
    private String sex;
    @Override
    public String F() {
        return sex;
    }

    @Override
    public void S(String newValue) {
        this.sex = newValue;
    }

    public String getSex() {
        return F();
    }

    public void setSex(String newValue) {
        S(newValue);
    }

    @RealmField(name = "OpdtImeID")
    private String city;
    /**
     * a0() reads city and R(String) writes it, while R() and a0(String) read and write phone;
     * getOpdtImeID and getDoctorID below rely on this crossing.
     */
    @Override
    public String a0() {
        return city;
    }

    @Override
    public void R(String newValue) {
        this.city = newValue;
    }

    public String getCity() {
        return a0();
    }

    public void setCity(String newValue) {
        R(newValue);
    }

    @RealmField(name = "Birthday")
    private String zipCode;
    @Override
    public String i() {
        return zipCode;
    }

    @Override
    public void g(String newValue) {
        this.zipCode = newValue;
    }

    public String getZipCode() {
        return i();
    }

    public void setZipCode(String newValue) {
        g(newValue);
    }


    @RealmField(name = "Doctor")
    private String address;
    @Override
    public String D() {
        return address;
    }

    @Override
    public void T(String newValue) {
        this.address = newValue;
    }

    public String getAddress() {
        return D();
    }

    public void setAddress(String newValue) {
        T(newValue);
    }

    @RealmField(name = "DoctorID")
    private String phone;
    @Override
    public String R() {
        return phone;
    }

    @Override
    public void a0(String newValue) {
        this.phone = newValue;
    }

    public String getPhone() {
        return R();
    }


    public void setPhone(String newValue) {a0(newValue);}

    @RealmField(name = "IDNumber")
    private String email;

    /**
     * c0() and B(String) read and write email; B() with no argument reads deptName.
     */
    @Override
    public String c0() {
        return email;
    }

    @Override
    public void B(String newValue) {
        this.email = newValue;
    }

    public String getEmail() {
        return c0();
    }

    public void setEmail(String newValue) {
        B(newValue);
    }

    @RealmField(name = "PatNumber")
    private String doctorName;
    @Override
    public String n0() {
        return doctorName;
    }

    @Override
    public void y(String newValue) {
        this.doctorName = newValue;
    }

    public String getDoctorName() {
        return n0();
    }

    public void setDoctorName(String newValue) {
        y(newValue);
    }

    /**
     * deptName is stored in column Username, not DeptName, so getDeptName and getUsername return
     * the same value.
     */
    @RealmField(name = "Username")
    private String deptName;
    @Override
    public String B() {
        return deptName;
    }

    @Override
    public void b0(String newValue) {
        this.deptName = newValue;
    }

    public String getDeptName() {
        return B();
    }

    public void setDeptName(String newValue) {
        b0(newValue);
    }

    /**
     * visitDate is stored in column RegNumber, not in Date, which holds sex.
     */
    @RealmField(name = "RegNumber")
    private String visitDate;
    /**
     * X() and x(String) read and write visitDate; x() with no argument reads the remark primary
     * key.
     */
    @Override
    public String X() {
        return visitDate;
    }

    @Override
    public void x(String newValue) {
        this.visitDate = newValue;
    }

    public String getVisitDate() {
        return X();
    }

    public void setVisitDate(String newValue) { x(newValue); }

    @RealmField(name = "RoomID")
    private String roomNo;

    @Override
    public String W() {
        return roomNo;
    }

    @Override
    public void o(String newValue) {
        this.roomNo = newValue;
    }

    public String getRoomNo() {
        return W();
    }

    public void setRoomNo(String newValue) {
        o(newValue);
    }

    @RealmField(name = "Memo")
    private String reservedTime;

    /**
     * L() reads reservedTime, while L(String) writes pushBody; reservedTime is written by
     * V(String).
     */
    @Override
    public String L() {
        return reservedTime;
    }

    public String getReservedTime() {
        return L();
    }

    @Override
    public void V(String newValue) {
        this.reservedTime = newValue;
    }

    public void setReservedTime(String newValue) {
        V(newValue);
    }

    @RealmField(name = "RoomCName")
    private String note;
    @Override
    public String M() {
        return note;
    }

    @Override
    public void H(String newValue) {
        this.note = newValue;
    }

    public String getNote() {
        return M();
    }

    public void setNote(String newValue) {
        H(newValue);
    }


    /**
     * remark is the primary key (column RegKey), so each stored visit needs a distinct value; it
     * has no overridden setter, and setRemark, setRemarkValue and setRegKey all assign the field
     * directly.
     */
    @PrimaryKey @RealmField(name = "RegKey")
    private String remark;
    @Override
    public String x() {
        return remark;
    }

    public void setRemark(String newValue) {
        this.remark = newValue;
    }
 
    public String getRemark() {
        return x();
    }

    public void setRemarkValue(String value) {
        setRemark(value);
    }

    @RealmField(name = "RoomLocation")
    private String status;
    /**
     * Z() and G(String) read and write status; G() with no argument reads sendTime.
     */
    @Override
    public String Z() {
        return status;
    }

    @Override
    public void G(String newValue) {
        this.status = newValue;
    }

    public String getStatus() {
        return Z();
    }

    public void setStatus(String newValue) {
        G(newValue);
    }

    /**
     * pushTitle (column DeptGroupID) is read by J() and getDeptGroupID; pushBody below (column
     * EstiTime) is read by E() and getEstiTime.
     */
    @RealmField(name = "DeptGroupID")
    private String pushTitle;
    @Override
    public String J() {
        return pushTitle;
    }

    @Override
    public void Q(String newValue) {
        this.pushTitle = newValue;
    }

    public String getPushTitle() {
        return J();
    }

    public void setPushTitle(String newValue) {
        Q(newValue);
    }

    @RealmField(name = "EstiTime")
    private String pushBody;
    @Override
    public String E() {
        return pushBody;
    }

    @Override
    public void L(String newValue) {
        this.pushBody = newValue;
    }

    public String getPushBody() {
        return E();
    }

    public void setPushBody(String newValue) {
        L(newValue);
    }

    /**
     * sendTime (column SubDoctor) is read by G() and written by I(String).
     */
    @RealmField(name = "SubDoctor")
    private String sendTime;
    @Override
    public String G() {
        return sendTime;
    }

    @Override
    public void I(String newValue) {
        this.sendTime = newValue;
    }

    public String getSendTime() {
        return G();
    }

    public void setSendTime(String newValue) {
        I(newValue);
    }

    /**
     * extra is read through e0() or getSubDoctorID().
     */
    @RealmField(name = "SubDoctorID")
    private String extra;
    @Override
    public String e0() {
        return extra;
    }

    @Override
    public void P(String newValue) {
        this.extra = newValue;
    }

    public void setExtra(String newValue) {
        P(newValue);
    }

    // The column accessors CRegRecordRealmProxy copies through (getDeptName/getBirthday and their
    // setters above keep their own meaning).
    public String getHospital() { return f(); }
    /**
     * Use these when working by column name: setRoomLocation(s) fills the status field, and
     * getEstiTime() returns pushBody.
     */
    public void setHospital(String value) { l(value); }
    public String getDeptCode() { return Q(); }
    public void setDeptCode(String value) { Y(value); }
    public String getDate() { return F(); }
    public void setDate(String value) { S(value); }
    public String getDoctor() { return D(); }
    public void setDoctor(String value) { T(value); }
    public String getDoctorID() { return R(); }
    public void setDoctorID(String value) { a0(value); }
    public String getIDNumber() { return c0(); }
    public void setIDNumber(String value) { B(value); }
    public String getOpdtImeID() { return a0(); }
    public void setOpdtImeID(String value) { R(value); }
    public String getIDtype() { return t(); }
    public void setIDtype(String value) { E(value); }
    public String getPatNumber() { return n0(); }
    public void setPatNumber(String value) { y(value); }
    public String getUsername() { return B(); }
    public void setUsername(String value) { b0(value); }
    public String getRegNumber() { return X(); }
    public void setRegNumber(String value) { x(value); }
    public String getRoomID() { return W(); }
    public void setRoomID(String value) { o(value); }
    public String getRoomCName() { return M(); }
    public void setRoomCName(String value) { H(value); }
    public String getRoomLocation() { return Z(); }
    public void setRoomLocation(String value) { G(value); }
    public String getMemo() { return L(); }
    public void setMemo(String value) { V(value); }
    public String getDeptGroupID() { return J(); }
    public void setDeptGroupID(String value) { Q(value); }
    public String getEstiTime() { return E(); }
    public void setEstiTime(String value) { L(value); }
    public String getSubDoctor() { return G(); }
    public void setSubDoctor(String value) { I(value); }
    public String getSubDoctorID() { return e0(); }
    public void setSubDoctorID(String value) { P(value); }
    public String getRegKey() { return x(); }
    public void setRegKey(String value) { setRemark(value); }
}
