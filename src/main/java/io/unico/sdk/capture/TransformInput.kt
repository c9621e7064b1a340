package io.unico.sdk.capture

/** The input that InputTransformer transforms. */
class TransformInput
