package io.unico.sdk.capture

/** The cluster search that [ClusterSearchProvider] builds on the registered [SearchDependency]. */
class ClusterSearch(private val dependency: SearchDependency)
