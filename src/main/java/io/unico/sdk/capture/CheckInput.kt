package io.unico.sdk.capture

/** The input that InputCheck evaluates and ConditionCheckMapper maps. */
class CheckInput
