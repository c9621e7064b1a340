package io.unico.sdk.capture

/** The component that UnicoSecuritySDK.getSecurityComponent() takes from ComponentRegistry. */
interface SecurityComponent
