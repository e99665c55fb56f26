/*
 * Realm object stored under the class name CHealthyNotification_Realm, with each field in a
 * differently named column: sortNo in AlertID, checked in NotifyFlag, deptCode in HealthyCode,
 * name in HospitalID, roomName in Msg and drName in Notification_Date. Getters carry the column
 * names while setters other than setNotifyFlag carry the field names, so a value written with
 * setName is read back with getHospitalID. The *Value getters, the assign* methods and the
 * short-named accessors all forward to that same getter and setter pair.
 */
package com.norsatro.LiSin.dataclass;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;
import io.realm.annotations.RealmField;

@RealmClass(name = "CHealthyNotification_Realm")
public class ClinicInfo extends RealmObject {
    /**
     * Primary key, so each stored object needs a distinct value.
     */
    @PrimaryKey @RealmField(name = "AlertID")
    private int sortNo;

    /**
     * Boxed Boolean, so the flag can be null as well as true or false, and callers that unbox it
     * must handle null.
     */
    @RealmField(name = "NotifyFlag")
    private Boolean checked;
    @RealmField(name = "HealthyCode")
    private String deptCode;
    @RealmField(name = "HospitalID")
    private String name;
    @RealmField(name = "Msg")
    private String roomName;
    @RealmField(name = "Notification_Date")
    private String drName;

    public ClinicInfo() {
    }

    public int getSortNoValue() { return getAlertID(); }
    /**
     * Reads the Msg column, which is the roomName field.
     */
    public String getRoomNameValue() {
        return getMsg();
    }
    /**
     * Reads the Notification_Date column, which is the drName field, returned as plain text.
     */
    public String getDrNameValue() {
        return getNotificationDate();
    }

    public String getHospitalID() {
        return name;
    }

    public String getHealthyCode() {
        return deptCode;
    }

    public int getAlertID() {
        return sortNo;
    }

    public String getNotificationDate() {
        return drName;
    }

    public String getMsg() {
        return roomName;
    }

    public Boolean getNotifyFlag() {
        return checked;
    }

    public void setNotifyFlag(Boolean notifyFlag) {
        this.checked = notifyFlag;
    }

    public void setSortNo(int sortNo) {
        this.sortNo = sortNo;
    }

    public void setDeptCode(String deptCode) {
        this.deptCode = deptCode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public void setDrName(String drName) {
        this.drName = drName;
    }

    public void assignSortNo(int sortNo) {
        setSortNo(sortNo);
    }

    public void assignDeptCode(String deptCode) {
        setDeptCode(deptCode);
    }

    public void assignName(String name) {
        setName(name);
    }

    public void assignRoomName(String roomName) {
        setRoomName(roomName);
    }

    public void assignDrName(String drName) {
        setDrName(drName);
    }

    // The column accessors f_2 copies through (the names of io.realm.g).
    public int c() { return getAlertID(); }
    /**
     * The a overloads differ only by parameter type: an int writes sortNo, a String writes name
     * and a Boolean writes the notify flag, so the argument's static type picks the column.
     */
    public void a(int value) { setSortNo(value); }
    public String d() { return getHospitalID(); }
    public void a(String value) { setName(value); }
    public String S() { return getHealthyCode(); }
    public void d0(String value) { setDeptCode(value); }
    /**
     * Here one name can read one field and write another: b() and b(String) both act on drName,
     * but a() reads roomName, which c(String) writes, and c() reads sortNo.
     */
    public String b() { return getNotificationDate(); }
    public void b(String value) { setDrName(value); }
    public String a() { return getMsg(); }
    public void c(String value) { setRoomName(value); }
    public Boolean g() { return getNotifyFlag(); }
    public void a(Boolean value) { setNotifyFlag(value); }
}
