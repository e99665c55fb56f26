/*
 * Binds FamilyMemberRecord to the "CFamily_Realm" table. Every realmGet$/realmSet$ override reads
 * or writes one column of the row held by a ProxyState, using indices that CFamilyRealmColumnInfo
 * resolves from the schema by property name. The static methods copy, copyFields and copyOrUpdate
 * move a record's values into a managed record, and they share a cache map so that a source
 * already handled returns its earlier result. i0() has to run before any accessor, because it
 * fills columnInfo and proxyState from the context returned by io.realm.a_2.i.get(). equals and
 * hashCode identify a proxy by realm string, table name and row index rather than by field values.
 */
package io.realm;

import com.norsatro.LiSin.dataclass.FamilyMemberRecord;
import io.realm.exceptions.RealmException;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.Table;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class CFamilyRealmProxy extends FamilyMemberRecord implements io.realm.internal.k, CFamilyRealmAccessor {

    /**
     * Column indices for this table, null until i0() assigns them. Every accessor uses them to
     * turn a property into a column number.
     */
    private CFamilyRealmColumnInfo columnInfo;
    /**
     * Holds the realm, the row and the construction and loaded flags that every accessor goes
     * through. i0() creates it once, and its null check makes later i0() calls do nothing.
     */
    private ProxyState<FamilyMemberRecord> proxyState;

    static {
        // The 14 property names in the same order that createExpectedObjectSchemaInfo and
        // CFamilyRealmColumnInfo use.
        List<String> fields = new ArrayList<String>(14);
        fields.add("memberKey");
        fields.add("memberID");
        fields.add("eqptSerialNo");
        fields.add("name");
        fields.add("idNumber");
        fields.add("chartNo");
        fields.add("birthday");
        fields.add("photo");
        fields.add("phoneNumber");
        fields.add("idType");
        fields.add("createDate");
        fields.add("updateDate");
        fields.add("fee");
        fields.add("forPushFlag");
        Collections.unmodifiableList(fields);
    }

    CFamilyRealmProxy() {
        proxyState.finishConstruction();
    }

    /**
     * The same name appears in the schema builder, in the CFamilyRealmColumnInfo lookup and in the
     * toString prefix, so all four must change together.
     */
    public static String getTableName() {
        return "CFamily_Realm";
    }

    /**
     * Overwrites the 13 String properties of the first record with those of the second and returns
     * the first. copyOrUpdate passes an existing managed proxy as the target and the caller's
     * object as the source. memberKey is left out: the target already sits on the row with that
     * key, and realmSet$MemberKey throws once construction is over.
     */
    static FamilyMemberRecord copyFields(d0 realm, FamilyMemberRecord newObject, FamilyMemberRecord realmObject, Map<i0, io.realm.internal.k> cache) {
        newObject.realmSet$MemberID(realmObject.realmGet$MemberID());
        newObject.realmSet$EqptSerialNo(realmObject.realmGet$EqptSerialNo());
        newObject.realmSet$Name(realmObject.realmGet$Name());
        newObject.realmSet$IdNumber(realmObject.realmGet$IdNumber());
        newObject.realmSet$ChartNo(realmObject.realmGet$ChartNo());
        newObject.realmSet$Birthday(realmObject.realmGet$Birthday());
        newObject.realmSet$Photo(realmObject.realmGet$Photo());
        newObject.realmSet$PhoneNumber(realmObject.realmGet$PhoneNumber());
        newObject.realmSet$IdType(realmObject.realmGet$IdType());
        newObject.realmSet$CreateDate(realmObject.realmGet$CreateDate());
        newObject.realmSet$UpdateDate(realmObject.realmGet$UpdateDate());
        newObject.realmSet$Fee(realmObject.realmGet$Fee());
        newObject.realmSet$ForPushFlag(realmObject.realmGet$ForPushFlag());
        return newObject;
    }

    /**
     * Returns the earlier result when newObject is already in cache. Otherwise it obtains a record
     * from realm.a, passing newObject's memberKey boxed as an Integer, and copies the 13 String
     * properties onto it.
     */
    public static FamilyMemberRecord copy(d0 realm, FamilyMemberRecord newObject, boolean update, Map<i0, io.realm.internal.k> cache) {
        io.realm.internal.k cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (FamilyMemberRecord) cachedRealmObject;
        } else {
            FamilyMemberRecord realmObject = realm.a(FamilyMemberRecord.class, Integer.valueOf(newObject.realmGet$MemberKey()), false, Collections.emptyList());
            // The entry is registered before any field is copied, so a lookup of the same source
            // through this cache finds this record instead of creating a second one with the same
            // key.
            cache.put(newObject, (io.realm.internal.k) realmObject);

            // memberKey is absent from the list below because it was already handed to realm.a
            // above.
            realmObject.realmSet$MemberID(newObject.realmGet$MemberID());

            realmObject.realmSet$EqptSerialNo(newObject.realmGet$EqptSerialNo());

            realmObject.realmSet$Name(newObject.realmGet$Name());

            realmObject.realmSet$IdNumber(newObject.realmGet$IdNumber());

            realmObject.realmSet$ChartNo(newObject.realmGet$ChartNo());

            realmObject.realmSet$Birthday(newObject.realmGet$Birthday());

            realmObject.realmSet$Photo(newObject.realmGet$Photo());

            realmObject.realmSet$PhoneNumber(newObject.realmGet$PhoneNumber());

            realmObject.realmSet$IdType(newObject.realmGet$IdType());

            realmObject.realmSet$CreateDate(newObject.realmGet$CreateDate());

            realmObject.realmSet$UpdateDate(newObject.realmGet$UpdateDate());

            realmObject.realmSet$Fee(newObject.realmGet$Fee());

            realmObject.realmSet$ForPushFlag(newObject.realmGet$ForPushFlag());

            return realmObject;
        }
    }

    /**
     * Each call builds a fresh CFamilyRealmColumnInfo that looks up all 14 property names in the
     * schema's "CFamily_Realm" entry.
     */
    public static CFamilyRealmColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new CFamilyRealmColumnInfo(schemaInfo);
    }

    /**
     * Chooses between four outcomes: return the object as is, reuse a cached copy, overwrite the
     * row that already holds the same memberKey, or create a new record through copy. Example:
     * with update true and memberKey 5 missing from the table, the lookup yields -1, canUpdate
     * drops to false and copy creates the record. With update false the lookup is skipped
     * entirely.
     */
    public static FamilyMemberRecord copyOrUpdate(d0 realm, FamilyMemberRecord object, boolean update, Map<i0, io.realm.internal.k> cache) {
        // Only objects that already carry a proxy state with a realm take this branch; plain
        // records go straight to the cache lookup.
        if (object instanceof io.realm.internal.k
                && ((io.realm.internal.k) object).z().getRealm() != null) {
            io.realm.a_2 otherRealm = ((io.realm.internal.k) object).z().getRealm();
            // An object whose realm's b field differs from this realm's b is rejected with
            // IllegalArgumentException instead of being copied.
            if (otherRealm.b != realm.b) {
                throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
            }
            // When both realms return equal g() strings, the object is returned unchanged, with no
            // copy and no cache entry.
            if (otherRealm.g().equals(realm.g())) {
                return object;
            }
        }
        // Fetched before the cache check, but it is used only in the update branch below.
        io.realm.a_2.f_2 objectContext = io.realm.a_2.i.get();
        Object cachedRealmObject = cache.get(object);
        // A source already handled through this cache returns its earlier result, whichever branch
        // produced it.
        if (cachedRealmObject != null) {
            return (FamilyMemberRecord) cachedRealmObject;
        }

        FamilyMemberRecord realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.a(FamilyMemberRecord.class);
            // memberKey is the only value used to find an existing row; no other property takes
            // part in matching.
            long pkColumnIndex = ((CFamilyRealmColumnInfo) realm.h().a(FamilyMemberRecord.class)).memberKeyIndex;
            long rowIndex = table.a(pkColumnIndex, object.realmGet$MemberKey());
            // A row index of -1 is treated as no matching row, so the object is inserted through
            // copy even though update was requested.
            if (rowIndex == -1L) {
                canUpdate = false;
            } else {
                try {
                    // The context receives the found row and the column info before the proxy is
                    // built. i0() reads its state from the context returned by
                    // io.realm.a_2.i.get(). The finally block calls objectContext.a() whether or
                    // not construction succeeds.
                    objectContext.a(realm, table.g(rowIndex), realm.h().a(FamilyMemberRecord.class), false, Collections.<String>emptyList());
                    realmObject = new CFamilyRealmProxy();
                    // Cached before copyFields runs, for the same reason as in copy.
                    cache.put(object, (io.realm.internal.k) realmObject);
                } finally {
                    objectContext.a();
                }
            }
        }

        // On the update path the existing row's String properties are overwritten from object;
        // otherwise copy decides between a cached result and a new record.
        return (canUpdate) ? copyFields(realm, realmObject, object, cache) : copy(realm, object, update, cache);
    }

    /**
     * The 14 passed to the builder equals the number of properties added below. memberKey is the
     * only INTEGER property and the only one given true flags; every other property is a String
     * with all flags false.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        OsObjectSchemaInfo.b_2 builder = new OsObjectSchemaInfo.b_2("CFamily_Realm",
                14, 0);
        builder.a("memberKey", RealmFieldType.INTEGER, true, true, true);
        builder.a("memberID", RealmFieldType.STRING, false, false, false);
        builder.a("eqptSerialNo", RealmFieldType.STRING, false, false, false);
        builder.a("name", RealmFieldType.STRING, false, false, false);
        builder.a("idNumber", RealmFieldType.STRING, false, false, false);
        builder.a("chartNo", RealmFieldType.STRING, false, false, false);
        builder.a("birthday", RealmFieldType.STRING, false, false, false);
        builder.a("photo", RealmFieldType.STRING, false, false, false);
        builder.a("phoneNumber", RealmFieldType.STRING, false, false, false);
        builder.a("idType", RealmFieldType.STRING, false, false, false);
        builder.a("createDate", RealmFieldType.STRING, false, false, false);
        builder.a("updateDate", RealmFieldType.STRING, false, false, false);
        builder.a("fee", RealmFieldType.STRING, false, false, false);
        builder.a("forPushFlag", RealmFieldType.STRING, false, false, false);
        return builder.a();
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return schemaInfo;
    }

    /**
     * Built once during class initialisation, so every getExpectedObjectSchemaInfo call returns
     * this same instance.
     */
    private static final OsObjectSchemaInfo schemaInfo = createExpectedObjectSchemaInfo();

    @Override
    public String realmGet$ChartNo() {
        // Every getter first calls c() on the realm, then reads the ProxyState row at the index
        // resolved for its property.
        proxyState.getRealm().c();
        return (java.lang.String) proxyState.getRow().getString(columnInfo.chartNoIndex);
    }

    @Override
    public String realmGet$EqptSerialNo() {
        proxyState.getRealm().c();
        return (java.lang.String) proxyState.getRow().getString(columnInfo.eqptSerialNoIndex);
    }

    /**
     * While the proxy is under construction, the value is written straight through the row's
     * table, and it is dropped silently if the loaded flag is false. After finishConstruction, c()
     * is called on the realm first; null then clears the column with setNull, and any other string
     * goes through setString. All 13 String setters follow this same pattern with their own column
     * index.
     */
    @Override
    public void realmSet$PhoneNumber(String value) {
        if (proxyState.isUnderConstruction()) {
            // Example: if i0() received loaded = false from its context,
            // realmSet$PhoneNumber("555") during construction writes nothing at all.
            if (!proxyState.isLoaded()) {
                return;
            }
            io.realm.internal.m row = proxyState.getRow();
            if (value == null) {
                // Null and non-null values go through separate table.a overloads, and the null one
                // takes no value argument.
                row.getTable().a(columnInfo.phoneNumberIndex, row.getIndex(), true);
            } else {
                row.getTable().a(columnInfo.phoneNumberIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.getRealm().c();
            if (value == null) {
                proxyState.getRow().setNull(columnInfo.phoneNumberIndex);
                // Returning right after setNull keeps setString from ever receiving null.
                return;
            }
            proxyState.getRow().setString(columnInfo.phoneNumberIndex, value);
        }
    }

    @Override
    public void realmSet$Birthday(String value) {
        // Same two-branch write as realmSet$PhoneNumber, applied to the birthday column.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.isLoaded()) {
                return;
            }
            io.realm.internal.m row = proxyState.getRow();
            if (value == null) {
                row.getTable().a(columnInfo.birthdayIndex, row.getIndex(), true);
            } else {
                row.getTable().a(columnInfo.birthdayIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.getRealm().c();
            if (value == null) {
                proxyState.getRow().setNull(columnInfo.birthdayIndex);
                return;
            }
            proxyState.getRow().setString(columnInfo.birthdayIndex, value);
        }
    }

    @Override
    public String realmGet$UpdateDate() {
        proxyState.getRealm().c();
        return (java.lang.String) proxyState.getRow().getString(columnInfo.updateDateIndex);
    }

    @Override
    public void realmSet$Photo(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.isLoaded()) {
                return;
            }
            io.realm.internal.m row = proxyState.getRow();
            if (value == null) {
                row.getTable().a(columnInfo.photoIndex, row.getIndex(), true);
            } else {
                row.getTable().a(columnInfo.photoIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.getRealm().c();
            if (value == null) {
                proxyState.getRow().setNull(columnInfo.photoIndex);
                return;
            }
            proxyState.getRow().setString(columnInfo.photoIndex, value);
        }
    }

    @Override
    public void realmSet$EqptSerialNo(String value) {
        // Same pattern again; during construction the write goes through the table, not through
        // the row's own setters.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.isLoaded()) {
                return;
            }
            io.realm.internal.m row = proxyState.getRow();
            if (value == null) {
                row.getTable().a(columnInfo.eqptSerialNoIndex, row.getIndex(), true);
            } else {
                row.getTable().a(columnInfo.eqptSerialNoIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.getRealm().c();
            if (value == null) {
                proxyState.getRow().setNull(columnInfo.eqptSerialNoIndex);
                return;
            }
            proxyState.getRow().setString(columnInfo.eqptSerialNoIndex, value);
        }
    }

    @Override
    public String realmGet$PhoneNumber() {
        proxyState.getRealm().c();
        return (java.lang.String) proxyState.getRow().getString(columnInfo.phoneNumberIndex);
    }

    @Override
    public int realmGet$MemberKey() {
        proxyState.getRealm().c();
        // The column is read as a long and narrowed to int, which keeps only the low 32 bits. A
        // stored 4294967301 (2^32 + 5) would come back as 5.
        return (int) proxyState.getRow().getLong(columnInfo.memberKeyIndex);
    }

    @Override
    public String realmGet$Fee() {
        proxyState.getRealm().c();
        return (java.lang.String) proxyState.getRow().getString(columnInfo.feeIndex);
    }

    @Override
    public void realmSet$MemberID(String value) {
        // memberID is an ordinary String column; unlike memberKey, it can be rewritten at any
        // time.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.isLoaded()) {
                return;
            }
            io.realm.internal.m row = proxyState.getRow();
            if (value == null) {
                row.getTable().a(columnInfo.memberIDIndex, row.getIndex(), true);
            } else {
                row.getTable().a(columnInfo.memberIDIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.getRealm().c();
            if (value == null) {
                proxyState.getRow().setNull(columnInfo.memberIDIndex);
                return;
            }
            proxyState.getRow().setString(columnInfo.memberIDIndex, value);
        }
    }

    @Override
    public void realmSet$CreateDate(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.isLoaded()) {
                return;
            }
            io.realm.internal.m row = proxyState.getRow();
            if (value == null) {
                row.getTable().a(columnInfo.createDateIndex, row.getIndex(), true);
            } else {
                row.getTable().a(columnInfo.createDateIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.getRealm().c();
            if (value == null) {
                proxyState.getRow().setNull(columnInfo.createDateIndex);
                return;
            }
            proxyState.getRow().setString(columnInfo.createDateIndex, value);
        }
    }

    @Override
    public String realmGet$Name() {
        proxyState.getRealm().c();
        return (java.lang.String) proxyState.getRow().getString(columnInfo.nameIndex);
    }

    @Override
    public void realmSet$IdNumber(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.isLoaded()) {
                return;
            }
            io.realm.internal.m row = proxyState.getRow();
            if (value == null) {
                row.getTable().a(columnInfo.idNumberIndex, row.getIndex(), true);
            } else {
                row.getTable().a(columnInfo.idNumberIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.getRealm().c();
            if (value == null) {
                proxyState.getRow().setNull(columnInfo.idNumberIndex);
                return;
            }
            proxyState.getRow().setString(columnInfo.idNumberIndex, value);
        }
    }

    /**
     * memberKey is never changed through this setter. During construction the call does nothing;
     * afterwards it calls c() on the realm and throws RealmException. This is why copy and
     * copyFields never call it.
     */
    @Override
    public void realmSet$MemberKey(int value) {
        if (!proxyState.isUnderConstruction()) {
            proxyState.getRealm().c();
            throw new RealmException("Primary key field 'memberKey' cannot be changed after object was created.");
        }
    }

    /**
     * Two proxies are equal when their realms' g() strings, their table names and their row
     * indices all match. Distinct proxy instances over the same row compare equal, while a
     * FamilyMemberRecord holding identical values never does.
     */
    @Override
    public boolean equals(Object $that) {
        if ($that == this) return true;
        if ($that == null) return false;
        // Requires an exact class match, so any other class, including FamilyMemberRecord itself,
        // is rejected before any proxy state is read.
        if (!$that.getClass().equals(CFamilyRealmProxy.class)) return false;
        CFamilyRealmProxy thatRealm = (CFamilyRealmProxy) $that;

        String path = proxyState.getRealm().g();
        String otherPath = thatRealm.proxyState.getRealm().g();
        // Null-safe comparison: two null strings count as equal, and exactly one null counts as
        // different.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow().getTable().d();
        String otherTableName = thatRealm.proxyState.getRow().getTable().d();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null)
            return false;

        // The row index is compared last because it identifies a row only within one table.
        if (proxyState.getRow().getIndex() != thatRealm.proxyState.getRow().getIndex()) return false;

        return true;
    }


    @Override
    public String realmGet$Birthday() {
        proxyState.getRealm().c();
        return (java.lang.String) proxyState.getRow().getString(columnInfo.birthdayIndex);
    }

    @Override
    public void realmSet$Fee(String value) {
        // fee is stored as a String, so any numeric text is written without conversion.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.isLoaded()) {
                return;
            }
            io.realm.internal.m row = proxyState.getRow();
            if (value == null) {
                row.getTable().a(columnInfo.feeIndex, row.getIndex(), true);
            } else {
                row.getTable().a(columnInfo.feeIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.getRealm().c();
            if (value == null) {
                proxyState.getRow().setNull(columnInfo.feeIndex);
                return;
            }
            proxyState.getRow().setString(columnInfo.feeIndex, value);
        }
    }

    /**
     * Uses the same three inputs as equals, so equal proxies hash alike. Example: with both
     * strings null and row index 3, result goes 17 → 527 → 16337 → 506450.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm().g();
        String tableName = proxyState.getRow().getTable().d();
        long rowIndex = proxyState.getRow().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // XOR of the high and low halves folds the long into an int; for any row index below 2^32
        // this is just the index.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }


    /**
     * Runs its body only on the first call, while proxyState is still null. It copies the column
     * info, realm, row, field names and loaded flag from the current context into a new
     * ProxyState, which starts under construction.
     */
    @Override
    public void i0() {
        if (proxyState != null) {
            return;
        }

        io.realm.a_2.f_2 context = io.realm.a_2.i.get();
        // The cast requires the context to hold this table's column info; any other type throws
        // ClassCastException.
        this.columnInfo = (CFamilyRealmColumnInfo) context.c();
        proxyState = new ProxyState<FamilyMemberRecord>(this);
        proxyState.setRealm(context.e());
        proxyState.initRow(context.f());
        proxyState.setFieldNames(context.b());
        proxyState.setLoaded(context.d());
    }

    @Override
    public String realmGet$IdType() {
        proxyState.getRealm().c();
        return (java.lang.String) proxyState.getRow().getString(columnInfo.idTypeIndex);
    }

    @Override
    public void realmSet$UpdateDate(String value) {
        // Same pattern as the other setters, applied to the updateDate column.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.isLoaded()) {
                return;
            }
            io.realm.internal.m row = proxyState.getRow();
            if (value == null) {
                row.getTable().a(columnInfo.updateDateIndex, row.getIndex(), true);
            } else {
                row.getTable().a(columnInfo.updateDateIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.getRealm().c();
            if (value == null) {
                proxyState.getRow().setNull(columnInfo.updateDateIndex);
                return;
            }
            proxyState.getRow().setString(columnInfo.updateDateIndex, value);
        }
    }

    @Override
    public String realmGet$Photo() {
        proxyState.getRealm().c();
        return (java.lang.String) proxyState.getRow().getString(columnInfo.photoIndex);
    }

    @Override
    public String realmGet$IdNumber() {
        proxyState.getRealm().c();
        return (java.lang.String) proxyState.getRow().getString(columnInfo.idNumberIndex);
    }

    @Override
    public void realmSet$ForPushFlag(String value) {
        // A null forPushFlag reaches setNull or the null table overload, never setString.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.isLoaded()) {
                return;
            }
            io.realm.internal.m row = proxyState.getRow();
            if (value == null) {
                row.getTable().a(columnInfo.forPushFlagIndex, row.getIndex(), true);
            } else {
                row.getTable().a(columnInfo.forPushFlagIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.getRealm().c();
            if (value == null) {
                proxyState.getRow().setNull(columnInfo.forPushFlagIndex);
                return;
            }
            proxyState.getRow().setString(columnInfo.forPushFlagIndex, value);
        }
    }

    @Override
    public String realmGet$ForPushFlag() {
        proxyState.getRealm().c();
        return (java.lang.String) proxyState.getRow().getString(columnInfo.forPushFlagIndex);
    }

    @Override
    public void realmSet$Name(String value) {
        // Same pattern as the other setters; the name column takes null like every other String
        // column.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.isLoaded()) {
                return;
            }
            io.realm.internal.m row = proxyState.getRow();
            if (value == null) {
                row.getTable().a(columnInfo.nameIndex, row.getIndex(), true);
            } else {
                row.getTable().a(columnInfo.nameIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.getRealm().c();
            if (value == null) {
                proxyState.getRow().setNull(columnInfo.nameIndex);
                return;
            }
            proxyState.getRow().setString(columnInfo.nameIndex, value);
        }
    }

    /**
     * Returns "Invalid object" without reading the row when j0.b(this) is false. Otherwise it
     * lists all 14 properties in schema order and prints null strings as the word null, e.g.
     * CFamily_Realm = proxy[{memberKey:7},{memberID:null},...,{forPushFlag:1}].
     */
    @Override
    public String toString() {
        if (!j0.b(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("CFamily_Realm = proxy[");
        stringBuilder.append("{memberKey:");
        stringBuilder.append(realmGet$MemberKey());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{memberID:");
        // Each non-null value is fetched twice, once for the test and once for appending, so each
        // property costs two row reads.
        stringBuilder.append(realmGet$MemberID() != null ? realmGet$MemberID() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{eqptSerialNo:");
        stringBuilder.append(realmGet$EqptSerialNo() != null ? realmGet$EqptSerialNo() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{name:");
        stringBuilder.append(realmGet$Name() != null ? realmGet$Name() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{idNumber:");
        stringBuilder.append(realmGet$IdNumber() != null ? realmGet$IdNumber() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{chartNo:");
        stringBuilder.append(realmGet$ChartNo() != null ? realmGet$ChartNo() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{birthday:");
        stringBuilder.append(realmGet$Birthday() != null ? realmGet$Birthday() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{photo:");
        stringBuilder.append(realmGet$Photo() != null ? realmGet$Photo() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{phoneNumber:");
        stringBuilder.append(realmGet$PhoneNumber() != null ? realmGet$PhoneNumber() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{idType:");
        stringBuilder.append(realmGet$IdType() != null ? realmGet$IdType() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{createDate:");
        stringBuilder.append(realmGet$CreateDate() != null ? realmGet$CreateDate() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{updateDate:");
        stringBuilder.append(realmGet$UpdateDate() != null ? realmGet$UpdateDate() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{fee:");
        stringBuilder.append(realmGet$Fee() != null ? realmGet$Fee() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{forPushFlag:");
        stringBuilder.append(realmGet$ForPushFlag() != null ? realmGet$ForPushFlag() : "null");
        stringBuilder.append("}");
        // No comma follows the last property, so the list closes directly.
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public String realmGet$MemberID() {
        proxyState.getRealm().c();
        return (java.lang.String) proxyState.getRow().getString(columnInfo.memberIDIndex);
    }

    @Override
    public void realmSet$IdType(String value) {
        // Same pattern as the other setters, applied to the idType column.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.isLoaded()) {
                return;
            }
            io.realm.internal.m row = proxyState.getRow();
            if (value == null) {
                row.getTable().a(columnInfo.idTypeIndex, row.getIndex(), true);
            } else {
                row.getTable().a(columnInfo.idTypeIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.getRealm().c();
            if (value == null) {
                proxyState.getRow().setNull(columnInfo.idTypeIndex);
                return;
            }
            proxyState.getRow().setString(columnInfo.idTypeIndex, value);
        }
    }

    @Override
    public String realmGet$CreateDate() {
        proxyState.getRealm().c();
        return (java.lang.String) proxyState.getRow().getString(columnInfo.createDateIndex);
    }

    /**
     * Exposes the proxy state; copyOrUpdate reads an incoming object's realm through this method.
     */
    @Override
    public ProxyState<?> z() {
        return proxyState;
    }

    @Override
    public void realmSet$ChartNo(String value) {
        // Same pattern as the other setters, applied to the chartNo column.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.isLoaded()) {
                return;
            }
            io.realm.internal.m row = proxyState.getRow();
            if (value == null) {
                row.getTable().a(columnInfo.chartNoIndex, row.getIndex(), true);
            } else {
                row.getTable().a(columnInfo.chartNoIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.getRealm().c();
            if (value == null) {
                proxyState.getRow().setNull(columnInfo.chartNoIndex);
                return;
            }
            proxyState.getRow().setString(columnInfo.chartNoIndex, value);
        }
    }

    /**
     * Maps each of the 14 properties to its column index in the "CFamily_Realm" schema entry. The
     * names passed to this.a must match the property names declared in
     * createExpectedObjectSchemaInfo.
     */
    static final class CFamilyRealmColumnInfo extends io.realm.internal.c_2 {
        long memberKeyIndex;
        long memberIDIndex;
        long eqptSerialNoIndex;
        long nameIndex;
        long idNumberIndex;
        long chartNoIndex;
        long birthdayIndex;
        long photoIndex;
        long phoneNumberIndex;
        long idTypeIndex;
        long createDateIndex;
        long updateDateIndex;
        long feeIndex;
        long forPushFlagIndex;

        CFamilyRealmColumnInfo(OsSchemaInfo schemaInfo) {
            // 14 matches the number of index fields filled below.
            super(14);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.a("CFamily_Realm");
            this.memberKeyIndex = this.a("memberKey", objectSchemaInfo);
            this.memberIDIndex = this.a("memberID", objectSchemaInfo);
            this.eqptSerialNoIndex = this.a("eqptSerialNo", objectSchemaInfo);
            this.nameIndex = this.a("name", objectSchemaInfo);
            this.idNumberIndex = this.a("idNumber", objectSchemaInfo);
            this.chartNoIndex = this.a("chartNo", objectSchemaInfo);
            this.birthdayIndex = this.a("birthday", objectSchemaInfo);
            this.photoIndex = this.a("photo", objectSchemaInfo);
            this.phoneNumberIndex = this.a("phoneNumber", objectSchemaInfo);
            this.idTypeIndex = this.a("idType", objectSchemaInfo);
            this.createDateIndex = this.a("createDate", objectSchemaInfo);
            this.updateDateIndex = this.a("updateDate", objectSchemaInfo);
            this.feeIndex = this.a("fee", objectSchemaInfo);
            this.forPushFlagIndex = this.a("forPushFlag", objectSchemaInfo);
        }

        /**
         * Copies every index from src to dst, and both must be CFamilyRealmColumnInfo or the casts
         * throw ClassCastException. An index field added to the class must also be added here, or
         * dst keeps its old value for it.
         */
        @Override
        protected final void a(io.realm.internal.c_2 src, io.realm.internal.c_2 dst) {
            final CFamilyRealmColumnInfo srcInfo = (CFamilyRealmColumnInfo) src;
            final CFamilyRealmColumnInfo dstInfo = (CFamilyRealmColumnInfo) dst;
            dstInfo.memberKeyIndex = srcInfo.memberKeyIndex;
            dstInfo.memberIDIndex = srcInfo.memberIDIndex;
            dstInfo.eqptSerialNoIndex = srcInfo.eqptSerialNoIndex;
            dstInfo.nameIndex = srcInfo.nameIndex;
            dstInfo.idNumberIndex = srcInfo.idNumberIndex;
            dstInfo.chartNoIndex = srcInfo.chartNoIndex;
            dstInfo.birthdayIndex = srcInfo.birthdayIndex;
            dstInfo.photoIndex = srcInfo.photoIndex;
            dstInfo.phoneNumberIndex = srcInfo.phoneNumberIndex;
            dstInfo.idTypeIndex = srcInfo.idTypeIndex;
            dstInfo.createDateIndex = srcInfo.createDateIndex;
            dstInfo.updateDateIndex = srcInfo.updateDateIndex;
            dstInfo.feeIndex = srcInfo.feeIndex;
            dstInfo.forPushFlagIndex = srcInfo.forPushFlagIndex;
        }
    }
}
