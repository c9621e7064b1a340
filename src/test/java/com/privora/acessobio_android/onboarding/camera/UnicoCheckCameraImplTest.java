/*
 * Checks that an error passed to UnicoCheckCameraImpl's IPrepareCamera callback after
 * prepareDocumentCamera reaches the DocumentCameraListener's onCameraFailed as just the ErrorBio's
 * message. The listener records every callback in failures. The one-entry assertion therefore also
 * shows that onCameraReady was never called and that the code 73 is dropped.
 */
package com.privora.acessobio_android.onboarding.camera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.norvilio.prezunic.UnicoConfigDefault;
import com.privora.acessobio_android.onboarding.camera.document.DocumentCameraListener;
import com.privora.acessobio_android.services.dto.ErrorBio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The SDK's preparation errors reach the app's listeners, which take a message. */
@RunWith(RobolectricTestRunner.class)
public class UnicoCheckCameraImplTest {

    @Test
    public void aPreparationErrorReachesTheAppsListenerAsItsMessage() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        UnicoCheckCameraImpl camera = new UnicoCheckCameraImpl(activity);
        List<String> failures = new ArrayList<>();
        camera.prepareDocumentCamera(new UnicoConfigDefault(), new DocumentCameraListener() {
            @Override
            public void onCameraReady(UnicoCheckCameraOpener.Document cameraOpener) {
                failures.add("ready");
            }

            @Override
            public void onCameraFailed(String message) {
                failures.add(message);
            }
        });

        // The error goes straight to the camera's prepare callback, and draining the main looper
        // runs anything posted there before failures is read.
        camera.getIPrepareCamera().onError(new ErrorBio(73, "Câmera indisponível"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Câmera indisponível"), failures);
    }
}
