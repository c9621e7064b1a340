package io.unico.sdk.capture

/** The request HostMapper maps to the host info. */
class ProjectRequest
