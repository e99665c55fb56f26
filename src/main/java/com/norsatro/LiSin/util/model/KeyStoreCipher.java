/*
 * Protects strings with a random 16-byte AES key. That key is stored RSA-encrypted and
 * Base64-encoded in PrefsStore, while the RSA key pair lives in the Android KeyStore under one
 * alias. The constructor creates the pair, a Base64 IV and the AES key only when the alias is
 * missing. encrypt and decrypt each reload the AES key by RSA-decrypting the stored string, then
 * run AES/GCM with the stored IV and Base64-code the output. Neither public method lets an
 * exception reach the caller; each returns its initial result instead.
 */
package com.norsatro.LiSin.util.model;

import android.content.Context;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.util.Calendar;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

@SuppressWarnings("all")
public class KeyStoreCipher {

    /**
     * Loaded from "AndroidKeyStore" in the constructor. If getInstance or load throws, it stays
     * null and later calls fail inside the catch-all wrappers.
     */
    private KeyStore keyStore;
    /**
     * Holds both the IV and the RSA-encrypted AES key as Base64 strings. The raw AES key bytes are
     * never written here.
     */
    private PrefsStore prefs;

    /**
     * This is the single alias for the RSA pair. Whether it is present in the key store decides if
     * new keys are generated.
     */
    private static final String aliasString = "KEYSTORE_LISHIN";

    /**
     * 生成 RSA 金鑰及 AES 金鑰
     */
    public KeyStoreCipher(Context context) {
        try {
            prefs = PrefsStore.getInstance(context);
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            // Keys are generated only when the alias is absent, and generating them replaces the
            // stored IV and AES key. Text encrypted under a previous AES key cannot be decrypted
            // with the new one.
            if (!keyStore.containsAlias(aliasString)) {
                prefs.setIv("");
                // The order matters: the RSA pair must exist before generateAndStoreAesKey runs,
                // because its rsaEncrypt reads the public key stored under this alias.
                generateRsaKeyPair(context);
                generateAndStoreAesKey();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 把由 AES 金鑰用 RSA 加密後編碼成字串
     * @return 將 RSA 加密的結果，做 BASE64 編碼，回傳為字串
     */
    private String rsaEncrypt(byte[] secret) throws InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Only the certificate's public key is needed to encrypt, so the private key is not
        // touched on this path.
        PublicKey publicKey = keyStore.getCertificate(aliasString).getPublicKey();
        Cipher inputCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        inputCipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // RSA with PKCS#1 padding yields one block as long as the modulus, for example 256 bytes
        // for a 2048-bit key. Base64.DEFAULT then wraps long output with line breaks.
        return Base64.encodeToString(inputCipher.doFinal(secret), Base64.DEFAULT);
    }

    /**
     * 生成 AES 金鑰、加密後轉為 Base64 字串儲存至設定檔
     */
    private void generateAndStoreAesKey() throws InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // 16 random bytes give a 128-bit AES key.
        byte[] keyBytes = new byte[16];
        SecureRandom secureRandom = new SecureRandom();
        secureRandom.nextBytes(keyBytes);
        // The 12-byte IV is stored once here, and getIv reads the same value back for every later
        // encrypt and decrypt call.
        String ivStr = Base64.encodeToString(secureRandom.generateSeed(12), Base64.DEFAULT);
        prefs.setIv(ivStr);
        // Only the RSA-encrypted form of keyBytes is kept; the array itself is not stored
        // anywhere.
        String secretKeyStr = rsaEncrypt(keyBytes);
        prefs.setAesKey(secretKeyStr);
    }

    /**
     * 依版本生成 RSA 金鑰
     */
    private void generateRsaKeyPair(Context context) throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, NoSuchProviderException {
        // SDK 23 and later use KeyGenParameterSpec. Older versions take the deprecated
        // KeyPairGeneratorSpec path, which needs the Context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            generateKeyPairMarshmallow();
        }
        else {
            generateKeyPairLegacy(context);
        }
    }

