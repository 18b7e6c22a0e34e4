/*
 * Creates POST requests and hands them to the shared executor as high-priority runnables.
 * doRequest wraps the caller's callback so that the view that fired the request is enabled again
 * when a success or a failure arrives. All other callback methods pass straight through to the
 * caller.
 */
package com.android.foundation.httpworker;

import androidx.fragment.app.Fragment;

import com.android.foundation.entity.FNView;
import com.android.foundation.executor.ExecutorPriority;
import com.android.foundation.executor.FNExecutorProvider;
import com.android.foundation.executor.FNHttpRunnable;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Builds requests and starts them on the background executor.
 */
public class FNHttpUtil {

    /**
     * Shared by all calls; incrementAndGet gives every runnable a distinct id (1, 2, 3, …) even
     * when requests start from several threads.
     */
    private static final AtomicInteger runnableIds = new AtomicInteger();

    /** A POST of the action to its URLs; view is what fired it. */
    public static FNHttpRequest initPostRequest(String actionId, FNView view, List<FNHttpUrl> actionUrls) {
        return new FNHttpRequest(actionId, view, actionUrls);
    }

    /**
     * Starts the request in the foreground: the fired view stays disabled until the answer reaches the callback.
     */
    public static void doRequest(IHttpCallback callback, FNHttpRequest request) {
        // The wrapper is built with this same request, so the view it enables is always this
        // request's view, whatever request object the runnable later reports.
        FNExecutorProvider.instance().execute(new FNHttpRunnable(ExecutorPriority.HIGH, runnableIds.incrementAndGet(),
                request, new ViewEnablingCallback(callback, request), false));
    }

    /** Passes everything on to the caller's callback, enabling the fired view again when the answer arrives. */
    private static class ViewEnablingCallback implements IHttpCallback {

        private final IHttpCallback callback;
        private final IHTTPReq request;

        ViewEnablingCallback(IHttpCallback callback, IHTTPReq request) {
            this.callback = callback;
            this.request = request;
        }

        @Override
        public WeakReference<Fragment> currentFragmentRef() {
            return callback.currentFragmentRef();
        }

        @Override
        public boolean failureCallbackForBGWorker() {
            return callback.failureCallbackForBGWorker();
        }

        @Override
        public void onHttpCancelled(IHTTPReq httpReq) {
            // Cancellation and dialog dismissal leave the view as it is; only success and failure
            // enable it.
            callback.onHttpCancelled(httpReq);
        }

        @Override
        public void onHttpFailure(IHTTPReq httpReq, FNHttpResponse response) {
            // The view is enabled before the caller runs, so the caller's own handler can disable
            // it again.
            request.setClickedViewState(true);
            callback.onHttpFailure(httpReq, response);
        }

        @Override
        public void onHttpMsgDlgDismiss(IHTTPReq httpReq, FNHttpResponse response) {
            callback.onHttpMsgDlgDismiss(httpReq, response);
        }

        @Override
        public void onHttpSuccess(IHTTPReq req, FNHttpResponse response) {
            request.setClickedViewState(true);
            callback.onHttpSuccess(req, response);
        }
    }
}
