/*
 * Kotlin-style helpers over Outcome, where each public static entry point delegates to a private
 * generic version. onSuccess and onFailure run the block only for the matching variant and return
 * the same outcome, so calls can be chained. getValueOrNull yields the success value or null, and
 * getErrorOrDefault yields the failure error or an empty CaptureError.
 */
package io.unico.sdk.capture;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class OutcomeExtensions {

    /**
     * A Failure gives null, so a null here cannot be told apart from a Success that holds null.
     */
    public static final Object getValueOrNull(Outcome outcome) {
        return extractValue(outcome);
    }

    public static final CaptureError getErrorOrDefault(Outcome outcome) {
        return extractError(outcome);
    }

    public static final Outcome onFailure(Outcome outcome, Function1 block) {
        return invokeOnFailure(outcome, block);
    }

    public static final Outcome onSuccess(Outcome outcome, Function1 block) {
        return invokeOnSuccess(outcome, block);
    }

    private static final <T> Outcome<T> invokeOnFailure(Outcome<T> outcome,
            Function1<? super CaptureError, Unit> block) {
        // A Success passes through untouched, without invoking the block.
        if (outcome instanceof Outcome.Failure) {
            block.invoke(((Outcome.Failure) outcome).error());
        }

        // The same instance is returned in every case, so this call can start or continue a chain.
        return outcome;
    }

    private static final <T> Outcome<T> invokeOnSuccess(Outcome<T> outcome,
            Function1<? super T, Unit> block) {
        if (outcome instanceof Outcome.Success) {
            block.invoke((T) ((Outcome.Success) outcome).value());
        }

        return outcome;
    }

    private static final <T> T extractValue(Outcome<T> outcome) {
        if (outcome instanceof Outcome.Success) {
            return (T) ((Outcome.Success) outcome).value();
        }
        return null;
    }

    // Falls back to an empty error when the outcome is not a failure.
    private static final <T> CaptureError extractError(Outcome<T> outcome) {
        if (outcome instanceof Outcome.Failure) {
            return ((Outcome.Failure) outcome).error();
        }
        // A new empty error is built on each call for a Success or any other non-failure outcome.
        return new CaptureError("", "");
    }
}
