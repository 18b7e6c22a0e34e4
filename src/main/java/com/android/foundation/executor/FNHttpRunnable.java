/*
 * Runs one HTTP request on a worker thread and delivers its outcome on the main thread. execute
 * calls doHttpRequest, which drains the request's URL queue, handles re-login and retry, and
 * deserializes the final response. Exceptions become error responses, so it returns a non-null
 * response. onHttpResponse then chooses among upgrade, error and success handling. onError picks a
 * single UI reaction before calling the failure callback. The alertDialog and
 * altaNetworkErrorDialog fields stop the same runnable from stacking duplicate dialogs.
 */
package com.android.foundation.executor;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.android.foundation.FNApplicationHelper;
import com.android.foundation.factory.FNLoginServiceFactory;
import com.android.foundation.factory.FNResponseUtilFactory;
import com.android.foundation.httpworker.FNHttpClient;
import com.android.foundation.httpworker.FNHttpResponse;
import com.android.foundation.httpworker.FNHttpUrl;
import com.android.foundation.httpworker.IHTTPReq;
import com.android.foundation.httpworker.IHttpCallback;
import com.android.foundation.logger.FNExceptionUtil;
import com.android.foundation.ui.activities.FNMainActivity;
import com.android.foundation.ui.activities.FNSplashScreen;
import com.android.foundation.ui.base.FNActivity;
import com.android.foundation.ui.component.FNAlertDialog;
import com.android.foundation.ui.component.FNNotificationDialog;
import com.android.foundation.util.FNNetworkUtil;
import com.android.foundation.util.FNObjectUtil;
import com.android.foundation.util.FNResponseErrorCode;
import com.android.foundation.util.FNUtil;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;

/**
 * This class handles the task for an HTTP request. It can be overridden to modify functions
 *
 */

public class FNHttpRunnable extends FNBgRunnable {

    /**
     * When true, re-login handling is skipped, and errors produce no logging or dialogs; only the
     * failure callback runs, and only if the callback opts in.
     */
    public boolean isBackgroundWorker;
    private final IHTTPReq mRequest;
    private final IHttpCallback mCallback;
    private FNAlertDialog alertDialog;
    private FNNotificationDialog altaNetworkErrorDialog;

    public FNHttpRunnable(ExecutorPriority priority, int id, IHTTPReq request, IHttpCallback listener,
                          boolean isBackgroundWorker) {
        super(priority, id, isBackgroundWorker);
        this.isBackgroundWorker = isBackgroundWorker;
        this.mCallback = listener;
        this.mRequest = request;
        // Clears the application's stored upgrade detail each time a runnable is constructed,
        // before any request runs.
        FNApplicationHelper.application().setAppUpgradeDetail(null);
    }

    @Override
    protected void execute() {
        // The request runs on the current executor thread. The response is handed to the main
        // thread because onHttpResponse shows dialogs and inspects fragments.
        final FNHttpResponse response = doHttpRequest();
        FNExecutorProvider.instance().executeMainThreadTask(() -> onHttpResponse(response));
    }

