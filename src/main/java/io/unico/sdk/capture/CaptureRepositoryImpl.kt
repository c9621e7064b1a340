package io.unico.sdk.capture

class CaptureRepositoryImpl(
    private val service: CaptureService
) : CaptureRepository
