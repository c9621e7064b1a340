package io.unico.sdk.capture

/** A device entry, as DeviceEntryCheck checks it. */
interface DeviceEntry
