// Stand-in for React Native's host: builds each package's native modules with a context whose current activity
// is the running ReactActivity, and calls a module's @ReactMethod by name the way the JavaScript bridge does.
package com.facebook.react;

import android.app.Activity;
import android.content.Context;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReactHost {
    private final Context context;
    private final List<ReactPackage> packages;
    private final Map<String, NativeModule> nativeModules = new LinkedHashMap<>();
    private ReactApplicationContext reactContext;

    public ReactHost(Context context, List<ReactPackage> packages) {
        this.context = context;
        this.packages = packages;
    }

    public void onHostResume(Activity activity) {
        if (reactContext == null) {
            reactContext = new ReactApplicationContext(context);
            for (ReactPackage reactPackage : packages) {
                for (NativeModule module : reactPackage.createNativeModules(reactContext)) {
                    nativeModules.put(module.getName(), module);
                }
            }
        }
        reactContext.onHostResume(activity);
    }

    public ReactApplicationContext getCurrentReactContext() {
        return reactContext;
    }

    public NativeModule getNativeModule(String name) {
        return nativeModules.get(name);
    }

    /** Calls the module's @ReactMethod of that name (private ones too) with the JavaScript's arguments. */
    public void callMethod(String moduleName, String methodName, Object... args) throws Exception {
        NativeModule module = nativeModules.get(moduleName);
        if (module == null) {
            throw new IllegalArgumentException("No native module " + moduleName);
        }
        for (Method method : module.getClass().getDeclaredMethods()) {
            if (method.getName().equals(methodName) && method.isAnnotationPresent(ReactMethod.class)
                    && method.getParameterCount() == args.length) {
                method.setAccessible(true);
                Class<?>[] types = method.getParameterTypes();
                Object[] values = new Object[args.length];
                for (int i = 0; i < args.length; i++) {
                    values[i] = fromJavaScript(args[i], types[i]);
                }
                try {
                    method.invoke(module, values);
                } catch (InvocationTargetException e) {
                    throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
                }
                return;
            }
        }
        throw new NoSuchMethodException(moduleName + "." + methodName + " with " + args.length + " arguments");
    }

    // JavaScript numbers arrive as doubles; the bridge hands them on in the type that the method declares.
    private static Object fromJavaScript(Object value, Class<?> type) {
        if (value instanceof Number && (type == Integer.class || type == int.class)) {
            return ((Number) value).intValue();
        }
        return value;
    }
}
