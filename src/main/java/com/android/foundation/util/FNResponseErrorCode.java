/*
 * Two plain constants whose names double as the error codes the app reports.
 */
package com.android.foundation.util;

/**
 * Error codes the app gives a request that got no answer from the server: MOB000 the device is offline or cannot
 * reach the server, MOB001 the request failed otherwise (no URL, an I/O error, an answer that is not JSON).
 */
public enum FNResponseErrorCode {
    MOB000, MOB001
}
