/*
 * SuspendProvider whose suspending load delivers an AsyncPayload.
 */
package io.unico.sdk.capture;

public interface PayloadProvider extends SuspendProvider<AsyncPayload> {}
