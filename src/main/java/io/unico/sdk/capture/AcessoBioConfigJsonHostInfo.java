/*
 * Callback that receives a ConfigResponse and a Boolean once configuration is loaded.
 */
package io.unico.sdk.capture;

public interface AcessoBioConfigJsonHostInfo {

    void onConfigLoaded(ConfigResponse configResponse, Boolean configLoadingImage);
}
