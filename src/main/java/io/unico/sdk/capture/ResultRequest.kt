package io.unico.sdk.capture

/** What PackageComponentChecker resolves: the encoded component names and the kind of component. */
interface ResultRequest {
    val encodedNames: List<String>

    val kind: ComponentKind
}
