package io.unico.sdk.capture

import com.jalvolia.sdk.JalvoLiaSessionResult

/** Parses a face-scan session result into a [SessionOutcome], by JalvoLiaResultMapper's mapping. */
class SessionResultParser {
    companion object {
        @JvmStatic
        fun parse(sessionResult: JalvoLiaSessionResult): SessionOutcome =
            when (val outcome = JalvoLiaResultMapper.map(sessionResult)) {
                is FaceScanOutcome.Success -> SessionOutcome.Success(outcome.data())
                is FaceScanOutcome.Failure -> SessionOutcome.Error(outcome.code())
            }
    }
}