    /**
     * Performs the request, trying the queued URLs until one yields a response to keep.
     */
    private FNHttpResponse doHttpRequest() {
        FNHttpResponse response = null;
        try {
            // The offline check happens only when the request asks for it, and returns MOB000
            // without trying any URL.
            if (mRequest.checkInternet() && !FNNetworkUtil.isNetworkAvailable()) {
                return new FNHttpResponse().evaluateError(-1, FNResponseErrorCode.MOB000);
            }

            // Each pass polls one URL off the queue, so a URL is tried once unless updateUrls
            // refills the queue. Empty URLs are skipped without making a request.
            while (mRequest.urlCount() > 0) {
                FNHttpUrl url = mRequest.pollUrl();
                if (url.noUrl()) {
                    continue;
                }
                FNHttpClient client = new FNHttpClient(url, mRequest.postContent(), mRequest.requestHeaders(), mRequest.contentType(),
                        mRequest.resultType(), mRequest.isVerifyHostName());
                response = client.doRequest(mRequest.requestMethod());
                // Requests that opt out of response processing keep the first response as-is: no
                // re-login, retry or deserialization.
                if (!mRequest.doResponseProcessing())
                    break;
                boolean forceDeserialize = false;
                if (!isBackgroundWorker) {
                    if (response.loginAgain()) {
                        // If re-login fails, the loop moves to the next URL but keeps this
                        // response in case the queue runs out.
                        if (!FNLoginServiceFactory.factory().reLogin(mRequest.actionId())) {
                            continue;// relogin failed
                        }

                        // After a successful re-login, a page-refresh or forbidden response is
                        // deserialized and kept. Otherwise the queue is replaced with the action's
                        // URLs and the request is sent again.
                        if (response.isPageRefresh || response.isForbidden()) {
                            forceDeserialize = true;
                        } else {
                            mRequest.updateUrls(FNApplicationHelper.application().actionURLs(mRequest.actionId()));
                            continue;
                        }
                    }
                }

                // A response that asks for a retry moves the loop on to the next URL. If the queue
                // then empties, the last response is returned without deserialization.
                if (forceDeserialize || !response.retry()) {
                    response.deserializeResult(mRequest.resultEntityType(), mRequest.resultKey());
                    break;
                }
            }
            // This is null only when the queue was empty or held only empty URLs, since any
            // executed request sets response.
            if (response == null) {
                response = new FNHttpResponse().evaluateError(-1, FNResponseErrorCode.MOB001);
            }
        } catch (Exception e) {
            // Any exception, including one from relogin or deserialization, becomes an MOB001
            // error response that carries the exception.
            response = new FNHttpResponse().evaluateError(e.getMessage(), -1, FNResponseErrorCode.MOB001, e);
            FNExceptionUtil.logHttpException(e, mRequest, response);
        }

        // response is non-null at this point on every path. Non-200 statuses, and custom codes the
        // request wants logged, are reported.
        if (response.getHttpStatusCode() != HttpURLConnection.HTTP_OK || mRequest.canLogException(response.customErrorCode)) {
            FNExceptionUtil.logHttpException(response.getException(mRequest), mRequest, response);
        }

        return response;
    }

    private void onHttpResponse(FNHttpResponse response) {

        WeakReference<Fragment> currentFragment = null;
        if (mCallback != null)
            currentFragment = mCallback.currentFragmentRef();

        // skip if the fragment is gone or no longer attached
        if (null != currentFragment && (currentFragment.get() == null || !currentFragment.get().isAdded()))
            return;

        try {
            // Handle upgrade detail always
            if (FNApplicationHelper.application().isAppUpgradeAvailable() && FNApplicationHelper.application().showAppUpgradeDlg()) {
                // An available upgrade takes precedence: a foreground request gets onHttpFailure
                // even if the response succeeded, and a background worker gets no callback.
                if (mCallback != null && !isBackgroundWorker) {
                    mCallback.onHttpFailure(mRequest, response);
                }
            } else if (response.isError()) { // Error handling
                onError(response);
            } else {
                if (mRequest.showInfo()) {
                    // The info dialog is shown before onHttpSuccess runs; the callback does not
                    // wait for it to be dismissed.
                    showAlertDialog(response);
                }
                if (mCallback != null) {
                    mCallback.onHttpSuccess(mRequest, response);
                }
            }
        } catch (Exception e) {
            // Exceptions from callbacks or dialogs are logged here rather than propagated on the
            // main thread.
            FNExceptionUtil.logHttpException(e, mRequest, response);
        }
    }

