/*
 * Initialises OzLivenessSDK with a licence file path and a listener that records errors, then
 * starts LivenessHostActivity with the intent createStartIntent builds for two actions. The test
 * expects exactly one error from init. It then expects the host to finish at once with result code
 * 30 and the same error message in its result intent. Finally, getResultFromIntent must find no
 * liveness result in that intent.
 */
package io.unico.liveness.sdk.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import io.unico.liveness.sdk.core.OzLivenessSDK;
import io.unico.liveness.sdk.core.StatusListener;
import io.unico.liveness.sdk.core.model.OzAction;
import io.unico.liveness.sdk.exceptions.OzException;
import io.unico.liveness.sdk.security.LicenseSource;
import io.unico.liveness.sdk.security.model.LicensePayload;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The liveness screen's host as OzLivenessSDK.createStartIntent starts it. */
@RunWith(RobolectricTestRunner.class)
public class LivenessHostActivityTest {

    // The licence check refuses (no licence is accepted in this tree): init's listener hears it, and the host,
    // which can make no liveness screen without a licence, ends with that refusal as its result.
    @Test
    public void hostEndsWithTheLicenceRefusal() {
        List<OzException> heard = new ArrayList<>();
        // The error count is checked right after init returns, so the listener must have been told
        // by then. onSuccess throws AssertionError, so an accepted licence fails the test at once.
        OzLivenessSDK.init(RuntimeEnvironment.getApplication(), List.of(new LicenseSource.LicenseFilePath("license.json")),
                "app", new StatusListener<LicensePayload>() {
                    @Override
                    public void onSuccess(LicensePayload result) {
                        throw new AssertionError("a licence was accepted");
                    }

                    @Override
                    public void onError(OzException error) {
                        heard.add(error);
                    }
                });
        assertEquals(1, heard.size());

        Intent start = OzLivenessSDK.createStartIntent(List.of(OzAction.Smile, OzAction.EyeBlink));
        // setup() runs the host through start-up, and the host decides to finish during it.
        LivenessHostActivity host = Robolectric.buildActivity(LivenessHostActivity.class, start).setup().get();

        assertTrue(host.isFinishing());
        ShadowActivity shadow = shadowOf(host);
        assertEquals(30, shadow.getResultCode());
        // The result intent carries init's error message under EXTRA_ERROR_MESSAGE, which ties the
        // host's refusal to the one error init reported.
        assertEquals(heard.get(0).getMessage(),
                shadow.getResultIntent().getStringExtra(OzLivenessSDK.Extra.EXTRA_ERROR_MESSAGE));
        assertNull(OzLivenessSDK.getResultFromIntent(shadow.getResultIntent()));
    }
}
