/*
 * Forwards consent-change broadcasts for one category to JavaScript as an oneTrustCategoryChange
 * event carrying the category, the broadcast action and the status extra. OneTrustBridge creates
 * one per category and registers it with a filter whose action is that category name.
 */
package com.galrera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class OneTrustBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "OTBroadcastReceiver";
    private final String category;
    private final ReactContext reactContext;

    public OneTrustBroadcastReceiver(String category, ReactContext reactContext) {
        this.category = category;
        this.reactContext = reactContext;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        WritableMap params = Arguments.createMap();
        params.putString("category", this.category);
        params.putString("name", intent.getAction());
        // A broadcast without the OTT_EVENT_STATUS extra reports -1.
        params.putInt("value", intent.getIntExtra("OTT_EVENT_STATUS", -1));
        if (this.reactContext != null) {
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("oneTrustCategoryChange", params);
        }
    }

}
