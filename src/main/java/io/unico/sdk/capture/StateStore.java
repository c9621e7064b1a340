/*
 * Declares get and set access for StoredState, a text getter, and pair creation.
 */
package io.unico.sdk.capture;

import kotlin.Pair;

public interface StateStore {
    StoredState getState();

    void setState(StoredState state);

    String getText();

    Pair<String, String> createPair(StringPairInput input);
}
