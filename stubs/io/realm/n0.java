// Stand-in for Realm's results collection (io.realm): live, so reading it finds the query's rows as
// the table holds them now; iterating walks the rows found when iteration began, so deleting while
// iterating works.
package io.realm;

import io.realm.internal.OsResults;
import io.realm.internal.Table;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class n0<E> extends AbstractList<E> {
    final BaseRealm realm;
    final Class<E> clazz;
    final OsResults results;
    private final long sortColumn;
    private final Sort sortOrder;

    n0(BaseRealm realm, OsResults results, Class<E> clazz, long sortColumn, Sort sortOrder) {
        this.realm = realm;
        this.results = results;
        this.clazz = clazz;
        this.sortColumn = sortColumn;
        this.sortOrder = sortOrder;
    }

    long[] rows() {
        realm.c();
        long[] rows = results.indices();
        if (sortColumn != Table.NO_MATCH) {
            final Table table = results.getTable();
            Long[] sorted = new Long[rows.length];
            for (int i = 0; i < rows.length; i++) {
                sorted[i] = rows[i];
            }
            Arrays.sort(sorted, new Comparator<Long>() {
                @Override
                @SuppressWarnings("unchecked")
                public int compare(Long left, Long right) {
                    Comparable<Object> a = (Comparable<Object>) table.get(sortColumn, left);
                    Object b = table.get(sortColumn, right);
                    int order = a == null ? (b == null ? 0 : -1) : (b == null ? 1 : a.compareTo(b));
                    return sortOrder == Sort.DESCENDING ? -order : order;
                }
            });
            for (int i = 0; i < rows.length; i++) {
                rows[i] = sorted[i];
            }
        }
        return rows;
    }

    @Override
    public E get(int location) {
        return realm.a(clazz, null, rows()[location]);
    }

    @Override
    public int size() {
        return rows().length;
    }

    @Override
    public Iterator<E> iterator() {
        List<E> objects = new ArrayList<E>();
        for (long row : rows()) {
            objects.add(realm.a(clazz, null, row));
        }
        return objects.iterator();
    }

    // deleteAllFromRealm
    public boolean a() {
        realm.checkInWrite();
        long[] rows = results.indices();
        for (int i = rows.length - 1; i >= 0; i--) {
            results.getTable().removeRow(rows[i]);
        }
        return rows.length > 0;
    }

    // sort
    public n0<E> a(String fieldName, Sort sortOrder) {
        realm.c();
        long column = results.getTable().getColumnIndex(fieldName);
        if (column == Table.NO_MATCH) {
            throw new IllegalArgumentException("Invalid field name: '" + fieldName + "' in " + results.getTable().d());
        }
        return new n0<E>(realm, results, clazz, column, sortOrder);
    }
}
