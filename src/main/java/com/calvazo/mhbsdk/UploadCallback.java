/*
 * Handles the reply to the upload of one file and keeps the owner, a follow-up url, the file
 * stream, a tag and the file name from construction. onSuccess parses the response as a JSON
 * object and compares a field, whose key and expected value are built by decodeString. On a match
 * it requests the url through the shared ApiClient, stores the stream under the tag when a file
 * store exists, and calls finishFile and then complete on the owner. A mismatch reports the
 * field's value as the result code, an exception reports "095" and onFailure reports "099", each
 * followed by finishFile.
 */
package com.calvazo.mhbsdk;

import com.calvazo.mhbsdk.api.ApiRequest;
import com.calvazo.mhbsdk.util.ApiClient;
import com.calvazo.mhbsdk.util.PasswordMaskTransformation;

import java.io.FileInputStream;
import java.util.AbstractMap;

final class UploadCallback implements ApiRequest.RequestCallback {

    /**
     * All five fields are set once in the constructor and only read in the callback methods.
     */
    private SdkClient owner;
    private String url;
    private FileInputStream stream;
    private String tag;
    private String fileName;
    private static int varLast = -2064487983;
    private static int varDiff = 13;
    private static int varBase = 27937892;
    private static short[] shortResource;
    private static int varTemp;
    private static int invokeCount = 1;
    private static byte[] byteResource = {};

    UploadCallback(SdkClient owner, String url, FileInputStream stream, String tag, String fileName) {

        this.owner = owner;
        this.url = url;
        this.stream = stream;
        this.tag = tag;
        this.fileName = fileName;
    }

    // Rebuilds an encoded string from the lookup tables.
    private static String decodeString(int lengthOffset, int charOffset, int index, byte key, short delta) {
        StringBuilder builder = new StringBuilder();
        // A length of -1 after adding varDiff means the real length is read from a table, using
        // the byte table when it is present.
        int length = lengthOffset + varDiff;
        boolean readLength = length == -1;
        if (readLength) {
            byte[] bytes = byteResource;
            if (bytes != null) {
                int count = invokeCount + 5;
                varTemp = count % 128;
                length = (byte) ((count % 2 != 0 ? bytes[index % varLast] : bytes[varLast + index]) + varDiff);
            } else {
                length = (short) (shortResource[varLast + index] + varDiff);
            }
        }
        if (length > 0) {
            int count = varTemp + 37;
            invokeCount = count % 128;
            int position;
            if (count % 2 == 0) {
                position = (index >> length) % 5 >> varLast;
            } else {
                position = index + length - 2 + varLast;
            }
            position += readLength ? 1 : 0;
            // The first character is charOffset + varBase. Each later character adds (table entry
            // + delta) XOR key to the previous one, reading the table backwards from position.
            char c = (char) (charOffset + varBase);
            builder.append(c);
            for (int i = 1; i < length; i++) {
                int step = invokeCount + 19;
                varTemp = step % 128;
                short value;
                if (byteResource != null) {
                    value = (byte) (byteResource[position] + delta);
                } else {
                    value = (short) (shortResource[position] + delta);
                }
                position--;
                c += value ^ key;
                builder.append(c);
            }
        }
        return builder.toString();
    }

    @Override
    public final void onSuccess(String response) {

        try {
            AbstractMap map = PasswordMaskTransformation.MaskedCharSequence.parseJsonObject(response);
            // A missing field leaves null, so the equals call throws, and the catch reports "095".
            if (((String) map.get(decodeString(-6, -27937810, 2064487983, (byte) 0, (short) -8).intern()))
                    .equals(decodeString(-9, -27937821, 2064487989, (byte) 0, (short) -74).intern())) {
                int count = varTemp + 107;
                invokeCount = count % 128;
                // The return value of this request is ignored, and it is made before the stream is
                // stored.
                ApiClient.getInstance().request(url);
                // Without a file store the stream is not stored, but the file is still finished
                // and the owner completed.
                if (SdkClient.getFileStore() != null) {
                    count = invokeCount + 115;
                    varTemp = count % 128;
                    SdkClient.getFileStore().store(stream, tag);
                    if (count % 2 != 0) {
                        int length = ((Object[]) null).length;
                    }
                }
                // finishFile runs on the match, mismatch, error and failure paths, while complete
                // is called only on a match.
                this.owner.finishFile(fileName);
                this.owner.complete();
                count = varTemp + 41;
                invokeCount = count % 128;
                return;
            }
            this.owner.setResultCode((String) map.get(decodeString(-6, -27937810, 2064487983, (byte) 0, (short) -8).intern()));
            this.owner.finishFile(fileName);
        } catch (Exception e) {
            this.owner.setResultCode("095");
            this.owner.finishFile(fileName);
            return;
        }
        int count = invokeCount + 103;
        varTemp = count % 128;
        if (count % 2 != 0) {
            int quotient = 75 / 0;
        }
    }

    @Override
    public final void onFailure() {
        int count = varTemp + 93;
        invokeCount = count % 128;
        this.owner.setResultCode("099");
        this.owner.finishFile(fileName);
        count = varTemp + 107;
        invokeCount = count % 128;
        if (count % 2 == 0) {
            ((UploadCallback) null).baseHashCode();
        }
    }

    /**
     * Returns Object's identity hash code for this instance.
     */
    private int baseHashCode() {
        return super.hashCode();
    }
}
