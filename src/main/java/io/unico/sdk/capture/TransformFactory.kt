/*
 * Builds a FailureTransform from an error and the failure source it came from.
 */
package io.unico.sdk.capture

fun createTransform(
    error: Throwable,
    flow: FailureSource
): FailureTransform = FailureTransform(error, flow)
