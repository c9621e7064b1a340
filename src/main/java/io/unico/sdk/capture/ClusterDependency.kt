package io.unico.sdk.capture

/** What a [CameraCluster] is built on; resolved from the ServiceRegistry. */
interface ClusterDependency
