/*
 * Wraps background work so that onBusy always runs before execute, and so that queued instances
 * sort by priority, then by id.
 */
package com.android.foundation.executor;

/**
 * Work run on the background executor of {@link FNExecutorProvider}. Queued runnables are taken by priority, then in
 * the order of their ids.
 */
public abstract class FNBgRunnable implements Runnable, Comparable<FNBgRunnable> {

    private final ExecutorPriority priority;
    private final int id;
    private final boolean isBackgroundWorker;

    public FNBgRunnable(ExecutorPriority priority, int id, boolean isBackgroundWorker) {
        this.priority = priority;
        this.id = id;
        this.isBackgroundWorker = isBackgroundWorker;
    }

    @Override
    public final void run() {
        onBusy(isBackgroundWorker);
        execute();
    }

    /** The work itself, on the executor thread. */
    protected abstract void execute();

    /** Called on the executor thread just before {@link #execute()}. */
    protected void onBusy(boolean isBackgroundWorker) {
    }

    @Override
    public int compareTo(FNBgRunnable other) {
        // Enum order puts HIGH first, and the queue takes the smallest element. For example, with
        // LOW id 1 and HIGH id 5 queued, HIGH 5 runs first; two HIGH runnables run by ascending
        // id.
        int byPriority = priority.compareTo(other.priority);
        return byPriority != 0 ? byPriority : Integer.compare(id, other.id);
    }
}
