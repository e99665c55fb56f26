/*
 * A Volley POST string request whose form body comes from the map passed in. getParams returns
 * that map unchanged, so the caller's entries decide what is sent, and a null map means no body.
 */
package com.calvazo.mhbsdk.api;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

/**
 * <p>帶參數的字串請求對象。</p>
 *
 */
final class ParamsRequest extends StringRequest {

    private Map params;

    ParamsRequest(RequestClient requestClient,
                         String url,
                         Response.Listener<String> responseListener,
                         Response.ErrorListener listener,
                         Map params) {
        super(1, url, responseListener, listener);
        this.params = params;
    }

    // 回傳此請求攜帶的參數
    @Override
    protected final Map<String, String> getParams() {
        return params;
    }
}
