package com.norsatro.LiSin.dataclass;

import io.realm.RealmObject;

/**
 * Getter names do not match the fields: getHospitalID returns name, getHealthyCode returns
 * deptCode, getAlertID returns sortNo, getMsg returns roomName, and getNotificationDate returns
 * drName.
 */
public class ClinicInfo extends RealmObject {
    private int sortNo;

    /**
     * Boxed Boolean, so it stays null until set. Unboxing getNotifyFlag() into a boolean then
     * throws NullPointerException.
     */
    private Boolean checked;
    private String deptCode;
    private String name;
    private String roomName;
    private String drName;

    public ClinicInfo() {
    }

    /**
     * Each Value getter reads the same field as its plain getter.
     */
    public int getSortNoValue() { return getAlertID(); }
    public String getRoomNameValue() {
        return getMsg();
    }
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
}
