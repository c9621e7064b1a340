/*
 * Callback pair for a document capture: a camera result on success, a plain message string on
 * failure.
 */
package com.privora.acessobio_android;

import com.privora.acessobio_android.services.dto.ResultCamera;

public interface iAcessoBioDocument {

    void onSuccessDocument(ResultCamera result);

    void onErrorDocument(String errorDocument);
}
