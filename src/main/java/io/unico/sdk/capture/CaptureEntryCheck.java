/*
 * Names an Operation that maps a CaptureEntry to a Boolean.
 */
package io.unico.sdk.capture;

public interface CaptureEntryCheck extends Operation<CaptureEntry, Boolean> {
}
