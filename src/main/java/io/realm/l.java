/*
 * Backs a Realm-managed record of the CRefNotification_Realm table: six columns, with the int
 * AlertID as a key that cannot be changed once set. Each getter and setter finds its column
 * through the a_2 index holder that i0() reads into g, and reads or writes the row held by the
 * proxy state h, so i0() must have run before any accessor is used. The schema i is built by s0()
 * when the class loads. The static copy methods put an unmanaged MemberNotice into a Realm, either
 * updating the row that already has its AlertID or creating a new one, and record each copy in a
 * cache map so that a source object already in it is not copied again.
 */
package io.realm;

import com.norsatro.LiSin.dataclass.MemberNotice;
import io.realm.exceptions.RealmException;
import io.realm.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class l extends MemberNotice
    implements RealmObjectProxy, m {

    // Column indices: c AlertID, d HospitalID, e RefCode, f Notification_Date, g Msg, h NotifyFlag.
    static final class a_2 extends ColumnInfo {
        long c;
        long d;
        long e;
        long f;
        long g;
        long h;

        /**
         * Looks up each column by name in the CRefNotification_Realm object schema; the 6 passed
         * to super matches the six columns read here, and the class name must match the one s0()
         * builds and u0() returns.
         */
        a_2(OsSchemaInfo schemaInfo) {
            super(6);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.a("CRefNotification_Realm");
            this.c = this.a("AlertID", objectSchemaInfo);
            this.d = this.a("HospitalID", objectSchemaInfo);
            this.e = this.a("RefCode", objectSchemaInfo);
            this.f = this.a("Notification_Date", objectSchemaInfo);
            this.g = this.a("Msg", objectSchemaInfo);
            this.h = this.a("NotifyFlag", objectSchemaInfo);
        }

        @Override
        protected final void a(ColumnInfo src, ColumnInfo dst) {
            final l.a_2 srcInfo = (l.a_2) src;
            final l.a_2 dstInfo = (l.a_2) dst;
            dstInfo.c = srcInfo.c;
            dstInfo.d = srcInfo.d;
            dstInfo.e = srcInfo.e;
            dstInfo.f = srcInfo.f;
            dstInfo.g = srcInfo.g;
            dstInfo.h = srcInfo.h;
        }
    }

    /**
     * Built once when the class loads, before the static block below, since static initialisers
     * run in text order.
     */
    private static final OsObjectSchemaInfo i = s0();

    static {
        // Field names in schema order; the list is built but not kept.
        List<String> fieldNames = new ArrayList<>(6);
        fieldNames.add("AlertID");
        fieldNames.add("HospitalID");
        fieldNames.add("RefCode");
        fieldNames.add("Notification_Date");
        fieldNames.add("Msg");
        fieldNames.add("NotifyFlag");
        Collections.unmodifiableList(fieldNames);
    }

    // Column indices of this object's table.
    private a_2 g;
    private ProxyState<MemberNotice> h;

    l() {
        h.e();
    }

    @Override
    public void i0() {
        if (h != null) {
            return;
        }
        final BaseRealm.RealmObjectContext context = BaseRealm.i.get();
        g = (a_2) context.c();
        h = new ProxyState<MemberNotice>(this);
        h.a(context.e());
        h.b(context.f());
        h.a(context.b());
        h.a(context.d());
    }

    @Override
    public ProxyState<?> z() {
        return h;
    }

    @Override
    public String d() {
        h.b().c();
        return h.c().getString(g.d);
    }

    @Override
    public void a(String value) {
        if (h.d()) {
            if (!h.a()) {
                return;
            }
            final Row row = h.c();
            if (value == null) {
                row.getTable().a(g.d, row.getIndex(), true);
            } else {
                row.getTable().a(g.d, row.getIndex(), value, true);
            }
        } else {
            h.b().c();
            if (value == null) {
                h.c().setNull(g.d);
            } else {
                h.c().setString(g.d, value);
            }
        }
    }

    @Override
    public String j0() {
        h.b().c();
        return h.c().getString(g.e);
    }

    @Override
    public void M(String value) {
        if (h.d()) {
            if (!h.a()) {
                return;
            }
            final Row row = h.c();
            if (value == null) {
                row.getTable().a(g.e, row.getIndex(), true);
            } else {
                row.getTable().a(g.e, row.getIndex(), value, true);
            }
        } else {
            h.b().c();
            if (value == null) {
                h.c().setNull(g.e);
            } else {
                h.c().setString(g.e, value);
            }
        }
    }

    @Override
    public String b() {
        h.b().c();
        return h.c().getString(g.f);
    }

    @Override
    public void b(String value) {
        if (h.d()) {
            if (!h.a()) {
                return;
            }
            final Row row = h.c();
            if (value == null) {
                row.getTable().a(g.f, row.getIndex(), true);
            } else {
                row.getTable().a(g.f, row.getIndex(), value, true);
            }
        } else {
            h.b().c();
            if (value == null) {
                h.c().setNull(g.f);
            } else {
                h.c().setString(g.f, value);
            }
        }
    }

    @Override
    public String a() {
        h.b().c();
        return h.c().getString(g.g);
    }

    @Override
    public void c(String value) {
        if (h.d()) {
            if (!h.a()) {
                return;
            }
            final Row row = h.c();
            if (value == null) {
                row.getTable().a(g.g, row.getIndex(), true);
            } else {
                row.getTable().a(g.g, row.getIndex(), value, true);
            }
        } else {
            h.b().c();
            if (value == null) {
                h.c().setNull(g.g);
            } else {
                h.c().setString(g.g, value);
            }
        }
    }

    @Override
    public Boolean g() {
        h.b().c();
        if (h.c().isNull(g.h)) {
            return null;
        }
        return (boolean) h.c().getBoolean(g.h);
    }

    @Override
    public void a(Boolean value) {
        if (h.d()) {
            if (!h.a()) {
                return;
            }
            final Row row = h.c();
            if (value == null) {
                row.getTable().a(g.h, row.getIndex(), true);
            } else {
                row.getTable().a(g.h, row.getIndex(), value, true);
            }
        } else {
            h.b().c();
            if (value == null) {
                h.c().setNull(g.h);
            } else {
                h.c().setBoolean(g.h, value);
            }
        }
    }

    @Override
    public int c() {
        h.b().c();
        return (int) h.c().getLong(g.c);
    }

    @Override
    public void a(int value) {
        if (h.d()) {
            return;
        }
        h.b().c();
        throw new RealmException("Primary key field 'AlertID' cannot be changed after object was created.");
    }

    private static OsObjectSchemaInfo s0() {
        // Declares the six columns in the same order as a_2 and the field list; AlertID is the
        // only INTEGER column and the only one built with all three flags true, the other five are
        // built with all three false.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("CRefNotification_Realm", 6, 0);
        builder.a("AlertID", RealmFieldType.INTEGER, true, true, true);
        builder.a("HospitalID", RealmFieldType.STRING, false, false, false);
        builder.a("RefCode", RealmFieldType.STRING, false, false, false);
        builder.a("Notification_Date", RealmFieldType.STRING, false, false, false);
        builder.a("Msg", RealmFieldType.STRING, false, false, false);
        builder.a("NotifyFlag", RealmFieldType.BOOLEAN, false, false, false);
        return builder.a();
    }

    public static OsObjectSchemaInfo t0() {
        return i;
    }

    public static a_2 a(OsSchemaInfo schemaInfo) {
        return new a_2(schemaInfo);
    }

    public static String u0() {
        return "CRefNotification_Realm";
    }

    // Returns the managed copy of the object, updating an existing row with the same AlertID when update is set.
    public static MemberNotice b(Realm realm, MemberNotice object, boolean update,
            Map<RealmModel, RealmObjectProxy> cache) {
        // An object already managed by a Realm with the same b field and an equal g() is returned
        // as is, with nothing copied; one whose Realm has a different b throws
        // IllegalArgumentException. Unmanaged objects, and proxies with no Realm, go on to the
        // copy below.
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.z().b() != null) {
                BaseRealm otherRealm = proxy.z().b();
                if (otherRealm.b != realm.b) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                if (otherRealm.g().equals(realm.g())) {
                    return object;
                }
            }
        }
        BaseRealm.RealmObjectContext objectContext = BaseRealm.i.get();
        // A source already in the cache returns its earlier copy, so the same source object is not
        // copied twice.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (MemberNotice) cachedRealmObject;
        }
        MemberNotice realmObject = null;
        boolean canUpdate;
        if (update) {
            Table table = realm.a(MemberNotice.class);
            // Finds the row whose AlertID column holds object.c(); -1 means there is none.
            // Example: with update true and AlertID 7 absent, canUpdate becomes false and a new
            // row keyed 7 is created below.
            long rowIndex = table.a(((a_2) realm.h().a(MemberNotice.class)).c, object.c());
            if (rowIndex == -1L) {
                canUpdate = false;
            } else {
                try {
                    // The context is filled before new l() and cleared in finally, so it is reset
                    // even when creating the object throws.
                    objectContext.a(realm, table.g(rowIndex), realm.h().a(MemberNotice.class), false,
                            Collections.emptyList());
                    realmObject = new l();
                    ((Map) cache).put(object, realmObject);
                } finally {
                    objectContext.a();
                }
                canUpdate = update;
            }
        } else {
            canUpdate = update;
        }
        // canUpdate is true only when update was set and a row was found; then that row gets the
        // other fields copied over, else a new object is created.
        if (canUpdate) {
            a(realm, realmObject, object, cache);
        } else {
            realmObject = a(realm, object, update, cache);
        }
        return realmObject;
    }

    // Creates a new managed object keyed by the AlertID of newObject and copies the other fields into it.
    public static MemberNotice a(Realm realm, MemberNotice newObject, boolean update,
            Map<RealmModel, RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (MemberNotice) cachedRealmObject;
        }
        // Creates the row keyed by the AlertID and caches it before the other five fields are
        // copied into it.
        MemberNotice realmObject = realm.a(MemberNotice.class, Integer.valueOf(newObject.c()), false,
                Collections.emptyList());
        cache.put(newObject, (RealmObjectProxy) realmObject);
        realmObject.a(newObject.d());
        realmObject.M(newObject.j0());
        realmObject.b(newObject.b());
        realmObject.c(newObject.a());
        realmObject.a(newObject.g());
        return realmObject;
    }

    // Copies every field except the primary key from newObject into realmObject.
    static MemberNotice a(Realm realm, MemberNotice realmObject, MemberNotice newObject,
            Map<RealmModel, RealmObjectProxy> cache) {
        // AlertID is not set here, as a(int) throws for it except when h.d() is true.
        realmObject.a(newObject.d());
        realmObject.M(newObject.j0());
        realmObject.b(newObject.b());
        realmObject.c(newObject.a());
        realmObject.a(newObject.g());
        return realmObject;
    }

    @Override
    @SuppressWarnings("cast")
    public String toString() {
        // An object for which RealmObject.b(this) is false prints as Invalid object. Otherwise
        // every field is printed in schema order with null shown as the text null; for example
        // AlertID 7 with only Msg set to hi gives CRefNotification_Realm =
        // proxy[{AlertID:7},{HospitalID:null},{RefCode:null},{Notification_Date:null},{Msg:hi},{NotifyFlag:null}].
        if (!RealmObject.b(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("CRefNotification_Realm = proxy[");
        stringBuilder.append("{AlertID:");
        stringBuilder.append(c());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{HospitalID:");
        stringBuilder.append(d() != null ? d() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{RefCode:");
        stringBuilder.append(j0() != null ? j0() : "null");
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

    @Override
    public int hashCode() {
        // Hashes the same three values that equals compares, the g() of h.b(), the table's d()
        // name and the row index, so equal objects share a hash. Example: both names null and row
        // index 5 give 31*(31*17) + 5 = 16342; the xor with the shifted index folds a long into an
        // int.
        String realmName = h.b().g();
        String tableName = h.c().getTable().d();
        long rowIndex = h.c().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Only objects of exactly class l can be equal; two are equal when their realm g() values,
        // table d() names and row indices all match, with a null name matching only another null.
        if (o == null || l.class != o.getClass()) return false;

        l aCRefNotification_Realm = (l)o;

        String path = h.b().g();
        String otherPath = aCRefNotification_Realm.h.b().g();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = h.c().getTable().d();
        String otherTableName = aCRefNotification_Realm.h.c().getTable().d();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (h.c().getIndex() != aCRefNotification_Realm.h.c().getIndex()) return false;

        return true;
    }

}
