/*
 * Logs a failed request at error level with its status and error code, and with the throwable's
 * stack trace. Both values print as "-" when there is no response.
 */
package com.android.foundation.logger;

import android.util.Log;

import com.android.foundation.httpworker.FNHttpResponse;
import com.android.foundation.httpworker.IHTTPReq;

/**
 * Writes failures of requests to the device log.
 */
public class FNExceptionUtil {

    private static final String TAG = "FNHttp";

    public static void logHttpException(Throwable e, IHTTPReq request, FNHttpResponse response) {
        Log.e(TAG, String.format("%s: status %s, error %s", request,
                response == null ? "-" : response.getHttpStatusCode(),
                response == null ? "-" : response.customErrorCode), e);
    }
}
