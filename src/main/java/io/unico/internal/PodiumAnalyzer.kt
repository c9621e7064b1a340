package io.unico.internal

import io.unico.liveness.sdk.customization.ABFlags

/**
 * The podium analyzer that OzLivenessSDK holds and PodiumAnalyzerProvider hands out, with the thresholds it
 * analyses by (ABFlags' podium rules; null until a configuration sets them). No caller in the tree reads more.
 */
internal class PodiumAnalyzer(val rules: ABFlags.PodiumRules? = null)
