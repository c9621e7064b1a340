package io.unico.sdk.capture

/** What an [AssetUploader] uploads. */
class UploadRequest
