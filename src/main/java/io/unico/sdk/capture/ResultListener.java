/*
 * Callback pair: onResult receives an Integer and image text, onError a message.
 */
package io.unico.sdk.capture;

public interface ResultListener {

    void onResult(
            Integer successResult,
            String image);

    void onError(
            String errorMessage
    );
}
