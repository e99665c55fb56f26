/*
 * Handles the reply to one request made for an SdkClient. It parses the response as a JSON object
 * and compares a status field, whose key and expected value are built by manipulate. On a mismatch
 * it hands that field's value to the owner as the result code. On a match it parses the "sub"
 * array and branches on the first element's oType: "1" opens a file stream and calls
 * owner.uploadFile with the stored url, "2" sets "04", "3" sets "05", "4" sets "206", and any
 * other value sets "095". Exceptions are printed and set "095", and onFailure sets "099".
 */
package com.calvazo.mhbsdk;

import com.calvazo.mhbsdk.api.ApiRequest;
import com.calvazo.mhbsdk.util.PasswordMaskTransformation;

import java.io.FileInputStream;
import java.util.AbstractList;
import java.util.AbstractMap;
import java.util.HashMap;

final class DownloadCallback implements ApiRequest.RequestCallback {

    /**
     * Receives every result code and, for type "1", the calls that open and upload the file; it is
     * assigned only in the constructor.
     */
    private SdkClient owner;
    /**
     * Passed on unchanged as the first argument of owner.uploadFile.
     */
    private String url;
    /**
     * useBytes and useChars choose which input manipulate reads; nothing in this class changes
     * them, so both stay true.
     */
    private static boolean useBytes = true;
    /**
     * These two counters are rewritten by most methods with sums taken modulo 128, so they stay in
     * 0..127. They are static, so all instances update the same pair without synchronization.
     */
    private static int varTemp;
    private static int invokeCount = 1;
    private static char[] characterResource = {};
    private static boolean useChars = true;
    /**
     * Subtracted from every table entry that manipulate selects.
     */
    private static int charShift = 9;

