/*
 * Cloneable holder for one push message's fields plus its CReceivePushData; clone() is Object's
 * shallow copy, so copies share pushData.
 */
package com.norsatro.LiSin.dataclass;

public class PushMessage implements Cloneable{
    public String pushId;
    public String title;
    public String action;
    public String activityCode;
    public String url;
    public String body;
    public String msgId;
    public String sentTime;
    public CReceivePushData pushData;
    public String regDate;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
