package io.unico.sdk.capture

/** The encrypted form that a Secret.Encrypted holds and hands out; its callers read no member. */
class EncryptedData
