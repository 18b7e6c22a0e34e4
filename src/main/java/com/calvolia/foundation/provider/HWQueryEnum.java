package com.calvolia.foundation.provider;

/**
 * Kinds of query {@link HWAsynQueryTask} runs.
 */
public enum HWQueryEnum {
    /** Reads the records of the app's content provider that match the selection. */
    DB_QUERY
}
