// Stand-in for React Native's entry point: there are no native libraries to load on the JVM.
package com.facebook.react

import android.content.Context

object ReactNativeApplicationEntryPoint {
  @JvmStatic
  fun loadReactNative(context: Context) {
  }
}
