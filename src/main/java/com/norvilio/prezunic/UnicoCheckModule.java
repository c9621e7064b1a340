/*
 * Bridges a React Native app to a face and document capture SDK. JavaScript calls one of the call*
 * methods, each passing a CameraMode to openCamera; openCamera moves to the UI thread, rebuilds
 * the SDK camera through build, prepares it with a config object and, once the SDK reports the
 * camera ready, opens it with this module as the result listener. Results arrive later through the
 * SDK callbacks implemented at the bottom and reach JavaScript as device events whose text sits
 * under "objResult". Every event this module emits is named either "onSuccess" or "onError",
 * whether it comes from the SDK or from a failure inside the bridge. The SDK objects are rebuilt
 * on every capture request, so no capture reuses the previous build's settings.
 */
package com.norvilio.prezunic;

import android.app.Activity;
import android.util.Log;

import com.privora.acessobio_android.AcessoBioListener;
import com.privora.acessobio_android.iAcessoBioDocument;
import com.privora.acessobio_android.iAcessoBioSelfie;
import com.privora.acessobio_android.onboarding.AcessoBio;
import com.privora.acessobio_android.onboarding.AcessoBioConfigDataSource;
import com.privora.acessobio_android.onboarding.IAcessoBioBuilder;
import com.privora.acessobio_android.onboarding.camera.CameraListener;
import com.privora.acessobio_android.onboarding.camera.UnicoCheckCamera;
import com.privora.acessobio_android.onboarding.camera.UnicoCheckCameraOpener;
import com.privora.acessobio_android.onboarding.camera.document.DocumentCameraListener;
import com.privora.acessobio_android.onboarding.models.Environment;
import com.privora.acessobio_android.services.dto.ErrorBio;
import com.privora.acessobio_android.services.dto.ResultCamera;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.logging.Logger;

/**
 * Implements the general SDK listener plus the selfie and document result interfaces, so the same
 * instance is handed to the SDK at build time and again to each camera's open call.
 */
public class UnicoCheckModule extends ReactContextBaseJavaModule implements AcessoBioListener, iAcessoBioSelfie, iAcessoBioDocument {

    /**
     * Every Log call in this class sits behind this flag. Because it is a compile-time constant,
     * setting it to false lets the compiler drop those branches entirely.
     */
    private static final boolean IS_DEBUG = true;
    private static Logger logger = Logger.getLogger(UnicoCheckModule.class.getName());
    /**
     * Static, so the context stored by the most recently constructed module is the one showError
     * and all SDK callbacks use to reach the JavaScript event emitter. It stays null until the
     * constructor has run.
     */
    private static ReactApplicationContext reactContext;

    /**
     * All three objects are created once at class load and shared by every capture. The default
     * config serves the smart, default and all document modes; the liveness config is used only by
     * LIVENESS.
     */
    private static final UnicoConfigDefault unicoConfigDefault = new UnicoConfigDefault();
    private static final UnicoConfigLiveness unicoConfigLiveness = new UnicoConfigLiveness();
    private static final UnicoTheme unicoTheme = new UnicoTheme();
    /**
     * Both fields are replaced by build on each capture. If build throws, unicoCheckCamera keeps
     * whatever an earlier successful build left, so it is null only until the first build
     * succeeds.
     */
    private IAcessoBioBuilder acessoBioBuilder;
    private UnicoCheckCamera unicoCheckCamera;

    /**
     * Stores the context in the static field before any SDK callback or showError can need it.
     */
    UnicoCheckModule(ReactApplicationContext context) {
        super(context);
        reactContext = context;
        if (IS_DEBUG) {
            Log.d("UnicoCheckModule", "Constructor: Inicializando UnicoCheckModule");
        }
    }

    /**
     * JavaScript looks the module up under this exact string through NativeModules, so the two
     * sides must match.
     */
    @Override
    public String getName() {
        if (IS_DEBUG) {
            Log.d("UnicoCheckModule", "getName: Retornando nome do módulo");
        }
        return "UnicoCheckModule";
    }

