/*
 * Three cache directory kinds, one for each platform named: Android, Flutter and React Native.
 */
package io.unico.sdk.capture

enum class CacheDirKind {
    ANDROID,
    FLUTTER,
    REACT_NATIVE,
}
