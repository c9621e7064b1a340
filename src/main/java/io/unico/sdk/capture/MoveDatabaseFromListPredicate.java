/*
 * Transformer that maps a list of DatabaseMoveEntry items to a Boolean result.
 */
package io.unico.sdk.capture;

import java.util.List;

public interface MoveDatabaseFromListPredicate extends Transformer<List<? extends DatabaseMoveEntry>, Boolean> {
}
