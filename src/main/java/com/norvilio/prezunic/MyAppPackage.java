/*
 * Registers this app's native modules with React Native. When the bridge calls
 * createNativeModules, it builds a new list holding one module tied to the given application
 * context.
 */
package com.norvilio.prezunic;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.ArrayList;
import java.util.List;

public class MyAppPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new UnicoCheckModule(reactContext));
        return modules;
    }
}
