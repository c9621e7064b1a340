package io.unico.sdk.capture

/** The injections that UnicoSecuritySDK13Lambda1 takes from DependencyRegistry. */
interface UnicoCheckLoaderloadSdkInjections113
