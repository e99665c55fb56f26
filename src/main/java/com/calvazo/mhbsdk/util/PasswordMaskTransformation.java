/*
 * A password transformation that leaves the first six characters readable and masks the rest with
 * asterisks, by wrapping the text in MaskedCharSequence. The nested class also has two static
 * helpers that turn JSON text into string maps; they do not take part in the masking.
 */
package com.calvazo.mhbsdk.util;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 繼承 PasswordTransformationMethod 來在輸入框中顯示密碼星號。
 *
 */
public final class PasswordMaskTransformation extends PasswordTransformationMethod {

    // 重寫 getTransformation 方法，返回自訂的 MaskedCharSequence
    @Override
    public final CharSequence getTransformation(CharSequence charSequence, View view) {
        // Each wrapper keeps a reference to the given text rather than a copy, so later edits to
        // that text show through it.
        return new MaskedCharSequence(charSequence);
    }

    // 自訂的 CharSequence 實現，保留前六個字元，之後的字元顯示為星號
    public static final class MaskedCharSequence implements CharSequence {

        private CharSequence text;

        // 構造函數，接收原始文本作為參數
        public MaskedCharSequence(CharSequence charSequence) {
            this.text = charSequence;
        }

        // 解析 JSON 陣列
        public static ArrayList<HashMap<String, String>> parseJsonArray(String s) {
            JSONArray jsonArr;
            ArrayList<HashMap<String, String>> jsonList;
            try {
                // Text that is not a JSON array gives null rather than an empty list.
                jsonArr = new JSONArray(s);
                jsonList = new ArrayList<>();
            } catch (Exception e) {
                return null;
            }
            try {
                for (int i = 0; i < jsonArr.length(); i++) {
                    // Each element must be a JSON object; the first element that is not one ends
                    // the loop.
                    HashMap<String, String> _innerMap = parseJsonObject(jsonArr.getJSONObject(i).toString());
                    jsonList.add(_innerMap);
                }
            } catch (Exception e) {
                // 解析中途失敗時，保留已解析的項目
            }
            return jsonList;
        }

        // 解析 JSON 物件
        public static HashMap<String, String> parseJsonObject(String s) {

            HashMap<String, String> jsonMap = new HashMap<String, String>();
            JSONObject jobject = null;
            try {
                jobject = new JSONObject(s);
                Iterator<?> keys = jobject.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    // Values are stored as their toString text, so numbers, nested objects and
                    // arrays become JSON text, and JSON null becomes "null".
                    String value = jobject.get(key).toString();
                    jsonMap.put(key, value);
                }
                return jsonMap;
            } catch (JSONException e) {
                return null;
            }
        }

        // 覆写 charAt 方法，当索引不大于 5 时返回原始字元，否则返回星号
        @Override
        public char charAt(int index) {
            // Indexes 0 to 5 pass through unchanged; for example, "secret12" reads as "secret**".
            return index > 5 ? '*' : text.charAt(index);
        }

        // 覆写 length 方法，返回文本的长度
        @Override
        public int length() {
            return text.length();
        }

        // 覆写 subSequence 方法，返回原始文本的子序列
        @Override
        public CharSequence subSequence(int start, int end) {
            // Returns the slice of the original text, so its characters are not masked.
            return text.subSequence(start, end);
        }

    }

}
