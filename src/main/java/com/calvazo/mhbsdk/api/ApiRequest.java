package com.calvazo.mhbsdk.api;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;

public final class ApiRequest extends RequestClient implements RequestClient.ResponseCallback {

    private Context context;
    private HashMap<String, String> params;
    private RequestCallback callback2;
    private String url;
    private ProgressDialog dialog;
    private boolean loading;
    private static Gson gson;

    /**
     * Request callback
     */
    public interface RequestCallback {
        /**
         * Call when finish failure
         */
        void onFailure();

        /**
         * Call when finish success
         *
         * @param body response string
         */
        void onSuccess(String body);
    }

    /**
     * App connect method
     */
    public enum HttpConnectType {
        /**
         * Get method
         */
        HTTP_GET,
        /**
         * Post method
         */
        HTTP_POST
    }

    private ApiRequest(Context context) {
        super();
        // Routes RequestClient results through onFailure and onSuccess below, which close the
        // dialog before calling the caller's callback.
        setCallback(this);
        this.context = context;
    }

    private ApiRequest showLoading(String title, String msg) {
        loading = true;
        if (context instanceof Activity) {
            title = TextUtils.isEmpty(title) ? "Processing" : title;
            msg = TextUtils.isEmpty(msg) ? "Please wait..." : msg;
            // The dialog is only created for an Activity context, but loading is set either way.
            dialog = ProgressDialog.show(context, title, msg, true);
        }
        return this;
    }

    private void dismissLoading() {
        if (dialog != null) {
            // The cast holds because dialog is only set when context is an Activity. Dismissing is
            // skipped while the Activity is finishing.
            if (loading && !((Activity) context).isFinishing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Start HTTP request
     *
     * @param context    activity or Fragment's getActivity()
     * @param url        connect url
     * @param params     HTTP params
     * @param callback   callback
     * @param connType   GET or POST method use
     * @param loadingMsg loading dialog msg, title will be 處理中, if not set
     */
    public static void send(Context context, String url, HashMap<String, String> params, RequestCallback callback, HttpConnectType connType, HashMap<String, String> loadingMsg) {
        ApiRequest request = new ApiRequest(context);
        if (loadingMsg != null) {
            // These fallbacks are always non-empty, so showLoading's own defaults are not used
            // from send.
            String title = !TextUtils.isEmpty(loadingMsg.get("title")) ? loadingMsg.get("title") : "處理中";
            String msg = !TextUtils.isEmpty(loadingMsg.get("msg")) ? loadingMsg.get("msg") : "請稍後...";
            request.showLoading(title, msg);
        }
        request.url = url;
        HashMap<String, String> map = new HashMap<>();
        gson = new Gson();
        try {
            // The whole map is sent as one "json" parameter holding its JSON text. A null map
            // becomes the text "null".
            map.put("json", gson.toJson(params));
            params = map;
        } catch (Exception e) {
            // keep the original params when serialization fails
        }
        request.params = params;
        request.callback2 = callback;
        // Any other connType, including null, sends nothing and never calls the callback.
        if (connType == HttpConnectType.HTTP_GET) {
            request.executeGet();
        } else if (connType == HttpConnectType.HTTP_POST) {
            request.executePost();
        }
    }

    /**
     * Start HTTP request with object
     *
     * @param context    activity or Fragment's getActivity()
     * @param url        connect url
     * @param object     Domain object to parse json object for request params
     * @param callback   callback
     * @param connType   GET or POST method use
     * @param loadingMsg loading dialog msg, title will be 處理中, if not set
     */
    public static void sendWithObject(Context context, String url, HashMap<String, Object> object, RequestCallback callback, HttpConnectType connType, HashMap<String, String> loadingMsg) {
        ApiRequest request = new ApiRequest(context);
        // Unlike send, loadingMsg must not be null here, and the dialog is always requested.
        String title = !TextUtils.isEmpty(loadingMsg.get("title")) ? loadingMsg.get("title") : "處理中";
        String msg = !TextUtils.isEmpty(loadingMsg.get("msg")) ? loadingMsg.get("msg") : "請稍後...";
        request.showLoading(title, msg);
        request.url = url;
        HashMap<String, String> map = new HashMap<>();
        gson = new Gson();
        try {
            map.put("json", gson.toJson(object));
        } catch (Exception e) {
            e.printStackTrace();
            request.dismissLoading();
            callback.onFailure();
            return;
        }
        request.params = map;
        request.callback2 = callback;
        if (connType == HttpConnectType.HTTP_GET) {
            request.executeGet();
            return;
        }
        if (connType == HttpConnectType.HTTP_POST)
            request.executePost();
    }

    @Override
    public final void onFailure() {
        dismissLoading();
        callback2.onFailure();
    }

    @Override
    public final void onSuccess(String resp) {
        dismissLoading();
        callback2.onSuccess(resp);
    }

    private void executePost() {
        // An empty or null url fails at once, without a request.
        if (TextUtils.isEmpty(url)) {
            dismissLoading();
            callback2.onFailure();
            return;
        }
        showDialog();
        sendRequestWithParams(context, url, params);
    }

    private void executeGet() {
        if (TextUtils.isEmpty(url)) {
            dismissLoading();
            callback2.onFailure();
            return;
        }
        showDialog();
        // Substitutes into a local copy so the url field stays unchanged.
        String url = this.url;
        if (params != null) {
            if (params.size() > 0) {
                // substitute every param key found in the url with its value
                Iterator iterator = params.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    // Each key is used as a regular expression; each value is URL-encoded and
                    // inserted literally. After send, the only key is "json": a url ending in
                    // ?q=json gets the encoded JSON text in place of json.
                    try {
                        url = url.replaceAll(key, Matcher.quoteReplacement(URLEncoder.encode(params.get(key), "UTF-8")));
                    } catch (UnsupportedEncodingException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        sendRequest(context, url);
    }

    private void showDialog() {
        if (dialog != null && loading && context instanceof Activity) {
            if (!((Activity) context).isFinishing()) {
                dialog.show();
            }
        }
    }
}
