/*
 * Robolectric tests for FNHttpRunnable against a local ZCLStubServer. Each test builds a request,
 * sends it through FNHttpUtil.doRequest or the executor, and waits for the Answer callback while
 * idling the main looper. The cases cover a parsed success, the offline and no-URL failures, a
 * server error with its dialog, signing in again after a dropped session, a background failure
 * without a dialog, and a reset-device answer. setUp points the app's server URL at the server
 * before each test, and tearDown stops it.
 */
package com.android.foundation.executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.android.foundation.FNApplication;
import com.android.foundation.FNApplicationHelper;
import com.android.foundation.entity.FNView;
import com.android.foundation.factory.FNLoginServiceFactory;
import com.android.foundation.httpworker.FNHttpRequest;
import com.android.foundation.httpworker.FNHttpResponse;
import com.android.foundation.httpworker.FNHttpUrl;
import com.android.foundation.httpworker.FNHttpUtil;
import com.android.foundation.httpworker.IHTTPReq;
import com.android.foundation.httpworker.IHttpCallback;
import com.android.foundation.ui.activities.FNSplashScreen;
import com.android.foundation.ui.base.FNActivity;
import com.calvolia.foundation.bean.BNELoginCredentials;
import com.calvolia.foundation.entity.EOCurrentUser;
import com.calvolia.zipchecklist.server.ZCLStubServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.function.BooleanSupplier;

/**
 * Requests through FNHttpRunnable against the server stand-in: the answer, the error paths it branches on, the
 * sign-in again after a dropped session, and a background worker.
 */
@RunWith(RobolectricTestRunner.class)
public class FNHttpRunnableTest {

    private ZCLStubServer server;
    private FNApplication app;
    private FNActivity activity;

