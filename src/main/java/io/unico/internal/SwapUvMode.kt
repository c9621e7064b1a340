package io.unico.internal

/** The chroma order the frame recorder writes: U before V (NV12), or swapped (NV21). */
internal enum class SwapUvMode {
    NONE,
    SWAP,
}
