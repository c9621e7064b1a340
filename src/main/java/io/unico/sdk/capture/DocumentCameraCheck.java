/*
 * PairValidator that pairs a list of strings with a Boolean and adds no members.
 */
package io.unico.sdk.capture;

import java.util.List;

public interface DocumentCameraCheck extends PairValidator<List<? extends String>, Boolean> {}
