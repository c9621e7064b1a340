package io.unico.sdk.capture

/**
 * The class whose static instance and methods the SDK reaches reflectively. The names it looks up
 * here are decoded from hidden tables this project does not hold, so it declares no members.
 */
class ReflectionTarget
