package io.unico.sdk.capture;

/**
 * Errors that the camera screens report through their error listener.
 * The codes and descriptions are this project's own: the SDK's error table is not in this tree.
 */
public enum CaptureErrors {
    analysisError(1, "Falha na análise da imagem");

    private final int code;
    private final String description;

    CaptureErrors(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
