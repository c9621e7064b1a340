/*
 * An interface with no members, usable only as a type.
 */
package io.unico.sdk.capture

interface CaptureLifecycle
