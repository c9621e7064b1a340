// Stand-in for the OwnID sign-in SDK (not served): the sign-in button view.
package com.ownid.sdk.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class OwnIdButton(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)