    /**
     * 廿三版及以後的 RSA 金鑰生成方式
     */
    private void generateKeyPairMarshmallow() throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, NoSuchProviderException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, "AndroidKeyStore");
        // The ENCRYPT and DECRYPT purposes plus RSA_PKCS1 padding match the RSA/ECB/PKCS1Padding
        // transformation used in rsaEncrypt and rsaDecrypt. No key size is set here.
        generator.initialize(new KeyGenParameterSpec.Builder(aliasString,
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA512)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
                .build());
        generator.generateKeyPair();
    }

    /**
     * 廿三版以前的 RSA 金鑰生成方式
     */
    @SuppressWarnings("deprecation")
    private void generateKeyPairLegacy(Context context) throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, NoSuchProviderException {
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        // The self-signed certificate is valid from the current moment until the same moment 30
        // years later.
        end.add(Calendar.YEAR, 30);
        KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(context)
                .setAlias(aliasString)
                .setSubject(new X500Principal("CN=" + aliasString))
                .setSerialNumber(BigInteger.TEN)
                .setStartDate(start.getTime())
                .setEndDate(end.getTime())
                .build();
        KeyPairGenerator generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, "AndroidKeyStore");
        generator.initialize(spec);
        generator.generateKeyPair();
    }

    /**
     * 使用暫存於設定檔內的 AES 金鑰解密
     */
    private String aesDecrypt(String encrypted) throws InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The input is the Base64 text produced by aesEncrypt. GCM verifies the tag appended to
        // the ciphertext, so altered ciphertext, or a key or IV that does not match, makes doFinal
        // throw instead of returning bytes.
        byte[] cipherText  = Base64.decode(encrypted.getBytes(), Base64.DEFAULT);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, loadAesKey(), new IvParameterSpec(getIv()));
        // new String uses the platform default charset, which is the same one getBytes() uses in
        // aesEncrypt.
        return new String(cipher.doFinal(cipherText));
    }

    /**
     * 讀出暫存於設定檔加密後的 AES 金鑰，並用 RSA 解密還原
     */
    private SecretKeySpec loadAesKey() throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, BadPaddingException, IllegalBlockSizeException, InvalidKeyException, NoSuchPaddingException {
        // Every call RSA-decrypts the stored key again through the key store; the AES key is not
        // cached between calls.
        byte[] aesKey = rsaDecrypt(prefs.getAesKey());
        return new SecretKeySpec(aesKey,  "AES/GCM/NoPadding");
    }

    /**
     * 取得暫存於設定檔內的 AES/GCM 加解密向量
     */
    private byte[] getIv() {
        // This decodes the same stored IV string on every call. Text that is not valid Base64
        // makes decode throw IllegalArgumentException, which the public wrappers catch.
        return Base64.decode(prefs.getIv(), Base64.DEFAULT);
    }

    /**
     * 透過 RSA 解密
     */
    private byte[] rsaDecrypt(String encryptedString) throws InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // A null password is passed because AndroidKeyStore entries are read without one. The
        // private key material itself stays inside the key store.
        PrivateKey privateKey = (PrivateKey) keyStore.getKey(aliasString, null);
        Cipher output = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        output.init(Cipher.DECRYPT_MODE, privateKey);
        byte[] decryptBytes = Base64.decode(encryptedString, Base64.DEFAULT);
        return output.doFinal(decryptBytes);
    }

    /**
     * 使用暫存於設定檔內的 AES 金鑰加密
     */
    private String aesEncrypt(String cleartext) throws InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, loadAesKey(), new IvParameterSpec(getIv()));
        // The output is the Base64 of the ciphertext followed by the 16-byte GCM tag. For example,
        // 5 bytes of plaintext give 21 bytes, which encode to 28 Base64 characters.
        return Base64.encodeToString(cipher.doFinal(cleartext.getBytes()), Base64.DEFAULT);
    }

    /**
     * 使用 AES 加解密的進入點，提供給外部呼叫的解密函式
     */
    public String decrypt(String encrypted) {
        // Any exception from decoding, key loading or decryption is printed, and the initial value
        // is returned, so no exception reaches the caller.
        String result = "";
        try {
            result = aesDecrypt(encrypted);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 使用 AES 加解密的進入點，提供給外部呼叫的加密函式
     */
    public String encrypt(String cleartext) {
        String result = "";
        try {
            result = aesEncrypt(cleartext);
        } catch (Exception e) {
        }
        return result;
    }

}
