// Stand-in for Realm's row accessor (io.realm.internal): reads and writes one row of a table.
package io.realm.internal;

public class UncheckedRow implements m {
    private final Table table;
    private final long index;

    UncheckedRow(Table table, long index) {
        this.table = table;
        this.index = index;
    }

    @Override
    public Table getTable() {
        return table;
    }

    @Override
    public long getIndex() {
        return index;
    }

    @Override
    public String getString(long columnIndex) {
        return (String) table.get(columnIndex, index);
    }

    @Override
    public void setString(long columnIndex, String value) {
        table.set(columnIndex, index, value);
    }

    @Override
    public long getLong(long columnIndex) {
        return ((Number) table.get(columnIndex, index)).longValue();
    }

    @Override
    public boolean getBoolean(long columnIndex) {
        return (Boolean) table.get(columnIndex, index);
    }

    @Override
    public void setBoolean(long columnIndex, boolean value) {
        table.set(columnIndex, index, value);
    }

    @Override
    public boolean isNull(long columnIndex) {
        return table.get(columnIndex, index) == null;
    }

    @Override
    public void setNull(long columnIndex) {
        table.set(columnIndex, index, null);
    }

    /**
     * Unlike Realm, where a deleted row turns detached, this stub only compares the index with the
     * table size.
     */
    @Override
    public boolean isAttached() {
        return index < table.size();
    }
}
