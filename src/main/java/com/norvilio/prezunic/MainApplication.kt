/*
 * Sets up the app process for React Native through Expo. A ReactHost is built lazily from the
 * autolinked packages plus MyAppPackage. onCreate sets the release level, loads React Native and
 * then notifies Expo lifecycle listeners, and configuration changes are forwarded to those same
 * listeners.
 */
package com.norvilio.prezunic

import android.app.Application
import android.content.res.Configuration

import com.facebook.react.PackageList
import com.facebook.react.ReactApplication
import com.facebook.react.ReactHost
import com.facebook.react.ReactNativeApplicationEntryPoint.loadReactNative
import com.facebook.react.common.ReleaseLevel
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint

import expo.modules.ApplicationLifecycleDispatcher
import expo.modules.ExpoReactHostFactory

class MainApplication : Application(), ReactApplication {

  /**
   * The host is built on first access, so the package list is created once, after the Application
   * context exists.
   */
  override val reactHost: ReactHost by lazy {
    ExpoReactHostFactory.getDefaultReactHost(
      context = applicationContext,
      packageList =
        PackageList(this).packages.apply {
          // Packages added manually next to the autolinked ones
          add(MyAppPackage())
        },
    )
  }

  override fun onCreate() {
    super.onCreate()
    // "stable".uppercase() is "STABLE", so valueOf yields ReleaseLevel.STABLE, and the catch falls
    // back to that same value if the name were not found.
    DefaultNewArchitectureEntryPoint.releaseLevel = try {
      ReleaseLevel.valueOf("stable".uppercase())
    } catch (e: IllegalArgumentException) {
      ReleaseLevel.STABLE
    }
    // This runs after the release level is assigned and before Expo listeners hear of application
    // creation.
    loadReactNative(this)
    ApplicationLifecycleDispatcher.onApplicationCreate(this)
  }

  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    ApplicationLifecycleDispatcher.onConfigurationChanged(this, newConfig)
  }
}
