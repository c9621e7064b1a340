package io.unico.sdk.capture

/** The settings an [AcceptFilter] checks a value against. */
interface FilterConfig
