// Stand-in for React Native: the context of the running JavaScript app. Its device event emitter records and
// prints each event that it sends to the JavaScript.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReactContext extends ContextWrapper {
    private final List<Map.Entry<String, Object>> emittedEvents = new ArrayList<>();
    private final DeviceEventManagerModule.RCTDeviceEventEmitter deviceEventEmitter = (eventName, data) -> {
        emittedEvents.add(new AbstractMap.SimpleEntry<>(eventName, data));
        System.out.println("event " + eventName + " " + data);
    };
    private Activity currentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void onHostResume(Activity activity) {
        currentActivity = activity;
    }

    public <T> T getJSModule(Class<T> jsInterface) {
        if (jsInterface != DeviceEventManagerModule.RCTDeviceEventEmitter.class) {
            throw new IllegalArgumentException("No JavaScript module " + jsInterface.getName());
        }
        return jsInterface.cast(deviceEventEmitter);
    }

    /** The events sent to the JavaScript so far, in order: name and data. */
    public List<Map.Entry<String, Object>> getEmittedEvents() {
        return emittedEvents;
    }
}
