// Stand-in for Realm's native table (io.realm.internal): named, typed columns, an optional primary key
// column and rows of values (Long, String, Boolean, Float, Double or null).
package io.realm.internal;

import io.realm.RealmFieldType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class Table implements Serializable {
    public static final long NO_MATCH = -1;

    private final String name;
    private final List<String> columns = new ArrayList<String>();
    private final List<RealmFieldType> types = new ArrayList<RealmFieldType>();
    private long primaryKey = NO_MATCH;
    private final List<Object[]> rows = new ArrayList<Object[]>();

    public Table(String name) {
        this.name = name;
    }

    public String d() {
        return name;
    }

    public String getName() {
        return name;
    }

    public long addColumn(String column, RealmFieldType type, boolean isPrimaryKey) {
        columns.add(column);
        types.add(type);
        if (isPrimaryKey) {
            primaryKey = columns.size() - 1;
        }
        return columns.size() - 1;
    }

    public List<String> getColumnNames() {
        return columns;
    }

    public long getColumnIndex(String column) {
        return columns.indexOf(column);
    }

    public RealmFieldType e(long columnIndex) {
        return types.get((int) columnIndex);
    }

    public long getPrimaryKey() {
        return primaryKey;
    }

    public long size() {
        return rows.size();
    }

    public Object get(long columnIndex, long rowIndex) {
        Object[] row = rows.get((int) rowIndex);
        return columnIndex < row.length ? row[(int) columnIndex] : null;
    }

    public void set(long columnIndex, long rowIndex, Object value) {
        Object[] row = rows.get((int) rowIndex);
        if (columnIndex >= row.length) {
            row = Arrays.copyOf(row, columns.size());
            rows.set((int) rowIndex, row);
        }
        row[(int) columnIndex] = value;
    }

    public Object[] getRow(long rowIndex) {
        return rows.get((int) rowIndex);
    }

    // The index of the very row (not an equal one), or NO_MATCH.
    public long indexOfRow(Object row) {
        for (int index = 0; index < rows.size(); index++) {
            if (rows.get(index) == row) {
                return index;
            }
        }
        return NO_MATCH;
    }

    public long addRow(Object[] values) {
        rows.add(values);
        return rows.size() - 1;
    }

    public void setRow(long rowIndex, Object[] values) {
        rows.set((int) rowIndex, values);
    }

    public void removeRow(long rowIndex) {
        rows.remove((int) rowIndex);
    }

    // The first row whose column holds the value (null matches an empty cell), or NO_MATCH.
    public long find(long columnIndex, Object value) {
        for (long row = 0; row < rows.size(); row++) {
            if (Objects.equals(get(columnIndex, row), value)) {
                return row;
            }
        }
        return NO_MATCH;
    }

    public long a(long columnIndex, long value) {
        return find(columnIndex, value);
    }

    public long findFirstNull(long columnIndex) {
        return find(columnIndex, null);
    }

    public long findFirstString(long columnIndex, String value) {
        return find(columnIndex, value);
    }

    public UncheckedRow g(long rowIndex) {
        return new UncheckedRow(this, rowIndex);
    }

    public UncheckedRow getUncheckedRow(long rowIndex) {
        return g(rowIndex);
    }

    public void a(long columnIndex, long rowIndex, boolean isDefault) {
        set(columnIndex, rowIndex, null);
    }

    public void a(long columnIndex, long rowIndex, String value, boolean isDefault) {
        set(columnIndex, rowIndex, value);
    }

    public void a(long columnIndex, long rowIndex, boolean value, boolean isDefault) {
        set(columnIndex, rowIndex, value);
    }

    /**
     * Unlike Realm, which throws when the column is not nullable, this stub stores null in any
     * column and ignores isDefault.
     */
    public void setNull(long columnIndex, long rowIndex, boolean isDefault) {
        set(columnIndex, rowIndex, null);
    }

    /**
     * Unlike Realm, which rejects a duplicate primary key value with an exception, this stub
     * stores any string, even in the primary key column.
     */
    public void setString(long columnIndex, long rowIndex, String value, boolean isDefault) {
        set(columnIndex, rowIndex, value);
    }

    public TableQuery h() {
        return new TableQuery(this);
    }

    Table copy() {
        Table copy = new Table(name);
        copy.restore(this);
        return copy;
    }

    void restore(Table copy) {
        columns.clear();
        columns.addAll(copy.columns);
        types.clear();
        types.addAll(copy.types);
        primaryKey = copy.primaryKey;
        rows.clear();
        for (Object[] row : copy.rows) {
            rows.add(row.clone());
        }
    }
}
