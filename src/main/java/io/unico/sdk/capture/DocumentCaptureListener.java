package io.unico.sdk.capture;

/** What the document screen reports to whoever started it. */
public interface DocumentCaptureListener {

    void onSuccess(DocumentResult result);

    void onTimeout();

    void onCancelled();
}
