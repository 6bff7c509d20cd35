/*
 * Lenient readers for Gson JsonObjects. Each returns null or the supplied default when the key is
 * missing or its value cannot be converted, instead of throwing.
 */
package com.fenreria.sdk;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class JsonUtils {

  public static String[] getStringArray(JsonObject json, String key) {
    // json must not be null here, because has is called outside the try.
    if (!json.has(key)) {
      return null;
    }
    try {
      JsonArray elements = json.get(key).getAsJsonArray();
      String[] result = new String[elements.size()];
      for (int i = 0; i < elements.size(); i++) {
        // One element that cannot become a string, such as a JSON null or a nested object, makes
        // the whole method return null.
        result[i] = elements.get(i).getAsString();
      }
      return result;
    } catch (Exception e) {
      return null;
    }
  }

  public static int getInt(JsonObject json, String key, int defaultValue) {
    if (!json.has(key)) {
      return defaultValue;
    }
    try {
      // A numeric string converts: "12" gives 12, while "abc" falls back to defaultValue.
      return json.get(key).getAsInt();
    } catch (Exception e) {
      return defaultValue;
    }
  }

  public static JsonObject getJsonObject(JsonObject json, String key) {
    if (json == null) {
      return null;
    }
    try {
      // For a missing key, get returns null and the exception that follows is caught, so null is
      // returned.
      return json.get(key).getAsJsonObject();
    } catch (Exception e) {
      return null;
    }
  }

  public static String getString(JsonObject json, String key, String defaultValue) {
    if (!json.has(key)) {
      return defaultValue;
    }
    try {
      return json.get(key).getAsString();
    } catch (Exception e) {
      return defaultValue;
    }
  }

  public static boolean getBoolean(JsonObject json, String key, boolean defaultValue) {
    if (!json.has(key)) {
      return defaultValue;
    }
    try {
      // A string value is parsed leniently: "yes" becomes false, not defaultValue.
      return json.get(key).getAsBoolean();
    } catch (Exception e) {
      return defaultValue;
    }
  }
}
