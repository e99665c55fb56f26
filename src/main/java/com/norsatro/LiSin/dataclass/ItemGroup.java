/*
 * Named group of PushMessage2 items; clone() is shallow, so copies share items.
 */
package com.norsatro.LiSin.dataclass;

public class ItemGroup implements Cloneable {
    public String groupName;
    public PushMessage2[] items;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
