package io.unico.sdk.capture

/** The capture repository (CaptureRepositoryImpl, RemoteCaptureRepository). */
interface CaptureRepository
