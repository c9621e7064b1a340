/*
 * Drives UnicoCheckModule through the application's ReactHost after Robolectric starts
 * MainActivity, and checks the events the React context records. The call helper invokes a module
 * method by name, drains the main looper so posted work finishes, and returns each recorded event
 * as its name and payload. Recorded events accumulate, so a call's list includes events emitted
 * earlier in the same test. Other tests call the module's SDK listener methods directly, read the
 * log, or build a fresh host with no activity.
 */
package com.norvilio.prezunic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.react.ReactHost;
import com.privora.acessobio_android.AcessoBioListener;
import com.privora.acessobio_android.exceptions.UnicoCheckException;
import com.privora.acessobio_android.onboarding.AcessoBio;
import com.privora.acessobio_android.services.dto.ErrorBio;
import com.privora.acessobio_android.services.dto.ResultCamera;

import io.unico.sdk.capture.ServiceLocator;

import kotlin.jvm.JvmClassMappingKt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The module's JavaScript calls, made through the React host as the app joins it, and the events they emit. */
@RunWith(RobolectricTestRunner.class)
public class UnicoCheckModuleTest {
    /**
     * cameraCallWithNoActivityEmitsAnError replaces this, so call always uses the host the test
     * set last.
     */
    private ReactHost host;

    /**
     * Each test starts MainActivity first so the module has a current activity, then takes the
     * host from the application.
     */
    @Before
    public void startApp() {
        Robolectric.buildActivity(MainActivity.class).setup();
        host = ((MainApplication) RuntimeEnvironment.getApplication()).getReactHost();
    }

    /**
     * The assertions compare whole lists, so they depend on the order getEmittedEvents returns.
     */
    private List<String> call(String method, Object... args) throws Exception {
        host.callMethod("UnicoCheckModule", method, args);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> events = new ArrayList<>();
        for (Map.Entry<String, Object> event : host.getCurrentReactContext().getEmittedEvents()) {
            events.add(event.getKey() + " " + event.getValue());
        }
        return events;
    }

    @Test
    public void showEmitsOnErrorWithTheMessage() throws Exception {
        // show echoes its argument as both message and objResult.
        assertEquals(List.of("onError {message=hello, objResult=hello}"), call("show", "hello"));
    }

    @Test
    public void listenerCallsEmitNothing() throws Exception {
        // This call's events are dropped; the next assertion shows that neither listener call
        // emitted anything.
        call("addListener", "onError");
        assertEquals(List.of(), call("removeListeners", 1.0));
    }

    // The SDK's loader registers the module as its listener, with CaptureModule's parts, before the SDK stops.
    @Test
    public void smartCameraReportsWhereTheSdkStops() throws Exception {
        assertEquals(SDK_STOPS, call("callSmartCamera"));
        // getKotlinClass turns the Java class into the KClass key that ServiceLocator.resolve
        // takes.
        assertSame(host.getNativeModule("UnicoCheckModule"),
                ServiceLocator.resolve(JvmClassMappingKt.getKotlinClass(AcessoBioListener.class)));
    }

    @Test
    public void livenessCameraReportsWhereTheSdkStops() throws Exception {
        assertEquals(SDK_STOPS, call("callLivenessCamera"));
    }

    @Test
    public void documentCameraReportsWhereTheSdkStops() throws Exception {
        // The document camera emits the same build failure as the other cameras, then its own
        // not-initialized message.
        assertEquals(List.of(BUILD_FAILED, "onError {message=Câmera de documento não inicializada corretamente, "
                + "objResult=Câmera de documento não inicializada corretamente}"), call("callDocumentCPF"));
    }

    @Test
    public void sdkCallbacksBecomeEventsWithTheirFallbacks() throws Exception {
        UnicoCheckModule module = (UnicoCheckModule) host.getNativeModule("UnicoCheckModule");
        // The ErrorBio code 7 does not reach the event, only its message. A null error falls back
        // to fixed text, and onSuccessDocument forwards the base64 field rather than the encrypted
        // one.
        module.onErrorAcessoBio(new ErrorBio(7, "falha"));
        module.onErrorSelfie(null);
        module.onSuccessDocument(new ResultCamera("base64", "encrypted"));
        module.onErrorDocument(null);
        module.onUserClosedCameraManually();
        // addListener is called only to collect the five events already emitted. Unlike show,
        // these SDK callbacks carry objResult alone.
        assertEquals(List.of("onError {objResult=falha}", "onError {objResult=Erro na selfie}",
                "onSuccess {objResult=base64}", "onError {objResult=Erro no documento}",
                "onError {objResult=Usuário fechou a câmera manualmente}"), call("addListener", "onSuccess"));
    }

    @Test
    public void capturedImagesStayOutOfTheLog() {
        UnicoCheckModule module = (UnicoCheckModule) host.getNativeModule("UnicoCheckModule");
        // The encrypted selfie and the document's base64 are unique marker strings, so any log
        // line under the UnicoCheckModule tag that contains one fails the assertion.
        module.onSuccessSelfie(new ResultCamera("selfie", "selfie-cifrada"));
        module.onSuccessDocument(new ResultCamera("documento-em-base64", "documento"));
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnicoCheckModule")) {
            assertFalse(item.msg, item.msg.contains("selfie-cifrada") || item.msg.contains("documento-em-base64"));
        }
    }

    // The JavaScript runs while no activity is attached: a camera call reports that instead of crashing.
    @Test
    public void cameraCallWithNoActivityEmitsAnError() throws Exception {
        // A fresh host with no activity attached replaces the one from startApp;
        // onHostResume(null) resumes it without an activity.
        host = new ReactHost(RuntimeEnvironment.getApplication(), List.of(new MyAppPackage()));
        host.onHostResume(null);
        assertEquals(List.of("onError {message=Erro ao abrir a câmera: nenhuma activity disponível, "
                + "objResult=Erro ao abrir a câmera: nenhuma activity disponível}"), call("callSmartCamera"));
    }

    @Test
    public void theSdkRefusesAContextThatIsNotItsListener() {
        // The bare application is not an AcessoBioListener, so the constructor throws
        // UnicoCheckException.
        assertThrows(UnicoCheckException.class, () -> new AcessoBio(RuntimeEnvironment.getApplication()));
    }

    // AcessoBio's first setter reads an empty byte table for the core's hidden method name; the module's build()
    // turns that into an error event, and the camera is then not prepared.
    private static final String BUILD_FAILED = "onError {message=Erro ao inicializar o SDK: Index 68 out of bounds "
            + "for length 0, objResult=Erro ao inicializar o SDK: Index 68 out of bounds for length 0}";
    /**
     * The smart and liveness cameras emit this pair: the build failure, then the camera's
     * not-initialized error.
     */
    private static final List<String> SDK_STOPS = List.of(BUILD_FAILED,
            "onError {message=Câmera não inicializada corretamente, objResult=Câmera não inicializada corretamente}");
}
