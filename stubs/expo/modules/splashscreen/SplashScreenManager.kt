// Stand-in for Expo's splash screen: this build shows none.
package expo.modules.splashscreen

import android.app.Activity

object SplashScreenManager {
  @JvmStatic
  fun registerOnActivity(activity: Activity) {
  }
}
