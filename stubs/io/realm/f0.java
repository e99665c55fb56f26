// Stand-in for Realm's configuration and its builder (io.realm): file name (in the app's files
// folder), schema version and encryption key.
package io.realm;

import java.io.File;

public class f0 {
    private final File file;
    final long schemaVersion;
    final byte[] key;

    private f0(a_2 builder) {
        file = new File(builder.directory, builder.name);
        schemaVersion = builder.schemaVersion;
        key = builder.key;
    }

    // The file's path.
    public String g() {
        return file.getAbsolutePath();
    }

    public static class a_2 {
        private final File directory;
        private String name;
        private long schemaVersion;
        private byte[] key;

        public a_2() {
            if (Realm.applicationContext == null) {
                throw new IllegalStateException("Call `Realm.init(Context)` before creating a RealmConfiguration");
            }
            directory = Realm.applicationContext.getFilesDir();
        }

        public a_2 a(String name) {
            this.name = name;
            return this;
        }

        public a_2 a(long schemaVersion) {
            this.schemaVersion = schemaVersion;
            return this;
        }

        /**
         * Unlike Realm, which rejects a null key or one that is not 64 bytes long, this stub takes
         * any key.
         */
        public a_2 a(byte[] key) {
            this.key = key;
            return this;
        }

        public f0 a() {
            return new f0(this);
        }
    }
}
