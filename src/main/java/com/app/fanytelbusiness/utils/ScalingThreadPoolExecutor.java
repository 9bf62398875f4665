/*
 * Keeps its own atomic count of running tasks, raised in beforeExecute and lowered in
 * afterExecute, and reports it through getActiveCount. ScalingQueue.offer adds this count to its
 * size and refuses to queue once the sum reaches the pool size, which pushes the executor to start
 * more threads.
 */
package com.app.fanytelbusiness.utils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

class ScalingThreadPoolExecutor extends ThreadPoolExecutor {

  /**
   * The number of tasks currently being executed by worker threads.
   */
  private final AtomicInteger activeCount = new AtomicInteger();

  public ScalingThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable>
      workQueue, ThreadFactory threadFactory) {
    super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
  }

  @Override
  protected void afterExecute(Runnable r, Throwable t) {
    // afterExecute also runs when the task throws, so the count still drops.
    activeCount.decrementAndGet();
  }

  @Override
  protected void beforeExecute(Thread t, Runnable r) {
    activeCount.incrementAndGet();
  }

  @Override
  public int getActiveCount() {
    return activeCount.get();
  }
}
