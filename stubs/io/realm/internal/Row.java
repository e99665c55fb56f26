// Stand-in for Realm's row interface (io.realm.internal): one row of a table, read and written by
// column index.
package io.realm.internal;

public interface Row {
    Table getTable();

    long getIndex();

    String getString(long columnIndex);

    void setString(long columnIndex, String value);

    long getLong(long columnIndex);

    boolean getBoolean(long columnIndex);

    void setBoolean(long columnIndex, boolean value);

    boolean isNull(long columnIndex);

    void setNull(long columnIndex);

    boolean isAttached();
}
