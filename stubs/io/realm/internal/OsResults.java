// Stand-in for Realm's native query results (io.realm.internal): the rows a query matches, found
// again each time they are asked for, so the results follow later writes.
package io.realm.internal;

public class OsResults {
    private final TableQuery query;

    public OsResults(OsSharedRealm sharedRealm, TableQuery query, SortDescriptor sortDescriptor, SortDescriptor distinctDescriptor) {
        this.query = query;
    }

    public Table getTable() {
        return query.getTable();
    }

    public long[] indices() {
        return query.findAll();
    }
}
