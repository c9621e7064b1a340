package com.jallelor.sdk.core.boolean_;

import com.jallelor.sdk.core.else_.native_;

/** An orientation holder: each subclass reports its own orientation. */
public abstract class try_ {
    public abstract native_ pa();
}
