package io.unico.sdk.capture

/** The keys under which isDeviceProtectedStorage hands values to its listeners. */
enum class getFilesDir {
    accesshideLoadingAndShowRetryDialog;

    fun AcessoBioListener(): String = name
}
