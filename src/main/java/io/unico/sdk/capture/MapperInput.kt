package io.unico.sdk.capture

/** The input that [ConvertingMapper] hands its converter. */
interface MapperInput
