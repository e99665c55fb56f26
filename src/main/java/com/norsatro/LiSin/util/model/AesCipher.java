/*
 * Encrypts and decrypts strings with AES in CBC mode and PKCS7 padding, and carries the ciphertext
 * as Base64 text. The public string methods turn the IV field and the key into UTF-8 bytes and
 * pass them to the private byte-array methods, so the key's UTF-8 length must be a valid AES key
 * size of 16, 24 or 32 bytes. getInstance keeps one shared object and replaces it whenever a
 * different key is asked for.
 */
package com.norsatro.LiSin.util.model;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    private static AesCipher instance;
    private String iv = "APPREG1212345678";
    private String key = "";

    /**
     * On any failure this throws IllegalStateException with the cause attached, while the encrypt
     * counterpart returns null instead.
     */
    private static byte[] decrypt(byte[] ivBytes, byte[] keyBytes, byte[] input) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "AES/CBC/PKCS7Padding");
            Cipher instance = Cipher.getInstance("AES/CBC/PKCS7Padding");
            instance.init(Cipher.DECRYPT_MODE,secretKeySpec,new IvParameterSpec(ivBytes));
            return instance.doFinal(input);
        } catch (Exception e) {
            throw new IllegalStateException("AES decryption failed", e);
        }
    }

    private static byte[] encrypt(byte[] ivBytes, byte[] keyBytes, byte[] input) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "AES/CBC/PKCS7Padding");
            Cipher instance = Cipher.getInstance("AES/CBC/PKCS7Padding");
            instance.init(Cipher.ENCRYPT_MODE,secretKeySpec,new IvParameterSpec(ivBytes));
            return instance.doFinal(input);
        } catch (Exception e) {
            return null;
        }
    }

    public static AesCipher getInstance(String key) {
        // Keys are compared by content, so asking again with an equal key returns the same object,
        // and a different key builds a new one.
        if (instance == null || !instance.key.equals(key)) {
            instance = new AesCipher(key);
        }
        return instance;
    }

    public AesCipher(String key) {
        this.key = key;
    }

    public String decrypt(String text) throws UnsupportedEncodingException {
        // The decrypted text is trimmed, so whitespace at either end of the original plaintext
        // does not come back.
        return new String(decrypt(iv.getBytes("UTF-8"),key.getBytes("UTF-8"), Base64.decode(text.getBytes("UTF-8"), 0)),"UTF-8").trim();
    }

    public String encrypt(String text) throws UnsupportedEncodingException {
        // Removes every line break the encoder inserts, so the ciphertext always comes back as a
        // single line.
        return Base64.encodeToString(encrypt(iv.getBytes("UTF-8"), key.getBytes("UTF-8"), text.getBytes("UTF-8")), 0).trim().replaceAll("\r\n|\r|\n", "");
    }
}
