/*
 * Declares the accessor contract that the proxy class j implements: getters and setters for the
 * seven string columns and a getter without a setter for the integer id, followed by a second set
 * of short-named methods. Any concrete implementer must provide both sets.
 */
package io.realm;

public interface k {
    int getId();

    String getTitle();

    void setTitle(String value);

    String getBody();

    void setBody(String value);

    String getNotificationData();

    void setNotificationData(String notificationData);

    String getStartedTime();

    void setStartedTime(String startedTime);

    String getCreatedTime();

    void setCreatedTime(String createdAt);

    String getViewedTime();

    void setViewedTime(String viewedAt);

    String getSyncedTime();

    void setSyncedTime(String value);

    // The same columns under the single-letter names RegQueryRecord implements.
    int h();
    String e();
    void e(String newValue);
    String j();
    void d(String newValue);
    String k();
    void k(String newValue);
    String l();
    void j(String newValue);
    String o();
    void h(String newValue);
    String m();
    void f(String newValue);
    String n();
    void i(String newValue);
}
