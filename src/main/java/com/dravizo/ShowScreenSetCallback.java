/*
 * Relays the events of a screen-set plugin to the React Native side. Hooks that forward events
 * call bridge.sendEvent with a fixed event name and a payload converted by
 * GigyaUtils.toWritableMap; the remaining hooks only defer to the base class. Error and login
 * outcomes also invoke the React Native callbacks passed to the constructor, each at most once.
 * After that, later errors or logins reach JavaScript only as bridge events. Some status and error
 * codes are sent as events but never reach the error callback.
 */
package com.dravizo;

import com.facebook.react.bridge.Callback;
import com.gigya.android.sdk.GigyaPluginCallback;
import com.gigya.android.sdk.ui.plugin.GigyaPluginEvent;

public class ShowScreenSetCallback extends GigyaPluginCallback<CDOGigyaAccount> {
    private static final String TAG = "ShowScreenSetCallback";
    private final GigyaBridge bridge;

    /**
     * JavaScript listeners must subscribe to these exact strings, since they are the names passed
     * to bridge.sendEvent.
     */
    private final String showScreenSetOnLoginEventName = "showScreenSetOnLogin";
    private final String showScreenSetOnError = "showScreenSetOnError";
    private final String showScreenSetOnCancel = "showScreenSetOnCancel";
    private final String showScreenSetOnBeforeSubmit = "showScreenSetOnBeforeSubmit";
    private final String showScreenSetOnSubmit = "showScreenSetOnSubmit";
    private final String showScreenSetOnAfterSubmit = "showScreenSetOnAfterSubmit";
    private final String showScreenSetOnFieldChange = "showScreenSetOnFieldChange";

    /**
     * Both callbacks may be null and are cleared after their first use, because a React Native
     * Callback permits only a single invocation.
     */
    private Callback onErrorCallback;
    private Callback onLoginCallback;



    public ShowScreenSetCallback(GigyaBridge bridge, Callback onErrorCallback, Callback onLoginCallback) {
        this.onErrorCallback = onErrorCallback;
        this.onLoginCallback = onLoginCallback;
        this.bridge=bridge;
    }

    @Override
    public void onError(GigyaPluginEvent event) {
        super.onError(event);
        // A missing statusCode becomes 0 and a missing errorCode becomes "", so the filter below
        // does not match and the error callback fires. A present statusCode must be a boxed Long
        // for the cast to succeed.
        long statusCode = event.getEventMap().get("statusCode") != null ? (long) event.getEventMap().get("statusCode") : 0;
        String errorCode = event.getEventMap().get("errorCode") != null ? (String) event.getEventMap().get("errorCode") : "";

        // The event is emitted before the filter, so JavaScript listeners see every error,
        // including those kept from the callback.
        bridge.sendEvent(showScreenSetOnError,GigyaUtils.toWritableMap(event));
        // These status and error codes are reported through the event only, not the error callback
        if(statusCode==403 || (statusCode==206) || errorCode.equals("403042")|| errorCode.equals("403120")|| errorCode.equals("206001")){
            // For example, a 206 status returns here with onErrorCallback still set, so a later
            // unfiltered error can still invoke it.
            return;
        }
        invokeErrorCallback(event.asJson());
    }

    @Override
    public void onCanceled() {
        // A cancel sends a null payload and touches neither callback, so both stay pending.
        bridge.sendEvent(showScreenSetOnCancel,null);
        super.onCanceled();
    }

    @Override
    public void onBeforeValidation(GigyaPluginEvent event) {
        super.onBeforeValidation(event);
    }

    @Override
    public void onAfterValidation(GigyaPluginEvent event) {
        super.onAfterValidation(event);
    }

    @Override
    public void onBeforeSubmit(GigyaPluginEvent event) {
        bridge.sendEvent(showScreenSetOnBeforeSubmit,GigyaUtils.toWritableMap(event));
        super.onBeforeSubmit(event);
    }

    @Override
    public void onSubmit(GigyaPluginEvent event) {
        // When the event carries a map, only that map is converted, so listeners receive its
        // fields directly; otherwise the whole event object is converted.
        if(event.getEventMap()!=null){
            bridge.sendEvent(showScreenSetOnSubmit,GigyaUtils.toWritableMap(event.getEventMap()));

        }else{
            bridge.sendEvent(showScreenSetOnSubmit,GigyaUtils.toWritableMap(event));
        }

        super.onSubmit(event);
    }

    @Override
    public void onAfterSubmit(GigyaPluginEvent event) {
        bridge.sendEvent(showScreenSetOnAfterSubmit,GigyaUtils.toWritableMap(event));
        super.onAfterSubmit(event);
    }

    @Override
    public void onBeforeScreenLoad(GigyaPluginEvent event) {
        super.onBeforeScreenLoad(event);
    }

    @Override
    public void onAfterScreenLoad(GigyaPluginEvent event) {
        super.onAfterScreenLoad(event);
    }

    @Override
    public void onFieldChanged(GigyaPluginEvent event) {
        bridge.sendEvent(showScreenSetOnFieldChange,GigyaUtils.toWritableMap(event));
        super.onFieldChanged(event);
    }

    @Override
    public void onHide(GigyaPluginEvent event, String reason) {
        super.onHide(event, reason);
    }

    @Override
    public void onLogin(CDOGigyaAccount account) {
        super.onLogin(account);
        // The bridge event goes out before the callback, and each gets its own conversion of the
        // account.
        bridge.sendEvent(showScreenSetOnLoginEventName,GigyaUtils.toWritableMap(account));
        invokeLoginCallback(account);
    }

    @Override
    public void onLogout() {
        super.onLogout();
    }

    @Override
    public void onConnectionAdded() {
        super.onConnectionAdded();
    }

    @Override
    public void onConnectionRemoved() {
        super.onConnectionRemoved();
    }

    /**
     * The check and the clear sit under the monitor, so concurrent error reports invoke the
     * callback at most once.
     */
    private synchronized void invokeErrorCallback(String errorJson) {
        if(this.onErrorCallback!=null){
            this.onErrorCallback.invoke(errorJson);
            this.onErrorCallback = null;
        }

    }

    /**
     * This is independent of the error callback, so one instance can fire both: an error first and
     * a login later.
     */
    private synchronized void invokeLoginCallback(CDOGigyaAccount account) {
        if(this.onLoginCallback!=null){
            this.onLoginCallback.invoke(GigyaUtils.toWritableMap(account));
            this.onLoginCallback = null;
        }

    }
}
