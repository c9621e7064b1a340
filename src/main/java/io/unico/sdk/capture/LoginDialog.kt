package io.unico.sdk.capture

import android.content.DialogInterface
import androidx.fragment.app.DialogFragment

/**
 * The sign-in dialog that OwnIdManager shows: it holds the callback, mode, support and listeners it is
 * given, and calls its on-closed handler when it is dismissed.
 */
class LoginDialog : DialogFragment() {
    private var dialogTag: String = ""
    private var callback: LoginCallback? = null
    private var mode: DialogMode? = null
    private var support: DialogSupport? = null
    private var dialogCallback: OwnIdManager.DialogCallback? = null
    private var sessionListener: OwnIdManager.SessionListener? = null
    private var onClosed: ((Throwable?) -> Unit)? = null

    fun setSupport(support: DialogSupport) {
        this.support = support
    }

    fun setSessionListener(listener: OwnIdManager.SessionListener?) {
        sessionListener = listener
    }

    fun setOnClosed(handler: (Throwable?) -> Unit) {
        onClosed = handler
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onClosed?.invoke(null)
    }

    companion object {
        @JvmField
        var dispatchCounter: Int = 0

        @JvmField
        var dispatchMask: Int = 0

        @JvmField
        var dispatchSalt: Int = 0

        @JvmStatic
        fun create(tag: String, callback: LoginCallback?, mode: DialogMode): LoginDialog =
            LoginDialog().apply {
                dialogTag = tag
                this.callback = callback
                this.mode = mode
            }

        /** Hands the dialog callback in args[1] to the dialog in args[0]. */
        @JvmStatic
        fun dispatch(counter: Int, keyA: Int, args: Array<Any?>, mask: Int, keyB: Int, noise: Int, salt: Int): Any? {
            (args[0] as LoginDialog).dialogCallback = args[1] as OwnIdManager.DialogCallback?
            return null
        }
    }
}
