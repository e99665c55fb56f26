/*
 * Binds the notification model to a database row as a proxy: each getter and setter reads or
 * writes one column of the row held by proxyState, using column indices that the nested a_2
 * resolves by name from the live schema. i0 must run first, because it takes the column info and
 * proxy state from the thread-local context; until then the getters and setters throw on a null
 * proxyState. The static helpers either copy a detached object into a Realm or update the existing
 * row that has the same integer primary key. A cache map lets a source already handled in the same
 * operation return its earlier result instead of being copied again. Equality and hashing identify
 * an object by its Realm, table and row index.
 */
package io.realm;

import com.norsatro.LiSin.dataclass.RegQueryRecord;
import io.realm.exceptions.RealmException;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.Table;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class j extends RegQueryRecord
    implements io.realm.internal.RealmObjectProxy, k {

    /**
     * Built once at class load by createExpectedObjectSchema; getExpectedObjectSchemaInfo returns
     * this same instance on every call.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchema();

    /**
     * Column indices for this model, assigned only in i0; until then it is null, so any getter
     * called earlier throws NullPointerException.
     */
    private a_2 columnInfo;
    /**
     * A non-null value means i0 has already run, which turns any later i0 call into a no-op.
     */
    private ProxyState<RegQueryRecord> proxyState;

    /**
     * Holds the position of each of the eight columns in the table named
     * CPersonalNotification_Realm, so accessors can address cells by index instead of by name.
     */
    static final class a_2 extends io.realm.internal.ColumnInfo {

        long idIndex;
        long titleIndex;
        long bodyIndex;
        long notificationDataIndex;
        long startedTimeIndex;
        long createdTimeIndex;
        long viewedTimeIndex;
        long syncedTimeIndex;

        a_2(OsSchemaInfo schemaInfo) {
            // The count passed here matches the eight index fields assigned below.
            super(8);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.a("CPersonalNotification_Realm");
            // Each index is looked up by the exact column name that createExpectedObjectSchema
            // declares, so a renamed column has to change in both places.
            this.idIndex = a("id", objectSchemaInfo);
            this.titleIndex = a("title", objectSchemaInfo);
            this.bodyIndex = a("body", objectSchemaInfo);
            this.notificationDataIndex = a("notificationData", objectSchemaInfo);
            this.startedTimeIndex = a("startedTime", objectSchemaInfo);
            this.createdTimeIndex = a("createdTime", objectSchemaInfo);
            this.viewedTimeIndex = a("viewedTime", objectSchemaInfo);
            this.syncedTimeIndex = a("syncedTime", objectSchemaInfo);
        }

        @Override
        protected final void a(io.realm.internal.ColumnInfo rawSrc, io.realm.internal.ColumnInfo rawDst) {
            // Both arguments must be a_2 instances or the casts throw ClassCastException; all
            // eight indices are copied from src over dst, and src is left unchanged.
            final a_2 src = (a_2) rawSrc;
            final a_2 dst = (a_2) rawDst;
            dst.idIndex = src.idIndex;
            dst.titleIndex = src.titleIndex;
            dst.bodyIndex = src.bodyIndex;
            dst.notificationDataIndex = src.notificationDataIndex;
            dst.startedTimeIndex = src.startedTimeIndex;
            dst.createdTimeIndex = src.createdTimeIndex;
            dst.viewedTimeIndex = src.viewedTimeIndex;
            dst.syncedTimeIndex = src.syncedTimeIndex;
        }
    }

    static {
        List<String> fieldNames = new ArrayList<>(8);
        fieldNames.add("id");
        fieldNames.add("title");
        fieldNames.add("body");
        fieldNames.add("notificationData");
        fieldNames.add("startedTime");
        fieldNames.add("createdTime");
        fieldNames.add("viewedTime");
        fieldNames.add("syncedTime");
        Collections.unmodifiableList(fieldNames);
    }

    j() {
        proxyState.e();
    }

    @Override
    public void i0() {
        if (proxyState != null) {
            return;
        }
        // Reads the context stored for the current thread, so i0 picks up whatever was last placed
        // there on this thread, as copyOrUpdate does before it creates a proxy.
        final BaseRealm.RealmObjectContext context = BaseRealm.i.get();
        // The cast requires the context to hold an a_2 instance.
        columnInfo = (a_2) context.c();
        proxyState = new ProxyState<>(this);
        proxyState.a(context.e());
        proxyState.b(context.f());
        proxyState.a(context.b());
        proxyState.a(context.d());
    }

    @Override
    public ProxyState<?> z() {
        return proxyState;
    }

    @Override
    public int getId() {
        proxyState.b().c();
        // The column is read as a long and narrowed to int, which keeps only the low 32 bits: a
        // stored 4294967297 (2^32 + 1) comes back as 1.
        return (int)proxyState.c().getLong(columnInfo.idIndex);
    }

    /**
     * Never stores value: while proxyState.d() holds it returns silently, because copy passes the
     * id to realm.a when the row is made; otherwise every call throws, even one that passes the
     * current id.
     */
    @Override
    public void setId(int value) {
        // The primary key may only be set while the object is being created
        if (proxyState.d()) {
            return;
        }

        proxyState.b().c();

        throw new RealmException("Primary key field 'id' cannot be changed after object was created.");

    }

    @Override
    public String getTitle() {
        proxyState.b().c();
        return (java.lang.String) proxyState.c().getString(columnInfo.titleIndex);
    }

    /**
     * Two paths: while proxyState.d() holds, the value is written through the table only if
     * proxyState.a() is true and is dropped otherwise; outside that phase it is written straight
     * to the row. In both paths a null value clears the cell instead of storing a string.
     */
    @Override
    public void setTitle(String value) {
        // While under construction, only default values are written
        if (proxyState.d()) {
            if (!proxyState.a()) {
                return;
            }
            // The table-level write addresses the cell by column index and row index, so it needs
            // the row's index rather than the row object.
            final io.realm.internal.Row row = proxyState.c();
            if (value == null) {
                row.getTable().a(columnInfo.titleIndex, row.getIndex(), true);
            } else {
                row.getTable().a(columnInfo.titleIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.b().c();
        // Null goes to setNull, so setString is only ever called with a non-null string.
        if (value == null) {
            proxyState.c().setNull(columnInfo.titleIndex);
        } else {
            proxyState.c().setString(columnInfo.titleIndex, value);
        }
    }

    @Override
    public String getBody() {
        proxyState.b().c();
        return (java.lang.String) proxyState.c().getString(columnInfo.bodyIndex);
    }

    /**
     * Same two-phase logic as setTitle, applied to the body column.
     */
    @Override
    public void setBody(String value) {
        if (proxyState.d()) {
            if (!proxyState.a()) {
                return;
            }
            final io.realm.internal.Row row = proxyState.c();
            if (value == null) {
                row.getTable().a(columnInfo.bodyIndex, row.getIndex(), true);
            } else {
                row.getTable().a(columnInfo.bodyIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.b().c();
        if (value == null) {
            proxyState.c().setNull(columnInfo.bodyIndex);
        } else {
            proxyState.c().setString(columnInfo.bodyIndex, value);
        }
    }

    @Override
    public String getNotificationData() {
        proxyState.b().c();
        return (java.lang.String) proxyState.c().getString(columnInfo.notificationDataIndex);
    }

    /**
     * Same two-phase logic as setTitle, applied to the notificationData column.
     */
    @Override
    public void setNotificationData(String value) {
        if (proxyState.d()) {
            if (!proxyState.a()) {
                return;
            }
            final io.realm.internal.Row row = proxyState.c();
            if (value == null) {
                row.getTable().a(columnInfo.notificationDataIndex, row.getIndex(), true);
            } else {
                row.getTable().a(columnInfo.notificationDataIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.b().c();
        if (value == null) {
            proxyState.c().setNull(columnInfo.notificationDataIndex);
        } else {
            proxyState.c().setString(columnInfo.notificationDataIndex, value);
        }
    }

    @Override
    public String getStartedTime() {
        proxyState.b().c();
        return (java.lang.String) proxyState.c().getString(columnInfo.startedTimeIndex);
    }

    /**
     * Same two-phase logic as setTitle, applied to the startedTime column.
     */
    @Override
    public void setStartedTime(String value) {
        if (proxyState.d()) {
            if (!proxyState.a()) {
                return;
            }
            final io.realm.internal.Row row = proxyState.c();
            if (value == null) {
                row.getTable().a(columnInfo.startedTimeIndex, row.getIndex(), true);
            } else {
                row.getTable().a(columnInfo.startedTimeIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.b().c();
        if (value == null) {
            proxyState.c().setNull(columnInfo.startedTimeIndex);
        } else {
            proxyState.c().setString(columnInfo.startedTimeIndex, value);
        }
    }

    @Override
    public String getCreatedTime() {
        proxyState.b().c();
        return (java.lang.String) proxyState.c().getString(columnInfo.createdTimeIndex);
    }

    /**
     * Same two-phase logic as setTitle, applied to the createdTime column.
     */
    @Override
    public void setCreatedTime(String value) {
        if (proxyState.d()) {
            if (!proxyState.a()) {
                return;
            }
            final io.realm.internal.Row row = proxyState.c();
            if (value == null) {
                row.getTable().a(columnInfo.createdTimeIndex, row.getIndex(), true);
            } else {
                row.getTable().a(columnInfo.createdTimeIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.b().c();
        if (value == null) {
            proxyState.c().setNull(columnInfo.createdTimeIndex);
        } else {
            proxyState.c().setString(columnInfo.createdTimeIndex, value);
        }
    }

    @Override
    public String getViewedTime() {
        proxyState.b().c();
        return (java.lang.String) proxyState.c().getString(columnInfo.viewedTimeIndex);
    }

    /**
     * Same two-phase logic as setTitle, applied to the viewedTime column.
     */
    @Override
    public void setViewedTime(String value) {
        if (proxyState.d()) {
            if (!proxyState.a()) {
                return;
            }
            final io.realm.internal.Row row = proxyState.c();
            if (value == null) {
                row.getTable().a(columnInfo.viewedTimeIndex, row.getIndex(), true);
            } else {
                row.getTable().a(columnInfo.viewedTimeIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.b().c();
        if (value == null) {
            proxyState.c().setNull(columnInfo.viewedTimeIndex);
        } else {
            proxyState.c().setString(columnInfo.viewedTimeIndex, value);
        }
    }

    @Override
    public String getSyncedTime() {
        proxyState.b().c();
        return (java.lang.String) proxyState.c().getString(columnInfo.syncedTimeIndex);
    }

    /**
     * Same two-phase logic as setTitle, applied to the syncedTime column.
     */
    @Override
    public void setSyncedTime(String value) {
        if (proxyState.d()) {
            if (!proxyState.a()) {
                return;
            }
            final io.realm.internal.Row row = proxyState.c();
            if (value == null) {
                row.getTable().a(columnInfo.syncedTimeIndex, row.getIndex(), true);
            } else {
                row.getTable().a(columnInfo.syncedTimeIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.b().c();
        if (value == null) {
            proxyState.c().setNull(columnInfo.syncedTimeIndex);
        } else {
            proxyState.c().setString(columnInfo.syncedTimeIndex, value);
        }
    }

    /**
     * Returns the same table name that the schema builder and a_2 use; the three literals must
     * stay identical.
     */
    public static String getSimpleClassName() {
        return "CPersonalNotification_Realm";
    }

    private static OsObjectSchemaInfo createExpectedObjectSchema() {
        // The field count of 8 matches the eight builder.a calls below; id is the only INTEGER
        // column and the only one added with all three flags true, while every string column has
        // all three false.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("CPersonalNotification_Realm", 8, 0);
        builder.a("id", RealmFieldType.INTEGER, true, true, true);
        builder.a("title", RealmFieldType.STRING, false, false, false);
        builder.a("body", RealmFieldType.STRING, false, false, false);
        builder.a("notificationData", RealmFieldType.STRING, false, false, false);
        builder.a("startedTime", RealmFieldType.STRING, false, false, false);
        builder.a("createdTime", RealmFieldType.STRING, false, false, false);
        builder.a("viewedTime", RealmFieldType.STRING, false, false, false);
        builder.a("syncedTime", RealmFieldType.STRING, false, false, false);
        return builder.a();
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Each call resolves the column names anew against schemaInfo and returns a new a_2.
     */
    public static a_2 createColumnInfo(OsSchemaInfo schemaInfo) {
        return new a_2(schemaInfo);
    }

    /**
     * Chooses among returning the object unchanged, reusing a cached result, updating the row that
     * already has this id, or inserting a new copy. Example: with update true and no row holding
     * id 7, rowIndex is -1, canUpdate becomes false and copy inserts a new row with id 7; if such
     * a row exists, a proxy for it is built and update overwrites its seven string columns.
     */
    public static RegQueryRecord copyOrUpdate(Realm realm, RegQueryRecord object, boolean update, Map<RealmModel,io.realm.internal.RealmObjectProxy> cache) {
        if (object instanceof io.realm.internal.RealmObjectProxy) {
            io.realm.internal.RealmObjectProxy realmObjectProxy = (io.realm.internal.RealmObjectProxy)object;
            ProxyState<?> objectProxyState = realmObjectProxy.z();
            if (objectProxyState.b() != null) {
                final BaseRealm otherRealm = objectProxyState.b();
                // Rejects a source whose Realm has a different b from the target's, before any
                // cache or table access.
                if (otherRealm.b != realm.b) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                // Equal g() values mean the object already belongs to the target, so it is
                // returned as is, with no copy and no cache entry.
                if (otherRealm.g().equals(realm.g())) {
                    return object;
                }
            }
        }
        BaseRealm.RealmObjectContext threadLocalContext = BaseRealm.i.get();
        // The cache is keyed by the source object, so a source met earlier in the same operation
        // maps to the proxy already made for it.
        io.realm.internal.RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (RegQueryRecord) cachedRealmObject;
        }

        RegQueryRecord realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.a(RegQueryRecord.class);
            long pkColumnIndex = ((a_2) realm.h().a(RegQueryRecord.class)).idIndex;
            // Searches the primary key column for the source's id.
            long rowIndex = table.a(pkColumnIndex, object.getId());
            // -1 means no row with this primary key exists
            if (rowIndex == -1L) {
                canUpdate = false;
            } else {
                try {
                    // Places the found row and the column info in this thread's context so the
                    // proxy created next can take them from it; the finally block resets the
                    // context even if construction throws, so the row is not left behind for the
                    // next object made on this thread.
                    threadLocalContext.a(realm, table.g(rowIndex), realm.h().a(RegQueryRecord.class), false, Collections.<String> emptyList());
                    realmObject = new j();
                    // Cached before update runs, so later lookups of this source return the same
                    // proxy.
                    cache.put(object, (io.realm.internal.RealmObjectProxy) realmObject);
                } finally {
                    threadLocalContext.a();
                }
            }
        }

        // Neither branch writes id afterwards: update leaves the matching id in place, and copy
        // supplies it when the row is created.
        return (canUpdate) ? update(realm, realmObject, object, cache) : copy(realm, object, update, cache);
    }

    /**
     * Creates the row with the source's id, caches it before copying any field, then copies the
     * seven string columns in schema order through the copy's setters.
     */
    public static RegQueryRecord copy(Realm realm, RegQueryRecord newObject, boolean update, Map<RealmModel,io.realm.internal.RealmObjectProxy> cache) {
        io.realm.internal.RealmObjectProxy realmObject = cache.get(newObject);
        if (realmObject != null) {
            return (RegQueryRecord) realmObject;
        }

        // The id is supplied at creation, since setId accepts a value only while proxyState.d()
        // holds.
        RegQueryRecord realmObject1 = realm.a(RegQueryRecord.class, Integer.valueOf(newObject.getId()), false, Collections.<String>emptyList());
        cache.put(newObject, (io.realm.internal.RealmObjectProxy) realmObject1);

        RegQueryRecord realmObjectSource = newObject;
        RegQueryRecord realmObjectCopy = realmObject1;

        realmObjectCopy.setTitle(realmObjectSource.getTitle());
        realmObjectCopy.setBody(realmObjectSource.getBody());
        realmObjectCopy.setNotificationData(realmObjectSource.getNotificationData());
        realmObjectCopy.setStartedTime(realmObjectSource.getStartedTime());
        realmObjectCopy.setCreatedTime(realmObjectSource.getCreatedTime());
        realmObjectCopy.setViewedTime(realmObjectSource.getViewedTime());
        realmObjectCopy.setSyncedTime(realmObjectSource.getSyncedTime());

        return realmObject1;
    }

    /**
     * Overwrites all seven string columns of the target with the source values, nulls included, so
     * a null in the source clears the stored value; id is left untouched and the target itself is
     * returned.
     */
    static RegQueryRecord update(Realm realm, RegQueryRecord realmObject, RegQueryRecord newObject, Map<RealmModel, io.realm.internal.RealmObjectProxy> cache) {
        RegQueryRecord realmObjectTarget = realmObject;
        RegQueryRecord realmObjectSource = newObject;
        realmObjectTarget.setTitle(realmObjectSource.getTitle());
        realmObjectTarget.setBody(realmObjectSource.getBody());
        realmObjectTarget.setNotificationData(realmObjectSource.getNotificationData());
        realmObjectTarget.setStartedTime(realmObjectSource.getStartedTime());
        realmObjectTarget.setCreatedTime(realmObjectSource.getCreatedTime());
        realmObjectTarget.setViewedTime(realmObjectSource.getViewedTime());
        realmObjectTarget.setSyncedTime(realmObjectSource.getSyncedTime());
        return realmObject;
    }

    @Override
    public String toString() {
        // When RealmObject.b returns false, a fixed text is returned without reading any column.
        if (!RealmObject.b(this)) {
            return "Invalid object";
        }
        // Example for id 5, title Hi and the rest null: CPersonalNotification_Realm =
        // proxy[{id:5},{title:Hi},{body:null},...,{syncedTime:null}]; each string getter is called
        // twice, once for the null test and once for the value.
        StringBuilder stringBuilder = new StringBuilder("CPersonalNotification_Realm = proxy[");
        stringBuilder.append("{id:");
        stringBuilder.append(getId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{title:");
        stringBuilder.append(getTitle() != null ? getTitle() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{body:");
        stringBuilder.append(getBody() != null ? getBody() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{notificationData:");
        stringBuilder.append(getNotificationData() != null ? getNotificationData() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{startedTime:");
        stringBuilder.append(getStartedTime() != null ? getStartedTime() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{createdTime:");
        stringBuilder.append(getCreatedTime() != null ? getCreatedTime() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{viewedTime:");
        stringBuilder.append(getViewedTime() != null ? getViewedTime() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{syncedTime:");
        stringBuilder.append(getSyncedTime() != null ? getSyncedTime() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public int hashCode() {
        // Combines the Realm's g() value, the table's d() name and the row index, the same three
        // values equals compares, so equal objects get equal hashes.
        String realmName = proxyState.b().g();
        String tableName = proxyState.c().getTable().d();
        long rowIndex = proxyState.c().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // XOR with the upper half folds the 64-bit index into 32 bits; with both strings null and
        // row 3 the result is ((17*31)*31)*31 + 3 = 506450.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        // Requires the exact class j, so an object of any other class, subclasses included, is
        // never equal, even for the same row.
        if (j.class != o.getClass()) return false;

        j aRealmObject = (j)o;

        String path = proxyState.b().g();
        String otherPath = aRealmObject.proxyState.b().g();
        // Null-aware comparison: two null values count as equal.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.c().getTable().d();
        String otherTableName = aRealmObject.proxyState.c().getTable().d();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Objects with the same Realm and table are still unequal when their row indices differ.
        if (proxyState.c().getIndex() != aRealmObject.proxyState.c().getIndex()) return false;

        return true;
    }
}
