// Stand-in for Realm's schema of one class (io.realm): its table, its columns, and for a model class
// the mapping of the model's fields to columns (@RealmClass, @RealmField, @PrimaryKey), by which
// objects are written to rows and built from them.
package io.realm;

import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;
import io.realm.annotations.RealmField;
import io.realm.exceptions.RealmException;
import io.realm.internal.Table;
import io.realm.internal.fields.FieldDescriptor;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RealmObjectSchema {
    private final BaseRealm realm;
    private final Table table;
    private final Class<?> clazz;

    RealmObjectSchema(BaseRealm realm, Table table, Class<?> clazz) {
        this.realm = realm;
        this.table = table;
        this.clazz = clazz;
    }

    // The schema of a model class; its table and columns are created on first use.
    static RealmObjectSchema of(BaseRealm realm, Class<?> clazz) {
        RealmClass realmClass = clazz.getAnnotation(RealmClass.class);
        String name = realmClass != null ? realmClass.name() : clazz.getSimpleName();
        Table table = realm.e.tables.get(name);
        if (table == null) {
            table = new Table(name);
            realm.e.tables.put(name, table);
        }
        for (Field field : fields(clazz)) {
            if (table.getColumnIndex(column(field)) == Table.NO_MATCH) {
                table.addColumn(column(field), type(field.getType()), field.isAnnotationPresent(PrimaryKey.class));
            }
        }
        return new RealmObjectSchema(realm, table, clazz);
    }

    private static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<Field>();
        for (Field field : clazz.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static String column(Field field) {
        RealmField realmField = field.getAnnotation(RealmField.class);
        return realmField != null ? realmField.name() : field.getName();
    }

    /**
     * Every type not matched below, such as a Date, a byte array or a list, falls to a STRING
     * column that keeps the value object as it is, whereas Realm has its own column types for
     * these.
     */
    private static RealmFieldType type(Class<?> type) {
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class) {
            return RealmFieldType.INTEGER;
        } else if (type == boolean.class || type == Boolean.class) {
            return RealmFieldType.BOOLEAN;
        } else if (type == float.class || type == Float.class) {
            return RealmFieldType.FLOAT;
        } else if (type == double.class || type == Double.class) {
            return RealmFieldType.DOUBLE;
        }
        return RealmFieldType.STRING;
    }

    // Migration: adds a column unless the table has it.
    public RealmObjectSchema a(String fieldName, Class<?> fieldType, FieldAttribute... attributes) {
        // An existing column is kept silently here, unlike Realm, whose addField throws
        // IllegalArgumentException when the class already has a field of that name.
        if (table.getColumnIndex(fieldName) == Table.NO_MATCH) {
            table.addColumn(fieldName, type(fieldType), Arrays.asList(attributes).contains(FieldAttribute.PRIMARY_KEY));
        }
        return this;
    }

    public Table b() {
        return table;
    }

    // The column index of a field name.
    public long b(String fieldName) {
        long column = table.getColumnIndex(fieldName);
        if (column == Table.NO_MATCH) {
            throw new IllegalArgumentException("Invalid field name: '" + fieldName + "' in " + table.d());
        }
        return column;
    }

    public FieldDescriptor a(String fieldName) {
        return new FieldDescriptor(new long[]{b(fieldName)}, new long[1]);
    }

    public FieldDescriptor a(String fieldName, RealmFieldType expectedType) {
        RealmFieldType type = table.e(b(fieldName));
        if (type != expectedType) {
            throw new IllegalArgumentException("Field '" + fieldName + "': type mismatch. Was " + type + ", expected " + expectedType + ".");
        }
        return a(fieldName);
    }

    // Writes an object as a new row (a stored primary key throws) or, with update, over the row with
    // its primary key; returns the stored object.
    Object insert(Object object, boolean update) {
        realm.checkInWrite();
        Object[] row = new Object[table.getColumnNames().size()];
        try {
            for (Field field : fields(clazz)) {
                Object value = field.get(object);
                row[(int) table.getColumnIndex(column(field))] = value instanceof Integer ? Long.valueOf((Integer) value) : value;
            }
        } catch (IllegalAccessException e) {
            throw new RealmException(e.toString());
        }
        long primaryKey = table.getPrimaryKey();
        if (update && primaryKey == Table.NO_MATCH) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + clazz);
        }
        long rowIndex = primaryKey == Table.NO_MATCH ? Table.NO_MATCH : table.find(primaryKey, row[(int) primaryKey]);
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = table.addRow(row);
        } else if (update) {
            table.setRow(rowIndex, row);
        } else {
            throw new RealmException("Primary key value already exists: " + row[(int) primaryKey] + " in " + table.d());
        }
        return get(rowIndex);
    }

    Object create(Object primaryKeyValue) {
        realm.checkInWrite();
        Object[] row = new Object[table.getColumnNames().size()];
        long primaryKey = table.getPrimaryKey();
        if (primaryKey != Table.NO_MATCH) {
            row[(int) primaryKey] = primaryKeyValue instanceof Integer ? Long.valueOf((Integer) primaryKeyValue) : primaryKeyValue;
            if (table.find(primaryKey, row[(int) primaryKey]) != Table.NO_MATCH) {
                throw new RealmException("Primary key value already exists: " + primaryKeyValue + " in " + table.d());
            }
        }
        return get(table.addRow(row));
    }

    // The object for a row, tied to that row by its primary key (or by the row itself without one).
    Object get(long rowIndex) {
        try {
            RealmObject object = (RealmObject) clazz.newInstance();
            for (Field field : fields(clazz)) {
                Object value = table.get(table.getColumnIndex(column(field)), rowIndex);
                if (value instanceof Long && (field.getType() == int.class || field.getType() == Integer.class)) {
                    value = ((Long) value).intValue();
                }
                if (value != null || !field.getType().isPrimitive()) {
                    field.set(object, value);
                }
            }
            object.realm = realm;
            object.rowKey = key(rowIndex);
            return object;
        } catch (InstantiationException | IllegalAccessException e) {
            throw new RealmException(e.toString());
        }
    }

    private Object key(long rowIndex) {
        long primaryKey = table.getPrimaryKey();
        return primaryKey == Table.NO_MATCH ? table.getRow(rowIndex) : table.get(primaryKey, rowIndex);
    }

    // The row an object was built from, or NO_MATCH once it is gone.
    long rowOf(RealmObject object) {
        long primaryKey = table.getPrimaryKey();
        return primaryKey == Table.NO_MATCH ? table.indexOfRow(object.rowKey) : table.find(primaryKey, object.rowKey);
    }
}
