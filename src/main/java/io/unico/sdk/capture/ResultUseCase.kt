package io.unico.sdk.capture

/** A use case that gives a result of type [T] (FetchResultUseCase). */
interface ResultUseCase<T> {
    fun execute(): T
}
