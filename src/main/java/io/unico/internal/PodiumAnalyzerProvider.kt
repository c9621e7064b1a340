/*
 * Hands out the podium analyzer read from the SDK core object on each call; nothing is stored
 * here.
 */
package io.unico.internal

import io.unico.liveness.sdk.core.OzLivenessSDK

internal object PodiumAnalyzerProvider : () -> PodiumAnalyzer {
    override fun invoke(): PodiumAnalyzer =
        createPodiumAnalyzer()

    private fun createPodiumAnalyzer(): PodiumAnalyzer =
        OzLivenessSDK.podiumAnalyzer
}
