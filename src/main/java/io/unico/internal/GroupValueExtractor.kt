/*
 * Maps a regex match to its first capture group's text.
 */
package io.unico.internal

import kotlin.text.MatchResult

internal object GroupValueExtractor : (MatchResult) -> String {
    override fun invoke(result: MatchResult) = result.groupValues[1]
}
