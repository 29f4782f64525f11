package com.gigya.android.sdk.ui.plugin;

import java.util.Map;

/** Stand-in for the sign-in SDK (skeleton). */
public class GigyaPluginEvent {
    public Map<String, Object> getEventMap() { return null; }
    public String asJson() { return null; }
}
