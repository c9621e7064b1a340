package io.unico.sdk.capture

/** The target that TargetValidator validates. */
interface ValidationTarget
