package io.unico.sdk.capture

/** Options that go with a request (RequestSpec, CaptureClient). */
interface RequestOptions
