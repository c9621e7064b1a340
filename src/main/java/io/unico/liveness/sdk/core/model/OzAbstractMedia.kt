package io.unico.liveness.sdk.core.model

import android.os.Parcelable

/** A media item that a liveness session produces (LivenessFragment hands them back in its result, analyses carry them). */
abstract class OzAbstractMedia : Parcelable
