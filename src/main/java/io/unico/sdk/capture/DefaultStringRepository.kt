package io.unico.sdk.capture

/**
 * Implements StringRepository by forwarding each load call to the data source.
 */
class DefaultStringRepository(
    private val dataSource: StringDataSource
) : StringRepository {

    override suspend fun load(): String =
        dataSource.fetch()
}