    /**
     * NativeEventEmitter on the JavaScript side calls addListener and removeListeners on the
     * native module. Here both only log, because events are emitted through RCTDeviceEventEmitter
     * whether or not listeners were registered.
     */
    @ReactMethod
    public void addListener(String eventName) {
        if (IS_DEBUG) {
            Log.d("UnicoCheckModule", "addListener: Adicionando listener para evento " + eventName);
        }
    }

    @ReactMethod
    public void removeListeners(Integer count) {
        if (IS_DEBUG) {
            Log.d("UnicoCheckModule", "removeListeners: Removendo " + count + " listeners");
        }
    }

    /**
     * Sends the given text to JavaScript as an "onError" event, carrying it under both "message"
     * and "objResult".
     */
    @ReactMethod
    public void show(String message) {
        if (IS_DEBUG) {
            Log.d("UnicoCheckModule", "show: Exibindo mensagem: " + message);
        }
        showError(message);
    }

    /**
     * Each call* method maps to exactly one CameraMode. openCamera returns right after posting its
     * work to the UI thread, so the "Finalizado" log here does not mean the camera has opened.
     */
    @ReactMethod
    private void callSmartCamera() {
        if (IS_DEBUG) {
            Log.d("UnicoCheckModule", "callSmartCamera: Iniciando chamada para Smart Camera");
        }
        openCamera(CameraMode.SMART);
        if (IS_DEBUG) {
            Log.d("UnicoCheckModule", "callSmartCamera: Finalizado");
        }
    }

    /**
     * Also logs the project number of both config objects before handing DEFAULT to openCamera.
     */
    @ReactMethod
    private void callDefaultCamera() {
        if (IS_DEBUG) {
            Log.d("UnicoCheckModule", "callDefaultCamera: Iniciando chamada para Default Camera");
            Log.d("UnicoCheckModule", "Configuração Default: Projeto Number - " + unicoConfigDefault.getProjectNumber());
            Log.d("UnicoCheckModule", "Configuração Liveness: Projeto Number - " + unicoConfigLiveness.getProjectNumber());
        }
        openCamera(CameraMode.DEFAULT);
        if (IS_DEBUG) {
            Log.d("UnicoCheckModule", "callDefaultCamera: Finalizado");
        }
    }

    @ReactMethod
    private void callLivenessCamera() {
        if (IS_DEBUG) {
            Log.d("UnicoCheckModule", "callLivenessCamera: Iniciando chamada para Liveness Camera");
        }
        openCamera(CameraMode.LIVENESS);
        if (IS_DEBUG) {
            Log.d("UnicoCheckModule", "callLivenessCamera: Finalizado");
        }
    }

    /**
     * The five document methods differ only in the mode they pass. openCamera routes each to
     * prepareDocumentCamera and opens it with that mode's document type.
     */
    @ReactMethod
    private void callDocumentFrontCameraRG() {
        if (IS_DEBUG) {
            Log.d("UnicoCheckModule", "callDocumentFrontCameraRG: Iniciando chamada para Documento RG Frente");
        }
        openCamera(CameraMode.DOCUMENT_FRONT_RG);
        if (IS_DEBUG) {
            Log.d("UnicoCheckModule", "callDocumentFrontCameraRG: Finalizado");
        }
    }

    @ReactMethod
    private void callDocumentBackCameraRG() {
        if (IS_DEBUG) {
            Log.d("UnicoCheckModule", "callDocumentBackCameraRG: Iniciando chamada para Documento RG Verso");
        }
        openCamera(CameraMode.DOCUMENT_BACK_RG);
        if (IS_DEBUG) {
            Log.d("UnicoCheckModule", "callDocumentBackCameraRG: Finalizado");
        }
    }

    @ReactMethod
    private void callDocumentFrontCameraCNH() {
        if (IS_DEBUG) {
            Log.d("UnicoCheckModule", "callDocumentFrontCameraCNH: Iniciando chamada para Documento CNH Frente");
        }
        openCamera(CameraMode.DOCUMENT_FRONT_CNH);
        if (IS_DEBUG) {
            Log.d("UnicoCheckModule", "callDocumentFrontCameraCNH: Finalizado");
        }
    }