    @Before
    public void setUp() {
        // Port 0 takes a free port, whose base URL is then stored as the app's SERVER_URL.
        server = ZCLStubServer.start(0);
        app = FNApplicationHelper.application();
        app.storeAppData(FNApplication.SERVER_URL, server.baseUrl());
        activity = Robolectric.buildActivity(FNActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void answerIsReadIntoTheResultTypeAndTheClickedViewIsEnabledAgain() {
        View button = new View(app);
        FNHttpRequest request = signInRequest("maria@maincafe.test", "Checklist#1", new FNView(button));
        request.setResultKey("data~currentUser");
        request.setResultEntityType(EOCurrentUser.class);

        Answer answer = send(request);

        EOCurrentUser user = answer.success.resultObject();
        assertTrue(user.isOwner);
        assertEquals(2, user.numOfUnReadMsgs);
        // The view passed in the FNView is enabled again once the answer is in.
        assertTrue(button.isEnabled());
    }

    @Test
    public void offlineRequestGivesMob000WithoutCallingTheServer() {
        // With no active network the request fails before it reaches the server.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);

        Answer answer = send(signInRequest("maria@maincafe.test", "Checklist#1", null));

        assertTrue(answer.failure.isNetworkUnavailable());
        assertEquals("MOB000", answer.failure.customErrorCode);
    }

    @Test
    public void requestWithoutUrlGivesMob001() {
        // A URL of a single space counts as no URL, giving MOB001 rather than the offline failure.
        FNHttpRequest request = FNHttpUtil.initPostRequest("AjaxBean_customerData", null,
                Collections.singletonList(new FNHttpUrl(" ")));

        Answer answer = send(request);

        assertEquals("MOB001", answer.failure.customErrorCode);
        assertFalse(answer.failure.isNetworkUnavailable());
    }

    @Test
    public void serverErrorReachesTheFailureWithTheServersMessageInADialog() {
        // The server rejects the wrong password with status 400 and its message, which the
        // foreground failure also shows in a dialog.
        Answer answer = send(signInRequest("maria@maincafe.test", "wrong", null));

        assertEquals(400, answer.failure.getHttpStatusCode());
        assertEquals("Invalid email id or password", answer.failure.message());
        assertNull(answer.success);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void droppedSessionSignsInAgainAndRepeatsTheRequest() {
        // Signs in through the login service, which keeps the credentials and opens the main screen; then the server
        // no longer knows the session.
        FNLoginServiceFactory.factory().authenticateUser(false, new BNELoginCredentials("maria@maincafe.test", "Checklist#1"));
        // The next started activity marks sign-in as done.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The server does not know this session id, so the first call fails.
        app.storeAppData(FNHttpRequest.SESSION_ID, "dropped");
        FNHttpRequest request = FNHttpUtil.initPostRequest("RIBLoginBean_getDataForCustomer", null,
                app.actionURLs("RIBLoginBean_getDataForCustomer"));
        request.setResultKey("data~currentUser");
        request.setResultEntityType(EOCurrentUser.class);

        Answer answer = send(request);

        EOCurrentUser user = answer.success.resultObject();
        // A success carrying the customer's data shows that the runnable signed in again with the
        // kept credentials and repeated the request.
        assertEquals(11, user.eoEmpMainPK);
    }

    @Test
    public void backgroundWorkerReportsItsFailureWithoutADialog() {
        // true makes failureCallbackForBGWorker report the failure, so the test can see it.
        Answer answer = new Answer(true);
        FNExecutorProvider.instance().execute(new FNHttpRunnable(ExecutorPriority.LOW, 1,
                signInRequest("maria@maincafe.test", "wrong", null), answer, true));

        await(() -> answer.failure != null);

        assertEquals("Invalid email id or password", answer.failure.message());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void answerAskingForADeviceResetClearsTheSessionAndStartsTheLauncher() throws IOException {
        // A second server on a free port answers every path with status 410 and a body asking for
        // a device reset.
        HttpServer removed = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        removed.createContext("/", exchange -> {
            byte[] body = "{\"errorCode\":\"HW410\",\"message\":\"Device removed\",\"resetDevice\":true}".getBytes();
            exchange.sendResponseHeaders(410, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        removed.start();
        // A session id is set so the test can see it cleared.
        app.storeAppData(FNHttpRequest.SESSION_ID, "session");
        try {
            send(FNHttpUtil.initPostRequest("RIBLoginBean_getDataForCustomer", null, Collections.singletonList(
                    new FNHttpUrl("http://127.0.0.1:" + removed.getAddress().getPort() + "/RIBLoginBean_getDataForCustomer"))));
        } finally {
            // Stopped in finally, so the second server is released even when send throws.
            removed.stop(0);
        }
        // Confirming the dialog starts the reset, and idling runs the tasks it posts before the
        // checks.
        ShadowDialog.getLatestDialog().findViewById(com.android.foundation.R.id.submitButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(app.appDataForKey(FNHttpRequest.SESSION_ID));
        assertEquals(FNSplashScreen.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private FNHttpRequest signInRequest(String loginId, String password, FNView view) {
        FNHttpRequest request = FNHttpUtil.initPostRequest("RIBLoginBean_authenticateUserMob", view,
                app.actionURLs("RIBLoginBean_authenticateUserMob"));
        request.addToObjectHash("loginId", loginId);
        request.addToObjectHash("password", password);
        request.addToObjectHash("isEmpIdLogin", false);
        return request;
    }

    private Answer send(FNHttpRequest request) {
        Answer answer = new Answer(false);
        FNHttpUtil.doRequest(answer, request);
        // Waits for either callback; on timeout both may stay null, and the test then fails at its
        // assertions.
        await(() -> answer.success != null || answer.failure != null);
        return answer;
    }

    /** Waits for the executor's answer, running the main-thread tasks it posts. */
    private static void await(BooleanSupplier answered) {
        // Polls every 20 ms for at most 10 seconds, idling the main looper each time so that
        // callbacks posted there run.
        long end = System.currentTimeMillis() + 10000;
        while (!answered.getAsBoolean() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the test as a failure.
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A last idle runs tasks posted just as the condition became true, such as the failure
        // dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static class Answer implements IHttpCallback {
        /**
         * Returned by failureCallbackForBGWorker; send passes false for foreground requests.
         */
        private final boolean reportBackgroundFailure;
        /**
         * Each field keeps the last response of its kind, and the test reads whichever one is set.
         */
        FNHttpResponse success;
        FNHttpResponse failure;

        Answer(boolean reportBackgroundFailure) {
            this.reportBackgroundFailure = reportBackgroundFailure;
        }

        @Override
        public void onHttpSuccess(IHTTPReq req, FNHttpResponse response) {
            success = response;
        }

        @Override
        public void onHttpFailure(IHTTPReq req, FNHttpResponse response) {
            failure = response;
        }

        @Override
        public boolean failureCallbackForBGWorker() {
            return reportBackgroundFailure;
        }
    }
}
