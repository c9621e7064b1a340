// Stand-in for React Native: starts the app's React host with the running activity.
package com.facebook.react;

import android.os.Bundle;

public class ReactActivityDelegate {
    private final ReactActivity activity;
    private final String mainComponentName;

    public ReactActivityDelegate(ReactActivity activity, String mainComponentName) {
        this.activity = activity;
        this.mainComponentName = mainComponentName;
    }

    public void onCreate(Bundle savedInstanceState) {
        ((ReactApplication) activity.getApplication()).getReactHost().onHostResume(activity);
    }
}