    @ReactMethod
    private void callDocumentBackCameraCNH() {
        if (IS_DEBUG) {
            Log.d("UnicoCheckModule", "callDocumentBackCameraCNH: Iniciando chamada para Documento CNH Verso");
        }
        openCamera(CameraMode.DOCUMENT_BACK_CNH);
        if (IS_DEBUG) {
            Log.d("UnicoCheckModule", "callDocumentBackCameraCNH: Finalizado");
        }
    }

    @ReactMethod
    private void callDocumentCPF() {
        if (IS_DEBUG) {
            Log.d("UnicoCheckModule", "callDocumentCPF: Iniciando chamada para Documento CPF");
        }
        openCamera(CameraMode.DOCUMENT_CPF);
        if (IS_DEBUG) {
            Log.d("UnicoCheckModule", "callDocumentCPF: Finalizado");
        }
    }

    /**
     * Creates a fresh AcessoBio bound to the current activity, with this module as its listener,
     * then builds the camera. hasSmart turns smart frame and auto capture on or off together:
     * SMART gives build(true), while DEFAULT, LIVENESS and every document mode give build(false).
     * The environment is always UAT and the theme is the shared one. An exception is not rethrown;
     * it is reported to JavaScript through showError, so callers must check unicoCheckCamera
     * afterwards.
     */
    private void build(boolean hasSmart) {
        if (IS_DEBUG) {
            Log.d("UnicoCheckModule", "build: Iniciando construção do SDK com hasSmart=" + hasSmart);
        }
        try {
            acessoBioBuilder = new AcessoBio(
                    getCurrentActivity(),
                    this
            );

            unicoCheckCamera = acessoBioBuilder
                    .setSmartFrame(hasSmart)
                    .setAutoCapture(hasSmart)
                    .setEnvironment(Environment.UAT)
                    .setTheme(unicoTheme)
                    .build();
            if (IS_DEBUG) {
                Log.d("UnicoCheckModule", "build: SDK construído com sucesso");
            }
        } catch (Exception e) {
            if (IS_DEBUG) {
                Log.e("UnicoCheckModule", "build: Erro ao construir o SDK: " + e.getMessage(), e);
            }
            showError("Erro ao inicializar o SDK: " + e.getMessage());
        }
    }

