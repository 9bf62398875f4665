package com.app.fanytelbusiness.utils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;

public class ScalingQueue<T> extends LinkedBlockingQueue<T> {

	private static final long serialVersionUID = 2868771663367097439L;
	/**
   * The executor this Queue belongs to
   */
  private ThreadPoolExecutor executor;

  /**
   * Creates a queue with a capacity of
   * {@link Integer#MAX_VALUE}.
   */
  public ScalingQueue() {
    super();
  }

  /**
   * Creates a queue with the given (fixed) capacity.
   * 
   * @param capacity
   *            the capacity of this queue.
   */
  public ScalingQueue(int capacity) {
    super(capacity);
  }

  /**
   * Inserts the specified element at the tail of this queue if there is at
   * least one available thread to run the current task. If all pool threads
   * are actively busy, it rejects the offer.
   * 
   * @param o
   *            the element to add.
   * @return {@code true} if it was possible to add the element to this
   *         queue, else {@code false}
   * @see {@link ThreadPoolExecutor#execute(java.lang.Runnable)}
   */
  @Override
  public boolean offer(T o) {
    // Refusing the offer when active plus queued tasks reach the pool size makes
    // ThreadPoolExecutor add a thread, up to its maximum, instead of queueing. With a pool of 4, 3
    // active and 1 queued, 4 < 4 fails and the task is refused.
    return executor.getActiveCount() + super.size() < executor.getPoolSize() && super.offer(o);
  }

  /**
   * Sets the executor this queue belongs to.
   */
  public void setThreadPoolExecutor(ThreadPoolExecutor executor) {
    // Must be set before the first offer, because offer dereferences the executor.
    this.executor = executor;
  }

}
