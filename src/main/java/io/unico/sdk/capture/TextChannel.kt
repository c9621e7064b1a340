package io.unico.sdk.capture

/** One of the text roles that NonEmptyTextProvider takes on; its callers call no member. */
interface TextChannel
