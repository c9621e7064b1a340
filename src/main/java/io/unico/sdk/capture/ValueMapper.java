/*
 * Turns a raw map with Object keys into a single String.
 */
package io.unico.sdk.capture;

import java.util.Map;

public interface ValueMapper {
    String map(Map<Object, ?> raw);
}
