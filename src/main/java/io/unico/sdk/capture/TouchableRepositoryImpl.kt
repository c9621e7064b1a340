package io.unico.sdk.capture

internal class TouchableRepositoryImpl(
    private val dataSource: TouchableDataSource
) : TouchableRepository {

    // Errors are passed through unchanged; a successful response is mapped to the domain model.
    override suspend fun fetchTouchables(touchables: TouchableInput): FocusResult<TouchableData> {
        return when (val inference = dataSource.fetchTouchables(touchables)) {
            is FocusResult.Error -> FocusResult.Error(inference.value)
            is FocusResult.Success -> FocusResult.Success(toTouchableData(inference.value))
        }
    }
}
