// Stand-in for React Native (its runtime needs native libraries): the application that holds the React host.
package com.facebook.react

interface ReactApplication {
  val reactHost: ReactHost
}
