package io.unico.sdk.capture

/** The dependency that KeyboardClusterLookup and CameraClusterSupplier resolve by name and wrap. */
interface ClusterDependency
