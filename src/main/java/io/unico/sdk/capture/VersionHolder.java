/*
 * Holder specialized to AppVersion, adding no members of its own.
 */
package io.unico.sdk.capture;

public interface VersionHolder extends Holder<AppVersion> {}
