/*
 * Contract with an enabled check, a setLocale-specific variant, and a string-keyed value map.
 */
package io.unico.sdk.capture;

import java.util.Map;

public interface getColorBackgroundBottomDocument {
    boolean isEnabled();

    boolean isEnabled(setLocale locale);

    Map<String, Object> getValues();

}
