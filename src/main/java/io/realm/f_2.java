/*
 * A generated-style subclass of ClinicInfo that stores its properties in columns of the
 * "CHealthyNotification_Realm" object schema: an int key AlertID, four strings and a nullable
 * boolean NotifyFlag. The nested a_2 holds each column's index. Every getter and setter reads or
 * writes the row held by h, using those indices through g. i0 must run before any accessor,
 * because each accessor dereferences both fields. The static b and a methods copy a ClinicInfo
 * into realm d0: they either update a row found by AlertID or create a new one, and a cache keeps
 * one copy per source object.
 */
package io.realm;

import com.norsatro.LiSin.dataclass.ClinicInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.Table;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@SuppressWarnings("all")
public class f_2 extends ClinicInfo
    implements io.realm.internal.k, g {

    /**
     * Holds one column index per property: c AlertID, d HospitalID, e HealthyCode, f
     * Notification_Date, g Msg, h NotifyFlag. The outer class reaches them through its field g, so
     * g.h here is NotifyFlag's column and not the proxy state.
     */
    static final class a_2 extends io.realm.internal.c_2 {

        @Override
        protected final void a(io.realm.internal.c_2 src, io.realm.internal.c_2 dst) {
            final a_2 srcInfo = (a_2) src;
            final a_2 dstInfo = (a_2) dst;
            dstInfo.c = srcInfo.c;
            dstInfo.d = srcInfo.d;
            dstInfo.e = srcInfo.e;
            dstInfo.f = srcInfo.f;
            dstInfo.g = srcInfo.g;
            dstInfo.h = srcInfo.h;
        }


        long c;
        long d;
        long e;
        long f;
        long g;
        long h;

        a_2(OsSchemaInfo schemaInfo) {
            // The 6 passed up matches the six columns looked up below.
            super(6);
            // Each field stores the value returned for its column name within this object schema,
            // so the names must match the ones t0 declares.
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.a("CHealthyNotification_Realm");
            this.c = a("AlertID", objectSchemaInfo);
            this.d = a("HospitalID", objectSchemaInfo);
            this.e = a("HealthyCode", objectSchemaInfo);
            this.f = a("Notification_Date", objectSchemaInfo);
            this.g = a("Msg", objectSchemaInfo);
            this.h = a("NotifyFlag", objectSchemaInfo);
        }

    }

    /**
     * Built once by t0 when the class loads, before the static block runs; u0 hands out this same
     * instance.
     */
    private static final OsObjectSchemaInfo i = t0();

    private a_2 g;
    /**
     * Stays null until i0 runs; i0 treats null as not yet set up.
     */
    private ProxyState<ClinicInfo> h;

    static {
        List<String> fieldNames = new ArrayList<String>(6);
        fieldNames.add("AlertID");
        fieldNames.add("HospitalID");
        fieldNames.add("HealthyCode");
        fieldNames.add("Notification_Date");
        fieldNames.add("Msg");
        fieldNames.add("NotifyFlag");
        Collections.unmodifiableList(fieldNames);
    }

    f_2() {
        h.e();
    }

    @Override
    public void i0() {
        // Makes repeated calls harmless: the state and column info set on the first call are kept.
        if (h != null) {
            return;
        }
        // Reads the context that b fills through threadContext.a(...) before it constructs a
        // proxy, so this needs that context to be populated first.
        io.realm.a_2.f_2 realmObjectContext = io.realm.a_2.i.get();
        g = (a_2) realmObjectContext.c();
        h = new ProxyState<ClinicInfo>(this);
        h.a(realmObjectContext.e());
        h.b(realmObjectContext.f());
        h.a(realmObjectContext.b());
        h.a(realmObjectContext.d());
    }

    @Override
    public ProxyState<?> z() {
        return h;
    }

    /**
     * Copies the five non-key fields onto an existing row. AlertID is skipped because the row was
     * located by that same value.
     */
    static ClinicInfo a(d0 realm, ClinicInfo realmObject, ClinicInfo newObject, Map<i0, io.realm.internal.k> cache) {
        realmObject.a(newObject.d());
        realmObject.d0(newObject.S());
        realmObject.b(newObject.b());
        realmObject.c(newObject.a());
        realmObject.a(newObject.g());
        return realmObject;
    }

    public static ClinicInfo a(d0 realm, ClinicInfo newObject, boolean update, Map<i0, io.realm.internal.k> cache) {
        ClinicInfo realmObject = (ClinicInfo) cache.get(newObject);
        if (realmObject != null) {
            return realmObject;
        }

        // The key value newObject.c() is supplied at creation, because the AlertID setter refuses
        // later changes.
        realmObject = realm.a(ClinicInfo.class,
                newObject.c(), false, Collections.<String>emptyList());

        // Recorded before the fields are set, so a later call with the same source object returns
        // this copy at the cache check instead of creating a second row.
        cache.put(newObject, (io.realm.internal.k) realmObject);

        realmObject.a(newObject.d());
        realmObject.d0(newObject.S());
        realmObject.b(newObject.b());
        realmObject.c(newObject.a());
        realmObject.a(newObject.g());

        return realmObject;
    }

    public static a_2 a(OsSchemaInfo schemaInfo) {
        return new a_2(schemaInfo);
    }

    public static ClinicInfo b(d0 realm, ClinicInfo object, boolean update,
                               Map<i0, io.realm.internal.k> cache) {
        // Only objects that already carry a realm reference are checked here; plain ClinicInfo
        // instances go straight to the cache lookup.
        if (object instanceof io.realm.internal.k
                && ((io.realm.internal.k) object).z().b() != null) {
            io.realm.a_2 otherRealm = ((io.realm.internal.k) object).z().b();
            if (otherRealm.b != realm.b) {
                throw new IllegalArgumentException(
                        "Objects which belong to Realm instances in other threads cannot be copied into this "
                                + "Realm instance.");
            }
            // An object already in a realm with the same g() value needs no copy and is returned
            // unchanged.
            if (otherRealm.g().equals(realm.g())) {
                return object;
            }
        }
        final io.realm.a_2.f_2 threadContext = io.realm.a_2.i.get();
        io.realm.internal.k cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (ClinicInfo) cachedRealmObject;
        }

        ClinicInfo realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.a(ClinicInfo.class);
            long pkColumnIndex = ((a_2) realm.h().a(ClinicInfo.class)).c;
            // Looks up the AlertID column for the source's key. For example, with key 7 and no row
            // holding 7, this returns -1 and the copy falls back to creating a new row.
            long rowIndex = table.a(pkColumnIndex, object.c());
            if (rowIndex == -1L) {
                canUpdate = false;
            } else {
                // The finally call runs even if construction throws, pairing it with the
                // threadContext.a(...) call before it.
                try {
                    threadContext.a(realm, table.g(rowIndex), realm.h().a(ClinicInfo.class), false, Collections.<String> emptyList());
                    realmObject = new f_2();
                    cache.put(object, (io.realm.internal.k) realmObject);
                } finally {
                    threadContext.a();
                }
            }
        }

        // Updates the found row in place, or creates a new one when no row matched or update was
        // false.
        return (canUpdate) ? a(realm, realmObject, object, cache) : a(realm, object, update, cache);
    }

    public static OsObjectSchemaInfo u0() {
        return i;
    }

    private static OsObjectSchemaInfo t0() {
        OsObjectSchemaInfo.b_2 builder = new OsObjectSchemaInfo.b_2("CHealthyNotification_Realm", 6, 0);
        // AlertID is the only property added with every flag true, matching its use as the lookup
        // column in b and the message of its setter.
        builder.a("AlertID", RealmFieldType.INTEGER, true, true, true);
        builder.a("HospitalID", RealmFieldType.STRING, false, false, false);
        builder.a("HealthyCode", RealmFieldType.STRING, false, false, false);
        builder.a("Notification_Date", RealmFieldType.STRING, false, false, false);
        builder.a("Msg", RealmFieldType.STRING, false, false, false);
        builder.a("NotifyFlag", RealmFieldType.BOOLEAN, false, false, false);
        return builder.a();
    }


    /**
     * The same schema name is used in a_2, t0 and toString; all of them must stay identical.
     */
    public static String v0() {
        return "CHealthyNotification_Realm";
    }

    @Override
    @SuppressWarnings("cast")
    public String S() {
        h.b().c();
        return (java.lang.String) h.c().getString(g.e);
    }

    @Override
    @SuppressWarnings("cast")
    public String a() {
        h.b().c();
        return (java.lang.String) h.c().getString(g.g);
    }

    /**
     * The key is fixed once the row exists: apart from the early return, this setter always
     * throws, so copies set it at creation instead.
     */
    @Override
    public void a(int value) {
        if (h.d()) {
            // default value of the primary key is always ignored.
            return;
        }

        h.b().c();
        // Primary Key
        throw new io.realm.exceptions.RealmException("Primary key field 'AlertID' cannot be changed after object was created.");
    }

    /**
     * Same two-path pattern as the string setters. When h.d() is true, the value is written
     * through the table by row index, or skipped entirely if h.a() is false. Otherwise it is
     * written on the row itself, and null clears the column.
     */
    @Override
    public void a(Boolean value) {
        if (h.d()) {
            if (!h.a()) {
                return;
            }
            final io.realm.internal.m row = h.c();
            if (value == null) {
                row.getTable().a(g.h, row.getIndex(), true);
            } else {
                row.getTable().a(g.h, row.getIndex(), value, true);
            }
            return;
        }
        h.b().c();
        if (value == null) {
            h.c().setNull(g.h);
        } else {
            h.c().setBoolean(g.h, value);
        }
    }

    @Override
    public void c(String value) {
        if (h.d()) {
            if (!h.a()) {
                return;
            }
            final io.realm.internal.m row = h.c();
            if (value == null) {
                row.getTable().a(g.g, row.getIndex(), true);
            } else {
                row.getTable().a(g.g, row.getIndex(), value, true);
            }
            return;
        }
        h.b().c();
        if (value == null) {
            h.c().setNull(g.g);
        } else {
            h.c().setString(g.g, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String d() {
        h.b().c();
        return (java.lang.String) h.c().getString(g.d);
    }

    @Override
    public void d0(String value) {
        if (h.d()) {
            if (!h.a()) {
                return;
            }
            final io.realm.internal.m row = h.c();
            if (value == null) {
                row.getTable().a(g.e, row.getIndex(), true);
            } else {
                row.getTable().a(g.e, row.getIndex(), value, true);
            }
            return;
        }
        h.b().c();
        if (value == null) {
            h.c().setNull(g.e);
        } else {
            h.c().setString(g.e, value);
        }
    }

    @Override
    public void a(String value) {
        if (h.d()) {
            if (!h.a()) {
                return;
            }
            final io.realm.internal.m row = h.c();
            if (value == null) {
                row.getTable().a(g.d, row.getIndex(), true);
            } else {
                row.getTable().a(g.d, row.getIndex(), value, true);
            }
            return;
        }
        h.b().c();
        if (value == null) {
            h.c().setNull(g.d);
        } else {
            h.c().setString(g.d, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String b() {
        h.b().c();
        return (java.lang.String) h.c().getString(g.f);
    }

    /**
     * Two proxies are equal only when the string from h.b().g(), the table name and the row index
     * all match. Field values are never compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (f_2.class != o.getClass()) return false;

        f_2 aClinicInfo = (f_2)o;

        String path = h.b().g();
        String otherPath = aClinicInfo.h.b().g();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = h.c().getTable().d();
        String otherTableName = aClinicInfo.h.c().getTable().d();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        return (h.c().getIndex() == aClinicInfo.h.c().getIndex());
    }

    @Override
    public int hashCode() {
        // Combines the same three values equals compares, so equal proxies hash alike. For index
        // 2^32 the fold gives (2^32 ^ 1) cast to int, which is 1.
        String realmName = h.b().g();
        String tableName = h.c().getTable().d();
        long index = h.c().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (index ^ (index >>> 32));
        return result;
    }

    /**
     * Returns null for a null column instead of false, which is why the type is the boxed Boolean.
     */
    @Override
    public Boolean g() {
        h.b().c();
        if (h.c().isNull(g.h)) {
            return null;
        }
        return (boolean) h.c().getBoolean(g.h);
    }

    @Override
    public void b(String value) {
        if (h.d()) {
            if (!h.a()) {
                return;
            }
            final io.realm.internal.m row = h.c();
            if (value == null) {
                row.getTable().a(g.f, row.getIndex(), true);
            } else {
                row.getTable().a(g.f, row.getIndex(), value, true);
            }
            return;
        }
        h.b().c();
        if (value == null) {
            h.c().setNull(g.f);
        } else {
            h.c().setString(g.f, value);
        }
    }

    @Override
    public int c() {
        h.b().c();
        // The stored long is narrowed to int, so a value outside int range comes back truncated.
        return (int) h.c().getLong(g.c);
    }

    @Override
    public String toString() {
        // When j0.b(this) is false, this returns fixed text without reading any column.
        if (!j0.b(this)) {
            return "Invalid object";
        }
        // Produces text such as "CHealthyNotification_Realm =
        // proxy[{AlertID:3},{HospitalID:null},...]". Each nullable field is read twice: once for
        // the null test and once for the value.
        StringBuilder stringBuilder = new StringBuilder("CHealthyNotification_Realm = proxy[");
        stringBuilder.append("{AlertID:");
        stringBuilder.append(c());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{HospitalID:");
        stringBuilder.append(d() != null ? d() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{HealthyCode:");
        stringBuilder.append(S() != null ? S() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{Notification_Date:");
        stringBuilder.append(b() != null ? b() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{Msg:");
        stringBuilder.append(a() != null ? a() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{NotifyFlag:");
        stringBuilder.append(g() != null ? g() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }
}
