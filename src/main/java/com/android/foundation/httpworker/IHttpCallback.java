/*
 * Lets screens receive the outcome of a request. Only onHttpSuccess must be implemented and the
 * rest default to doing nothing, so a lambda can serve as the callback.
 */
package com.android.foundation.httpworker;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;

/**
 * Receives the answer of a request on the main thread.
 */
public interface IHttpCallback {

    /** The fragment the answer is for; when it is gone or detached the answer is dropped. Null: always deliver. */
    default WeakReference<Fragment> currentFragmentRef() {
        return null;
    }

    /** Whether a background request reports its failure too. */
    default boolean failureCallbackForBGWorker() {
        // Off by default, so a background request's failure reaches no callback unless the screen
        // asks for it.
        return false;
    }

    default void onHttpCancelled(IHTTPReq httpReq) {
    }

    default void onHttpFailure(IHTTPReq httpReq, FNHttpResponse response) {
    }

    /** Called when the message dialog shown for the answer is closed. */
    default void onHttpMsgDlgDismiss(IHTTPReq httpReq, FNHttpResponse response) {
    }

    void onHttpSuccess(IHTTPReq req, FNHttpResponse response);
}
