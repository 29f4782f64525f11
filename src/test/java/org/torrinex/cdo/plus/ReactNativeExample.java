/*
 * Rn's constructor performs the whole start-up in a fixed order. It wraps the Robolectric
 * application in a JsContext, makes a fully set-up activity the context's current one, builds a
 * ViewContext over both, and then collects each package's modules and view managers by name. Every
 * proxy from either context appends to the same JsContext.calls list, so events from modules and
 * from views form one record. start() sends Log output to stdout and prints the registered names.
 */
package org.torrinex.cdo.plus;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays React Native's part, which cannot run on a JVM: takes the packages from the app's
 * ReactNativeHost, creates their modules and view managers, makes an AppCompatActivity the current
 * activity and prints every event sent to JS. Started by the README's example command.
 */
@RunWith(RobolectricTestRunner.class)
public class ReactNativeExample {

    /** A React context whose JS modules print and record every call: [module, method, args...]. */
    public static class JsContext extends ReactApplicationContext {
        public final List<Object[]> calls = new ArrayList<>();

        public JsContext(MainApplication app) {
            super(app);
        }

        @Override
        public <T extends JavaScriptModule> T getJSModule(Class<T> cls) {
            // A fresh proxy is built on each request, and the handler records the call before
            // returning. args is null for a method without parameters, so the array then holds
            // only the two names. For example, emit(name, data) on RCTDeviceEventEmitter records
            // [RCTDeviceEventEmitter, emit, name, data].
            return cls.cast(Proxy.newProxyInstance(cls.getClassLoader(), new Class<?>[]{cls}, (proxy, m, args) -> {
                Object[] call = new Object[2 + (args == null ? 0 : args.length)];
                call[0] = cls.getSimpleName();
                call[1] = m.getName();
                if (args != null) {
                    System.arraycopy(args, 0, call, 2, args.length);
                }
                calls.add(call);
                System.out.println("JS <- " + Arrays.toString(call));
                // Null is the only return value, which matches JS module methods that return void.
                return null;
            }));
        }
    }

    /** The context RN gives views: its JS modules are those of the app's context. */
    public static class ViewContext extends ThemedReactContext {
        private final JsContext js;

        public ViewContext(JsContext js, AppCompatActivity activity) {
            super(js, activity);
            this.js = js;
        }

        @Override
        public <T extends JavaScriptModule> T getJSModule(Class<T> cls) {
            // Delegating to the app context means events sent by views land in the same calls list
            // as those sent by modules.
            return js.getJSModule(cls);
        }
    }

    /** The app as React Native starts it. */
    public static class Rn {
        public final JsContext context;
        public final AppCompatActivity activity;
        public final ViewContext viewContext;
        public final Map<String, NativeModule> modules = new LinkedHashMap<>();
        public final Map<String, ViewManager> viewManagers = new LinkedHashMap<>();

        @SuppressWarnings("unchecked")
        public Rn() throws Exception {
            MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
            context = new JsContext(app);
            // setup() drives the activity through create, start and resume, so it is live before
            // it becomes the context's current activity.
            activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            // This runs before any package builds its modules, so a module that reads the current
            // activity while it is being constructed already finds this one.
            context.onHostResume(activity);
            viewContext = new ViewContext(context, activity);
            // getPackages is a protected method declared on ReactNativeHost, so it is looked up
            // there and unlocked. invoke still dispatches to the app host's own override.
            Method getPackages = ReactNativeHost.class.getDeclaredMethod("getPackages");
            getPackages.setAccessible(true);
            // Packages are visited in the order the host returns them. In the LinkedHashMaps a
            // later entry with the same name replaces the earlier value but keeps the original
            // position.
            for (ReactPackage p : (List<ReactPackage>) getPackages.invoke(app.getReactNativeHost())) {
                for (NativeModule module : p.createNativeModules(context)) {
                    modules.put(module.getName(), module);
                }
                for (ViewManager manager : p.createViewManagers(context)) {
                    viewManagers.put(manager.getName(), manager);
                }
            }
        }
    }

    @Test
    public void start() throws Exception {
        // Routing ShadowLog to stdout makes Log lines printed during start-up visible, such as the
        // GigyaSms verification codes.
        ShadowLog.stream = System.out;
        Rn rn = new Rn();
        rn.modules.keySet().forEach(name -> System.out.println("module " + name));
        rn.viewManagers.keySet().forEach(name -> System.out.println("view manager " + name));
    }
}
