package io.unico.sdk.capture

/** The data a SuspendLoader's LoadResponse carries; its callers read no member. */
class LoadData
