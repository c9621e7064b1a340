/*
 * Declares a capture repository built on a capture data source.
 */
package io.unico.sdk.capture

class CaptureRepositoryImpl(
    private val dataSource: CaptureDataSource,
) : CaptureRepository
