/*
 * Runs a Runnable over and over on an executor: each call runs the task and then resubmits itself,
 * until dispose swaps the CANCELLED marker into both future slots and cancels the futures they
 * held. The two setters install futures through compare-and-set loops, and they cancel any future
 * that arrives after disposal instead of storing it. runner records the thread inside call, so a
 * cancel issued from within the task does not interrupt its own thread.
 */
package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicReference;

public final class CancellableTask implements Callable<Void>, Disposable {

    /**
     * Sentinel compared by identity only; it is never run.
     */
    public static final FutureTask<Void> CANCELLED = new FutureTask<Void>(NoOpTasks.NO_OP, null);

    public final Runnable task;
    public final AtomicReference<Future<?>> taskFuture;
    public final AtomicReference<Future<?>> submitFuture;
    public final ExecutorService executor;
    public Thread runner;

    public CancellableTask(Runnable task, ExecutorService executor) {
        this.task = task;
        this.taskFuture = new AtomicReference<Future<?>>();
        this.submitFuture = new AtomicReference<Future<?>>();
        this.executor = executor;
    }

    @Override
    public Void call() {
        runner = Thread.currentThread();
        try {
            task.run();
            runner = null;
            setSubmitFuture(executor.submit(this));
        } catch (Throwable ex) {
            runner = null;
            ErrorReporter.report(ex);
            // A failing task is reported and rethrown before any resubmit, so the repetition stops
            // there.
            throw ex;
        }

        return null;
    }

    public void setTaskFuture(Future<?> future) {
        for (; ; ) {
            Future<?> current = taskFuture.get();
            if (current == CANCELLED) {
                future.cancel(runner != Thread.currentThread());
                return;
            }
            // If another thread changed the slot between get and compareAndSet, loop and read it
            // again.
            if (taskFuture.compareAndSet(current, future)) {
                return;
            }
        }
    }

    @Override
    public void dispose() {
        // Marking the slot first means a setter racing with dispose sees CANCELLED and cancels its
        // own future.
        Future<?> future = taskFuture.getAndSet(CANCELLED);
        if (future != null && future != CANCELLED) {
            future.cancel(runner != Thread.currentThread());
        }
        future = submitFuture.getAndSet(CANCELLED);
        if (future != null && future != CANCELLED) {
            future.cancel(runner != Thread.currentThread());
        }
    }

    public void setSubmitFuture(Future<?> future) {
        for (; ; ) {
            Future<?> current = submitFuture.get();
            if (current == CANCELLED) {
                future.cancel(runner != Thread.currentThread());
                return;
            }
            if (submitFuture.compareAndSet(current, future)) {
                return;
            }
        }
    }
}
