package io.unico.sdk.capture

/** The context an [AcceptFilter] checks a value in. */
interface FilterContext
