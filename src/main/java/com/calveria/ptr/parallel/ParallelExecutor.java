/*
 * Offers two ways to run a ParallelTask. The sequential constant runs one runnable from the task
 * on the calling thread. initThreadPool builds an executor that runs one runnable per worker on a
 * new pool and waits for all of them to finish. It then returns true, which sets threadPoolEnabled
 * when the interface is initialised.
 */
package com.calveria.ptr.parallel;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Phaser;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 并行计算线程池
 *
 */
public interface ParallelExecutor {
    /**
     * 执行给定的任务
     */
    void execute(ParallelTask task);

    /**
     * 顺序执行：在当前线程中直接运行任务
     */
    ParallelExecutor sequential = new ParallelExecutor() {
        @Override
        public final void execute(ParallelTask task) {
            task.createRunnable().run();
        }
    };

    /**
     * 是否有线程池
     */
    boolean threadPoolEnabled = initThreadPool();

    private static boolean initThreadPool() {
        new ParallelExecutor() {
            // The worker count is capped at 32. On a 4-core device it is 4, so execute runs four
            // runnables made from the task.
            private final int parallelism = Math.min(32, Runtime.getRuntime().availableProcessors());

            @Override
            public final void execute(ParallelTask task) {
                // A new pool is built on every call. The queue holds 4, and CallerRunsPolicy makes
                // a rejected runnable run on the calling thread instead of failing.
                final ExecutorService executorService = new ThreadPoolExecutor(parallelism, parallelism, 0L,
                        TimeUnit.MILLISECONDS,
                        new ArrayBlockingQueue<>(1 << 2), new ThreadPoolExecutor.CallerRunsPolicy());
                final Phaser phaser = new Phaser(1);// 这个原子计数器用来记录当前发布的任务数量，在同步，异步两种情况下，该计数器都能正常工作
                for (int i = 0; i < parallelism; i++) {
                    Runnable runnable = () -> {
                        task.createRunnable().run();
                        phaser.arriveAndDeregister();// 如果执行某个任务的进程到了这一步，代表该任务已经执行完毕，所以计数器值减一（deregister）
                    };
                    // Registering before submitting keeps the party count ahead of every arrival,
                    // so the wait below cannot advance before the last runnable deregisters.
                    phaser.register();// 每生成一个新任务，计数器值增1
                    executorService.execute(runnable);// 生成新任务并投递给线程池执行
                }
                phaser.arriveAndAwaitAdvance();// 当任务数量为0时，说明该阶段任务全部执行完毕，进行接下来的操作：关闭线程池
                executorService.shutdownNow();// 关闭线程池
            }
        };
        return true;
    }
}
