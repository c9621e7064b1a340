package io.unico.internal

import org.tensorflow.lite.Interpreter
import java.util.concurrent.Future

/**
 * A TensorFlow Lite model that maps an input to a result (BitmapScoreModel): the model named [modelName]
 * is loaded through [config] once, when it is first needed.
 */
abstract class InterpreterModel<I, O>(private val config: ModelConfig) {

    private val interpreter: Future<Interpreter?> by lazy { config.load(modelName()) }

    abstract fun runInference(input: I?): O

    /** The model file's name. */
    abstract fun modelName(): String

    protected fun interpreterFuture(): Future<Interpreter?> = interpreter
}

/**
 * A TensorFlow Lite model run as a task on its input (SimilarityConverter): the model named [modelName]
 * is loaded through [source] once, when it is first needed.
 */
abstract class InterpreterTask<I, O>(private val source: InterpreterSource) {

    private val interpreter: Future<Interpreter?> by lazy { source.load(modelName()) }

    abstract fun apply(input: Any?): Any

    /** The model file's name. */
    abstract fun modelName(): String

    protected fun interpreterFuture(): Future<Interpreter?> = interpreter
}
