/*
 * Transformer that maps a String to kotlin.Unit, so it gives back no useful value.
 */
package io.unico.sdk.capture;

import kotlin.Unit;

public interface StringToUnit extends Transformer<String, Unit> {
}
