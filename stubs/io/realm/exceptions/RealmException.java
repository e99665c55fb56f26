// Stand-in for Realm's unchecked database exception (io.realm.exceptions).
package io.realm.exceptions;

public class RealmException extends RuntimeException {
    public RealmException(String detailMessage) {
        super(detailMessage);
    }
}
