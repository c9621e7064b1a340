package io.unico.sdk.capture

/** A use case from an input of type [I] to a result of type [O] (ItemsValidator and the other validators). */
interface UseCase<I, O>
