package io.unico.sdk.capture

/** Evaluates an input of type [I] to a result of type [O] (InputCheck, ItemListCheck, TextCheck). */
interface Evaluator<I, O>
