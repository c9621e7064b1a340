/*
 * Mapper from String to Boolean that declares no members of its own.
 */
package io.unico.sdk.capture;

public interface StringPredicate extends Mapper<String, Boolean> {
}
