package io.unico.sdk.capture

/** What an [AssetUploader] upload gave. */
class UploadResult
