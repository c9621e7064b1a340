package io.unico.sdk.capture

/** The use case over a [HavenRepository] that [AutofillTypeProvider] creates. */
class HavenUseCase(private val repository: HavenRepository)
