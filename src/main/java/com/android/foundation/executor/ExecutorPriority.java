/*
 * Compared by declaration order, so HIGH sorts before LOW.
 */
package com.android.foundation.executor;

/**
 * Order in which queued background runnables are taken: a HIGH runnable runs before any queued LOW one.
 */
public enum ExecutorPriority {
    HIGH, LOW
}
