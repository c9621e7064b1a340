package io.unico.sdk.capture

 class StatusCodeMapper (
    private val resultProvider: StatusResultProvider,
    ) {
        // -1 is resolved by the provider, every other status maps to a fixed code
        fun map(status: Int): StatusResult {
            return when (status) {
                3 -> coded(37)
                12 -> coded(75)
                13 -> coded(41)
                7 -> coded(40)
                8, 9, 10, -> coded(72)
                6 -> coded(71)
                5 -> coded(74)
                4 -> coded(73)
                -1 -> resultProvider.provide()
                else -> StatusResult.Coded(70)
            }
        }

    private fun coded(code: Int) = StatusResult.Coded(code)
}
