/*
 * Starts several SDK activities and fragments under Robolectric and checks how each behaves. The
 * camera and startup screens throw during setup, and the web app screen forwards errors and
 * results to the static WebAppActivity callback. The liveness fragment cannot be created, and the
 * Dorothy screen starts normally. failure joins a throwable with its cause so assertion messages
 * show both.
 */
package io.unico.webapp.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.privora.acessobio_android.activities.SelfieXActivity;
import com.privora.acessobio_android.clean.ui.StartupActivity;
import com.privora.acessobio_android.document.DocumentXActivity;

import io.unico.liveness.dorothy.presentation.DorothyActivity;
import io.unico.liveness.sdk.exceptions.OzException;
import io.unico.liveness.sdk.screens.LivenessFragment;
import io.unico.sdk.capture.WebAppError;
import io.unico.sdk.capture.WebAppResult;
import io.unico.sdk.capture.WebAppResultListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;


/** The SDK's screens as Android starts them. */
@RunWith(RobolectricTestRunner.class)
public class SdkScreensTest {

    private static String failure(Throwable thrown) {
        // setup can wrap the real failure, so the cause is appended when present and the checks
        // can find a name at either level.
        return thrown.getCause() != null ? thrown + " " + thrown.getCause() : thrown.toString();
    }

    // Both camera screens extend CameraXBaseActivity, whose static names are decoded from a table that is empty
    // in this tree: the class stops there, as the code computes.
    @Test
    public void cameraScreensStopAtTheirBaseClassHiddenTable() {
        Throwable selfie = assertThrows(Throwable.class, () -> Robolectric.buildActivity(SelfieXActivity.class).setup());
        Throwable document = assertThrows(Throwable.class, () -> Robolectric.buildActivity(DocumentXActivity.class).setup());
        // The selfie failure must name StringIndexOutOfBoundsException and the document failure
        // CameraXBaseActivity, in the exception or in its cause.
        assertTrue(failure(selfie), failure(selfie).contains("StringIndexOutOfBoundsException"));
        assertTrue(failure(document), failure(document).contains("CameraXBaseActivity"));
    }

    @Test
    public void startupScreenStopsAtItsLookupsHiddenTable() {
        // Here the thrown type itself is checked, not just its text.
        assertThrows(StringIndexOutOfBoundsException.class, () -> Robolectric.buildActivity(StartupActivity.class).setup());
    }

    @Test
    public void webAppScreenHandsErrorsAndResultsToItsCallback() {
        List<Object> received = new ArrayList<>();
        // The callback is static, so it is set before the activity starts.
        WebAppActivity.setUnicoWebAppCallback(new WebAppResultListener() {
            @Override
            public void onResult(WebAppResult result) {
                received.add(result);
            }

            @Override
            public void onError(WebAppError error) {
                received.add(error);
            }
        });
        WebAppActivity activity = Robolectric.buildActivity(WebAppActivity.class).setup().get();
        // The loading view is visible after start-up, and handleError must hide it.
        assertEquals(View.VISIBLE, activity.getLoading().getVisibility());

        WebAppError error = new WebAppError() { };
        activity.handleError(error);
        assertEquals(View.GONE, activity.getLoading().getVisibility());

        WebAppResult result = new WebAppResult() { };
        activity.handleResult(result);
        // handleResult finishes the activity. received holds the error and then the result, in the
        // order they were handled.
        assertTrue(activity.isFinishing());
        assertEquals(List.of(error, result), received);
    }

    // The liveness SDK's licence check refuses (no licence is accepted in this tree), and no liveness screen is made without it.
    @Test
    public void livenessScreenIsMadeOnlyBehindTheLicenceCheck() {
        // An empty action list is enough: create throws OzException.
        assertThrows(OzException.class, () -> LivenessFragment.create(List.of()));
    }

    @Test
    public void dorothyScreenStarts() {
        DorothyActivity activity = Robolectric.buildActivity(DorothyActivity.class).setup().get();
        // The window's context is the activity itself, so the window is attached to this activity.
        assertSame(activity, activity.getWindow().getContext());
    }
}
