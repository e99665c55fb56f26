// Stand-in for Realm's schema of a whole database (io.realm.internal): the schema of each class by
// table name.
package io.realm.internal;

import java.util.HashMap;
import java.util.Map;

public class OsSchemaInfo {
    private final Map<String, OsObjectSchemaInfo> classes = new HashMap<String, OsObjectSchemaInfo>();

    public OsSchemaInfo(Iterable<OsObjectSchemaInfo> objectSchemaInfos) {
        for (OsObjectSchemaInfo info : objectSchemaInfos) {
            classes.put(info.getClassName(), info);
        }
    }

    public OsObjectSchemaInfo a(String className) {
        return classes.get(className);
    }

    public OsObjectSchemaInfo getObjectSchemaInfo(String className) {
        return a(className);
    }
}
