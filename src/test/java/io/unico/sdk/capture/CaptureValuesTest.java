/*
 * Exercises several capture SDK pieces on small inputs under Robolectric. Gson parses empty
 * payloads, AddPresenceImpl writes into map-backed ValueStores, NetworkInfo reads the active
 * network's link address, BitmapRotator turns bitmaps, and AuthFlowHandler passes a login event to
 * a listener. Each test builds its own inputs, so the tests share no state.
 */
package io.unico.sdk.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;

import com.google.gson.Gson;
import com.ownid.sdk.event.OwnIdLoginEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/** The capture SDK's payloads, stores, bitmaps, sign-in events and device facts on plain input. */
@RunWith(RobolectricTestRunner.class)
public class CaptureValuesTest {

    @Test
    public void payloadsParsedWithoutTheirFieldsCanBeHashed() {
        // Each type is parsed twice from an empty JSON object. A set of the two holding one
        // element shows that equals and hashCode agree on objects whose fields Gson left unset,
        // and the type's name labels any failure.
        for (Class<?> type : Arrays.asList(ActionData.class, DataResponse.class, EndpointConfig.class,
                ProductionKeyData.class, SdkConfig.class, DataEnvelope.class, DataValueModel.class, OrientationAction.class)) {
            Object payload = new Gson().fromJson("{}", type);
            assertEquals(type.getSimpleName(), 1, new HashSet<>(Arrays.asList(payload, new Gson().fromJson("{}", type))).size());
        }
    }

    @Test
    public void aPresenceIsAddedOncePerStore() {
        // Two separate maps back two stores, so the test can see what addPresence wrote into each.
        List<Map<String, Object>> maps = Arrays.asList(new HashMap<>(), new HashMap<>());
        List<ValueStore> stores = new ArrayList<>();
        for (Map<String, Object> map : maps) {
            stores.add(new ValueStore() {
                @SuppressWarnings("unchecked")
                public <T> T get(String name) {
                    return (T) map.get(name);
                }

                public <T> void put(String name, T value) {
                    map.put(name, value);
                }
            });
        }
        // AddPresenceImpl receives a supplier of the stores, and one presence is added through it.
        new AddPresenceImpl(() -> stores).addPresence(new Presence());

        List<?> first = (List<?>) maps.get(0).get(StoreKey.PRESENCES.key());
        List<?> second = (List<?>) maps.get(1).get(StoreKey.PRESENCES.key());
        // Each store gets a one-element list under the PRESENCES key. The two lists are different
        // objects, so changing one store's list leaves the other unchanged.
        assertEquals(1, first.size());
        assertEquals(1, second.size());
        assertNotSame(first, second);
    }

    @Test
    public void theIpAddressCarriesItsPrefixLength() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        LinkProperties properties = new LinkProperties();
        // The prefix length 24 comes back after a slash in the text NetworkInfo returns.
        properties.addLinkAddress(new LinkAddress(InetAddress.getByName("192.168.1.20"), 24));
        shadowOf(manager).setLinkProperties(manager.getActiveNetwork(), properties);

        assertEquals("192.168.1.20/24", new NetworkInfo(context).ipAddress());
    }

    @Test
    public void eachBitmapIsTurnedByItsOwnAngle() {
        BitmapRotator rotator = new BitmapRotator();
        // The first result is discarded. If its 90 degrees carried over, the second 4x2 bitmap
        // would be turned 180 degrees and stay 4x2, so coming out 2x4 shows each call uses only
        // its own angle.
        rotator.rotateBitmap(90, Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888));
        Bitmap turned = rotator.rotateBitmap(90, Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888));

        assertEquals(2, turned.getWidth());
        assertEquals(4, turned.getHeight());
    }

    @Test
    public void aLoginReachesTheListener() {
        List<String> told = new ArrayList<>();
        // The listener records every callback. For a LoggedIn event only onLoggedIn fires, and
        // onBusy is not called.
        AuthFlowHandler.handleLoginEvent(new AuthListeners.LoginListener() {
            public void onBusy(boolean isBusy) {
                told.add("busy " + isBusy);
            }

            public void onLoggedIn(String authType, String authToken, String loginData) {
                told.add(authType + " " + authToken);
            }

            public void onError(Throwable cause) {
                told.add(cause.getMessage());
            }
        }, new OwnIdLoginEvent.LoggedIn("passkey", "token", null));

        assertEquals(Arrays.asList("passkey token"), told);
    }
}
