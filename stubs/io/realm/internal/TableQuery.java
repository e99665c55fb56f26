// Stand-in for Realm's native table query (io.realm.internal): AND-ed "column equals value" conditions
// (a null value asks for an empty cell), run over the table's current rows.
package io.realm.internal;

import io.realm.Case;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class TableQuery {
    private final Table table;
    private final List<Long> columns = new ArrayList<Long>();
    private final List<Object> values = new ArrayList<Object>();

    TableQuery(Table table) {
        this.table = table;
    }

    public Table getTable() {
        return table;
    }

    private void where(long[] columnIndices, Object value) {
        columns.add(columnIndices[columnIndices.length - 1]);
        values.add(value);
    }

    // isNull
    public void a(long[] columnIndices, long[] tablePointers) {
        where(columnIndices, null);
    }

    public void a(long[] columnIndices, long[] tablePointers, long value) {
        where(columnIndices, value);
    }

    public void a(long[] columnIndices, long[] tablePointers, String value, Case casing) {
        where(columnIndices, value);
    }

    private boolean matches(long row) {
        for (int i = 0; i < columns.size(); i++) {
            if (!Objects.equals(table.get(columns.get(i), row), values.get(i))) {
                return false;
            }
        }
        return true;
    }

    // Indices of the matching rows, in table order.
    public long[] findAll() {
        List<Long> found = new ArrayList<Long>();
        for (long row = 0; row < table.size(); row++) {
            if (matches(row)) {
                found.add(row);
            }
        }
        long[] indices = new long[found.size()];
        for (int i = 0; i < indices.length; i++) {
            indices[i] = found.get(i);
        }
        return indices;
    }

    // find: the first matching row, or -1
    public long b() {
        long[] found = findAll();
        return found.length > 0 ? found[0] : Table.NO_MATCH;
    }

    // count
    public long a() {
        return findAll().length;
    }

    // The largest number in the column over the matching rows; null when none holds a number.
    private Number max(long columnIndex) {
        Number max = null;
        for (long row : findAll()) {
            Object value = table.get(columnIndex, row);
            if (value instanceof Number && (max == null || ((Number) value).doubleValue() > max.doubleValue())) {
                max = (Number) value;
            }
        }
        return max;
    }

    public Number c(long columnIndex) {
        Number max = max(columnIndex);
        return max == null ? null : (Number) max.longValue();
    }

    public Number b(long columnIndex) {
        Number max = max(columnIndex);
        return max == null ? null : (Number) max.floatValue();
    }

    public Number a(long columnIndex) {
        Number max = max(columnIndex);
        return max == null ? null : (Number) max.doubleValue();
    }
}
