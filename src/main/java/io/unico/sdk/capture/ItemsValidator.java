/*
 * Specializes UseCase to take a list of ValidationItem values and return a Boolean.
 */
package io.unico.sdk.capture;

import java.util.List;

public interface ItemsValidator extends UseCase<List<? extends ValidationItem>, Boolean> {
}
