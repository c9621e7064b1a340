/*
 * Names an Operation that maps a DeviceEntry to a Boolean.
 */
package io.unico.sdk.capture;

public interface DeviceEntryCheck extends Operation<DeviceEntry, Boolean> {
}
