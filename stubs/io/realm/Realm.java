// Stand-in for Realm's database entry (io.realm, whose AAR holds only native Android libraries that
// can't run on the JVM). An in-memory working replacement written from the app's own calls: one store
// per file path, saved to that file on commit; write transactions that roll back; primary keys kept
// unique; queries through the app's m0.
package io.realm;

import android.content.Context;

import io.realm.internal.Table;

import java.util.ArrayList;
import java.util.List;

public class Realm extends BaseRealm {
    static Context applicationContext;

    public static void init(Context context) {
        applicationContext = context.getApplicationContext();
    }

    Realm(f0 configuration) {
        super(configuration);
    }

    // where
    public <E extends RealmModel> m0<E> b(Class<E> clazz) {
        c();
        return m0.a(this, clazz);
    }

    // beginTransaction
    public void a() {
        c();
        if (snapshot != null) {
            throw new IllegalStateException("The Realm is already in a write transaction in " + g());
        }
        snapshot = e.copyTables();
    }

    // commitTransaction
    public void d() {
        checkInWrite();
        snapshot = null;
        e.save();
    }

    // cancelTransaction
    public void b() {
        checkInWrite();
        e.restore(snapshot);
        snapshot = null;
    }

    // isInTransaction
    public boolean j() {
        c();
        return snapshot != null;
    }

    // copyToRealm: a stored primary key throws.
    @SuppressWarnings("unchecked")
    public <E extends RealmModel> E a(E object) {
        return (E) h().b(object.getClass()).insert(object, false);
    }

    // copyToRealmOrUpdate: replaces the row with the same primary key, or adds one.
    @SuppressWarnings("unchecked")
    public <E extends RealmModel> E b(E object) {
        return (E) h().b(object.getClass()).insert(object, true);
    }

    public <E extends RealmModel> List<E> b(Iterable<E> objects) {
        List<E> copies = new ArrayList<E>();
        for (E object : objects) {
            copies.add(b(object));
        }
        return copies;
    }

    public Table a(Class<? extends RealmModel> clazz) {
        return h().b(clazz).b();
    }

    public Table getTable(Class<? extends RealmModel> clazz) {
        return a(clazz);
    }

    // createObject: a new row holding only the primary key.
    @SuppressWarnings("unchecked")
    public <E extends RealmModel> E a(Class<E> clazz, Object primaryKeyValue, boolean acceptDefaultValue, List<String> excludeFields) {
        return (E) h().b(clazz).create(primaryKeyValue);
    }

    public <E extends RealmModel> E createObjectInternal(Class<E> clazz, Object primaryKeyValue, boolean acceptDefaultValue, List<String> excludeFields) {
        return a(clazz, primaryKeyValue, acceptDefaultValue, excludeFields);
    }
}
