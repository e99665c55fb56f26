/*
 * Persists one member record as encrypted JSON under "MemberJson" and exposes field-level getters
 * and setters over an in-memory copy of it. The constructor loads the stored copy. Each setter
 * changes one field of that copy and immediately writes the whole record back through saveMember.
 * Getters that read stored flags call loadMember first so they reflect what is stored, and Boolean
 * flags left unset come back as false.
 */
package com.norsatro.LiSin.notification;

import android.content.Context;

import com.norsatro.LiSin.AppUtils;
import com.norsatro.LiSin.dataclass.MemberData;
import com.norsatro.LiSin.dataclass.ReservationInfo;
import com.norsatro.LiSin.dataclass.SessionInfo;
import com.norsatro.LiSin.util.model.EncryptedPrefs;

public class MemberPreferences {
    private EncryptedPrefs preferences;
    private MemberData member = new MemberData();
    private String memberKey = "MemberJson";


    public MemberPreferences(Context context){
        this.preferences = EncryptedPrefs.getInstance(context);
        this.loadMember();
    }

    /**
     * Returns true when the store was read or simply had no entry, and false only if reading or
     * parsing threw. The JSON is parsed into the existing member object rather than a fresh one.
     */
    private boolean loadMember(){
        if( this.member == null) {
            this.member = new MemberData();
        }

        boolean opened = false;
        try {
            if(this.preferences.contains(this.memberKey)){
                String memberJson = this.preferences.getDecrypted(this.memberKey);
                this.member.fromJson(memberJson);
            }
            opened = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return opened;
    }

    /**
     * Serializes the whole cached record, so a setter also rewrites every field it did not touch;
     * failures are printed and reported as false.
     */
    private boolean saveMember() {
        boolean saved = false;
        if( this.member == null) {
            this.member = new MemberData();
        }

        try {
            String memberary = this.member.toJson();
            this.preferences.putEncrypted(this.memberKey, memberary);
            saved = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return saved;
    }

    /**
     * Writes an empty value under "ClearUser", then replaces the cache with a blank record and
     * stores that in place of the member.
     */
    public boolean clearUser() {
        this.preferences.putEncrypted("ClearUser", "");
        this.member = new MemberData();
        return saveMember();
    }

    public boolean saveUser(ReservationInfo reservation) {
        boolean saved = false;
        if(reservation == null) {
            return saved;
        }

        // Passes "Y", the same value isLoggedIn compares the login flag against.
        this.member.setReservation(reservation, "Y");

        return saveMember();
    }

    public boolean setPushEnabled(Boolean enabled) {
        boolean saved = false;
        if(enabled == null) {
            return saved;
        }

        this.member.pushEnabled = enabled;
        // The timestamp is refreshed only on enable; disabling keeps the earlier date.
        if(enabled.equals(true)){
            this.member.pushEnabledDate = AppUtils.currentDateTime();
        }

        return saveMember();
    }

    public boolean setName(String name) {
        boolean saved = false;
        if(name == null) {
            return saved;
        }

        this.member.name = name;

        return saveMember();
    }

    /**
     * Reloads first, then returns null when not logged in, or else a new SessionInfo with only the
     * user id, token and hospital code filled.
     */
    public SessionInfo getUser() {
        SessionInfo reservation = null;
        //Check if user is logged in
        this.loadMember();

        if(!this.isLoggedIn()) {
            return reservation;
        }

        reservation = new SessionInfo();
        reservation.userId = this.member.getUserId();
        reservation.token = this.member.getToken();
        reservation.hospitalCode = this.member.getHospitalCode();

        return reservation;
    }

    public boolean setSmsEnabled(Boolean enabled) {
        boolean saved = false;
        if(enabled == null) {
            return saved;
        }

        this.member.smsEnabled = enabled;

        return saveMember();
    }

    /**
     * Unlike setName, this setter does not reject null, so a null phone is stored as is.
     */
    public boolean setPhone(String phone) {
        this.member.phone = phone;
        return saveMember();
    }

    public ReservationInfo getMember() {
        ReservationInfo reservation = null;
        //Check if user is logged in
        this.loadMember();

        if(!this.isLoggedIn()) {
            return reservation;
        }

        reservation = new ReservationInfo();
        reservation.clinicCode = this.member.clinicCode;
        reservation.clinicName = this.member.clinicName;
        reservation.doctorCode = this.member.doctorCode;
        reservation.doctorName = this.member.doctorName;
        reservation.visitDate = this.member.visitDate;

        return reservation;
    }

    /**
     * Reads the cached record without reloading; a missing login flag throws inside the try and
     * counts as logged out.
     */
    public boolean isLoggedIn() {
        boolean status = false;
        try {
            status = this.member.getLoginFlag().equals("Y");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return status;
    }

    public Boolean getPushEnabled() {
        this.loadMember();
        return this.member.pushEnabled == null ? false : this.member.pushEnabled;
    }

    public Boolean getSmsEnabled() {
        this.loadMember();
        return this.member.smsEnabled == null ? false : this.member.smsEnabled;
    }

    public boolean setDeviceId(String deviceId) {
        this.member.deviceId = deviceId;
        return saveMember();
    }

    public boolean setPayEnabled(boolean enabled) {
        this.member.payEnabled = enabled;
        return saveMember();
    }

    public boolean setPayAllowed(boolean allowed) {
        this.member.payAllowed = allowed;
        return saveMember();
    }

    public boolean setHealthMemberAgreed(boolean agreed) {
        this.member.healthMemberAgreed = agreed;
        return saveMember();
    }

    /**
     * Set by setPayEnabled once the member's consent is found signed.
     */
    public boolean isConsentAccepted() {
        this.loadMember();
        return this.member.payEnabled == null ? false : this.member.payEnabled;
    }

    /**
     * Set by setPayAllowed: the pay menu opens without the terms.
     */
    public boolean isPayMenuAllowed() {
        this.loadMember();
        return this.member.payAllowed == null ? false : this.member.payAllowed;
    }

    public boolean isHealthMemberAgreed() {
        this.loadMember();
        return this.member.healthMemberAgreed == null ? false : this.member.healthMemberAgreed;
    }

    /**
     * Keeps the answers of the last TOCC questionnaire (JSON) under "TOCCJson".
     */
    public boolean saveJson(String json) {
        // Stored under its own key, outside the member record, and the result is always true.
        this.preferences.putEncrypted("TOCCJson", json);
        return true;
    }

}
