package io.unico.webapp.presentation

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelLazy
import io.unico.sdk.capture.ActivityWebAppBinding
import io.unico.sdk.capture.WebAppError
import io.unico.sdk.capture.WebAppResult
import io.unico.sdk.capture.WebAppResultListener
import io.unico.sdk.capture.WebAppViewModel
import io.unico.sdk.capture.finishAndRun
import io.unico.sdk.capture.showLoadingView

/**
 * The web app screen: the activity_web_app layout (ActivityWebAppBinding) with the web_app_loading view laid
 * over it (ActivityLoading.showLoadingView). Its view model comes from the factory that WebAppViewModelFactoryProducer provides.
 * A result finishes the screen and then reaches [unicoWebAppCallback]; an error reaches it and hides the loading view.
 */
class WebAppActivity : AppCompatActivity() {

    private val viewModel: WebAppViewModel by ViewModelLazy(
        WebAppViewModel::class,
        WebAppViewModelStoreProducer(this),
        WebAppViewModelFactoryProducer,
        WebAppCreationExtrasProducer(null, this)
    )

    lateinit var loading: View
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityWebAppBinding.inflate(layoutInflater)
        setContentView(binding.root)
        loading = showLoadingView(this, null)
    }

    fun hideLoading() {
        loading.visibility = View.GONE
    }

    fun handleResult(result: WebAppResult) {
        finishAndRun(this, WebAppResultNotifier(result))
    }

    fun handleError(error: WebAppError) {
        runOnUiThread(WebAppErrorNotifier(error, this))
    }

    companion object {
        @JvmStatic
        lateinit var unicoWebAppCallback: WebAppResultListener
    }
}
