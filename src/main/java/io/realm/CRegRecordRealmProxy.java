/*
 * Maps the model class onto the Realm table named CRegRecord_Realm, which has 22 string columns
 * with RegKey as the primary key. The static schema builder declares the table shape the code
 * expects. The nested column-info type resolves each column's index from the live schema, and
 * every accessor reads or writes the proxy's bound row through those indexes. copyOrUpdate uses
 * the primary key to decide whether an incoming object becomes a new row through copy or
 * overwrites an existing row through update. A proxy takes its Realm, row and column indexes from
 * the per-thread object context in realm$injectObjectContext, which must run before the
 * constructor body or any accessor touches proxyState.
 */
package io.realm;

import io.realm.exceptions.RealmException;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@SuppressWarnings("all")
public class CRegRecordRealmProxy extends com.norsatro.LiSin.dataclass.PatientVisit
    implements RealmObjectProxy, CRegRecordRealmProxyInterface {

    /**
     * Holds one table column index for each of the 22 properties, so accessors address cells by
     * number instead of by name. An instance is produced by createColumnInfo, and a proxy receives
     * it through the thread's object context.
     */
    static final class CRegRecordColumnInfo extends io.realm.ColumnInfo {

        /**
         * Each field is a column index in the CRegRecord_Realm table, filled once by the
         * constructor below. The field order follows the property order in
         * createExpectedObjectSchemaInfo, but the values are whatever the live schema reports.
         */
        long hospitalIndex;
        long deptCodeIndex;
        long deptNameIndex;
        long dateIndex;
        long doctorIndex;
        long doctorIDIndex;
        long IDNumberIndex;
        long birthdayIndex;
        long opdtImeIDIndex;
        long IDtypeIndex;
        long patNumberIndex;
        long usernameIndex;
        long regNumberIndex;
        long roomIDIndex;
        long roomCNameIndex;
        long roomLocationIndex;
        long memoIndex;
        long deptGroupIDIndex;
        long estiTimeIndex;
        long subDoctorIndex;
        long subDoctorIDIndex;
        long regKeyIndex;

        /**
         * Resolves each property name to its column index in the CRegRecord_Realm object schema.
         * super(22) matches the 22 columns registered here, so adding a property means changing
         * that count, this list, copy and the schema builder together.
         */
        CRegRecordColumnInfo(OsSchemaInfo schemaInfo) {
            super(22);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("CRegRecord_Realm");
            // Each name passed below must match a persisted property name exactly, including odd
            // casing such as IDtype and OpdtImeID, because the schema is keyed by these strings.
            this.hospitalIndex = this.addColumnDetails("Hospital", objectSchemaInfo);
            this.deptCodeIndex = this.addColumnDetails("DeptCode", objectSchemaInfo);
            this.deptNameIndex = this.addColumnDetails("DeptName", objectSchemaInfo);
            this.dateIndex = this.addColumnDetails("Date", objectSchemaInfo);
            this.doctorIndex = this.addColumnDetails("Doctor", objectSchemaInfo);
            this.doctorIDIndex = this.addColumnDetails("DoctorID", objectSchemaInfo);
            this.IDNumberIndex = this.addColumnDetails("IDNumber", objectSchemaInfo);
            this.birthdayIndex = this.addColumnDetails("Birthday", objectSchemaInfo);
            this.opdtImeIDIndex = this.addColumnDetails("OpdtImeID", objectSchemaInfo);
            this.IDtypeIndex = this.addColumnDetails("IDtype", objectSchemaInfo);
            this.patNumberIndex = this.addColumnDetails("PatNumber", objectSchemaInfo);
            this.usernameIndex = this.addColumnDetails("Username", objectSchemaInfo);
            this.regNumberIndex = this.addColumnDetails("RegNumber", objectSchemaInfo);
            this.roomIDIndex = this.addColumnDetails("RoomID", objectSchemaInfo);
            this.roomCNameIndex = this.addColumnDetails("RoomCName", objectSchemaInfo);
            this.roomLocationIndex = this.addColumnDetails("RoomLocation", objectSchemaInfo);
            this.memoIndex = this.addColumnDetails("Memo", objectSchemaInfo);
            this.deptGroupIDIndex = this.addColumnDetails("DeptGroupID", objectSchemaInfo);
            this.estiTimeIndex = this.addColumnDetails("EstiTime", objectSchemaInfo);
            this.subDoctorIndex = this.addColumnDetails("SubDoctor", objectSchemaInfo);
            this.subDoctorIDIndex = this.addColumnDetails("SubDoctorID", objectSchemaInfo);
            this.regKeyIndex = this.addColumnDetails("RegKey", objectSchemaInfo);
        }

        /**
         * Overwrites every index in dst with the matching index from src. Both arguments must be
         * this concrete type or the casts throw ClassCastException. Every field has to appear
         * here, or dst keeps an old index for any field that is left out.
         */
        @Override
        protected final void copy(io.realm.ColumnInfo src, io.realm.ColumnInfo dst) {
            final CRegRecordColumnInfo src1 = (CRegRecordColumnInfo) src;
            final CRegRecordColumnInfo dst1 = (CRegRecordColumnInfo) dst;
            dst1.hospitalIndex = src1.hospitalIndex;
            dst1.deptCodeIndex = src1.deptCodeIndex;
            dst1.deptNameIndex = src1.deptNameIndex;
            dst1.dateIndex = src1.dateIndex;
            dst1.doctorIndex = src1.doctorIndex;
            dst1.doctorIDIndex = src1.doctorIDIndex;
            dst1.IDNumberIndex = src1.IDNumberIndex;
            dst1.birthdayIndex = src1.birthdayIndex;
            dst1.opdtImeIDIndex = src1.opdtImeIDIndex;
            dst1.IDtypeIndex = src1.IDtypeIndex;
            dst1.patNumberIndex = src1.patNumberIndex;
            dst1.usernameIndex = src1.usernameIndex;
            dst1.regNumberIndex = src1.regNumberIndex;
            dst1.roomIDIndex = src1.roomIDIndex;
            dst1.roomCNameIndex = src1.roomCNameIndex;
            dst1.roomLocationIndex = src1.roomLocationIndex;
            dst1.memoIndex = src1.memoIndex;
            dst1.deptGroupIDIndex = src1.deptGroupIDIndex;
            dst1.estiTimeIndex = src1.estiTimeIndex;
            dst1.subDoctorIndex = src1.subDoctorIndex;
            dst1.subDoctorIDIndex = src1.subDoctorIDIndex;
            dst1.regKeyIndex = src1.regKeyIndex;
        }
    }

    /**
     * Built once at class load and returned unchanged by getSchemaInfo. It describes the table
     * shape this class expects, which is not necessarily the shape found in an opened file.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();
    /**
     * Column indexes for the bound table, taken from the thread's object context; null until
     * realm$injectObjectContext runs.
     */
    private CRegRecordColumnInfo columnInfo;
    /**
     * Binds this proxy to its Realm, row, default-value flag and excluded fields.
     * realm$injectObjectContext treats a null value here as not yet injected.
     */
    private ProxyState<com.norsatro.LiSin.dataclass.PatientVisit> proxyState;
    static {
        List<String> list = new ArrayList<String>(22);
        list.add("Hospital");
        list.add("DeptCode");
        list.add("DeptName");
        list.add("Date");
        list.add("Doctor");
        list.add("DoctorID");
        list.add("IDNumber");
        list.add("Birthday");
        list.add("OpdtImeID");
        list.add("IDtype");
        list.add("PatNumber");
        list.add("Username");
        list.add("RegNumber");
        list.add("RoomID");
        list.add("RoomCName");
        list.add("RoomLocation");
        list.add("Memo");
        list.add("DeptGroupID");
        list.add("EstiTime");
        list.add("SubDoctor");
        list.add("SubDoctorID");
        list.add("RegKey");
        Collections.unmodifiableList(list);
    }

    /**
     * The body dereferences proxyState, and realm$injectObjectContext is the only shown code that
     * assigns it, so that method must already have run or this throws NullPointerException. Once
     * construction is marked finished, setters stop taking their under-construction branch and
     * setRegKey starts throwing.
     */
    CRegRecordRealmProxy() {
        proxyState.setConstructionFinished();
    }

    /**
     * Copies the Realm, row, column info, default-value flag and excluded field list from the
     * thread-local object context into a new ProxyState. A repeat call returns at once, so the
     * first context seen wins. The context must already be set, as copyOrUpdate does with
     * threadState.set inside try/finally.
     */
    @Override
    public void realm$injectObjectContext() {
        if (proxyState != null) {
            return;
        }
        final BaseRealm.RealmObjectContext threadState = BaseRealm.objectContext.get();
        this.columnInfo = (CRegRecordColumnInfo) threadState.getColumnInfo();
        this.proxyState = new ProxyState<com.norsatro.LiSin.dataclass.PatientVisit>(this);
        proxyState.setRealm$realm(threadState.getRealm());
        proxyState.setRow$realm(threadState.getRow());
        proxyState.setAcceptDefaultValue$realm(threadState.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(threadState.getExcludedFields());
    }

    /**
     * Lets other code, such as copyOrUpdate inspecting an incoming object, see which Realm and row
     * a proxy is bound to.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Checks that the Realm is still open and used on its own thread, then reads the Hospital cell
     * of the bound row. The column is not required, so the result may be null.
     */
    @Override
    @SuppressWarnings("cast")
    public String getHospital() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.hospitalIndex);
    }

    /**
     * Writes in one of two ways. While the object is under construction, the write is skipped
     * entirely unless the context allows default values; otherwise it goes straight to the table
     * with the default flag set. After construction, the Realm is checked first and the row is
     * written directly. A null value stores null on either path, which the optional column allows.
     */
    @Override
    public void setHospital(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // Goes through the table with the row's index because the trailing true marks the
            // write as a default value, and the Row setters used in the other branch take no such
            // flag.
            final io.realm.internal.Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.hospitalIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.hospitalIndex, row.getIndex(), value, true);
            }

        } else {
            // Fails fast on a closed Realm or a wrong thread before any cell is touched.
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(columnInfo.hospitalIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.hospitalIndex, value);
            }

        }
    }

    /**
     * Reads DeptCode after the same validity check as getHospital; null means the cell holds null.
     */
    @Override
    @SuppressWarnings("cast")
    public String getDeptCode() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.deptCodeIndex);
    }

    /**
     * Writes DeptCode using setHospital's two paths: skipped during construction when defaults are
     * off, a default-flagged table write during construction otherwise, and a checked row write
     * afterwards.
     */
    @Override
    public void setDeptCode(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final io.realm.internal.Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.deptCodeIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.deptCodeIndex, row.getIndex(), value, true);
            }

        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(columnInfo.deptCodeIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.deptCodeIndex, value);
            }

        }
    }

    /**
     * Reads DeptName after the validity check; may return null.
     */
    @Override
    @SuppressWarnings("cast")
    public String getDeptName() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.deptNameIndex);
    }

    /**
     * Writes DeptName using the same under-construction and post-construction paths as
     * setHospital, with null stored as null.
     */
    @Override
    public void setDeptName(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final io.realm.internal.Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.deptNameIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.deptNameIndex, row.getIndex(), value, true);
            }

        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(columnInfo.deptNameIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.deptNameIndex, value);
            }

        }
    }

    /**
     * Returns Date exactly as stored text; no date parsing or formatting happens in this class.
     */
    @Override
    @SuppressWarnings("cast")
    public String getDate() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.dateIndex);
    }

    /**
     * Writes Date as plain text using setHospital's two paths, so any format passes through
     * unchecked.
     */
    @Override
    public void setDate(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final io.realm.internal.Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.dateIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.dateIndex, row.getIndex(), value, true);
            }

        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(columnInfo.dateIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.dateIndex, value);
            }

        }
    }

    /**
     * Reads Doctor after the validity check; may return null.
     */
    @Override
    @SuppressWarnings("cast")
    public String getDoctor() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.doctorIndex);
    }

    /**
     * Writes Doctor using setHospital's two paths: skipped while under construction if defaults
     * are off, otherwise a table or row write.
     */
    @Override
    public void setDoctor(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final io.realm.internal.Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.doctorIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.doctorIndex, row.getIndex(), value, true);
            }

        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(columnInfo.doctorIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.doctorIndex, value);
            }

        }
    }

    /**
     * Reads DoctorID from its own column, which is separate from the Doctor column.
     */
    @Override
    @SuppressWarnings("cast")
    public String getDoctorID() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.doctorIDIndex);
    }

    /**
     * Writes DoctorID using the same two-path logic as setHospital, with null stored as null.
     */
    @Override
    public void setDoctorID(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final io.realm.internal.Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.doctorIDIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.doctorIDIndex, row.getIndex(), value, true);
            }

        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(columnInfo.doctorIDIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.doctorIDIndex, value);
            }

        }
    }

    /**
     * Reads IDNumber after the validity check; may return null.
     */
    @Override
    @SuppressWarnings("cast")
    public String getIDNumber() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.IDNumberIndex);
    }

    /**
     * Writes IDNumber using setHospital's two paths. Only RegKey is a key here, so duplicate
     * IDNumber values across rows are not rejected by this class.
     */
    @Override
    public void setIDNumber(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final io.realm.internal.Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.IDNumberIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.IDNumberIndex, row.getIndex(), value, true);
            }

        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(columnInfo.IDNumberIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.IDNumberIndex, value);
            }

        }
    }

    /**
     * Returns Birthday as stored text, with no date handling.
     */
    @Override
    @SuppressWarnings("cast")
    public String getBirthday() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.birthdayIndex);
    }

    /**
     * Writes Birthday as plain text using setHospital's two paths.
     */
    @Override
    public void setBirthday(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final io.realm.internal.Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.birthdayIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.birthdayIndex, row.getIndex(), value, true);
            }

        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(columnInfo.birthdayIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.birthdayIndex, value);
            }

        }
    }

    /**
     * Reads the OpdtImeID column, whose name is used exactly as spelled in the schema.
     */
    @Override
    @SuppressWarnings("cast")
    public String getOpdtImeID() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.opdtImeIDIndex);
    }

    /**
     * Writes OpdtImeID using the same two-path logic as setHospital.
     */
    @Override
    public void setOpdtImeID(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final io.realm.internal.Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.opdtImeIDIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.opdtImeIDIndex, row.getIndex(), value, true);
            }

        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(columnInfo.opdtImeIDIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.opdtImeIDIndex, value);
            }

        }
    }

    /**
     * Reads the IDtype column after the validity check; may return null.
     */
    @Override
    @SuppressWarnings("cast")
    public String getIDtype() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.IDtypeIndex);
    }

    /**
     * Writes IDtype using setHospital's two paths, with null stored as null.
     */
    @Override
    public void setIDtype(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final io.realm.internal.Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.IDtypeIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.IDtypeIndex, row.getIndex(), value, true);
            }

        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(columnInfo.IDtypeIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.IDtypeIndex, value);
            }

        }
    }

    /**
     * Reads PatNumber after the validity check; may return null.
     */
    @Override
    @SuppressWarnings("cast")
    public String getPatNumber() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.patNumberIndex);
    }

    /**
     * Writes PatNumber using setHospital's two paths. PatNumber is not indexed or unique in the
     * schema built below.
     */
    @Override
    public void setPatNumber(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final io.realm.internal.Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.patNumberIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.patNumberIndex, row.getIndex(), value, true);
            }

        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(columnInfo.patNumberIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.patNumberIndex, value);
            }

        }
    }

    /**
     * Reads Username after the validity check; may return null.
     */
    @Override
    @SuppressWarnings("cast")
    public String getUsername() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.usernameIndex);
    }

    /**
     * Writes Username using the same under-construction and post-construction paths as
     * setHospital.
     */
    @Override
    public void setUsername(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final io.realm.internal.Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.usernameIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.usernameIndex, row.getIndex(), value, true);
            }

        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(columnInfo.usernameIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.usernameIndex, value);
            }

        }
    }

    /**
     * Reads RegNumber, which is a plain column distinct from the RegKey primary key.
     */
    @Override
    @SuppressWarnings("cast")
    public String getRegNumber() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.regNumberIndex);
    }

    /**
     * Writes RegNumber using setHospital's two paths. Unlike RegKey, it can be changed after
     * creation.
     */
    @Override
    public void setRegNumber(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final io.realm.internal.Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.regNumberIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.regNumberIndex, row.getIndex(), value, true);
            }

        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(columnInfo.regNumberIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.regNumberIndex, value);
            }

        }
    }

    /**
     * Reads RoomID after the validity check; may return null.
     */
    @Override
    @SuppressWarnings("cast")
    public String getRoomID() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.roomIDIndex);
    }

    /**
     * Writes RoomID using the same two-path logic as setHospital.
     */
    @Override
    public void setRoomID(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final io.realm.internal.Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.roomIDIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.roomIDIndex, row.getIndex(), value, true);
            }

        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(columnInfo.roomIDIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.roomIDIndex, value);
            }

        }
    }

    /**
     * Reads RoomCName after the validity check; may return null.
     */
    @Override
    @SuppressWarnings("cast")
    public String getRoomCName() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.roomCNameIndex);
    }

    /**
     * Writes RoomCName using setHospital's two paths, with null stored as null.
     */
    @Override
    public void setRoomCName(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final io.realm.internal.Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.roomCNameIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.roomCNameIndex, row.getIndex(), value, true);
            }

        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(columnInfo.roomCNameIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.roomCNameIndex, value);
            }

        }
    }

    /**
     * Reads RoomLocation after the validity check; may return null.
     */
    @Override
    @SuppressWarnings("cast")
    public String getRoomLocation() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.roomLocationIndex);
    }

    /**
     * Writes RoomLocation using the same two-path logic as setHospital.
     */
    @Override
    public void setRoomLocation(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final io.realm.internal.Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.roomLocationIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.roomLocationIndex, row.getIndex(), value, true);
            }

        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(columnInfo.roomLocationIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.roomLocationIndex, value);
            }

        }
    }

    /**
     * Reads Memo after the validity check; may return null.
     */
    @Override
    @SuppressWarnings("cast")
    public String getMemo() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.memoIndex);
    }

    /**
     * Writes Memo using setHospital's two paths; this class puts no length limit on the text.
     */
    @Override
    public void setMemo(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final io.realm.internal.Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.memoIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.memoIndex, row.getIndex(), value, true);
            }

        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(columnInfo.memoIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.memoIndex, value);
            }

        }
    }

    /**
     * Reads DeptGroupID after the validity check; may return null.
     */
    @Override
    @SuppressWarnings("cast")
    public String getDeptGroupID() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.deptGroupIDIndex);
    }

    /**
     * Writes DeptGroupID using the same two-path logic as setHospital.
     */
    @Override
    public void setDeptGroupID(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final io.realm.internal.Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.deptGroupIDIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.deptGroupIDIndex, row.getIndex(), value, true);
            }

        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(columnInfo.deptGroupIDIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.deptGroupIDIndex, value);
            }

        }
    }

    /**
     * Returns EstiTime as stored text, with no time parsing here.
     */
    @Override
    @SuppressWarnings("cast")
    public String getEstiTime() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.estiTimeIndex);
    }

    /**
     * Writes EstiTime as plain text using setHospital's two paths.
     */
    @Override
    public void setEstiTime(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final io.realm.internal.Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.estiTimeIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.estiTimeIndex, row.getIndex(), value, true);
            }

        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(columnInfo.estiTimeIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.estiTimeIndex, value);
            }

        }
    }

    /**
     * Reads SubDoctor after the validity check; may return null.
     */
    @Override
    @SuppressWarnings("cast")
    public String getSubDoctor() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.subDoctorIndex);
    }

    /**
     * Writes SubDoctor using the same two-path logic as setHospital.
     */
    @Override
    public void setSubDoctor(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final io.realm.internal.Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.subDoctorIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.subDoctorIndex, row.getIndex(), value, true);
            }

        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(columnInfo.subDoctorIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.subDoctorIndex, value);
            }

        }
    }

    /**
     * Reads SubDoctorID from its own column, which is separate from SubDoctor.
     */
    @Override
    @SuppressWarnings("cast")
    public String getSubDoctorID() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.subDoctorIDIndex);
    }

    /**
     * Writes SubDoctorID using setHospital's two paths. It is the last non-key column that copy
     * and update fill.
     */
    @Override
    public void setSubDoctorID(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final io.realm.internal.Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.subDoctorIDIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.subDoctorIDIndex, row.getIndex(), value, true);
            }

        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(columnInfo.subDoctorIDIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.subDoctorIDIndex, value);
            }

        }
    }

    /**
     * Reads the primary key. A null result is possible because the key column is not marked
     * required.
     */
    @Override
    @SuppressWarnings("cast")
    public String getRegKey() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.regKeyIndex);
    }

    /**
     * The key can only be set through createObjectInternal in copy. During construction this
     * setter does nothing. Afterwards it checks the Realm and then always throws RealmException,
     * even when the value is unchanged, which is why copy and update both leave RegKey out.
     */
    @Override
    public void setRegKey(String value) {
        if (proxyState.isUnderConstruction()) {
            // The primary key is already set when the object is created.
        } else {
            proxyState.getRealm$realm().checkIfValid();
            throw new RealmException("Primary key field 'RegKey' cannot be changed after object was created.");
        }
    }

    /**
     * The Builder receives the class name, 22 persisted properties and 0 computed ones. Each
     * call's boolean flags are primary key, indexed and required, so the first 21 columns are
     * optional strings and only RegKey differs. The count and order here must stay aligned with
     * the column-info type and with the setters called in copy.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("CRegRecord_Realm", 22, 0);
        builder.addPersistedProperty("Hospital", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("DeptCode", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("DeptName", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("Date", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("Doctor", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("DoctorID", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("IDNumber", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("Birthday", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("OpdtImeID", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("IDtype", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("PatNumber", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("Username", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("RegNumber", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("RoomID", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("RoomCName", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("RoomLocation", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("Memo", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("DeptGroupID", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("EstiTime", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("SubDoctor", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("SubDoctorID", RealmFieldType.STRING, false, false, false);
        // RegKey is the indexed primary key
        builder.addPersistedProperty("RegKey", RealmFieldType.STRING, true, true, false);
        return builder.build();
    }

    /**
     * Returns the single instance built at class load instead of building a new one on each call.
     */
    public static OsObjectSchemaInfo getSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * The returned indexes depend on the schema passed in, so an instance built from one schema is
     * not valid for another.
     */
    public static CRegRecordColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new CRegRecordColumnInfo(schemaInfo);
    }

    /**
     * Must match the class name used by the schema builder and by the column-info constructor;
     * changing one of them alone breaks the lookup.
     */
    public static String getTableName() {
        return "CRegRecord_Realm";
    }

    /**
     * Returns a managed object for the given Realm. A proxy already managed by a Realm at the same
     * path is returned as is, and one owned by a Realm on another thread is rejected. Otherwise
     * the cache is checked first. When update is true, the primary key then decides between
     * overwriting a matching row and creating a new one.
     */
    @SuppressWarnings("cast")
    public static com.norsatro.LiSin.dataclass.PatientVisit copyOrUpdate(Realm realm, com.norsatro.LiSin.dataclass.PatientVisit object, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        // Only proxies that carry a Realm count as managed; plain model instances skip this block
        // and go on to copying.
        if (object instanceof RealmObjectProxy
                && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null) {
            final BaseRealm realmBase = ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm();
            // Threads are compared before paths, so an object from another thread is refused even
            // if its Realm uses the same file.
            if (realmBase.threadId != realm.threadId) {
                throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
            }
            // Same thread and same path means the object already lives here. An object from a
            // different file on this thread falls through and is copied in.
            if (realmBase.getPath().equals(realm.getPath())) {
                return object;
            }
        }
        final BaseRealm.RealmObjectContext threadState = BaseRealm.objectContext.get();
        // The cache maps each source object to the proxy already produced for it in this
        // operation, so a source reached twice yields one row. A hit also skips any update.
        RealmObjectProxy cachedRealmObject = (RealmObjectProxy) cache.get(object);
        if (cachedRealmObject != null) {
            return (com.norsatro.LiSin.dataclass.PatientVisit) cachedRealmObject;
        }

        com.norsatro.LiSin.dataclass.PatientVisit realmObject = null;
        // Starts from the caller's flag and drops to false when no row holds this key, which turns
        // the call into an insert.
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(com.norsatro.LiSin.dataclass.PatientVisit.class);
            CRegRecordColumnInfo columnInfo = (CRegRecordColumnInfo) realm.getSchema().getColumnInfo(com.norsatro.LiSin.dataclass.PatientVisit.class);
            // Rows are matched on RegKey, using the column index resolved from this Realm's
            // schema.
            long pkColumnIndex = columnInfo.regKeyIndex;
            String value = object.getRegKey();
            long rowIndex = Table.NO_MATCH;
            // A null key is searched with findFirstNull because the key column is not required, so
            // a row with a null key can exist.
            if (value == null) {
                rowIndex = table.findFirstNull(pkColumnIndex);
            } else {
                rowIndex = table.findFirstString(pkColumnIndex, value);
            }
            // Example: with update true and RegKey R1, if no row holds R1 the call falls to copy
            // and creates one. If row 7 holds R1, a proxy is bound to row 7 and update overwrites
            // its other 21 columns.
            if (rowIndex == Table.NO_MATCH) {
                canUpdate = false;
            } else {
                // realm$injectObjectContext reads its binding from the thread-local context, so
                // the context is set just before the proxy is created and cleared in finally. This
                // leaves no stale row for objects created later on this thread. The false argument
                // turns off default values for this binding.
                try {
                    threadState.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(com.norsatro.LiSin.dataclass.PatientVisit.class), false, Collections.<String> emptyList());
                    realmObject = new CRegRecordRealmProxy();
                    // Cached before update runs, so later lookups of the same source object in
                    // this operation return this proxy.
                    cache.put(object, (RealmObjectProxy) realmObject);
                } finally {
                    threadState.clear();
                }
            }
        }

        // When no matching row was found, copy still receives the caller's original update flag.
        return (canUpdate) ? update(realm, realmObject, object, cache) : copy(realm, object, update, cache);
    }

    /**
     * Creates a new row keyed by newObject's RegKey and fills the other 21 columns from newObject;
     * a cache hit returns the earlier result instead. RegKey is not set through its setter,
     * because setRegKey throws once the object is constructed.
     */
    public static com.norsatro.LiSin.dataclass.PatientVisit copy(Realm realm, com.norsatro.LiSin.dataclass.PatientVisit newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = (RealmObjectProxy) cache.get(newObject);
        if (cachedRealmObject != null) {
            return (com.norsatro.LiSin.dataclass.PatientVisit) cachedRealmObject;
        }

        // Passing the key at creation is the only way the key column gets its value. The false
        // flag turns off default values, and the empty list excludes no fields.
        com.norsatro.LiSin.dataclass.PatientVisit realmObject = realm.createObjectInternal(com.norsatro.LiSin.dataclass.PatientVisit.class, newObject.getRegKey(), false, Collections.<String>emptyList());
        // Cached before the fields are written, so the mapping from source to proxy exists as soon
        // as the row does.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        realmObject.setHospital(newObject.getHospital());
        realmObject.setDeptCode(newObject.getDeptCode());
        realmObject.setDeptName(newObject.getDeptName());
        realmObject.setDate(newObject.getDate());
        realmObject.setDoctor(newObject.getDoctor());
        realmObject.setDoctorID(newObject.getDoctorID());
        realmObject.setIDNumber(newObject.getIDNumber());
        realmObject.setBirthday(newObject.getBirthday());
        realmObject.setOpdtImeID(newObject.getOpdtImeID());
        realmObject.setIDtype(newObject.getIDtype());
        realmObject.setPatNumber(newObject.getPatNumber());
        realmObject.setUsername(newObject.getUsername());
        realmObject.setRegNumber(newObject.getRegNumber());
        realmObject.setRoomID(newObject.getRoomID());
        realmObject.setRoomCName(newObject.getRoomCName());
        realmObject.setRoomLocation(newObject.getRoomLocation());
        realmObject.setMemo(newObject.getMemo());
        realmObject.setDeptGroupID(newObject.getDeptGroupID());
        realmObject.setEstiTime(newObject.getEstiTime());
        realmObject.setSubDoctor(newObject.getSubDoctor());
        realmObject.setSubDoctorID(newObject.getSubDoctorID());
        return realmObject;
    }

    /**
     * Overwrites every non-key column of an existing managed object from newObject, including
     * nulls, so a null in the source clears the stored value. RegKey is left as it is, because the
     * row was found by that key and setRegKey would throw.
     */
    static com.norsatro.LiSin.dataclass.PatientVisit update(Realm realm, com.norsatro.LiSin.dataclass.PatientVisit realmObject, com.norsatro.LiSin.dataclass.PatientVisit newObject, Map<RealmModel, RealmObjectProxy> cache) {
        realmObject.setHospital(newObject.getHospital());
        realmObject.setDeptCode(newObject.getDeptCode());
        realmObject.setDeptName(newObject.getDeptName());
        realmObject.setDate(newObject.getDate());
        realmObject.setDoctor(newObject.getDoctor());
        realmObject.setDoctorID(newObject.getDoctorID());
        realmObject.setIDNumber(newObject.getIDNumber());
        realmObject.setBirthday(newObject.getBirthday());
        realmObject.setOpdtImeID(newObject.getOpdtImeID());
        realmObject.setIDtype(newObject.getIDtype());
        realmObject.setPatNumber(newObject.getPatNumber());
        realmObject.setUsername(newObject.getUsername());
        realmObject.setRegNumber(newObject.getRegNumber());
        realmObject.setRoomID(newObject.getRoomID());
        realmObject.setRoomCName(newObject.getRoomCName());
        realmObject.setRoomLocation(newObject.getRoomLocation());
        realmObject.setMemo(newObject.getMemo());
        realmObject.setDeptGroupID(newObject.getDeptGroupID());
        realmObject.setEstiTime(newObject.getEstiTime());
        realmObject.setSubDoctor(newObject.getSubDoctor());
        realmObject.setSubDoctorID(newObject.getSubDoctorID());
        return realmObject;
    }

    /**
     * Returns "Invalid object" for a proxy whose row or Realm is no longer valid, instead of
     * reading cells. Otherwise it lists every column as {Name:value} separated by commas and
     * writes the text null for null cells, for example CRegRecord_Realm =
     * proxy[{Hospital:null},{DeptCode:A1},...,{RegKey:R1}]. Each non-null field is read twice:
     * once for the test and once to append.
     */
    @Override
    public String toString() {
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("CRegRecord_Realm = proxy[");
        stringBuilder.append("{Hospital:");
        stringBuilder.append(getHospital() != null ? getHospital() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{DeptCode:");
        stringBuilder.append(getDeptCode() != null ? getDeptCode() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{DeptName:");
        stringBuilder.append(getDeptName() != null ? getDeptName() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{Date:");
        stringBuilder.append(getDate() != null ? getDate() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{Doctor:");
        stringBuilder.append(getDoctor() != null ? getDoctor() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{DoctorID:");
        stringBuilder.append(getDoctorID() != null ? getDoctorID() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{IDNumber:");
        stringBuilder.append(getIDNumber() != null ? getIDNumber() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{Birthday:");
        stringBuilder.append(getBirthday() != null ? getBirthday() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{OpdtImeID:");
        stringBuilder.append(getOpdtImeID() != null ? getOpdtImeID() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{IDtype:");
        stringBuilder.append(getIDtype() != null ? getIDtype() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{PatNumber:");
        stringBuilder.append(getPatNumber() != null ? getPatNumber() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{Username:");
        stringBuilder.append(getUsername() != null ? getUsername() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{RegNumber:");
        stringBuilder.append(getRegNumber() != null ? getRegNumber() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{RoomID:");
        stringBuilder.append(getRoomID() != null ? getRoomID() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{RoomCName:");
        stringBuilder.append(getRoomCName() != null ? getRoomCName() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{RoomLocation:");
        stringBuilder.append(getRoomLocation() != null ? getRoomLocation() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{Memo:");
        stringBuilder.append(getMemo() != null ? getMemo() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{DeptGroupID:");
        stringBuilder.append(getDeptGroupID() != null ? getDeptGroupID() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{EstiTime:");
        stringBuilder.append(getEstiTime() != null ? getEstiTime() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{SubDoctor:");
        stringBuilder.append(getSubDoctor() != null ? getSubDoctor() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{SubDoctorID:");
        stringBuilder.append(getSubDoctorID() != null ? getSubDoctorID() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{RegKey:");
        stringBuilder.append(getRegKey() != null ? getRegKey() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Hashes where the row lives, not what it contains: the Realm path, table name and row index,
     * combined with the usual 17 and 31 multipliers. This matches the three checks in equals, so
     * equal proxies get equal hashes.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long index = proxyState.getRow$realm().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the long index into an int by XORing in its upper half. For index 0x100000003 the
        // high word is 1, which XORs into the low word 3 to give 2.
        result = 31 * result + (int) (index ^ (index >>> 32));
        return result;
    }

    /**
     * Two proxies are equal only if both are this exact class and point at the same row index of
     * the same table in a Realm at the same path. Two distinct rows with identical values are
     * still unequal, and a null path or table name matches only another null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CRegRecordRealmProxy aCRegRecord_Realm = (CRegRecordRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aCRegRecord_Realm.proxyState.getRealm$realm().getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aCRegRecord_Realm.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Compared last, because a row index means something only once the path and table already
        // match.
        if (proxyState.getRow$realm().getIndex() != aCRegRecord_Realm.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }
}
