package io.unico.sdk.capture;

/**
 * Errors that the selfie screen reports through its callback.
 * The codes and messages are this project's own: the SDK's error table is not in this tree.
 */
public enum ErrorCatalog {
    CAMERA_UNAVAILABLE(2, "Câmera indisponível"),
    CAPTURE_FAILED(3, "Falha na captura");

    private final int code;
    private final String message;

    ErrorCatalog(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
