// Stand-in for Realm's column index map of one class (io.realm): column name to column index, as the
// class's schema info gives them.
package io.realm;

import io.realm.internal.OsObjectSchemaInfo;

import java.util.HashMap;
import java.util.Map;

public class ColumnInfo {
    private final Map<String, Long> indices;

    public ColumnInfo(int mapSize) {
        indices = new HashMap<String, Long>(mapSize);
    }

    public long a(String columnName, OsObjectSchemaInfo objectSchemaInfo) {
        long index = objectSchemaInfo.getPropertyIndex(columnName);
        indices.put(columnName, index);
        return index;
    }

    public long addColumnDetails(String columnName, OsObjectSchemaInfo objectSchemaInfo) {
        return a(columnName, objectSchemaInfo);
    }

    protected void a(ColumnInfo src, ColumnInfo dst) {
        dst.indices.putAll(src.indices);
    }

    protected void copy(ColumnInfo src, ColumnInfo dst) {
        a(src, dst);
    }
}
