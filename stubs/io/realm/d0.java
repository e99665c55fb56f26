// Stand-in for Realm's database entry under the name the app's stores use (io.realm): opening, deleting,
// migrating and copying the file of a configuration.
package io.realm;

import io.realm.internal.OsSharedRealm;

import java.io.File;
import java.io.FileNotFoundException;

public class d0 extends Realm {
    private d0(f0 configuration) {
        super(configuration);
    }

    // getInstance: creates the file when there is none.
    public static d0 b(f0 configuration) {
        return new d0(configuration);
    }

    // deleteRealm
    public static boolean a(f0 configuration) {
        return OsSharedRealm.delete(new File(configuration.g()));
    }

    // migrateRealm: runs the migration when the file's version is below the configuration's.
    public static void a(f0 configuration, h0 migration) throws FileNotFoundException {
        if (!new File(configuration.g()).exists()) {
            throw new FileNotFoundException("Cannot migrate a Realm file that doesn't exist: " + configuration.g());
        }
        r realm = new r(configuration);
        try {
            if (realm.e.version < configuration.schemaVersion) {
                migration.a(realm, realm.e.version, configuration.schemaVersion);
                realm.e.version = configuration.schemaVersion;
                realm.e.save();
            }
        } finally {
            realm.close();
        }
    }

    // writeEncryptedCopyTo: this stand-in keeps its files unencrypted.
    public void a(File destination, byte[] key) {
        c();
        e.write(destination);
    }
}
