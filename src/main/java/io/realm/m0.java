/*
 * Builds a query on one Realm table and runs it. The constructor takes the class schema and table
 * from the Realm and gets a TableQuery from the table's h(); each condition method adds to that
 * TableQuery and returns this, so calls can be chained. b() turns the query into RealmResults, c()
 * loads the object at the row index d() finds, and b(String) returns a number worked out over one
 * column according to its type. Each public method reaches b.c() before it touches the query.
 */
package io.realm;

import io.realm.internal.OsResults;
import io.realm.internal.SortDescriptor;
import io.realm.internal.Table;
import io.realm.internal.TableQuery;
import io.realm.internal.fields.FieldDescriptor;

import java.util.Locale;

public class m0<E> {

    // Realm the query runs on.
    private final BaseRealm b;
    // Table of the queried class.
    private final Table a_5;
    // Schema of the queried class.
    private final RealmObjectSchema d;
    // True when the queried class is not a RealmModel.
    private final boolean g;
    private final TableQuery c;
    // Class name used for results by name; not set in this class.
    private String f;
    private Class<E> e;

    /**
     * When clazz is not a RealmModel, g is set and schema, table and query stay null, and c() then
     * returns null at once. The static factory a only accepts RealmModel types, so objects made
     * there have g false.
     */
    private m0(Realm realm, Class<E> clazz) {
        this.b = realm;
        this.e = clazz;

        final TableQuery queryRef;
        if (g = !a(clazz)) {
            d = null;
            queryRef = null;
            a_5 = null;
        } else {
            d = realm.h().b((Class) clazz);
            a_5 = d.b();
            queryRef = a_5.h();
        }
        c = queryRef;
    }

    static <E extends RealmModel> m0<E> a(Realm realm, Class<E> clazz) {
        return new m0<E>(realm, clazz);
    }

    private RealmResults<E> a(TableQuery query, SortDescriptor sortDescriptor,
                              SortDescriptor distinctDescriptor, boolean isSnapshot) {
        // Builds OsResults over b.e with the given sort and distinct descriptors, both null when
        // called from b(). The results are typed by class name f when f is set, else by class e.
        OsResults osResults = new OsResults(b.e, query, sortDescriptor, distinctDescriptor);
        RealmResults<E> results;
        if (e()) {
            results = new RealmResults(b, osResults, f);
        } else {
            results = new RealmResults(b, osResults, e);
        }
        // With isSnapshot, results.c() runs the query at once; the results stay live and follow
        // later writes.
        if (isSnapshot) results.c();
        return results;
    }

    private static boolean a(Class<?> clazz) {
        return RealmModel.class.isAssignableFrom(clazz);
    }

    private m0<E> b(String fieldName, Integer value) {
        // Resolves fieldName as an INTEGER field; a null value takes the two-argument c.a call
        // with no value, and a non-null one is widened to long.
        FieldDescriptor column = d.a(fieldName, RealmFieldType.INTEGER);
        if (value == null) {
            c.a(column.a(), column.d());
        } else {
            c.a(column.a(), column.d(), (long) value);
        }
        return this;
    }

    private m0<E> b(String fieldName, String value, Case casing) {
        FieldDescriptor tblCol = d.a(fieldName, RealmFieldType.STRING);
        c.a(tblCol.a(), tblCol.d(), value, casing);
        return this;
    }

    private long d() {
        // Returns c.b() as a row index; c() treats a negative value as no matching row.
        return c.b();
    }

    private boolean e() {
        return f != null;
    }

    public long a() {
        b.c();
        return c.a();
    }

    // Adds the same field condition that a null Integer adds in b(String, Integer).
    public m0<E> a(String fieldName) {
        b.c();
        FieldDescriptor column = d.a(fieldName);
        c.a(column.a(), column.d());
        return this;
    }

    public m0<E> a(String fieldName, Integer value) {
        b.c();
        b(fieldName, value);

        return this;
    }

    public m0<E> a(String fieldName, String value) {
        // Defaults to Case.SENSITIVE.
        return a(fieldName, value, Case.SENSITIVE);
    }

    public m0<E> a(String fieldName, String value, Case casing) {
        b.c();
        b(fieldName, value, casing);
        return this;
    }

    public RealmResults<E> b() {
        // Runs the whole query with no sort or distinct and true for isSnapshot, so results.c() is
        // called before the results are returned.
        b.c();

        return a(c, null, null, true);
    }

    public Number b(String fieldName) {
        b.c();
        long columnIndex = d.b(fieldName);
        // Chooses the call on c by the column's type: INTEGER uses c.c, FLOAT c.b and DOUBLE c.a.
        // Any other type throws, so a string field named title gives Field 'title': type mismatch
        // - int, float or double expected.
        switch (a_5.e(columnIndex)) {
            case INTEGER:
                return c.c(columnIndex);
            case FLOAT:
                return c.b(columnIndex);
            case DOUBLE:
                return c.a(columnIndex);
            default:
                throw new IllegalArgumentException(String.format(Locale.US, "Field '%s': type mismatch - %s expected.", fieldName, "int, float or double"));
        }
    }

    public E c() {
        b.c();

        // Returns null when the class is not a RealmModel or no row matches; otherwise loads the
        // row at the index from d() through b.a, passing both class e and name f.
        if (g) return null;
        long rowIndex = d();
        if (rowIndex >= 0) {
            return b.a(e, f, rowIndex);
        }

        return null;
    }

}
