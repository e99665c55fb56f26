package com.calvazo.mhbsdk.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** An AES key (256 bits) made from fixed bytes, for systems without the Android key store (API < 23). */
final class KeyMaterial {

    static byte[] derive(byte[] key) throws NoSuchAlgorithmException {
        return MessageDigest.getInstance("SHA-256").digest(key);
    }
}
