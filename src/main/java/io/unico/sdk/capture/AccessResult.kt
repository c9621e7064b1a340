package io.unico.sdk.capture

/** What PackageComponentChecker answers: the kind it looked in, whether it found a name, and the name found. */
class AccessResult(val kind: ComponentKind, val type: ResultType, val value: MetaValue?)
