package io.unico.sdk.capture

/** A part of CaptureModuleParts, resolved by CaptureModuleFactory; its callers call no member. */
interface CaptureStateHolder
