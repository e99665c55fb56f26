/*
 * Message record of public strings plus a CReceivePushData payload, and it can be cloned.
 */
package com.norsatro.LiSin.dataclass;

public class PushMessage2 implements Cloneable {
    public String id;
    public String title;
    public String body;
    public String sendTime;
    public String target;
    public String category;
    public String extra;
    public CReceivePushData pushData;

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone makes a shallow copy, so the clone shares the original's pushData object
        // and string references.
        return super.clone();
    }
}
