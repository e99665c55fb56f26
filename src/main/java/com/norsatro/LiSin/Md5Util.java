/*
 * Hashes input with MD5 after prefixing a fixed salt string and returns the digest as lowercase
 * hex. saltedMd5Hex builds the salted text, md5Hex digests raw bytes, and toHex writes two digits
 * per byte.
 */
package com.norsatro.LiSin;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 *加鹽md5加密
 */
public class Md5Util {

    //md5加密
    public static String saltedMd5Hex(String UserInput){

        String encodePassword = "SALT_PLACEHOLDER";
        encodePassword += UserInput;

        String encryptedPassword ;
        //string to byte
        encryptedPassword = md5Hex(new String(encodePassword).getBytes());

        return encryptedPassword.toLowerCase();

    }

    //MD5 hash,from byte array
    public static String md5Hex(byte[] input) {
        try {
            MessageDigest sha = MessageDigest.getInstance("MD5");
            sha.reset();
            sha.update(input);
            return toHex(sha.digest(), "");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    //convert byte array to hex string
    private static String toHex(byte[]bytes,String separator){
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking turns a negative byte into 0 to 255, so -1 becomes 255 and prints "ff".
            // Values below 16 get a leading 0, so a 16-byte digest always yields 32 characters.
            int i = b & 0xff;
            if(Integer.toHexString(i).length() == 1) sb.append("0");
            sb.append(Integer.toHexString(i)).append(separator);
        }
        return sb.toString();
    }

}
