package io.unico.sdk.capture

// The names SelfieCameraOpenerProvider gives to UnicoCheckCameraOpenerSelfie's parts, by the position
// in which it passes them to the opener's constructor.
typealias SelfieLoaderInjection = SdkInjectionsLoader
typealias SelfieCameraInjection = SelfieProcessor
typealias SelfieResultLauncher = SelfieResultEncoder
typealias SelfieProgressHandler = ActivityLauncher
