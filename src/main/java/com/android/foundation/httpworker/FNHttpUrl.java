/*
 * Wraps one target URL; noUrl lets callers skip null, empty or whitespace-only entries.
 */
package com.android.foundation.httpworker;

/**
 * One URL a request may be sent to.
 */
public class FNHttpUrl {

    public final String url;

    public FNHttpUrl(String url) {
        this.url = url;
    }

    public boolean noUrl() {
        return url == null || url.trim().isEmpty();
    }
}
