/*
 * Uses Android Keystore keys for string encryption: an RSA pair under alias KeyStoreUUID for
 * encryptWithRsa and decryptWithRsa, and an AES key under KeyStoreAES for decryptAesGcm. The key
 * store is a static field that only the constructor sets, so an instance must be built before any
 * static method is used. encryptWithRsa creates the RSA pair on first use and returns Base64
 * ciphertext, which decryptWithRsa turns back into text with the private key. getOrCreateAesKey
 * returns a stored key or makes one, and decryptAesGcm pairs that key with the IV and payload that
 * ApiClient supplies. The three string methods return "" on any exception.
 */
package com.calvazo.mhbsdk.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.UnrecoverableEntryException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

/**
 * <p>金鑰庫加密工具類。</p>
 *
 */
public final class KeystoreCrypto {

    /**
     * Null until the constructor runs; after that every static method uses it.
     */
    private static KeyStore keyStore;

    public static String encryptWithRsa(Context context, String plainText) {
        try {
            // 檢查金鑰庫是否已包含金鑰對
            if (!keyStore.containsAlias("KeyStoreUUID")) {
                // API 23 and later use KeyGenParameterSpec. Older versions use
                // KeyPairGeneratorSpec, which needs a Context and fields for the self-signed
                // certificate.
                if (Build.VERSION.SDK_INT >= 23) {
                    // 創建金鑰對生成器並設置其屬性
                    KeyPairGenerator kpg = KeyPairGenerator.getInstance(
                            "RSA", "AndroidKeyStore");
                    kpg.initialize(new KeyGenParameterSpec.Builder("KeyStoreUUID",
                            KeyProperties.PURPOSE_ENCRYPT|KeyProperties.PURPOSE_DECRYPT)
                            .setDigests(KeyProperties.DIGEST_SHA256,
                                    KeyProperties.DIGEST_SHA512)
                            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
                            .build());
                    // 使用生成器生成金鑰對
                    kpg.generateKeyPair();
                } else {
                    // 創建日曆來設置金鑰對的有效期
                    Calendar start = Calendar.getInstance();
                    Calendar end = Calendar.getInstance();
                    // The certificate is valid from now for 100 years, with serial number 10 and a
                    // subject that names the alias.
                    end.add(Calendar.YEAR, 100);
                    // 創建金鑰對生成器的參數規範
                    KeyPairGeneratorSpec spec_ = new KeyPairGeneratorSpec.Builder(context)
                            .setAlias("KeyStoreUUID")
                            .setSubject(new X500Principal("CN=KeyStoreUUID"))
                            .setSerialNumber(BigInteger.TEN)
                            .setStartDate(start.getTime())
                            .setEndDate(end.getTime())
                            .build();

                    // 創建金鑰對生成器並設置其屬性
                    KeyPairGenerator kpg = KeyPairGenerator.getInstance(
                            "RSA", "AndroidKeyStore");
                    kpg.initialize(spec_);
                    // 使用生成器生成金鑰對
                    kpg.generateKeyPair();
                }
            }

            // 將明文字串轉換為 byte 陣列
            byte[] plainBytes = plainText.getBytes();
            // 從金鑰庫獲取公鑰
            Certificate cert = keyStore.getCertificate("KeyStoreUUID");
            PublicKey publicKey = cert.getPublicKey();
            // 創建 Cipher 實例並設置為加密模式
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            // With PKCS#1 padding one RSA block holds the key size in bytes minus 11. Input longer
            // than that, counted in the platform default charset that getBytes uses, makes doFinal
            // throw, and the method returns "".
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // 使用公鑰加密明文，並返回加密後的數據的 Base64 字串
            byte[] cipherText = cipher.doFinal(plainBytes);
            // Base64.DEFAULT wraps lines, so the result can contain newlines; decryptWithRsa
            // decodes it with the same flag.
            return Base64.encodeToString(cipherText, Base64.DEFAULT);
        }  catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    // 使用 RSA 解密字串
    public static String decryptWithRsa(String cipherText) {
        try {
            // 從金鑰庫獲取私鑰
            PrivateKey privateKey = (PrivateKey) keyStore
                    .getKey("KeyStoreUUID", null);
            // 創建 Cipher 實例並設置為解密模式
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            // AndroidKeyStore keys take no password, hence the null in getKey. If the alias was
            // never created the key is null and init throws, so the method returns "".
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            // 使用私鑰解密加密後的字串，並返回解密後的字串
            byte[] decryptedBbyte = cipher.doFinal(Base64
                    .decode(cipherText, Base64.DEFAULT));
            // Rebuilds the text in the platform default charset, matching the getBytes call in
            // encryptWithRsa.
            return new String(decryptedBbyte);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * This only tells lint the method targets API 23; the SDK_INT check below still chooses the
     * path at run time.
     */
    @TargetApi(Build.VERSION_CODES.M)
    // 函數用來獲取或創建 AES 金鑰
    public static SecretKey getOrCreateAesKey() throws InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException {
        // 從金鑰庫加载金鑰條目
        KeyStore.SecretKeyEntry keyEntry = (KeyStore.SecretKeyEntry)keyStore
                .getEntry("KeyStoreAES", null);
        if (keyEntry != null) {
            // 如果金鑰存在，則從金鑰條目中獲取金鑰
            SecretKey key = keyEntry.getSecretKey();
            if (key != null) {
                return key;
            }
        }
        // 根據版本號選擇不同的金鑰生成方式
        if (Build.VERSION.SDK_INT >= 23) {
            // 對於 API >= 23，使用 AndroidKeyStore 提供的 AES 金鑰
            KeyGenerator kg = KeyGenerator.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            // The new key stays in the keystore under KeyStoreAES, set for GCM with no padding to
            // match decryptAesGcm's cipher, and later calls find it through getEntry.
            kg.init(new KeyGenParameterSpec.Builder("KeyStoreAES",
                    KeyProperties.PURPOSE_ENCRYPT|KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .build());
            // 生成 AES 金鑰
            return kg.generateKey();
        } else {
            // 對於 API < 23，使用由固定字串產生的 AES 金鑰
            String signature = "AndroidKeyStore";
            // Parses the fixed string as hex and passes the bytes to KeyMaterial.derive to get the
            // key bytes.
            byte[] key = hexStringToBytes(signature);
            byte[] derivedKey = KeyMaterial.derive(key);
            // 創建 SecretKeySpec 作為 AES 金鑰
            return new SecretKeySpec(derivedKey, "AES");
        }
    }

    // 函數用來將十六進位字串轉換為 byte 陣列
    private static byte[] hexStringToBytes(String hexString) {
        // An input of 0 or 1 char gives an empty array.
        if (hexString.length() < 2) {
            // 如果字串長度小於 2，返回空的 byte 陣列
            return new byte[]{};
        }
        // 計算 byte 陣列的大小
        byte[] data = new byte[hexString.length() / 2];
        // Odd lengths round down, so 15 chars give 7 bytes and the last char is dropped. Each byte
        // is high nibble then low: "1f" gives (1 << 4) + 15 = 31. A char that is not a hex digit
        // gives -1 from Character.digit, and that -1 is still added in.
        for (int i = 0; i < data.length; ++i) {
            // 將相鄰兩個字元轉換為一個 byte，每次前進兩個字元
            data[i] = (byte) ((Character.digit(hexString.charAt(2 * i), 16) << 4)
                    + Character.digit(hexString.charAt(2 * i + 1), 16));
        }
        return data;
    }

    // 函數用來使用 AES 對指定字串進行解密
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String decryptAesGcm(String cipherText) {
        // The tag is 128 bits, and the IV from ApiClient must be the one used to encrypt the data,
        // or doFinal fails the tag check and "" is returned.
        try {
            // 使用 AES 和 GCM 模式創建 Cipher 實例
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // 創建 GCMParameterSpec，包括 128 位元的標籤長度和 IV
            GCMParameterSpec gcmParameter = new GCMParameterSpec(
                    128,
                    ApiClient.getInstance().getIv());
            // 初始化 Cipher 為解密模式，使用獲取到的或創建的金鑰和 GCMParameterSpec
            cipher.init(Cipher.DECRYPT_MODE, getOrCreateAesKey(), gcmParameter);
            // 解密後以 UTF-8 編碼轉回字串
            return new String(cipher.doFinal(ApiClient.toBytes(
                    ApiClient.getInstance().extractPayload(cipherText))), "UTF-8");
        } catch (Exception e) {
            // Unlike the RSA methods, a failure here prints no stack trace.
            return "";
        }
    }

    public KeystoreCrypto() throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        // The AndroidKeyStore type loads with a null parameter because that provider needs no
        // input stream or password.
        keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
    }
}
