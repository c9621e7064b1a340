/*
 * Unboxes a nullable Boolean, returning false whenever it is null.
 */
package io.unico.sdk.capture;

public final class BooleanDefaults {
    public static final boolean orFalse(Boolean bool) {
        if (bool != null) {
            return bool.booleanValue();
        }
        return false;
    }
}
