package io.unico.sdk.capture

/** The camera cluster over the registered [ClusterDependency]. */
class CameraCluster(private val dependency: ClusterDependency)
