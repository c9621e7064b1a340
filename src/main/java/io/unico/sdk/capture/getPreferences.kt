package io.unico.sdk.capture

/** The kinds that getProjectId.onUserClosedCameraManually tells apart; its callers call no member. */
interface getPreferences

interface onPrepareOptionsMenu : getPreferences

interface createPendingResult : getPreferences

interface onGenericMotionEvent : getPreferences

interface getTitle : getPreferences

interface setFeatureDrawable : getPreferences
