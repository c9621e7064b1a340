// Stand-in for Expo: hands the application's lifecycle to the Expo modules' listeners; this app's JVM build has none.
package expo.modules

import android.app.Application
import android.content.res.Configuration

object ApplicationLifecycleDispatcher {
  @JvmStatic
  fun onApplicationCreate(application: Application) {
  }

  @JvmStatic
  fun onConfigurationChanged(application: Application, newConfig: Configuration) {
  }
}
