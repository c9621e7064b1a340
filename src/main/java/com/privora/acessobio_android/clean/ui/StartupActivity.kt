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
import io.unico.sdk.capture.CaptureState
import io.unico.sdk.capture.CaptureTheme
import io.unico.sdk.capture.DocumentCameraListener
import io.unico.sdk.capture.SelfieResult
import io.unico.sdk.capture.UnicoCheckCameraOpenerSelfie

/**
 * Startup para validar captura
 */
class StartupActivity : AppCompatActivity() {

  private val selfie: UnicoCheckCameraOpenerSelfie by lazy(SelfieLookup)

  private lateinit var documentCameraListener: DocumentCameraListener

  override fun onCreate(savedInstanceState: Bundle?) {
    WindowCompat.setDecorFitsSystemWindows(window, false)
    super.onCreate(savedInstanceState)
    window.statusBarColor = Color.TRANSPARENT
    documentCameraListener = DocumentCameraListener.inflate(layoutInflater)
    setContentView(documentCameraListener.root)
    ViewCompat.setOnApplyWindowInsetsListener(documentCameraListener.root) { view, insets ->
      val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
      view.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
      WindowInsetsCompat.CONSUMED
    }
    onBackPressedDispatcher.addCallback(this) {
      selfie.close()
      // user closed the camera manually
      callback?.onError(40)
      finish()
    }
    observeCaptureState()
    startCapture()
  }

  private fun startCapture() {
    this.selfie.start()
  }

  private fun observeCaptureState() {
    val selfieFlow = this.selfie.captureState()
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
    this.documentCameraListener.loadingView.visibility = View.VISIBLE
    this.documentCameraListener.errorView.visibility = View.GONE
    this.documentCameraListener.resultView.visibility = View.GONE
  }

  private fun showError() {
    this.documentCameraListener.loadingView.visibility = View.GONE
    this.documentCameraListener.errorView.visibility = View.VISIBLE
    this.documentCameraListener.resultView.visibility = View.GONE
    this.documentCameraListener.retryButton.setOnClickListener {
      this.selfie.retry()
    }
  }

  private fun onCaptureSuccess(origin: CaptureState.Success, data: SelfieResult?) {
    val hasResult = data?.hasResult() ?: false
    val imageBase64 = data?.imageBase64()
    val hasImages = imageBase64 != null && imageBase64.isNotEmpty()
    if (hasResult && hasImages) {
      this.selfie.showResult(
        this,
        data,
        titleColor,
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

    private var titleColor = CaptureTheme()

    private var callback: CaptureCallback? = null

    @JvmField
    var USER_CLOSED_CAMERA_MANUALLY = 40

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

  interface CaptureCallback {
    fun onSuccess(imageBase64Front: String, imageBase64Back: String)

    fun onError(code: Int)
  }
}
