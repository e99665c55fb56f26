package com.calvazo.mhbsdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Base64;

import com.calvazo.mhbsdk.api.ApiRequest;
import com.calvazo.mhbsdk.api.StringConstants;
import com.calvazo.mhbsdk.util.ApiClient;
import com.calvazo.mhbsdk.util.DateUtils;
import com.calvazo.mhbsdk.util.KeystoreCrypto;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The health-passbook SDK's entry. The app gets it with its API key and starts a session: the card
 * login, the plan and data choice and the statement, which end in a file ticket kept in the app's
 * package preferences ("File_Ticket_" and the time). Each ticket handed back to start() fetches
 * the produced file into the files folder and confirms it; the file comes back through the
 * DownloadListener, and an error code through its onError.
 */
public final class SdkClient {

    /** Tickets that may stand at once; past it the screens refuse a new production. */
    private static final int MAX_TICKETS = 5;

    public interface StatusListener {
        void onMessage(String msg);

        void onDone();
    }

    public interface DownloadListener {
        void onFileReady(FileInputStream inputStream, String salt);

        void onError(String errCode);
    }

    static String sessionId = "";
    static String sessionKey = "";
    /** The request fields every call carries. */
    static Map<String, String> params = new HashMap<>();
    /** The service's notices (oType, oMsg) for the login and statement screens. */
    static List<HashMap<String, String>> resultList;
    /** The service's state; the login screen shows maintenance when it is "". */
    static String message = "open";
    private static SdkClient instance;

    private final Context context;
    private StatusListener statusListener;
    private DownloadListener downloadListener;

    private SdkClient(Context context) {
        this.context = context;
        ApiClient.setContext(context);
        try {
            new KeystoreCrypto();
        } catch (Exception e) {
            // without the Android key store the card number is not remembered
        }
    }

    /** Binds the SDK to the app with its key; the latest client is the one that files come back to. */
    public static SdkClient getInstance(Context context, String apiKey) {
        instance = new SdkClient(context.getApplicationContext());
        params.put("apiKey", apiKey);
        return instance;
    }

    /** Starts a session: the card login comes up, and this listener hears when a file is done. */
    public void setStatusListener(StatusListener listener) {
        statusListener = listener;
        Intent intent = new Intent(context, CardLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Fetches the file of the ticket kept under key. */
    public void start(String key, DownloadListener listener) {
        downloadListener = listener;
        HashMap<String, String> request = new HashMap<>(params);
        request.put("File_Ticket", ApiClient.getInstance().getValue(key));
        ApiRequest.send(context, StringConstants.quaternaryText, request, new DownloadCallback(this, key),
                ApiRequest.HttpConnectType.HTTP_POST, null);
    }

    /** Drops the tickets older than a day and tells whether another may be asked for. */
    static boolean purgeExpiredEntries() {
        SharedPreferences tickets = instance.context.getSharedPreferences(instance.context.getPackageName(), Context.MODE_PRIVATE);
        int count = 0;
        for (String key : tickets.getAll().keySet()) {
            if (!key.startsWith("File_Ticket_")) {
                continue;
            }
            if (DateUtils.isMoreThanDayApart(Long.parseLong(key.substring(12)), System.currentTimeMillis())) {
                tickets.edit().remove(key).apply();
            } else {
                count++;
            }
        }
        return count < MAX_TICKETS;
    }

    static SdkClient getFileStore() {
        return instance;
    }

    void store(FileInputStream stream, String salt) {
        downloadListener.onFileReady(stream, salt);
    }

    void setResultCode(String code) {
        downloadListener.onError(code);
    }

    /** Writes the file that the server sent (Base64) into the files folder. */
    FileInputStream openFileStream(String fileName, long size, String fileData) throws IOException {
        File file = new File(context.getFilesDir(), fileName);
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(Base64.decode(fileData, Base64.DEFAULT));
        } finally {
            out.close();
        }
        return new FileInputStream(file);
    }

    /** Confirms the fetched file of the ticket kept under key. */
    void uploadFile(String key, FileInputStream stream, String tag, String fileName) {
        HashMap<String, String> request = new HashMap<>(params);
        request.put("File_Ticket", ApiClient.getInstance().getValue(key));
        ApiRequest.send(context, StringConstants.quinaryText, request, new UploadCallback(this, key, stream, tag, fileName),
                ApiRequest.HttpConnectType.HTTP_POST, null);
    }

    /** The file has been handed on (or failed): it goes. */
    void finishFile(String fileName) {
        new File(context.getFilesDir(), fileName).delete();
    }

    void complete() {
        if (statusListener != null) {
            statusListener.onDone();
        }
    }
}
