/*
 * Opens an encrypted database file whose key bytes come from the string stored in EncryptedPrefs
 * under "realmKey". One RealmManager is shared through getInstance. If the new file already
 * exists, openRealm opens it directly. Otherwise it opens the older file with a key derived from a
 * fixed string, calls origRealm.a with the new file and the current key, closes the old handle,
 * passes the old config to d0.a, and opens the new file. initRealmSchema builds its config once,
 * keeps it in the static realmConfig, and runs DatabaseMigration with it.
 */
package com.norsatro.LiSin.util.model;

import android.content.Context;

import io.realm.d0;
import io.realm.f0;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.ByteBuffer;

public class RealmManager {
    /**
     * Created lazily with double-checked locking. Only the Context from the first getInstance call
     * is kept, and later calls ignore their argument.
     */
    private static RealmManager instance;
    /**
     * Equal to the last version that DatabaseMigration reaches, the 6 → 7 step.
     */
    private static int sSchemaVersion = 7; // Realm schema 版本
    public final Context context;
    private String realmFileName="_realm.realm";
    private String newRealmFileName="_new_realm.realm";

    public RealmManager(Context context) {
        this.context = context;
    }

    public static RealmManager getInstance(Context context) {
        if (instance == null) {
            synchronized (RealmManager.class) {
                if (instance == null) {
                    instance = new RealmManager(context);
                }
            }
        }
        return instance;
    }

    private static byte[] deriveKeyBytes(String version) {
        long hash = 1125899906842597L;
        // Folds each character into the seed with multiplier 31, wrapping on long overflow, so the
        // same input string always yields the same bytes.
        for (int i = 0, length = version.length(); i < length; i++) {
            hash = hash * 31 + version.charAt(i);
        }

        // 建立一個 ByteBuffer（適當的大小）並將哈希值放入。
        return ByteBuffer.allocate(Long.BYTES * 8).putLong(hash).array(); // 例如，64 個字節的大小。
    }

    public d0 openRealm() {
        // The key bytes depend only on this decrypted string, so a different realmKey value yields
        // different key bytes.
        String keyStr = EncryptedPrefs.getInstance(context).getDecrypted("realmKey");
        byte[] realmkey = deriveKeyBytes(keyStr);

        f0.a_2 configBuilder = new f0.a_2();
        configBuilder.a(newRealmFileName);  // Realm 文件名稱
        configBuilder.a(sSchemaVersion);    // Realm schema 版本號
        configBuilder.a(realmkey);          // Realm 加密密鑰
        f0 newRealmConfig = configBuilder.a();

        File newRealmFile = new File(newRealmConfig.g());
        // If the new file already exists, the copy from the older file has already run, so the
        // legacy branch is skipped.
        if (newRealmFile.exists()) {
            return d0.b(newRealmConfig);
        } else {
            // 將舊的 Realm 以新的金鑰複製為新檔案，並刪除舊檔
            byte[] origKeyBytes = deriveKeyBytes(("YOUR_LEGACY_REALM_KEY"));
            f0.a_2 origConfigBuilder = new f0.a_2();
            origConfigBuilder.a(realmFileName);  // Realm 文件名稱
            origConfigBuilder.a(sSchemaVersion);    // Realm schema 版本號
            origConfigBuilder.a(origKeyBytes);          // Realm 加密密鑰
            f0 origRealmConfig = origConfigBuilder.a();

            d0 origRealm =  d0.b(origRealmConfig);
            origRealm.a(newRealmFile, realmkey);
            origRealm.close();
            d0.a(origRealmConfig);
            return d0.b(newRealmConfig);
        }
    }

    // 靜態成員
    static f0 realmConfig;

    /**
     * The config and the migration are set up only on the first call in a process. Later calls
     * just open and close a handle on the cached realmConfig.
     */
    public void initRealmSchema() {
        String keyStr = EncryptedPrefs.getInstance(context).getDecrypted("realmKey");
        byte[] realmkey = deriveKeyBytes(keyStr);

        if (realmConfig == null) {
            f0.a_2 configBuilder = new f0.a_2();
            configBuilder.a(newRealmFileName);  // Realm 文件名稱
            configBuilder.a(sSchemaVersion);    // Realm schema 版本號
            configBuilder.a(realmkey);          // Realm 加密密鑰
            realmConfig = configBuilder.a();

            try {
                // 如果資料庫版本小於目標版本，則會執行 migration
                d0.a(realmConfig, new DatabaseMigration());
            } catch (FileNotFoundException e) {
                // Realm 文件不存在，這是正常的初始化流程
            }
        }

        // This open and close runs on every call, including the first call right after the
        // migration setup.
        d0.b(realmConfig).close();
    }
}
