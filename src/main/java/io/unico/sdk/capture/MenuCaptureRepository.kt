package io.unico.sdk.capture

/** Fetches a transaction's menu (CaptureViewModel). */
interface MenuCaptureRepository {
    suspend fun fetchMenu(txId: TransactionId): MenuCaptureResult<MenuResponseData>
}
