package io.unico.sdk.capture

/** The component LayoutFactoryLambda creates. */
class CaptureLayout
