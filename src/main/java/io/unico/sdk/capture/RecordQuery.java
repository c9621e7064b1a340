/*
 * Operation from a String to a list of maps, with an enabled switch.
 */
package io.unico.sdk.capture;

import java.util.List;
import java.util.Map;

public interface RecordQuery extends Operation<String, List<? extends Map<String, ? extends Object>>> {
    void setEnabled(boolean enabled);
}
