package io.unico.sdk.capture

/** What KeyboardClusterLookup builds: the registered [ClusterDependency], wrapped. */
class DependencyCluster(private val dependency: ClusterDependency)
