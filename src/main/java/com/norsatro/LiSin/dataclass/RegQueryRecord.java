/*
 * Realm model, stored as CPersonalNotification_Realm, for one stored notification entry. Records
 * are built from a PushMessage2, with its CReceivePushData saved as JSON text, or copied field by
 * field from another record. Field names differ from stored columns, such as deptName in title,
 * visitDate in createdTime and status in viewedTime. Each field has a short-named pair that the
 * named and column-named accessors wrap.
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
import io.realm.internal.RealmObjectProxy;

@RealmClass(name = "CPersonalNotification_Realm")
public class RegQueryRecord extends RealmObject implements io.realm.k {

    /**
     * seqNo is the primary key (column id), so each stored record needs a distinct value.
     */
    @PrimaryKey @RealmField(name = "id")
    private int seqNo;

    public void setSeqNo(int value) {
        this.seqNo = value;
    }

    @Override
    public int h() {
        return seqNo;
    }

    @RealmField(name = "title")
    private String deptName;
    @RealmField(name = "body")
    private String doctorName;
    @RealmField(name = "createdTime")
    private String visitDate;
    /**
     * roomNo is stored in column startedTime and read through k() or getStartedTime.
     */
    @RealmField(name = "startedTime")
    private String roomNo;
    @RealmField(name = "notificationData")
    private String pushJson;
    @RealmField(name = "viewedTime")
    private String status;
    @RealmField(name = "syncedTime")
    private String memo;

    public RegQueryRecord() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Copies each field through its accessor pair; the overloads cross fields, so h() supplies
     * seqNo while h(String) sets deptName, and j() supplies status while j(String) sets visitDate.
     */
    public RegQueryRecord(RegQueryRecord newData) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        setSeqNoByValue(newData.h());
        h(newData.o());
        f(newData.m());
        setPushJson(newData.e());
        k(newData.k());
        j(newData.l());
        d(newData.j());
        i(newData.n());
    }

    /**
     * msg.id must be decimal integer text: "42" becomes seqNo 42, while null or non-numeric text
     * throws NumberFormatException. msg.pushData must be non-null, since setFromPushData
     * serializes it.
     */
    public RegQueryRecord(PushMessage2 msg) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        setSeqNoFromText(msg.id);
        h(msg.title);
        f(msg.body);
        setFromPushData(msg.pushData);
        k(msg.sendTime);
        j(msg.target);
        d(msg.category);
        i(msg.extra);
    }

    /**
     * Stores value.toJson(), so the saved text also includes actionData and receivePushActionData.
     */
    public void setFromPushData(CReceivePushData value) {
        e(value.toJson());
    }

    public void setSeqNoFromText(String strId) {
        setSeqNo(Integer.parseInt(strId));
    }

    public void setSeqNoByValue(int value) {
        setSeqNo(value);
    }

    @Override
    public String e() {
        return pushJson;
    }

    @Override
    public void e(String newValue) {
        this.pushJson = newValue;
    }

    /**
     * j() reads status, while j(String) writes visitDate.
     */
    @Override
    public String j() {
        return status;
    }

    @Override
    public void d(String newValue) {
        this.status = newValue;
    }

    public void setPushJson(String text) { e(text); }


    public void setStatus(String text) { d(text); }

    @Override
    public String k() {
        return roomNo;
    }

    @Override
    public void k(String newValue) {
        this.roomNo = newValue;
    }

    @Override
    public String l() {
        return visitDate;
    }

    @Override
    public void j(String newValue) {
        this.visitDate = newValue;
    }

    @Override
    public String o() {
        return deptName;
    }

    /**
     * h(String) writes deptName, but h() returns seqNo.
     */
    @Override
    public void h(String newValue) {
        this.deptName = newValue;
    }

    @Override
    public String m() {
        return doctorName;
    }

    @Override
    public void f(String newValue) {
        this.doctorName = newValue;
    }

    @Override
    public String n() {
        return memo;
    }

    @Override
    public void i(String newValue) {
        this.memo = newValue;
    }

    public String getDoctorName() {
        return m();
    }

    public String getVisitDate() {
        return l();
    }

    // Converts the stored "yyyyMMddHHmmss" visit date to "yyyy.MM.dd HH:mm"; returns "" if it cannot be parsed.
    public String getFormattedVisitDate() {
        // The input needs all fourteen digits in this order; the output drops the seconds, so
        // digits ending in 093015 give the time 09:30.
        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        SimpleDateFormat fmt2 = new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault());
        Date date = null;
        try {
            date = fmt.parse(l());
            return fmt2.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }

    }

    public  int getSeqNo() {
        return h();
    }

    public String getPushJson() {
        return e();
    }

    public String getDeptName() {
        return o();
    }

    public String getStatus() {
        return j();
    }

    // The column accessors of io.realm.k.
    public int getId() { return h(); }
    /**
     * setId assigns the primary key; getViewedTime returns status and getSyncedTime returns memo,
     * following the column names.
     */
    public void setId(int value) { setSeqNo(value); }
    public String getTitle() { return o(); }
    public void setTitle(String value) { h(value); }
    public String getBody() { return m(); }
    public void setBody(String value) { f(value); }
    public String getNotificationData() { return e(); }
    public void setNotificationData(String value) { e(value); }
    public String getStartedTime() { return k(); }
    public void setStartedTime(String value) { k(value); }
    public String getCreatedTime() { return l(); }
    public void setCreatedTime(String value) { j(value); }
    public String getViewedTime() { return j(); }
    public void setViewedTime(String value) { d(value); }
    public String getSyncedTime() { return n(); }
    public void setSyncedTime(String value) { i(value); }
}
