package io.unico.sdk.capture

/** Gives HandwritingDelegateFlags its back text and action text for a [TextKind] (null: the pair). */
interface TextPairProvider {
    fun textPair(delegate: TextKind?): Pair<String, String>
}
