/*
 * Manages a session through closed and active flags, an asynchronous state fetch, a callback, and
 * string tags that are added or removed through SessionEvent values.
 */
package io.unico.sdk.capture;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;

public interface SessionManager {
    boolean isClosed();

    void setActive(boolean active);

    Object fetchState(Continuation<? super SessionState> continuation);

    void clear();

    void setCallback(SessionCallback callback);

    List<String> getTags();

    void addTag(SessionEvent tag);

    void removeTag(SessionEvent tag);

    /**
     * Fallbacks for implementers: isActive reports false, and getTags returns an empty Kotlin
     * list.
     */
    public final class Defaults {
        public static boolean isActive(SessionManager _this) { return false; }
        public static List<String> getTags(SessionManager _this) { return CollectionsKt.emptyList(); }
    }
}
