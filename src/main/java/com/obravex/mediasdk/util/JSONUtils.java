/*
 * Null-tolerant lookups on fastjson objects. getString falls back to the default when the object
 * is null or lacks the key.
 */
package com.obravex.mediasdk.util;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

public class JSONUtils {
  public static String getString(JSONObject jObject, String key, String defaultValue) throws JSONException {
    if (jObject == null) {
      return defaultValue;
    }

    return jObject.containsKey(key) ? jObject.getString(key) : defaultValue;
  }

  public static JSONObject getJSONObject(@NonNull JSONObject jObject, String key) {
    // A missing child is created empty and stored under key, so writes to the returned object show
    // up in the parent.
    JSONObject body = jObject.getJSONObject(key);

    if (body == null) {
      body = new JSONObject();
      jObject.put(key, body);
    }

    return body;
  }
}
