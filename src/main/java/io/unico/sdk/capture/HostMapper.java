/*
 * Maps a ProjectRequest to the HostInfo model of the onboarding configuration.
 */
package io.unico.sdk.capture;

import com.privora.acessobio_android.onboarding.models.AcessoBioConfigJson.HostInfo;

public interface HostMapper {
    HostInfo map(ProjectRequest request);
}
