/*
 * Holds one push notification and moves it between Android Bundles, org.json objects and Gson
 * JSON. Every incoming value goes through setAll, which fills the named fields and keeps other
 * keys in actionData. Once activityCode and actionData are set, setDataModuleFactory or
 * setReceivePushActionDataByBundle picks a ReceivePushActionData subtype from activityCode, and
 * only PersonalRegQueryDetail yields one. toBundle writes the object under the keys that
 * setCReceivePushData and setReceivePushActionDataByBundle read back.
 */
package com.norsatro.LiSin.dataclass;

import android.os.Bundle;

import com.norsatro.LiSin.dataclass.receivePushModule.CPersonalRegQueryDetail;
import com.norsatro.LiSin.dataclass.receivePushModule.ReceivePushActionData;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CReceivePushData implements Serializable{
    public String pushId = "";  //推播物件編號.
    public String isURL = "";
    public String URL = "";
    public String title = "";
    public String msgId = "";
    public String body = "";
    public String action = "";
    public String activityCode = "";
    /**
     * createActionData returns null while this map is empty, so push extras must be loaded before
     * action data is built.
     */
    public Map<String, String> actionData = new HashMap<>();

    //for instance,CPersonalRegQueryDetail
    protected ReceivePushActionData receivePushActionData = null;

    public ReceivePushActionData getReceivePushActionData() {
        return receivePushActionData;
    }

    /**
     * True for any non-null, non-empty action; whitespace counts, so " " gives true.
     */
    public boolean isAction() {
        if (action == null) return false;
        try {
            return action.equals("") == false;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Trims first, so "  " gives false, and the literal text "null" counts as absent, which covers
     * a JSON null read through getString in setJsonObject.
     */
    public boolean isActionCode() {
        if(activityCode == null)
            return false;
        try {
            if(activityCode.trim().equals("null"))
                return false;
            return activityCode.trim().equals("") == false;
        } catch (Exception e) {
        }
        return false;
    }

    // Keys without a dedicated field are kept in actionData.
    public void setAll(String keyword, String value) {
        switch (keyword) {
            // These keys set pushId and msgId together, keeping the two fields equal.
            case "pushId":
            case "msgId":
            case "push_id":
                pushId = value;
                msgId = value;
                break;
            case "isURL":
                isURL = value;
                break;
            case "URL":
                URL = value;
                break;
            case "title":
                title = value;
                break;
            case "body":
                body = value;
                break;
            case "action":
                action = value;
                break;
            case "activityCode":
                activityCode = value;
                break;
            default:
                actionData.put(keyword, value);
        }
    }

    /**
     * Does nothing unless the bundle holds a CReceivePushData under key. Because pushId and msgId
     * each write both fields, the later msgId call wins: a stored pushId "A" with msgId "B" leaves
     * both fields "B". actionData is merged, so matching keys are overwritten and this object's
     * other keys stay.
     */
    public void setCReceivePushData(Bundle bundle, String key) {
        Serializable s = bundle.getSerializable(key);
        CReceivePushData value = asPushData(s);
        if (value == null) return;
        setAll("pushId", value.pushId);
        setAll("isURL", value.isURL);
        setAll("URL", value.URL);
        setAll("title", value.title);
        setAll("msgId", value.msgId);
        setAll("body", value.body);
        setAll("action", value.action);
        setAll("activityCode", value.activityCode);
        actionData.putAll(value.actionData);
        // Reads the fixed key "receivePushActionData", not key, and must run after activityCode
        // and actionData are copied because createActionData depends on them.
        setReceivePushActionDataByBundle(bundle);
    }

    private CReceivePushData asPushData(Serializable s) {
        if (s == null) return null;
        if (s instanceof CReceivePushData == false) return null;
        return (CReceivePushData) s;
    }

    /**
     * Returns null when activityCode is null or empty, is not exactly an ESkipFuncActivityType
     * name (valueOf is case-sensitive and its exception is caught), or actionData is empty; any
     * enum value other than PersonalRegQueryDetail also leaves result null.
     */
    private ReceivePushActionData createActionData() {
        if (activityCode == null) return null;
        if (activityCode.equals("")) return null;
        ESkipFuncActivityType value = null;
        try {
            value = ESkipFuncActivityType.valueOf(activityCode);
            if (value == null) return null;
        } catch (Exception e) {
            return null;
        }
        if (actionData.size() == 0) return null;
        ReceivePushActionData result = null;
        switch (value) {
            case PersonalRegQueryDetail:
                result = new CPersonalRegQueryDetail();
                break;
        }
        return result;
    }

    public void setDataModuleFactory() {
        receivePushActionData = createActionData();
        if (receivePushActionData == null) return;
        receivePushActionData.setActionDataMap(actionData);
    }

    /**
     * pushId and msgId are skipped when absent or JSON null; the other six keys are required and
     * getString throws JSONException if one is missing. A present msgId, applied after pushId,
     * overwrites both fields.
     */
    public void setJsonObject(JSONObject jsonObject) throws JSONException {
        if(jsonObject.has("pushId") && !jsonObject.isNull("pushId")) {
            setAll("pushId", jsonObject.getString("pushId"));
        }
        setAll("isURL", jsonObject.getString("isURL"));
        setAll("URL", jsonObject.getString("URL"));
        setAll("title", jsonObject.getString("title"));

        if(jsonObject.has("msgId") && !jsonObject.isNull("msgId")) {
            setAll("msgId", jsonObject.getString("msgId"));
        }
        setAll("body", jsonObject.getString("body"));
        setAll("action", jsonObject.getString("action"));
        setAll("activityCode", jsonObject.getString("activityCode"));
    }

    public void setReceivePushActionData(ReceivePushActionData value) {
        receivePushActionData = value;
    }

    /**
     * The freshly built object only selects the type; its bundleToReceivePushActionData result
     * becomes the stored value. With no match the field stays null and the bundle is not read.
     */
    public void setReceivePushActionDataByBundle(Bundle bundle) {
        receivePushActionData = createActionData();
        if (receivePushActionData == null) return;
        Serializable s = bundle.getSerializable("receivePushActionData");
        receivePushActionData = receivePushActionData.bundleToReceivePushActionData(s);
    }

    /**
     * body is stored under "content", and pushId has no string entry of its own; it travels only
     * inside the serialized copy under "CReceivePushData".
     */
    public Bundle toBundle(Bundle bundle) {
        if (bundle == null) bundle = new Bundle();
        bundle.putString("isURL", isURL);
        bundle.putString("title", title);
        bundle.putString("URL", URL);
        bundle.putString("msgId", msgId);
        bundle.putString("content", body);
        bundle.putString("action", action);
        bundle.putString("activityCode", activityCode);
        bundle.putSerializable("CReceivePushData", this);
        bundle.putSerializable("receivePushActionData", getReceivePushActionData());
        return bundle;
    }

    public String toJson() {
        Gson gson = new GsonBuilder().create();
        return gson.toJson(this, CReceivePushData.class);
    }
}
