package io.unico.internal

import android.view.TextureView
import androidx.camera.view.PreviewView

/** The liveness screen's two preview views: CameraX draws into [previewView], Camera2 into [textureView]. */
internal class CameraViewHolder(
    val previewView: PreviewView,
    val textureView: TextureView,
)
