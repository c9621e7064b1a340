package com.jallelor.sdk.core.else_;

/** The screen orientations that the orientation holders in {@code boolean_} report. */
public enum native_ {
    LANDSCAPE,
    REVERSE_LANDSCAPE,
    REVERSE_PORTRAIT
}
