package io.unico.sdk.capture

/** A helper around a context, made by [ContextHelperFactory] for the running SDK level. */
interface ContextHelper
