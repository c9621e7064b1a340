package com.norvilio.prezunic;

import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.react.ReactHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as Android does (the manifest's MainApplication, then MainActivity) and makes the JavaScript's
 * calls given in -Djs.call, e.g. -Djs.call=show:hello or -Djs.call="callSmartCamera;removeListeners:1".
 * Each emitted event is printed as it is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void startsTheAppAndMakesTheJavaScriptCalls() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ReactHost host = ((MainApplication) RuntimeEnvironment.getApplication()).getReactHost();
        UnicoCheckModule module = (UnicoCheckModule) host.getNativeModule("UnicoCheckModule");
        assertSame(activity, module.getCurrentActivity());

        for (String call : System.getProperty("js.call", "").split(";")) {
            if (call.isEmpty()) {
                continue;
            }
            String[] nameAndArgs = call.split(":", 2);
            System.out.println("call " + call);
            host.callMethod("UnicoCheckModule", nameAndArgs[0], arguments(nameAndArgs));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    // Arguments as the JavaScript passes them: numbers as doubles, the rest as strings.
    private static Object[] arguments(String[] nameAndArgs) {
        List<Object> args = new ArrayList<>();
        if (nameAndArgs.length > 1) {
            for (String arg : nameAndArgs[1].split(",", -1)) {
                args.add(arg.matches("-?\\d+(\\.\\d+)?") ? (Object) Double.valueOf(arg) : arg);
            }
        }
        return args.toArray();
    }
}