    private void onError(FNHttpResponse result) {

        if (isBackgroundWorker) {
            if (mCallback != null && mCallback.failureCallbackForBGWorker()) {
                mCallback.onHttpFailure(mRequest, result);
            }
            return;
        }

        // Non-200 responses are logged unless the session was dropped.
        if (result.getHttpStatusCode() != HttpURLConnection.HTTP_OK && !result.isSessionDropped()) {
            FNExceptionUtil.logHttpException(new Throwable(String.format("Response code from server is :: %s", result.getHttpStatusCode())), mRequest, result);
        }
        // Only the first matching reaction in this chain runs. For example, a forbidden response
        // outside the main activity falls through to the reset and message checks.
        if (result.isNetworkUnavailable()) {
            if (mRequest.showInternetError()) {
                showInternetError();
            }

        } else if (result.isPageRefresh) {
            FNActivity activity = FNApplicationHelper.application().getActivity();
            if (activity instanceof FNMainActivity) {
                ((FNMainActivity) activity).reloadSummaryFragment();
            }

        } else if (result.isForbidden() && FNApplicationHelper.application().getActivity() instanceof FNMainActivity) {
            FNApplicationHelper.application().getActivity().reloadAppData(false);

        } else if (mRequest.allowResetDevice() && result.resetDevice()) {
            // With showError set, the device reset waits for the user to click the dialog;
            // otherwise it runs at once. The unregister flag is passed negated.
            if (mRequest.showError()) {
                new FNAlertDialog() {
                    @Override
                    public void onClick(View v) {
                        FNUtil.resetDeviceData(!result.doUnRegisterClient);
                        dismiss();
                    }
                }.show(result.message());
            } else {
                FNUtil.resetDeviceData(!result.doUnRegisterClient);
            }
        } else if (FNResponseUtilFactory.util().showMessageOnError(mRequest.actionId())
                && mRequest.showError() && FNObjectUtil.isNonEmptyStr(result.message())) {

            showAlertDialog(result);

        }
        // Every foreground error ends here, right away, even while a dialog opened above is still
        // showing.
        if (mCallback != null) {
            mCallback.onHttpFailure(mRequest, result);
        }
    }

    protected void showAlertDialog(final FNHttpResponse result) {
        // Nothing is shown if network errors are suppressed for this request, if the message is
        // empty, if this runnable's dialog is already showing, or if the current activity is
        // finishing.
        if (result.isNetworkUnavailable() && !mRequest.showInternetError()) {
            return;
        }

        String message = result.displayMessage(mRequest);

        if (FNObjectUtil.isEmptyStr(message)) {
            return;
        }

        if ((alertDialog != null && alertDialog.isShowing()) ||
                FNApplicationHelper.application().getActivity().isFinishing()) {
            return;
        }

        // Errors get a warning dialog and other messages a plain one. Both dismissal paths notify
        // onHttpMsgDlgDismiss with the same request and response.
        final FNAlertDialog.FNAlertDialogType dialogType = result.isError() ? FNAlertDialog.FNAlertDialogType.warning
                : FNAlertDialog.FNAlertDialogType.none;

        alertDialog = new FNAlertDialog(dialogType) {
            @Override
            public void onDefault() {
                super.onDefault();
                if (mCallback != null) {
                    mCallback.onHttpMsgDlgDismiss(mRequest, result);
                }
            }

            @Override
            public void onWarningDismiss() {
                super.onWarningDismiss();

                if (mCallback != null) {
                    mCallback.onHttpMsgDlgDismiss(mRequest, result);
                }
            }
        };
        alertDialog.show(message);
    }


    protected void showInternetError() {
        // At most one network dialog is shown per runnable. Confirming it clears the field so a
        // later error can show it again.
        if (altaNetworkErrorDialog != null && altaNetworkErrorDialog.isShowing()) {
            return;
        }
        altaNetworkErrorDialog = new FNNotificationDialog() {
            @Override
            public void onConfirmation() {
                // On the splash screen, confirming resets device data and dismisses the dialog
                // itself; elsewhere the default confirmation applies.
                if (FNApplicationHelper.application().getActivity() instanceof FNSplashScreen) {
                    FNUtil.resetDeviceData(true);
                    dismiss();
                } else {
                    super.onConfirmation();
                }
                altaNetworkErrorDialog = null;
            }
        };
        altaNetworkErrorDialog.show();
    }

    @Override
    protected void onBusy(boolean isBackgroundWorker) {

        FNActivity activity = FNApplicationHelper.application().getActivity();
        // Only the main activity is touched: background workers shut down its timeout scheduler,
        // and foreground requests add a timeout listener. The clicked-view state is updated for
        // every activity.
        if (activity instanceof FNMainActivity) {
            if (isBackgroundWorker)
                ((FNMainActivity) activity).shutdownTimeoutScheduler();
            else
                ((FNMainActivity) activity).addTimeOutListener();
        }

        mRequest.setClickedViewState(isBackgroundWorker);
    }

}
