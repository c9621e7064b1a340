package io.unico.sdk.capture;

public interface HostMapper {
    HostInfo map(ProjectRequest request);
}
