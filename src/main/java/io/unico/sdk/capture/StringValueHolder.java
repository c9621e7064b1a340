/*
 * Keeps one String set through setValue and returns it from getValue, turning a missing value into
 * an empty string.
 */
package io.unico.sdk.capture;

public final class StringValueHolder implements StringValueStore {
    private String value;

    @Override
    public void setValue(String str) {
        String newValue = str;
        this.value = newValue;
    }

    @Override
    public String getValue() {
        String str;
        String str2 = this.value;
        // Before any setValue, or after setValue(null), the field is null, so callers get ""
        // rather than null.
        if (str2 == null) {
            str = "";
        } else {
            str = str2;
        }
        return str;
    }
}
