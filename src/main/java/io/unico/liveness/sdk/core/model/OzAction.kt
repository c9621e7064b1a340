package io.unico.liveness.sdk.core.model

/** The liveness actions (challenges) the SDK's files name; LivenessFragment passes them by ordinal. */
enum class OzAction {
    Smile,
    EyeBlink,
    HeadUp,
    HeadDown,
    HeadLeft,
    HeadRight,
    Scan,
    OneShot,
    Blank,
}
