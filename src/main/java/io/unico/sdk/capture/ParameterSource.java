/*
 * Narrows ValueProvider to maps from string keys to values of any type and adds nothing else.
 */
package io.unico.sdk.capture;

import java.util.Map;

public interface ParameterSource extends ValueProvider<Map<String, ?>> {
}
