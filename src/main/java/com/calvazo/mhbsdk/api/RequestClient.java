/*
 * Sends Volley string requests, either a plain GET through sendRequest or a form POST through
 * sendRequestWithParams, and reports each outcome to the one callback the instance holds.
 * setCallback returns the client, so it can be chained before sending. All instances share one
 * static request queue, which is created from the context of the first send and reused after that.
 * The callback is read when the reply arrives, not when the request is queued, and while it is
 * null replies are dropped.
 */
package com.calvazo.mhbsdk.api;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;

/**
 * <p>請求客戶端類，用於發送網絡請求。</p>
 *
 */
public class RequestClient {

    /**
     * Shared by every client; once the queue exists, later context arguments are ignored.
     */
    private static RequestQueue requestQueue;
    private ResponseCallback callback;

    public interface ResponseCallback {
        // 成功的回調
        void onSuccess(String response);

        // 失敗的回調
        void onFailure();
    }

    public final RequestClient setCallback(ResponseCallback callback) {
        this.callback = callback;
        return this;
    }

    // 發送網絡請求
    public final void sendRequest(Context context, String url) {
        // 如果請求隊列未初始化，則初始化請求隊列
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context);
        final RequestClient client = this;
        // 創建字串請求對象
        Request<String> request = new StringRequest(url, new Response.Listener() {
            @Override
            public final void onResponse(Object response) {
                // 成功回調，返回回應內容
                String strResponse = (String) response;
                if (client.callback != null) {
                    client.callback.onSuccess(strResponse);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public final void onErrorResponse(VolleyError volleyError) {
                // 失敗回調
                if (client.callback != null) {
                    String errMsg = volleyError.getMessage();
                    client.callback.onFailure();
                }
            }
        });

        // Caching is off, so each call goes to the network instead of returning a stored reply.
        request.setShouldCache(false);
        // The timeout is 3000 ms with one retry and a backoff multiplier of 1, so the retry's
        // timeout grows by 3000 × 1 and the second attempt waits 6000 ms before failing.
        request.setRetryPolicy(new DefaultRetryPolicy(3000, 1, 1));
        // 把請求對象添加到請求隊列中
        requestQueue.add(request);
    }
    
    // 發送帶參數的網絡請求
    public final void sendRequestWithParams(Context context, String url, Map<String, String> params) {
        // 如果請求隊列未初始化，則初始化請求隊列
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        // Both listeners reach the callback through this reference when the reply arrives;
        // ParamsRequest sends params as the POST form body.
        final RequestClient client = this;
        // 創建帶參數的字串請求對象
        Request<String> request = new ParamsRequest(this, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // 成功回調，返回回應內容
                if (client.callback != null) {
                    client.callback.onSuccess(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // 失敗回調
                if (client.callback != null) {
                    String errMsg = volleyError.getMessage();
                    client.callback.onFailure();
                }
            }
        }, params);
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(3000, 1, 1));
        // 把請求對象添加到請求隊列中
        requestQueue.add(request);
    }
}
