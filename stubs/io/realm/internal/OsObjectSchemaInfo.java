// Stand-in for Realm's schema of one class (io.realm.internal): its table name and property names,
// a property's column index being its position.
package io.realm.internal;

import io.realm.RealmFieldType;

import java.util.ArrayList;
import java.util.List;

public class OsObjectSchemaInfo {
    private final String className;
    private final List<String> properties;

    public OsObjectSchemaInfo(String className, List<String> properties) {
        this.className = className;
        this.properties = properties;
    }

    public String getClassName() {
        return className;
    }

    public long getPropertyIndex(String property) {
        return properties.indexOf(property);
    }

    public static class b_2 {
        private final String className;
        private final List<String> properties = new ArrayList<String>();

        public b_2(String className, int persistedPropertyCapacity, int computedPropertyCapacity) {
            this.className = className;
        }

        /**
         * Unlike Realm's builder, which records the type and the primary key, indexed and required
         * flags, this stub keeps only the property name.
         */
        public b_2 a(String name, RealmFieldType type, boolean isPrimaryKey, boolean isIndexed, boolean isRequired) {
            properties.add(name);
            return this;
        }

        public OsObjectSchemaInfo a() {
            return new OsObjectSchemaInfo(className, properties);
        }
    }

    public static class Builder extends b_2 {
        public Builder(String className, int persistedPropertyCapacity, int computedPropertyCapacity) {
            super(className, persistedPropertyCapacity, computedPropertyCapacity);
        }

        public Builder addPersistedProperty(String name, RealmFieldType type, boolean isPrimaryKey, boolean isIndexed, boolean isRequired) {
            a(name, type, isPrimaryKey, isIndexed, isRequired);
            return this;
        }

        public OsObjectSchemaInfo build() {
            return a();
        }
    }
}
