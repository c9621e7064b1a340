package io.unico.sdk.capture

/** Gives the environment the SDK currently runs against (HavenSessionProvider reads it). */
interface EnvironmentSource {
    fun currentEnvironment(): SdkEnvironment
}
