package io.unico.sdk.capture

/** The component InsetsAnimationFactory creates: its [Default]. */
interface InsetsAnimationConfig {
    class Default : InsetsAnimationConfig
}
