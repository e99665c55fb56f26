// Stand-in for Realm's shared native handle of one database file (io.realm.internal): the tables and
// schema version of one path, kept in memory while the app runs and saved to that file on commit,
// shared by every Realm instance opened on the path.
package io.realm.internal;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class OsSharedRealm {
    private static final Map<String, OsSharedRealm> stores = new HashMap<String, OsSharedRealm>();

    public final File file;
    public long version;
    public final Map<String, Table> tables = new LinkedHashMap<String, Table>();
    private int instances;

    private OsSharedRealm(File file) {
        this.file = file;
    }

    // The store of a path: the one in memory while its file exists, else read from the file, else a
    // new empty store at the given version whose file is created now.
    public static synchronized OsSharedRealm open(File file, long version) {
        OsSharedRealm store = stores.get(file.getAbsolutePath());
        if (store == null || !file.exists()) {
            store = new OsSharedRealm(file);
            if (file.exists()) {
                store.load();
            } else {
                store.version = version;
                store.save();
            }
            stores.put(file.getAbsolutePath(), store);
        }
        store.instances++;
        return store;
    }

    public static synchronized boolean delete(File file) {
        OsSharedRealm store = stores.get(file.getAbsolutePath());
        if (store != null && !store.isClosed()) {
            throw new IllegalStateException("It's not allowed to delete the file associated with an open Realm: " + file);
        }
        stores.remove(file.getAbsolutePath());
        return file.delete();
    }

    public synchronized void release() {
        instances--;
    }

    public boolean isClosed() {
        return instances <= 0;
    }

    public void save() {
        write(file);
    }

    public void write(File target) {
        target.getParentFile().mkdirs();
        try {
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(target));
            try {
                out.writeLong(version);
                out.writeObject(new LinkedHashMap<String, Table>(tables));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write " + target, e);
        }
    }

    @SuppressWarnings("unchecked")
    private void load() {
        try {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
            try {
                version = in.readLong();
                tables.putAll((Map<String, Table>) in.readObject());
            } finally {
                in.close();
            }
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("Cannot read " + file, e);
        }
    }

    // Copies of every table, taken when a write transaction begins.
    public Map<String, Table> copyTables() {
        Map<String, Table> copy = new LinkedHashMap<String, Table>();
        for (Map.Entry<String, Table> table : tables.entrySet()) {
            copy.put(table.getKey(), table.getValue().copy());
        }
        return copy;
    }

    // Cancels a write: every table gets back the rows and columns of its copy, in place, so results
    // already handed out keep reading the same tables; tables created since are dropped.
    public void restore(Map<String, Table> copy) {
        tables.keySet().retainAll(copy.keySet());
        for (Map.Entry<String, Table> table : copy.entrySet()) {
            if (tables.containsKey(table.getKey())) {
                tables.get(table.getKey()).restore(table.getValue());
            } else {
                tables.put(table.getKey(), table.getValue());
            }
        }
    }
}
