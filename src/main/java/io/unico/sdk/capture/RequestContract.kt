/*
 * View receives data or a RequestError; Presenter runs the suspending request.
 */
package io.unico.sdk.capture

interface RequestContract {
    interface View {
        fun onSuccess(data: Any?)

        fun onError(error: RequestError)
    }

    interface Presenter {
        suspend fun request(accessToken: String?, processId: String?, sdkLogger: String?)
    }
}
