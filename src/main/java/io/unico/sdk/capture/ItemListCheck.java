/*
 * Evaluator that answers a Boolean for a list of CheckItem subtypes.
 */
package io.unico.sdk.capture;

import java.util.List;

public interface ItemListCheck extends Evaluator<List<? extends CheckItem>, Boolean> {}
