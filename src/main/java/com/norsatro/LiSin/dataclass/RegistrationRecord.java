/*
 * Realm object stored as CGlobalNotification_Realm, with each field in a column of another name:
 * patientId in title, name in body, clnCode in notificationData, clnDate in startedTime, deptName
 * in createdTime, drCode in updatedTime, viewSeq in deletedTime, apn in viewedTime and status in
 * syncedTime. One constructor fills a record from a PushMessage, and another copies an existing
 * record field by field. getClnDateFormalText reformats the stored clnDate for display, and the
 * other helpers forward to the plain getters and setters.
 */
package com.norsatro.LiSin.dataclass;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;
import io.realm.annotations.RealmField;

@RealmClass(name = "CGlobalNotification_Realm")
public class RegistrationRecord extends RealmObject {
    /**
     * Primary key, so seq must be unique among stored records.
     */
    @PrimaryKey @RealmField(name = "id")
    private int seq;

    @RealmField(name = "title")
    private String patientId;
    @RealmField(name = "body")
    private String name;
    @RealmField(name = "notificationData")
    private String clnCode;
    @RealmField(name = "startedTime")
    private String clnDate;
    @RealmField(name = "createdTime")
    private String deptName;
    @RealmField(name = "updatedTime")
    private String drCode;
    @RealmField(name = "deletedTime")
    private String viewSeq;
    @RealmField(name = "viewedTime")
    private String apn;
    @RealmField(name = "syncedTime")
    private String status;

    public RegistrationRecord() {
    }

    /**
     * Maps push fields one to one: pushId to seq, title to patientId, body to name, pushData's
     * JSON to clnCode, url to clnDate, action to deptName, activityCode to drCode, msgId to
     * viewSeq, sentTime to apn and regDate to status.
     */
    public RegistrationRecord(PushMessage pushMessage) {
        // pushId must be decimal integer text. Otherwise, including when it is null,
        // Integer.parseInt throws NumberFormatException and no record is built.
        setSeqFromString(pushMessage.pushId);
        setPatientId(pushMessage.title);
        setName(pushMessage.body);
        // pushData must be non-null, because the string its toJson returns is what gets stored.
        setClnCodeFromPush(pushMessage.pushData);
        setClnDate(pushMessage.url);
        setDeptName(pushMessage.action);
        setDrCode(pushMessage.activityCode);
        setViewSeq(pushMessage.msgId);
        setApn(pushMessage.sentTime);
        setStatus(pushMessage.regDate);
    }

    /**
     * Copies all ten fields into a new object made with new, which is not managed by Realm.
     * clnCode is copied as the stored string, not rebuilt from push data.
     */
    public RegistrationRecord(RegistrationRecord record) {
        assignSeq(record.getSeq());
        setPatientId(record.getPatientId());
        setName(record.getName());
        setClnCodeFromString(record.getClnCode());
        setClnDate(record.getClnDate());
        setDeptName(record.getDeptName());
        setDrCode(record.getDrCode());
        setViewSeq(record.getViewSeq());
        setApn(record.getApn());
        setStatus(record.getStatus());
    }

    public int getSeq() {
        return seq;
    }

    public String getPatientId() {
        return patientId;
    }

    public String getName() {
        return name;
    }

    public String getClnCode() {
        return clnCode;
    }

    public String getClnDate() {
        return clnDate;
    }

    public String getDeptName() {
        return deptName;
    }

    public String getDrCode() {
        return drCode;
    }

    public String getViewSeq() {
        return viewSeq;
    }

    public String getApn() {
        return apn;
    }

    public String getStatus() {
        return status;
    }

    public String getPatientName() { return getName(); }
    public int getSeqNo() { return getSeq(); }
    public String getClnCodeValue() { return getClnCode(); }

    public String getPatientIdValue() { return  getPatientId(); }
    public String getApnValue() {
        return getApn();
    }

    public void setDrCode(String drCode) {
        this.drCode = drCode;
    }

    /**
     * Parses clnDate as 14 digits in yyyyMMddHHmmss form and writes it back as yyyy.MM.dd HH:mm,
     * which drops the seconds. Both formats use the device's default locale.
     */
    public String getClnDateFormalText() {
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault());
        try {
            Date date = sdf1.parse(getClnDate());
            return sdf2.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setClnCodeFromPush(CReceivePushData data) {
        setClnCode(data.toJson());
    }

    public void setClnCode(String clnCode) {
        this.clnCode = clnCode;
    }

    public void setClnDate(String clnDate) {
        this.clnDate = clnDate;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public void setViewSeq(String viewSeq) {
        this.viewSeq = viewSeq;
    }

    public void setApn(String apn) {
        this.apn = apn;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void assignSeq(int seq) {
        setSeq(seq);
    }

    /**
     * Throws NumberFormatException for null, empty or non-integer text, leaving seq unchanged.
     */
    public void setSeqFromString(String seqString) {
        setSeq(Integer.parseInt(seqString));
    }

    public void setClnCodeFromString(String clnCode) {
        setClnCode(clnCode);
    }

    public void setApnFromString(String apn) {
        setApn(apn);
    }
}
