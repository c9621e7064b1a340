/*
 * Validator that turns a string-keyed map into a String result.
 */
package io.unico.sdk.capture;

import java.util.Map;

public interface MapToString extends Validator<Map<String, ?>, String> {}
