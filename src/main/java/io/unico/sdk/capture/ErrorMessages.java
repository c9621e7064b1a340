package io.unico.sdk.capture;

/**
 * Messages that the document screen throws with.
 * The messages are this project's own: the SDK's message table is not in this tree.
 */
public enum ErrorMessages {
    invalidDocumentType("Tipo de documento inválido");

    private final String message;

    ErrorMessages(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
