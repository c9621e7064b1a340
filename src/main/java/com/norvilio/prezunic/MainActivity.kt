package com.norvilio.prezunic

import android.os.Build
import android.os.Bundle

import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint.fabricEnabled
import com.facebook.react.defaults.DefaultReactActivityDelegate

import expo.modules.ReactActivityDelegateWrapper
import expo.modules.splashscreen.SplashScreenManager

class MainActivity : ReactActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    SplashScreenManager.registerOnActivity(this)
    super.onCreate(null)
  }

  /**
    * Returns the name of the main component.
    */
  override fun getMainComponentName(): String = "main"

  /**
    * Returns a [DefaultReactActivityDelegate] wrapped in a [ReactActivityDelegateWrapper].
    */
  override fun createReactActivityDelegate(): ReactActivityDelegate {
    return ReactActivityDelegateWrapper(
          this,
          true,
          object : DefaultReactActivityDelegate(
              this,
              mainComponentName,
              fabricEnabled){})
  }

  override fun invokeDefaultOnBackPressed() {
      if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
          if (!moveTaskToBack(false)) {
              // The task could not be moved back; use the default handling.
              super.invokeDefaultOnBackPressed()
          }
          return
      }

      // Newer Android versions always use the default handling.
      super.invokeDefaultOnBackPressed()
  }
}
