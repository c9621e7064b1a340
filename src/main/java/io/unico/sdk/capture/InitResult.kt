package io.unico.sdk.capture

/** What an Initializer gives back once it has initialized. */
class InitResult