    DownloadCallback(SdkClient owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    // Rebuilds an encoded string from the character table, read backwards.
    private static String manipulate(int offset, int[] indices, String chars, String bytes) {
        try {
            int count = varTemp + 73;
            invokeCount = count % 128;
            byte[] byteData = null;
            // ISO-8859-1 maps each char to one byte. On the byte path, offset is added to each
            // signed byte, while the char and index paths subtract it.
            if (bytes != null) {
                count = invokeCount + 111;
                varTemp = count % 128;
                byteData = bytes.getBytes("ISO-8859-1");
            }
            char[] charData = null;
            if (chars != null) {
                count = varTemp + 23;
                invokeCount = count % 128;
                charData = chars.toCharArray();
            }
            char[] table = characterResource;
            int shift = charShift;
            // With useBytes set, the byte path at the end is taken and the indices and chars
            // arguments are ignored; the nulls that onSuccess passes for them rely on this.
            if (!useBytes) {
                if (!useChars) {
                    int length = indices.length;
                    char[] result = new char[length];
                    for (int i = 0; i < length; i++) {
                        // Output position i reads input from the end, so the result is the input
                        // reversed, with each element turned into table[element - offset] - shift.
                        result[i] = (char) (table[indices[length - 1 - i] - offset] - shift);
                    }
                    String decoded = new String(result);
                    count = invokeCount + 3;
                    varTemp = count % 128;
                    if (count % 2 == 0) {
                        return decoded;
                    }
                    int quotient = 78 / 0;
                    return decoded;
                }
                int length = charData.length;
                char[] result = new char[length];
                for (int i = 0; i < length; i++) {
                    count = varTemp + 73;
                    invokeCount = count % 128;
                    result[i] = (char) (table[charData[length - 1 - i] - offset] - shift);
                }
                return new String(result);
            }
            count = varTemp + 107;
            invokeCount = count % 128;
            int length = byteData.length;
            char[] result = new char[length];
            count = varTemp + 57;
            invokeCount = count % 128;
            for (int i = 0; i < length; i++) {
                result[i] = (char) (table[byteData[length - 1 - i] + offset] - shift);
            }
            return new String(result);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final void onSuccess(String response) {
        int count = invokeCount + 67;
        varTemp = count % 128;
        Exception error;
        failed: {
            AbstractList list;
            otherType: {
                try {
                    AbstractMap map;
                    if (count % 2 != 0) {
                        // Values are cast to String. A missing key gives null, so the equals call
                        // throws, and the catch below then sets "095".
                        map = PasswordMaskTransformation.MaskedCharSequence.parseJsonObject(response);
                        if (!((String) map.get(manipulate(122, null, null, "").intern()))
                                .equals(manipulate(74, null, null, "").intern())) {
                            this.owner.setResultCode((String) map.get(manipulate(127, null, null, "").intern()));
                            return;
                        }
                    } else {
                        map = PasswordMaskTransformation.MaskedCharSequence.parseJsonObject(response);
                        if (!((String) map.get(manipulate(127, null, null, "").intern()))
                                .equals(manipulate(127, null, null, "").intern())) {
                            this.owner.setResultCode((String) map.get(manipulate(127, null, null, "").intern()));
                            return;
                        }
                    }

                    // Only the first element of the "sub" array is read; if the array is empty,
                    // list.get(0) fails and the result again becomes "095".
                    list = PasswordMaskTransformation.MaskedCharSequence.parseJsonArray((String) map.get("sub"));

                    if (((HashMap) list.get(0)).get("oType") != null
                            && ((String) ((HashMap) list.get(0)).get("oType")).equals("1")) {
                        // Long.valueOf fails on null or on text such as "12kb", while "2048" gives
                        // 2048.
                        Number number = Long.valueOf("0");
                        try {
                            number = Long.valueOf((String) ((HashMap) list.get(0)).get("oFileSize"));
                        } catch (Exception ignored) {
                            // the size stays 0 when it is missing or malformed
                        }

                        // The stream is built from the element's oFileName, the parsed size and
                        // its oFile value, then passed to uploadFile together with the value
                        // stored under key "" and oFileName. This callback keeps no reference to
                        // the stream.
                        FileInputStream stream = this.owner.openFileStream((String) ((HashMap) list.get(0)).get("oFileName"),
                                number.longValue(), (String) ((HashMap) list.get(0)).get("oFile"));
                        this.owner.uploadFile(this.url, stream, (String) ((HashMap) list.get(0)).get(""),
                                (String) ((HashMap) list.get(0)).get("oFileName"));
                        return;
                    }
                    if (((HashMap) list.get(0)).get("oType") != null
                            && ((String) ((HashMap) list.get(0)).get("oType")).equals("2")) {
                        this.owner.setResultCode("04");
                        return;
                    }
                    // A missing oType skips the type "3" test and goes straight to the type "4"
                    // check, which then sets "095".
                    if (((HashMap) list.get(0)).get("oType") == null) {
                        break otherType;
                    }
                } catch (Exception e) {
                    error = e;
                    break failed;
                }
                count = invokeCount + 109;
                varTemp = count % 128;
                try {
                    if (!((String) ((HashMap) list.get(0)).get("oType")).equals("3")) {
                        break otherType;
                    }
                    this.owner.setResultCode("05");
                } catch (Exception e) {
                    error = e;
                    break failed;
                }
                count = invokeCount + 31;
                varTemp = count % 128;
                if (count % 2 != 0) {
                    int length = ((Object[]) null).length;
                }
                return;
            }
            try {
                // Any oType other than "1" through "4" ends here with "095".
                if (((HashMap) list.get(0)).get("oType") == null
                        || !((String) ((HashMap) list.get(0)).get("oType")).equals("4")) {
                    this.owner.setResultCode("095");
                    return;
                }
            } catch (Exception e) {
                error = e;
                break failed;
            }
            count = varTemp + 79;
            invokeCount = count % 128;
            try {
                if (count % 2 != 0) {
                    this.owner.setResultCode("206");
                } else {
                    this.owner.setResultCode("206");
                    int quotient = 76 / 0;
                }
            } catch (Exception e) {
                error = e;
                break failed;
            }
            return;
        }
        // Reached from every catch above: the exception is printed to standard error and "095" is
        // reported, the same code used for an unknown type.
        error.printStackTrace();
        this.owner.setResultCode("095");
    }

    @Override
    public final void onFailure() {
        int count = varTemp + 39;
        invokeCount = count % 128;
        if (count % 2 != 0) {
            this.owner.setResultCode("099");
        } else {
            this.owner.setResultCode("099");
            ((DownloadCallback) null).baseHashCode();
        }
        count = varTemp + 21;
        invokeCount = count % 128;
        if (count % 2 == 0) {
            int quotient = 11 / 0;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Returns Object's identity hash code for this instance.
     */
    private int baseHashCode() {
        return super.hashCode();
    }
}
