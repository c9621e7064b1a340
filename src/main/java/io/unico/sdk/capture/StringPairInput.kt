package io.unico.sdk.capture

/** What StateStore.createPair makes its pair of strings from; its callers read no member. */
class StringPairInput
