package io.unico.sdk.capture

/** The source that TextFormatter takes its primary and secondary texts from. */
interface TextSource
