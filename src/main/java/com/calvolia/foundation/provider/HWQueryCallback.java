/*
 * Callback that HWAsynQueryTask posts to the main looper once the query ends.
 */
package com.calvolia.foundation.provider;

/**
 * Receives the answer of a query on the main thread.
 */
public interface HWQueryCallback {

    void onQueryComplete(HWQueryResponse response);
}
