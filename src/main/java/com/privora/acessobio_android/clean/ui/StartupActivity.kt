/*
 * Hosts a selfie capture screen. onCreate sets up an edge-to-edge layout, subscribes to the
 * capture result stream and then starts capture. Each result either switches the visible layouts
 * or reports to a callback and finishes the activity. The callback and theme live in the companion
 * and are set by start before launch, so they are shared by every instance and a later start
 * replaces them.
 */
package com.privora.acessobio_android.clean.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import io.unico.sdk.capture.SelfieState as CaptureState
import io.unico.sdk.capture.CaptureTheme
import io.unico.sdk.capture.DocumentCameraListener
import io.unico.sdk.capture.SelfieExtras
import io.unico.sdk.capture.UnicoCheckCameraOpenerSelfie

/**
 * Startup para validar captura
 */
class StartupActivity : AppCompatActivity() {

  /**
   * Resolved on first use, which is observeCaptureState in onCreate, so a missing service makes
   * onCreate throw NotImplementedError.
   */
  private val selfie: UnicoCheckCameraOpenerSelfie by lazy(SelfieLookup)

  private lateinit var documentCameraListener: DocumentCameraListener

  override fun onCreate(savedInstanceState: Bundle?) {
    // Called before super.onCreate so the window lays out behind the system bars from the start;
    // the insets listener below pads the root instead.
    WindowCompat.setDecorFitsSystemWindows(window, false)
    super.onCreate(savedInstanceState)
    window.statusBarColor = Color.TRANSPARENT
    documentCameraListener = DocumentCameraListener.inflate(layoutInflater)
    setContentView(documentCameraListener.root)
    ViewCompat.setOnApplyWindowInsetsListener(documentCameraListener.root) { view, insets ->
      val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
      view.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
      // Returning CONSUMED keeps the same insets from being applied again to child views.
      WindowInsetsCompat.CONSUMED
    }
    // Registered with this as owner, so it is active only while the activity is at least started;
    // the 40 it reports equals USER_CLOSED_CAMERA_MANUALLY.
    onBackPressedDispatcher.addCallback(this) {
      selfie.cancelProcessing()
      // user closed the camera manually
      callback?.onError(40)
      finish()
    }
    // Observing first puts the observer in place before capture begins.
    observeCaptureState()
    startCapture()
  }

  private fun startCapture() {
    this.selfie.startCapture()
  }

  private fun observeCaptureState() {
    val selfieFlow = this.selfie.result
    selfieFlow.observe(this) { selfieResult ->
      val (origin, data) = selfieResult
      when (origin) {
        CaptureState.Loading -> {
          showLoading()
        }

        is CaptureState.Success -> {
          onCaptureSuccess(origin, data)
        }

        is CaptureState.Failed -> {
          onCaptureFailed(origin.errorCode())
        }

        CaptureState.Error -> {
          showError()
        }
      }
    }
  }

  private fun showLoading() {
    this.documentCameraListener.captureProgressBar.visibility = View.VISIBLE
    this.documentCameraListener.tryAgainLayout.visibility = View.GONE
    this.documentCameraListener.retryLoadingLayout.visibility = View.GONE
  }

  private fun showError() {
    this.documentCameraListener.captureProgressBar.visibility = View.GONE
    this.documentCameraListener.tryAgainLayout.visibility = View.VISIBLE
    this.documentCameraListener.retryLoadingLayout.visibility = View.GONE
    // The listener is set again on every Error; a click restarts capture, and the next Loading
    // state hides this layout.
    this.documentCameraListener.retryTryAgainButton.setOnClickListener {
      this.selfie.restartCapture()
    }
  }

  private fun onCaptureSuccess(origin: CaptureState.Success, data: SelfieExtras?) {
    // A null data counts as no result, so it takes the else branch and reports at once.
    val hasResult = data?.hasResult() ?: false
    val imageBase64 = data?.imageBase64()
    val hasImages = imageBase64 != null && imageBase64.isNotEmpty()
    if (hasResult && hasImages) {
      // Shows a follow-up screen with the stored theme and reports only when its completion lambda
      // runs; both branches take the images from origin, not from data.
      this.selfie.launchActivity(
        this,
        data,
        StartupActivity.titleColor,
      ) {
        callback?.onSuccess(
          origin.imageBase64Front(),
          origin.imageBase64Back()
        )
        finish()
      }
    } else {
      callback?.onSuccess(
        origin.imageBase64Front(),
        origin.imageBase64Back()
      )
      finish()
    }
  }

  /**
   * The code comes from the Failed state, and finish runs even when no callback is set.
   */
  private fun onCaptureFailed(code: Int) {
    callback?.onError(code)
    finish()
  }

  public override fun attachBaseContext(newBase: Context?) {
    super.attachBaseContext(newBase)
  }

  override fun onPause() {
    super.onPause()
  }

  override fun onResume() {
    super.onResume()
  }

  public override fun onStart() {
    super.onStart()
  }

  companion object {

    /**
     * Static, so it outlives the activity; start overwrites both fields before each launch, and
     * without start the callback stays null and the safe calls drop every result.
     */
    private var titleColor = CaptureTheme()

    private var callback: CaptureCallback? = null

    @JvmField
    var USER_CLOSED_CAMERA_MANUALLY = 40

    /**
     * Sets the shared fields before starting the activity, so they are in place when it is
     * created.
     */
    @JvmStatic
    fun start(
      context: Context,
      color: CaptureTheme,
      loginSession: CaptureCallback
    ) {
      StartupActivity.titleColor = color
      callback = loginSession
      Intent(context, StartupActivity::class.java).run {
        context.startActivity(this)
      }
    }
  }

  /**
   * onError receives either 40 for a back press or the errorCode of a Failed state.
   */
  interface CaptureCallback {
    fun onSuccess(imageBase64Front: String, imageBase64Back: String)

    fun onError(code: Int)
  }
}
