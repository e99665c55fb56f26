/*
 * Realm-persisted record keyed by apptNo, which lives in the AlertID column, while subtitle lives
 * in RegCode and the other fields keep their own names. Plain getters and setters hold the state.
 * The *Value getters and assign* methods only forward to them, so changing a getter or setter also
 * changes its alias.
 */
package com.norsatro.LiSin.dataclass;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmField;

public class AppointmentDetail extends RealmObject {
    /**
     * As the primary key, this value must be unique among stored objects of this class.
     */
    @PrimaryKey @RealmField(name = "AlertID")
    private int apptNo;

    private String title;
    private String deptName;
    private String doctorName;
    @RealmField(name = "RegCode")
    private String subtitle;

    /**
     * Realm needs a public no-argument constructor to build instances when it reads them back.
     */
    public AppointmentDetail() {
    }

    public int getApptNo() {
        return apptNo;
    }

    public String getTitle() {
        return title;
    }

    public String getDeptName() {
        return deptName;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getApptNoValue() { return getApptNo(); }
    public String getTitleValue() { return getTitle(); }
    public String getDeptNameValue() { return getDeptName(); }
    public String getDoctorNameValue() { return getDoctorName(); }
    public String getSubtitleValue() { return getSubtitle(); }

    public void setApptNo(int apptNo) {
        this.apptNo = apptNo;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void assignApptNo(int apptNo) {
        setApptNo(apptNo);
    }

    public void assignTitle(String title) {
        setTitle(title);
    }

    public void assignDeptName(String deptName) {
        setDeptName(deptName);
    }

    public void assignDoctorName(String doctorName) {
        setDoctorName(doctorName);
    }

    public void assignSubtitle(String subtitle) {
        setSubtitle(subtitle);
    }
}
