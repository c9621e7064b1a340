package io.unico.internal

import android.content.Context
import org.tensorflow.lite.Interpreter
import java.io.FileInputStream
import java.nio.channels.FileChannel
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

/** Where the TensorFlow Lite models come from: files in the app's assets, loaded on a background thread. */
class ModelConfig(
    private val context: Context,
    private val executor: ExecutorService = Executors.newSingleThreadExecutor(),
) {
    /** Loads the model file [name] into an interpreter. */
    fun load(name: String): Future<Interpreter?> = executor.submit<Interpreter?> {
        context.assets.openFd(name).use { file ->
            FileInputStream(file.fileDescriptor).channel.use { channel ->
                Interpreter(channel.map(FileChannel.MapMode.READ_ONLY, file.startOffset, file.declaredLength))
            }
        }
    }
}

/** The model source as SimilarityConverter names it. */
typealias InterpreterSource = ModelConfig
