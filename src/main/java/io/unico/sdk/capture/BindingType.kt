package io.unico.sdk.capture

/** How Injector holds a binding: a factory called on every get, or a singleton built once. */
enum class BindingType {
    FACTORY,
    SINGLETON
}
