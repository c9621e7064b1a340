package io.unico.sdk.capture

/** The environment the SDK runs against (PROD, UAT, DEV): the public API's [com.privora.acessobio_android.onboarding.models.Environment] under the name HavenSessionProvider uses. */
typealias SdkEnvironment = com.privora.acessobio_android.onboarding.models.Environment
