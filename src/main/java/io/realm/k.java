package io.realm;

/**
 * Accessors for the CPersonalNotification_Realm fields. id has only a getter here, with no setter.
 */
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

}
