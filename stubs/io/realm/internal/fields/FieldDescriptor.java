// Stand-in for Realm's description of a queried field (io.realm.internal.fields): the column index
// of each step of the field's path; this stand-in has no native table pointers.
package io.realm.internal.fields;

public class FieldDescriptor {
    private final long[] columnIndices;
    private final long[] tablePointers;

    public FieldDescriptor(long[] columnIndices, long[] tablePointers) {
        this.columnIndices = columnIndices;
        this.tablePointers = tablePointers;
    }

    public long[] a() {
        return columnIndices;
    }

    public long[] d() {
        return tablePointers;
    }
}
