/*
 * Built only inside the package, by HWAsynQueryTask; success is set at construction to whether
 * data is non-null.
 */
package com.calvolia.foundation.provider;

/**
 * The answer of a query: whether a record was found, and the record.
 */
public class HWQueryResponse {

    public boolean success;
    private final Object data;

    HWQueryResponse(Object data) {
        this.data = data;
        this.success = data != null;
    }

    public Object dataObject() {
        return data;
    }
}
