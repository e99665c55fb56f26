// Stand-in for Realm's query results (io.realm): the live results of one query.
package io.realm;

import io.realm.internal.OsResults;
import io.realm.internal.Table;

public class RealmResults<E> extends n0<E> {
    RealmResults(BaseRealm realm, OsResults results, Class<E> clazz) {
        super(realm, results, clazz, Table.NO_MATCH, null);
    }

    // Results by class name are for dynamic Realms, whose objects this stand-in does not build.
    RealmResults(BaseRealm realm, OsResults results, String className) {
        super(realm, results, null, Table.NO_MATCH, null);
    }

    // load: runs the query now.
    public void c() {
        rows();
    }
}
