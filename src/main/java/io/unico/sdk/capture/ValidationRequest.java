/*
 * Declares a marker interface with no members, so implementing it adds nothing.
 */
package io.unico.sdk.capture;

public interface ValidationRequest {
}
