// Stand-in for Realm's schema (io.realm): the tables of a Realm, looked up by name (migrations) or by
// model class (queries, writes).
package io.realm;

import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.Table;

public class o0 {
    private final BaseRealm realm;

    o0(BaseRealm realm) {
        this.realm = realm;
    }

    // get: null when there is no such table.
    public RealmObjectSchema b(String className) {
        Table table = realm.e.tables.get(className);
        return table == null ? null : new RealmObjectSchema(realm, table, null);
    }

    // create
    public RealmObjectSchema a(String className) {
        Table table = new Table(className);
        realm.e.tables.put(className, table);
        return new RealmObjectSchema(realm, table, null);
    }

    public RealmObjectSchema b(Class<? extends RealmModel> clazz) {
        return RealmObjectSchema.of(realm, clazz);
    }

    public ColumnInfo a(Class<? extends RealmModel> clazz) {
        Table table = b(clazz).b();
        OsObjectSchemaInfo schemaInfo = new OsObjectSchemaInfo(table.d(), table.getColumnNames());
        ColumnInfo columnInfo = new ColumnInfo(table.getColumnNames().size());
        for (String column : table.getColumnNames()) {
            columnInfo.a(column, schemaInfo);
        }
        return columnInfo;
    }

    public ColumnInfo getColumnInfo(Class<? extends RealmModel> clazz) {
        return a(clazz);
    }
}
