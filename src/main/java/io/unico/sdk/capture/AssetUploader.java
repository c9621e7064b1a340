/*
 * Uploads a request in Kotlin suspend style, reporting an Outcome that wraps the UploadResult.
 */
package io.unico.sdk.capture;

import kotlin.coroutines.Continuation;

public interface AssetUploader {
    Object upload(UploadRequest request, Continuation<? super Outcome<UploadResult>> continuation);
}