    /**
     * Handles a missing activity synchronously. Everything else runs inside a Runnable on the UI
     * thread, where the switch picks the config, the prepare call and the listener for the mode.
     */
    private void openCamera(final CameraMode mode) {
        if (IS_DEBUG) {
            Log.d("UnicoCheckModule", "openCamera: Iniciando para modo " + mode);
        }

        // getCurrentActivity returns null when no activity is attached to the React context, for
        // example while the app is in the background. In that case JavaScript gets an "onError"
        // event and nothing is posted.
        final Activity activity = getCurrentActivity();
        if (activity == null) {
            showError("Erro ao abrir a câmera: nenhuma activity disponível");
            return;
        }
        // React methods run on the native modules thread rather than the UI thread, so this posts
        // the Runnable instead of running it inline. The log after this block therefore usually
        // runs before the camera is even prepared.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The switch has no default branch. A mode without a case makes no SDK call
                    // and emits no event.
                    switch (mode) {
                        case SMART:
                            if (IS_DEBUG) {
                                Log.d("UnicoCheckModule", "openCamera: Configurando Smart Camera");
                            }
                            // SMART uses the same default config as DEFAULT. Its smart frame and
                            // auto capture come only from configureAndOpenCamera calling
                            // build(true).
                            configureAndOpenCamera(mode, unicoConfigDefault, new CameraListener() {
                                @Override
                                public void onCameraReady(UnicoCheckCameraOpener.Camera mCamera) {
                                    if (IS_DEBUG) {
                                        Log.d("UnicoCheckModule", "openCamera: Smart Camera pronta, abrindo...");
                                    }
                                    // Opening with this module routes the captured selfie to
                                    // onSuccessSelfie or onErrorSelfie.
                                    mCamera.open(UnicoCheckModule.this);
                                    if (IS_DEBUG) {
                                        Log.d("UnicoCheckModule", "openCamera: Smart Camera aberta com sucesso");
                                    }
                                }

                                @Override
                                public void onCameraFailed(String message) {
                                    if (IS_DEBUG) {
                                        Log.e("UnicoCheckModule", "openCamera: Falha na Smart Camera: " + message);
                                    }
                                    // Failures reported by the SDK while preparing the camera
                                    // reach JavaScript through showError, so they carry both
                                    // "message" and "objResult".
                                    showError(message);
                                }
                            });
                            break;
                        case DEFAULT:
                            if (IS_DEBUG) {
                                Log.d("UnicoCheckModule", "openCamera: Configurando Default Camera");
                            }
                            configureAndOpenCamera(mode, unicoConfigDefault, new CameraListener() {
                                @Override
                                public void onCameraReady(UnicoCheckCameraOpener.Camera mCamera) {
                                    if (IS_DEBUG) {
                                        Log.d("UnicoCheckModule", "openCamera: Default Camera pronta, abrindo...");
                                    }
                                    mCamera.open(UnicoCheckModule.this);
                                    if (IS_DEBUG) {
                                        Log.d("UnicoCheckModule", "openCamera: Default Camera aberta com sucesso");
                                    }
                                }

                                @Override
                                public void onCameraFailed(String message) {
                                    if (IS_DEBUG) {
                                        Log.e("UnicoCheckModule", "openCamera: Falha na Default Camera: " + message);
                                    }
                                    showError(message);
                                }
                            });
                            break;
                        case LIVENESS:
                            if (IS_DEBUG) {
                                Log.d("UnicoCheckModule", "openCamera: Configurando Liveness Camera");
                            }
                            // LIVENESS is the only mode that prepares the camera with the liveness
                            // config.
                            configureAndOpenCamera(mode, unicoConfigLiveness, new CameraListener() {
                                @Override
                                public void onCameraReady(UnicoCheckCameraOpener.Camera mCamera) {
                                    if (IS_DEBUG) {
                                        Log.d("UnicoCheckModule", "openCamera: Liveness Camera pronta, abrindo...");
                                    }
                                    mCamera.open(UnicoCheckModule.this);
                                    if (IS_DEBUG) {
                                        Log.d("UnicoCheckModule", "openCamera: Liveness Camera aberta com sucesso");
                                    }
                                }

                                @Override
                                public void onCameraFailed(String message) {
                                    if (IS_DEBUG) {
                                        Log.e("UnicoCheckModule", "openCamera: Falha na Liveness Camera: " + message);
                                    }
                                    showError(message);
                                }
                            });
                            break;
                        case DOCUMENT_FRONT_CNH:
                            if (IS_DEBUG) {
                                Log.d("UnicoCheckModule", "openCamera: Configurando Document Camera CNH Frente");
                            }
                            // Document modes use DocumentCameraListener. The ready camera is
                            // opened with the mode's document type, and results arrive in
                            // onSuccessDocument or onErrorDocument.
                            configureAndOpenDocumentCamera(mode, unicoConfigDefault, new DocumentCameraListener() {
                                @Override
                                public void onCameraReady(UnicoCheckCameraOpener.Document mCamera) {
                                    if (IS_DEBUG) {
                                        Log.d("UnicoCheckModule", "openCamera: Document Camera CNH Frente pronta, abrindo...");
                                    }
                                    // mode is final and captured by the anonymous listener, so the
                                    // document type is read when the SDK calls back, not when the
                                    // listener is created.
                                    mCamera.open(mode.getDocumentType(), UnicoCheckModule.this);
                                    if (IS_DEBUG) {
                                        Log.d("UnicoCheckModule", "openCamera: Document Camera CNH Frente aberta com sucesso");
                                    }
                                }

                                @Override
                                public void onCameraFailed(String message) {
                                    if (IS_DEBUG) {
                                        Log.e("UnicoCheckModule", "openCamera: Falha na Document Camera CNH Frente: " + message);
                                    }
                                    showError(message);
                                }
                            });
                            break;
                        case DOCUMENT_BACK_CNH:
                            if (IS_DEBUG) {
                                Log.d("UnicoCheckModule", "openCamera: Configurando Document Camera CNH Verso");
                            }
                            configureAndOpenDocumentCamera(mode, unicoConfigDefault, new DocumentCameraListener() {
                                @Override
                                public void onCameraReady(UnicoCheckCameraOpener.Document mCamera) {
                                    if (IS_DEBUG) {
                                        Log.d("UnicoCheckModule", "openCamera: Document Camera CNH Verso pronta, abrindo...");
                                    }
                                    mCamera.open(mode.getDocumentType(), UnicoCheckModule.this);
                                    if (IS_DEBUG) {
                                        Log.d("UnicoCheckModule", "openCamera: Document Camera CNH Verso aberta com sucesso");
                                    }
                                }

                                @Override
                                public void onCameraFailed(String message) {
                                    if (IS_DEBUG) {
                                        Log.e("UnicoCheckModule", "openCamera: Falha na Document Camera CNH Verso: " + message);
                                    }
                                    showError(message);
                                }
                            });
                            break;
                        case DOCUMENT_FRONT_RG:
                            if (IS_DEBUG) {
                                Log.d("UnicoCheckModule", "openCamera: Configurando Document Camera RG Frente");
                            }
                            configureAndOpenDocumentCamera(mode, unicoConfigDefault, new DocumentCameraListener() {
                                @Override
                                public void onCameraReady(UnicoCheckCameraOpener.Document mCamera) {
                                    if (IS_DEBUG) {
                                        Log.d("UnicoCheckModule", "openCamera: Document Camera RG Frente pronta, abrindo...");
                                    }
                                    mCamera.open(mode.getDocumentType(), UnicoCheckModule.this);
                                    if (IS_DEBUG) {
                                        Log.d("UnicoCheckModule", "openCamera: Document Camera RG Frente aberta com sucesso");
                                    }
                                }

                                @Override
                                public void onCameraFailed(String message) {
                                    if (IS_DEBUG) {
                                        Log.e("UnicoCheckModule", "openCamera: Falha na Document Camera RG Frente: " + message);
                                    }
                                    showError(message);
                                }
                            });
                            break;
                        case DOCUMENT_BACK_RG:
                            if (IS_DEBUG) {
                                Log.d("UnicoCheckModule", "openCamera: Configurando Document Camera RG Verso");
                            }
                            configureAndOpenDocumentCamera(mode, unicoConfigDefault, new DocumentCameraListener() {
                                @Override
                                public void onCameraReady(UnicoCheckCameraOpener.Document mCamera) {
                                    if (IS_DEBUG) {
                                        Log.d("UnicoCheckModule", "openCamera: Document Camera RG Verso pronta, abrindo...");
                                    }
                                    mCamera.open(mode.getDocumentType(), UnicoCheckModule.this);
                                    if (IS_DEBUG) {
                                        Log.d("UnicoCheckModule", "openCamera: Document Camera RG Verso aberta com sucesso");
                                    }
                                }

                                @Override
                                public void onCameraFailed(String message) {
                                    if (IS_DEBUG) {
                                        Log.e("UnicoCheckModule", "openCamera: Falha na Document Camera RG Verso: " + message);
                                    }
                                    showError(message);
                                }
                            });
                            break;
                        case DOCUMENT_CPF:
                            if (IS_DEBUG) {
                                Log.d("UnicoCheckModule", "openCamera: Configurando Document Camera CPF");
                            }
                            configureAndOpenDocumentCamera(mode, unicoConfigDefault, new DocumentCameraListener() {
                                @Override
                                public void onCameraReady(UnicoCheckCameraOpener.Document mCamera) {
                                    if (IS_DEBUG) {
                                        Log.d("UnicoCheckModule", "openCamera: Document Camera CPF pronta, abrindo...");
                                    }
                                    mCamera.open(mode.getDocumentType(), UnicoCheckModule.this);
                                    if (IS_DEBUG) {
                                        Log.d("UnicoCheckModule", "openCamera: Document Camera CPF aberta com sucesso");
                                    }
                                }

                                @Override
                                public void onCameraFailed(String message) {
                                    if (IS_DEBUG) {
                                        Log.e("UnicoCheckModule", "openCamera: Falha na Document Camera CPF: " + message);
                                    }
                                    showError(message);
                                }
                            });
                            break;
                    }
                } catch (Exception e) {
                    if (IS_DEBUG) {
                        Log.e("UnicoCheckModule", "openCamera: Erro ao abrir câmera para modo " + mode + ": " + e.getMessage(), e);
                    }
                    showError("Erro ao abrir a câmera: " + e.getMessage());
                }
            }
        });
        if (IS_DEBUG) {
            Log.d("UnicoCheckModule", "openCamera: Finalizado para modo " + mode);
        }
    }

    /**
     * Rebuilds the SDK with smart features only for SMART. For example, LIVENESS gives mode ==
     * SMART as false, so it builds with smart frame and auto capture off and then prepares the
     * camera with the liveness config.
     */
    private void configureAndOpenCamera(CameraMode mode, AcessoBioConfigDataSource config, CameraListener listener) {
        if (IS_DEBUG) {
            Log.d("UnicoCheckModule", "configureAndOpenCamera: Configurando câmera para modo " + mode);
        }
        build(mode == CameraMode.SMART);
        // If build fails before any earlier build has succeeded, build has already emitted one
        // "onError" and this branch emits a second one.
        if (unicoCheckCamera != null) {
            if (IS_DEBUG) {
                Log.d("UnicoCheckModule", "configureAndOpenCamera: Preparando câmera com config " + config.getClass().getSimpleName());
            }
            unicoCheckCamera.prepareCamera(config, listener);
            if (IS_DEBUG) {
                Log.d("UnicoCheckModule", "configureAndOpenCamera: Câmera preparada com sucesso");
            }
        } else {
            if (IS_DEBUG) {
                Log.e("UnicoCheckModule", "configureAndOpenCamera: Câmera não inicializada corretamente");
            }
            showError("Câmera não inicializada corretamente");
        }
    }

    /**
     * Always builds with smart frame and auto capture off, whatever document mode is requested,
     * then prepares the document camera instead of the selfie camera.
     */
    private void configureAndOpenDocumentCamera(CameraMode mode, AcessoBioConfigDataSource config, DocumentCameraListener listener) {
        if (IS_DEBUG) {
            Log.d("UnicoCheckModule", "configureAndOpenDocumentCamera: Configurando câmera de documento para modo " + mode);
        }
        build(false);
        if (unicoCheckCamera != null) {
            if (IS_DEBUG) {
                Log.d("UnicoCheckModule", "configureAndOpenDocumentCamera: Preparando câmera de documento com config " + config.getClass().getSimpleName());
            }
            unicoCheckCamera.prepareDocumentCamera(config, listener);
            if (IS_DEBUG) {
                Log.d("UnicoCheckModule", "configureAndOpenDocumentCamera: Câmera de documento preparada com sucesso");
            }
        } else {
            if (IS_DEBUG) {
                Log.e("UnicoCheckModule", "configureAndOpenDocumentCamera: Câmera de documento não inicializada corretamente");
            }
            showError("Câmera de documento não inicializada corretamente");
        }
    }

    /**
     * Puts the same text under both "message" and "objResult". Errors coming from SDK callbacks go
     * through sendEvent instead and carry only "objResult". It relies on the static reactContext,
     * so it needs the constructor to have run.
     */
    private void showError(String msg) {
        if (IS_DEBUG) {
            Log.e("UnicoCheckModule", "showError: Enviando erro: " + msg);
        }
        WritableMap map = Arguments.createMap();
        map.putString("message", msg);
        map.putString("objResult", msg);
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("onError", map);
        if (IS_DEBUG) {
            Log.d("UnicoCheckModule", "showError: Evento de erro emitido");
        }
    }

    /**
     * Every caller passes the static reactContext as the first argument. A null status is replaced
     * with fallback text, so the emitted map always holds a string under "objResult".
     */
    private void sendEvent(ReactContext reactContext, String eventName, String processStatus) {
        if (IS_DEBUG) {
            Log.d("UnicoCheckModule", "sendEvent: Enviando evento " + eventName);
        }
        if (processStatus == null) {
            if (IS_DEBUG) {
                Log.w("UnicoCheckModule", "sendEvent: processStatus é null, enviando evento vazio para " + eventName);
            }
            processStatus = "Evento sem dados";
        }
        WritableMap map = Arguments.createMap();
        map.putString("objResult", processStatus);
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, map);
        if (IS_DEBUG) {
            Log.d("UnicoCheckModule", "sendEvent: Evento " + eventName + " emitido com sucesso");
        }
    }

    /**
     * A null error is sent as "Erro desconhecido" rather than passing null on to sendEvent.
     */
    @Override
    public void onErrorAcessoBio(ErrorBio error) {
        if (IS_DEBUG) {
            Log.e("UnicoCheckModule", "onErrorAcessoBio: Erro retornado: " + (error != null ? error.getDescription() : "Erro desconhecido"));
        }
        sendEvent(reactContext, "onError", error != null ? error.getDescription() : "Erro desconhecido");
    }

    /**
     * Closing the camera by hand, a session timeout and a face-inference timeout are each reported
     * to JavaScript as "onError", each with its own fixed text.
     */
    @Override
    public void onUserClosedCameraManually() {
        if (IS_DEBUG) {
            Log.d("UnicoCheckModule", "onUserClosedCameraManually: Usuário fechou a câmera manualmente");
        }
        sendEvent(reactContext, "onError", "Usuário fechou a câmera manualmente");
    }

    @Override
    public void onSystemClosedCameraTimeoutSession() {
        if (IS_DEBUG) {
            Log.d("UnicoCheckModule", "onSystemClosedCameraTimeoutSession: Timeout de sessão excedido");
        }
        sendEvent(reactContext, "onError", "Timeout de sessão excedido");
    }

    @Override
    public void onSystemChangedTypeCameraTimeoutFaceInference() {
        if (IS_DEBUG) {
            Log.d("UnicoCheckModule", "onSystemChangedTypeCameraTimeoutFaceInference: Timeout de inferência inteligente de face excedido");
        }
        sendEvent(reactContext, "onError", "Timeout de inferência inteligente de face excedido.");
    }

    /**
     * A non-null result sends the encrypted capture as the payload. If getEncrypted returns null,
     * sendEvent substitutes its fallback text; a null result sends a fixed confirmation string
     * instead.
     */
    @Override
    public void onSuccessSelfie(ResultCamera result) {
        if (IS_DEBUG) {
            Log.d("UnicoCheckModule", "onSuccessSelfie: Selfie capturada com sucesso");
        }
        sendEvent(reactContext, "onSuccess", result != null ? result.getEncrypted() : "Selfie capturada com sucesso");
    }

    /**
     * A null error is sent as "Erro na selfie".
     */
    @Override
    public void onErrorSelfie(ErrorBio error) {
        if (IS_DEBUG) {
            Log.e("UnicoCheckModule", "onErrorSelfie: Erro na selfie: " + (error != null ? error.getDescription() : "Erro desconhecido"));
        }
        sendEvent(reactContext, "onError", error != null ? error.getDescription() : "Erro na selfie");
    }

    /**
     * Unlike the selfie path, the document payload is the base64 capture, and JavaScript receives
     * it on the same "onSuccess" event name.
     */
    @Override
    public void onSuccessDocument(ResultCamera result) {
        if (IS_DEBUG) {
            Log.d("UnicoCheckModule", "onSuccessDocument: Documento capturado com sucesso");
        }
        sendEvent(reactContext, "onSuccess", result != null ? result.getBase64() : "Documento capturado com sucesso");
    }

    /**
     * The document error arrives as a plain string rather than an ErrorBio. A null message is sent
     * as "Erro no documento".
     */
    @Override
    public void onErrorDocument(String msg) {
        if (IS_DEBUG) {
            Log.e("UnicoCheckModule", "onErrorDocument: Erro no documento: " + (msg != null ? msg : "Erro desconhecido"));
        }
        sendEvent(reactContext, "onError", msg != null ? msg : "Erro no documento");
    }
}
