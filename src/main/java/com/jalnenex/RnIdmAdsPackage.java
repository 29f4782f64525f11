/*
 * Registers the library's four native modules and two view managers with React Native. A module or
 * view manager becomes reachable from JS only once it is listed here.
 */
package com.jalnenex;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.List;

public class RnIdmAdsPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Each call makes new instances bound to the given application context.
        return Arrays.asList(new NativeModule[]{
            new RnIdmInterstitialAdModule(reactContext),
            new RnIdmPrebidInterstitialAdModule(reactContext),
            new RnIdmPrebidModule(reactContext),
            new RnIdmAdsModule(reactContext)
        });
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Arrays.asList(new ViewManager[]{
            new RnIdmBannerAdViewManager(),
            new RnIdmPrebidBannerAdViewManager()
        });
    }
}
