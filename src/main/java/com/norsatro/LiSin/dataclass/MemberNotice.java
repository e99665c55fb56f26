/*
 * Realm model for a member notification, stored as CRefNotification_Realm with column names that
 * differ from the field names, such as title in HospitalID and content in Msg. Each field is
 * reached through short-named accessors that the public getters and setters wrap. Those names are
 * overloaded across fields, so check which field each one touches.
 */
package com.norsatro.LiSin.dataclass;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;
import io.realm.annotations.RealmField;
import io.realm.internal.RealmObjectProxy;

@RealmClass(name = "CRefNotification_Realm")
public class MemberNotice  extends RealmObject implements io.realm.m {

    public MemberNotice() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * noticeId is the primary key (column AlertID); setNoticeId, setNoticeIdByValue and a(int) all
     * assign it.
     */
    @PrimaryKey @RealmField(name = "AlertID")
    private int noticeId;
    /**
     * c() reads noticeId, but c(String) writes content.
     */
    @Override
    public int c() {
        return noticeId;
    }

    public void setNoticeId(int newValue) {
        this.noticeId = newValue;
    }

    @RealmField(name = "HospitalID")
    private String title;
    @Override
    public String d() {
        return title;
    }

    @Override
    public void a(String newValue) {
        this.title = newValue;
    }

    @RealmField(name = "Notification_Date")
    private String readDate;
    @Override
    public String b() {
        return readDate;
    }

    @Override
    public void b(String newValue) {
        this.readDate = newValue;
    }

    @RealmField(name = "Msg")
    private String content;
    /**
     * a() reads content, while a(String) writes title and a(Boolean) writes isRead.
     */
    @Override
    public String a() {
        return content;
    }

    @Override
    public void c(String newValue) {
        this.content = newValue;
    }

    /**
     * A boxed Boolean, so a notice can carry no read flag (null) rather than false.
     */
    @RealmField(name = "NotifyFlag")
    private Boolean isRead;
    @Override
    public Boolean g() {
        return isRead;
    }

    @Override
    public void a(Boolean newValue) {
        this.isRead = newValue;
    }

    @RealmField(name = "RefCode")
    private String sendDate;
    @Override
    public String j0() {
        return sendDate;
    }

    @Override
    public void M(String newValue) {
        this.sendDate = newValue;
    }

    public void setTitle(String value) {
        a(value);
    }

    public void setReadDate(String value) {
        b(value);
    }

    public String getReadDate() {
        return b();
    }

    public void setContent(String value) {
        c(value);
    }

    public int getNoticeId() {
        return  c();
    }

    public void setNoticeIdByValue(int value) {
        setNoticeId(value);
    }

    public void setSendDate(String value) {
        M(value);
    }

    public String getSendDate() {
        return j0();
    }

    public void a(int value) {
        setNoticeId(value);
    }

}
