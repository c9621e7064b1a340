package io.unico.liveness.sdk.screens

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import io.unico.internal.LivenessPresenter
import io.unico.liveness.sdk.core.OzLivenessSDK
import io.unico.liveness.sdk.core.model.OzAction
import io.unico.liveness.sdk.exceptions.OzException

/**
 * The activity that OzLivenessSDK.createStartIntent starts: it shows the LivenessFragment that
 * LivenessFragment.create gives for the intent's actions and hands the fragment's result back as its own.
 * When no fragment can be made (the licence check refuses), that refusal is its result.
 */
class LivenessHostActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportFragmentManager.setFragmentResultListener(OzLivenessSDK.Extra.REQUEST_CODE, this) { _, result ->
            finishWith(result)
        }
        if (savedInstanceState != null) return

        val actions = intent.getIntArrayExtra(OzLivenessSDK.Extra.EXTRA_ACTIONS)
            ?.map { OzAction.values()[it] }
            ?: emptyList()
        val fragment = try {
            LivenessFragment.create(actions)
        } catch (e: Exception) {
            finishWith(Bundle().apply {
                putInt(OzLivenessSDK.Extra.EXTRA_RESULT_CODE, (e as? OzException)?.apiErrorCode ?: LivenessPresenter.ERROR_CODE)
                putString(OzLivenessSDK.Extra.EXTRA_ERROR_MESSAGE, e.message)
            })
            return
        }
        supportFragmentManager.beginTransaction()
            .add(android.R.id.content, fragment)
            .commit()
    }

    private fun finishWith(result: Bundle) {
        setResult(result.getInt(OzLivenessSDK.Extra.EXTRA_RESULT_CODE), Intent().putExtras(result))
        finish()
    }
}
