package io.unico.sdk.capture

/** The keys an [AttributeCollector] files its values under. */
enum class AttributeKey {
    FLAG,
    FLAG_GROUP;

    fun key(): String = name
}
