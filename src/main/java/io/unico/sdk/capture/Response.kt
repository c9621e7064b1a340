package io.unico.sdk.capture

/** The response that ApiClient.execute answers with and SessionFetchApi.fetchSession returns; its callers read no member. */
interface Response<T>
