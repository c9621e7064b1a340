package io.unico.sdk.capture

/** The object whose method MapPayloadProvider.dispatch looks up by a name decoded from a table the tree doesn't hold; none of its members is known. */
object StringConsumer
