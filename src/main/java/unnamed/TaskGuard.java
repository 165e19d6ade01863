package unnamed;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

/**
 * Runs submitted tasks one at a time on the given executor: each task is wrapped in a
 * RunnableTask (kind 0) that releases the guard when it ends, which starts the next task.
 */
public final class TaskGuard implements Executor {
    public final Executor executor;
    public final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
    public Runnable active;

    public TaskGuard(Executor executor) {
        this.executor = executor;
    }

    @Override
    public final synchronized void execute(Runnable command) {
        tasks.offer(new RunnableTask(this, 0, command));
        if (active == null) {
            release();
        }
    }

    /** Hands the next waiting task to the executor, if any. */
    public final synchronized void release() {
        active = tasks.poll();
        if (active != null) {
            executor.execute(active);
        }
    }
}
