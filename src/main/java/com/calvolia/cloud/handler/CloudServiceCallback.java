/*
 * One-method hook that HWCloudService calls with the response of its final server action.
 */
package com.calvolia.cloud.handler;

import com.android.foundation.httpworker.FNHttpResponse;

/**
 * Hears the server's answer once a cloud upload or delete is recorded.
 */
public interface CloudServiceCallback {

    void onComplete(FNHttpResponse response);
}
