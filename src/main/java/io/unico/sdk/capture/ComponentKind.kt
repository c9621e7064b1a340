package io.unico.sdk.capture

/** The kinds of package component that PackageComponentChecker looks in. */
enum class ComponentKind {
    META_DATA,
    ACTIVITY,
    PROVIDER
}
