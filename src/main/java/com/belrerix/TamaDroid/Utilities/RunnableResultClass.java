/*
 * Wraps a value-producing task as a Runnable: run() puts runForResult()'s result on the given
 * queue, waiting if it is full; an interrupt becomes a RuntimeException and queues nothing.
 */
package com.belrerix.TamaDroid.Utilities;

import java.util.concurrent.BlockingQueue;

@SuppressWarnings("unused")
public abstract class RunnableResultClass<T1> implements Runnable {
    private final BlockingQueue<T1> queue;

    protected RunnableResultClass(BlockingQueue<T1> queue) {
        this.queue = queue;
    }

    @Override
    public final void run() {
        try {
            queue.put(runForResult());
        } catch (InterruptedException e) {
            throw new RuntimeException("RunnableResultClass<> was interrupted!");
        }
    }

    public abstract T1 runForResult();
}
