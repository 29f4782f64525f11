package com.facebook.react.bridge;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for React Native's Arguments, whose maps and arrays are JNI-backed and load only on
 * Android. It keeps the calls the app makes and builds the pure-Java {@link WritableNativeMap} and
 * {@link WritableNativeArray} of this folder, converting nested maps and lists.
 */
public class Arguments {

  public static WritableMap createMap() {
    return new WritableNativeMap();
  }

  public static WritableArray createArray() {
    return new WritableNativeArray();
  }

  @SuppressWarnings("unchecked")
  public static WritableNativeMap makeNativeMap(Map<String, Object> map) {
    WritableNativeMap out = new WritableNativeMap();
    if (map != null) {
      for (Map.Entry<String, Object> e : map.entrySet()) {
        String key = e.getKey();
        Object v = e.getValue();
        if (v == null) {
          out.putNull(key);
        } else if (v instanceof Boolean) {
          out.putBoolean(key, (Boolean) v);
        } else if (v instanceof Integer) {
          out.putInt(key, (Integer) v);
        } else if (v instanceof Number) {
          out.putDouble(key, ((Number) v).doubleValue());
        } else if (v instanceof String) {
          out.putString(key, (String) v);
        } else if (v instanceof Map) {
          out.putMap(key, makeNativeMap((Map<String, Object>) v));
        } else if (v instanceof List) {
          out.putArray(key, makeNativeArray((List<?>) v));
        } else {
          // A Java array or an android.os.Bundle value ends up here with IllegalArgumentException
          // in this stub, whereas React Native's Arguments converts both into a nested array or
          // map.
          throw new IllegalArgumentException("Could not convert " + v.getClass());
        }
      }
    }
    return out;
  }

  @SuppressWarnings({"rawtypes", "unchecked"})
  public static WritableNativeArray makeNativeArray(List objects) {
    WritableNativeArray out = new WritableNativeArray();
    if (objects != null) {
      for (Object v : objects) {
        if (v == null) {
          out.pushNull();
        } else if (v instanceof Boolean) {
          out.pushBoolean((Boolean) v);
        } else if (v instanceof Integer) {
          out.pushInt((Integer) v);
        } else if (v instanceof Number) {
          out.pushDouble(((Number) v).doubleValue());
        } else if (v instanceof String) {
          out.pushString((String) v);
        } else if (v instanceof Map) {
          out.pushMap(makeNativeMap((Map<String, Object>) v));
        } else if (v instanceof List) {
          out.pushArray(makeNativeArray((List<?>) v));
        } else {
          throw new IllegalArgumentException("Could not convert " + v.getClass());
        }
      }
    }
    return out;
  }
}
