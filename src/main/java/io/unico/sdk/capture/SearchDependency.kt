package io.unico.sdk.capture

/** The dependency that a [ClusterSearch] is built on, registered under a tag in DependencyRegistry. */
interface SearchDependency
