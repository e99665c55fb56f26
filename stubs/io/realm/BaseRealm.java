// Stand-in for Realm's base of every Realm instance (io.realm): opens the shared store of the
// configuration's file, holds the write transaction and builds model objects from rows.
package io.realm;

import io.realm.internal.OsSharedRealm;
import io.realm.internal.Table;
import io.realm.internal.UncheckedRow;

import java.io.File;
import java.util.List;
import java.util.Map;

public abstract class BaseRealm extends a_2 {
    public static final ThreadLocal<f_2> objectContext = i;
    public long threadId;
    // The tables as they were when the write transaction began; null outside one.
    Map<String, Table> snapshot;

    BaseRealm(f0 configuration) {
        e = OsSharedRealm.open(new File(configuration.g()), configuration.schemaVersion);
        b = threadId = Thread.currentThread().getId();
    }

    public String getPath() {
        return g();
    }

    public void checkIfValid() {
        c();
    }

    void checkInWrite() {
        c();
        if (snapshot == null) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    public o0 h() {
        c();
        return new o0(this);
    }

    public o0 getSchema() {
        return h();
    }

    // The object of the given class for a row of its table; objects by class name are not built here.
    @SuppressWarnings({"unchecked", "rawtypes"})
    public <E> E a(Class<E> clazz, String className, long rowIndex) {
        return (E) h().b((Class) clazz).get(rowIndex);
    }

    // Closing twice is allowed; a write still open is dropped.
    public void close() {
        if (closed) {
            return;
        }
        if (snapshot != null) {
            e.restore(snapshot);
            snapshot = null;
        }
        closed = true;
        e.release();
    }

    // The context a proxy under construction reads its realm, row and column indices from.
    public static class RealmObjectContext {
        private a_2 realm;
        private UncheckedRow row;
        private ColumnInfo columnInfo;
        private boolean acceptDefaultValue;
        private List<String> excludedFields;

        public void a(a_2 realm, UncheckedRow row, ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludedFields) {
            this.realm = realm;
            this.row = row;
            this.columnInfo = columnInfo;
            this.acceptDefaultValue = acceptDefaultValue;
            this.excludedFields = excludedFields;
        }

        public void set(a_2 realm, UncheckedRow row, ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludedFields) {
            a(realm, row, columnInfo, acceptDefaultValue, excludedFields);
        }

        public void a() {
            a(null, null, null, false, null);
        }

        public void clear() {
            a();
        }

        public List<String> b() {
            return excludedFields;
        }

        public List<String> getExcludedFields() {
            return excludedFields;
        }

        public ColumnInfo c() {
            return columnInfo;
        }

        public ColumnInfo getColumnInfo() {
            return columnInfo;
        }

        public boolean d() {
            return acceptDefaultValue;
        }

        public boolean getAcceptDefaultValue() {
            return acceptDefaultValue;
        }

        public a_2 e() {
            return realm;
        }

        public BaseRealm getRealm() {
            return (BaseRealm) realm;
        }

        public UncheckedRow f() {
            return row;
        }

        public UncheckedRow getRow() {
            return row;
        }
    }
}
