/*
 * Runs UnicoSecuritySDK.getDeviceInfo on Robolectric's application and checks the geolocation it
 * reports. The helper builds the SDK with the unconfined dispatcher and runs the suspending call
 * inside runBlocking, so each test gets a finished result synchronously. One test grants fine
 * location and plants a last known GPS fix; the other grants nothing and expects zero coordinates.
 */
package com.privora.acessobio_android.onboarding.unicoSecuritySDK;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.privora.acessobio_android.onboarding.unicoSecuritySDK.dto.DeviceInfoResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;

/** Device info on the device that Robolectric provides. */
@RunWith(RobolectricTestRunner.class)
public class UnicoSecuritySDKTest {
    private final Application application = RuntimeEnvironment.getApplication();

    private DeviceInfoResult deviceInfo() throws InterruptedException {
        UnicoSecuritySDK sdk = new UnicoSecuritySDK(application, Dispatchers.getUnconfined());
        // From Java, a suspend function takes its Continuation as the last argument, and the
        // runBlocking lambda supplies it.
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> sdk.getDeviceInfo(continuation));
    }

    @Test
    public void readsTheLastKnownLocationWhenTheAppMayLocate() throws Exception {
        // Permission, an enabled GPS provider and a last known location are all set before the
        // call. The assertions use a delta of 0, so the coordinates must arrive unchanged.
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) application.getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(-23.55);
        location.setLongitude(-46.63);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);

        DeviceInfoResult info = deviceInfo();
        assertEquals(-23.55, info.getGeolocation().getLatitude(), 0);
        assertEquals(-46.63, info.getGeolocation().getLongitude(), 0);
    }

    @Test
    public void withoutLocationPermissionTheLocationIsZero() throws Exception {
        // No permission is granted here, and the SDK reports 0.0 for both coordinates instead of
        // failing.
        DeviceInfoResult info = deviceInfo();
        assertEquals(0.0, info.getGeolocation().getLatitude(), 0);
        assertEquals(0.0, info.getGeolocation().getLongitude(), 0);
    }
}
