package com.gigya.android.sdk.ui.plugin;

import com.google.gson.Gson;

import java.util.Map;

/** Stand-in for the sign-in SDK's screen-set event: the event's map and its JSON text. */
public class GigyaPluginEvent {
    private final Map<String, Object> eventMap;

    public GigyaPluginEvent(Map<String, Object> eventMap) {
        this.eventMap = eventMap;
    }

    public Map<String, Object> getEventMap() {
        return eventMap;
    }

    public String asJson() {
        return new Gson().toJson(eventMap);
    }
}
