/*
 * Named group of PushMessage objects; clone() is shallow, so copies share messages.
 */
package com.norsatro.LiSin.dataclass;

public class MessageGroup implements Cloneable {
    public String groupName;
    public PushMessage[] messages;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
