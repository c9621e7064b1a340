package io.unico.sdk.capture

/** The wallpaper data that WallpaperRepository checks. */
interface WallpaperData
