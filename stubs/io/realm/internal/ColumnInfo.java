// Stand-in for Realm's column index map of one class (io.realm.internal).
package io.realm.internal;

public class ColumnInfo extends io.realm.ColumnInfo {
    public ColumnInfo(int mapSize) {
        super(mapSize);
    }

    protected void a(ColumnInfo src, ColumnInfo dst) {
        super.a(src, dst);
    }
}
