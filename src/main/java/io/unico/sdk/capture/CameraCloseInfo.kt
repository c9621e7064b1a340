package io.unico.sdk.capture

/** What AcessoBio is told when the camera closes. */
class CameraCloseInfo
