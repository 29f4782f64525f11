/*
 * Supplies React Native with two native modules, GigyaBridge and OneTrustBridge, each built on the
 * context React Native passes in, and with no view managers.
 */
package org.torrinex.cdo.plus;

import com.dravizo.GigyaBridge;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.galrera.OneTrustBridge;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Registers the sign-in and consent bridges, which no other package lists.
 */
public class AppBridgesPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Both bridges get the same ReactApplicationContext, so they see the same current activity
        // and send their events through the same context.
        return Arrays.asList(new NativeModule[]{
            new GigyaBridge(reactContext),
            new OneTrustBridge(reactContext)
        });
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // Neither bridge draws a native view, so the package adds no view managers.
        return Collections.emptyList();
    }
}
