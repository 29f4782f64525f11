/*
 * Converts between Gigya SDK objects and React Native bridge maps using Gson. Outgoing objects are
 * serialized to a JSON tree, which jsonObjectToMap, putJsonElementInMap and
 * jsonArrayToWritableArray walk recursively into WritableMap and WritableArray values. Incoming
 * maps go the other way, through a JSON string parsed into CDOGigyaAccount. mapFromGigyaError
 * flattens an SDK error, plus the top-level primitive fields of its data JSON, into one map for
 * JavaScript.
 */
package com.dravizo;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.gigya.android.sdk.network.GigyaError;
import com.gigya.android.sdk.ui.plugin.GigyaPluginEvent;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.Map;
import java.util.Set;

public class GigyaUtils {


    //////////////////////////////////////////////////////////
    //
    // Map Conversion Methods
    //
    //


    public static CDOGigyaAccount fromMap(ReadableMap account) {
        final Gson gson = new Gson();
        // Map keys must match the account class's field names as Gson sees them; other keys are
        // ignored by the parse.
        return gson.fromJson(gson.toJson(account.toHashMap()), CDOGigyaAccount.class);
    }

    /**
     * All three toWritableMap overloads follow the same path. They return null when the serialized
     * value is not a JSON object, for example when the input is null and Gson produces JsonNull.
     */
    public static WritableMap toWritableMap(GigyaPluginEvent event) {
        final Gson gson = new Gson();
        JsonElement jsonElement = gson.toJsonTree(event);
        if (jsonElement != null && jsonElement.isJsonObject()) {
            return jsonObjectToMap(jsonElement.getAsJsonObject());
        }
        return null;
    }

    public static WritableMap toWritableMap(Map<String, Object> account) {
        final Gson gson = new Gson();
        JsonElement jsonElement = gson.toJsonTree(account);
        if (jsonElement != null && jsonElement.isJsonObject()) {
            return jsonObjectToMap(jsonElement.getAsJsonObject());
        }
        return null;
    }

    public static WritableMap toWritableMap(CDOGigyaAccount account) {
        final Gson gson = new Gson();
        JsonElement jsonElement = gson.toJsonTree(account);
        if (jsonElement != null && jsonElement.isJsonObject()) {
            return jsonObjectToMap(jsonElement.getAsJsonObject());
        }
        return null;
    }

    public static WritableMap jsonObjectToMap(JsonObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        WritableMap map = Arguments.createMap();
        // Object keys become map keys one for one, with nested objects and arrays converted
        // recursively.
        for (String key : jsonObject.keySet()) {
            JsonElement jsonElement = jsonObject.get(key);
            putJsonElementInMap(map, key, jsonElement);
        }
        return map;
    }

    public static void putJsonElementInMap(WritableMap map, String key, JsonElement jsonElement) {
        // Both a missing element and JSON null become an explicit null entry, so the key still
        // exists on the JavaScript side.
        if (jsonElement == null || jsonElement.isJsonNull()) {
            map.putNull(key);
            return;
        }

        if (jsonElement.isJsonObject()) {
            map.putMap(key, jsonObjectToMap(jsonElement.getAsJsonObject()));
            return;
        }

        if (jsonElement.isJsonArray()) {
            map.putArray(key, jsonArrayToWritableArray(jsonElement.getAsJsonArray()));
            return;
        }

        if (jsonElement.isJsonPrimitive()) {
            JsonPrimitive jsonPrimitive = jsonElement.getAsJsonPrimitive();
            if (jsonPrimitive.isString()) {
                map.putString(key, jsonPrimitive.getAsString());
                return;
            }

            if (jsonPrimitive.isBoolean()) {
                map.putBoolean(key, jsonPrimitive.getAsBoolean());
                return;
            }

            if (jsonPrimitive.isJsonNull()) {
                map.putNull(key);
                return;
            }

            if (jsonPrimitive.isNumber()) {
                // Only a key named exactly apiVersion is written as an int. Every other number
                // becomes a double, so 3 arrives as 3.0, which is the same value in JavaScript.
                if("apiVersion".equals(key)){
                    map.putInt(key, jsonPrimitive.getAsInt());
                }else {
                    map.putDouble(key, jsonPrimitive.getAsDouble());
                }
                return;
            }
        }
    }

    /**
     * Mirrors putJsonElementInMap for array elements, but has no apiVersion case, so every number
     * in an array is pushed as a double.
     */
    public static WritableArray jsonArrayToWritableArray(JsonArray jsonArray) {
        WritableArray array = Arguments.createArray();

        for (int i = 0, size = jsonArray.size(); i < size; i++) {
            JsonElement jsonElement = jsonArray.get(i);
            if (jsonElement == null || jsonElement.isJsonNull()) {
                array.pushNull();
                continue;
            }

            if (jsonElement.isJsonObject()) {
                array.pushMap(jsonObjectToMap(jsonElement.getAsJsonObject()));
                continue;
            }

            if (jsonElement.isJsonArray()) {
                array.pushArray(jsonArrayToWritableArray(jsonElement.getAsJsonArray()));
                continue;
            }

            if (jsonElement.isJsonPrimitive()) {
                JsonPrimitive jsonPrimitive = jsonElement.getAsJsonPrimitive();
                if (jsonPrimitive.isString()) {
                    array.pushString(jsonPrimitive.getAsString());
                    continue;
                }

                if (jsonPrimitive.isBoolean()) {
                    array.pushBoolean(jsonPrimitive.getAsBoolean());
                    continue;
                }

                if (jsonPrimitive.isNumber()) {
                    array.pushDouble(jsonPrimitive.getAsDouble());
                    continue;
                }
            }
        }

        return array;
    }


    //
    //////////////////////////////////////////////////////////
    //
    // Error Handling
    //
    //


    public static WritableMap mapFromGigyaError(GigyaError gigyaError) {
        WritableMap error = Arguments.createMap();
        // These four base keys are always present. data is the raw string, kept even when it
        // cannot be parsed.
        error.putInt("errorCode", gigyaError.getErrorCode());
        error.putString("callId", gigyaError.getCallId());
        error.putString("localizedMessage", gigyaError.getLocalizedMessage());
        error.putString("data", gigyaError.getData());

        // Also copy the top-level primitive fields of the data JSON into the map.
        try {
            final JsonParser parser = new JsonParser();
            // If parsing throws, the catch below leaves just the four base keys.
            final JsonElement json = parser.parse(gigyaError.getData());
            if (json.isJsonObject()) {
                final JsonObject jsonObject = json.getAsJsonObject();
                final Set<Map.Entry<String, JsonElement>> set = jsonObject.entrySet();
                // Only booleans, numbers and strings are copied, and nested objects and arrays are
                // skipped. A data key that matches a base key overwrites it: data
                // {"errorCode":403} replaces the int errorCode with the double 403.0.
                for (Map.Entry<String, JsonElement> element : set) {
                    final String key = element.getKey();
                    final JsonElement value = element.getValue();
                    if (value.isJsonPrimitive()) {
                        final JsonPrimitive primitive = value.getAsJsonPrimitive();
                        if (primitive.isBoolean()) {
                            error.putBoolean(key, primitive.getAsBoolean());
                        } else if (primitive.isNumber()) {
                            error.putDouble(key, primitive.getAsDouble());
                        } else if (primitive.isString()) {
                            error.putString(key, primitive.getAsString());
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Data is missing or not JSON; it stays in the map as a plain string.
        }

        return error;
    }

    //
    //////////////////////////////////////////////////////////


}
