// Stand-in for Realm's list of observer pairs (io.realm.internal): each pair with its observer.
package io.realm.internal;

import java.util.LinkedHashMap;
import java.util.Map;

public class h<T> {
    private final Map<T, Object> observers = new LinkedHashMap<T, Object>();

    public void a(a_2<T> callback) {
        for (Map.Entry<T, Object> pair : observers.entrySet()) {
            callback.a(pair.getKey(), pair.getValue());
        }
    }

    public interface a_2<T> {
        void a(T pair, Object observer);
    }
}
