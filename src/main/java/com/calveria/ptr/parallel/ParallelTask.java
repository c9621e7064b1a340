package com.calveria.ptr.parallel;

/**
 * A task that a {@link ParallelExecutor} runs: it hands the executor the runnable to run.
 */
public interface ParallelTask {
    Runnable createRunnable();
}
