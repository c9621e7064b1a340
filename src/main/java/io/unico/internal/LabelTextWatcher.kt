/*
 * Shows ScreenViews.labelView only while the watched text is non-empty; the other two callbacks do
 * nothing.
 */
package io.unico.internal

import android.text.Editable
import android.text.TextWatcher
import android.view.View

internal class LabelTextWatcher(private val key: ScreenViews) : TextWatcher {

    override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun afterTextChanged(editable: Editable?) {
        // A null editable counts as empty, so the label is set to GONE and takes no layout space.
        key.labelView.visibility = if (editable?.isNotEmpty() == true) View.VISIBLE else View.GONE
    }
}
