// Stand-in for Realm's column index map under the name the app's proxies use (io.realm.internal).
package io.realm.internal;

public class c_2 extends ColumnInfo {
    public c_2(int mapSize) {
        super(mapSize);
    }

    protected void a(c_2 src, c_2 dst) {
        super.a(src, dst);
    }
}
