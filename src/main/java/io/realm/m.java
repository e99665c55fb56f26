/*
 * Declares getter and setter pairs for five notification fields plus a getter for the int AlertID,
 * all implemented by l.
 */
package io.realm;

public interface m {
    // HospitalID
    public String d();
    public void a(String value);
    // RefCode
    public String j0();
    public void M(String value);
    // Notification_Date
    public String b();
    public void b(String value);
    // Msg
    public String a();
    public void c(String value);
    // NotifyFlag
    public Boolean g();
    public void a(Boolean value);
    // AlertID
    public int c();
}
