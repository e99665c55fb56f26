package com.norsatro.LiSin.dataclass;

import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;

/**
 * The logged-in member that MemberPreferences keeps, stored as JSON. The login's ReservationInfo
 * carries the member's personalSeq as clinicCode and the phone number as doctorCode; the session
 * values that the web calls send (deviceIdentifier, phoneNumber, macAddress) are the device id,
 * that phone number and the member's personalSeq.
 */
public class MemberData {
    public String loginFlag;
    public String visitDate;
    public String clinicCode;
    public String clinicName;
    public String doctorCode;
    public String doctorName;
    public String name;
    public String phone;
    public String deviceId;
    public Boolean pushEnabled;
    public String pushEnabledDate;
    public Boolean smsEnabled;
    public Boolean payEnabled;
    public Boolean payAllowed;
    public Boolean healthMemberAgreed;

    public void setReservation(ReservationInfo reservation, String loginFlag) {
        this.visitDate = reservation.visitDate;
        this.clinicCode = reservation.clinicCode;
        this.clinicName = reservation.clinicName;
        this.doctorCode = reservation.doctorCode;
        this.doctorName = reservation.doctorName;
        this.loginFlag = loginFlag;
    }

    public String getLoginFlag() {
        return loginFlag;
    }

    public String getUserId() {
        return deviceId;
    }

    public String getToken() {
        return doctorCode;
    }

    public String getHospitalCode() {
        return clinicCode;
    }

    /**
     * Nulls are written too, so a cleared member overwrites every value when read back.
     */
    public String toJson() {
        return new GsonBuilder().serializeNulls().create().toJson(this);
    }

    /**
     * Reads the JSON into this object.
     */
    public void fromJson(String json) {
        new GsonBuilder().registerTypeAdapter(MemberData.class, (InstanceCreator<MemberData>) type -> this)
                .create().fromJson(json, MemberData.class);
    }
}
