/*
 * Drives sign-in through FNHttpUtil. A login request stores the session id and current user and
 * saves the credentials as JSON in the secured data. It then loads the customer data (user,
 * settings, menu), and only after that opens the main activity from the current one. The stored
 * credentials let reLogin sign in again synchronously on a worker thread. Every request is built
 * by request(), which reads its result as a JsonObject, and the single factory instance holds
 * nothing but a Gson.
 */
package com.android.foundation.factory;

import android.app.Activity;
import android.content.Intent;

import com.android.foundation.FNApplicationHelper;
import com.android.foundation.entity.FNView;
import com.android.foundation.httpworker.FNHttpClient;
import com.android.foundation.httpworker.FNHttpRequest;
import com.android.foundation.httpworker.FNHttpResponse;
import com.android.foundation.httpworker.FNHttpUtil;
import com.android.foundation.httpworker.IHTTPReq;
import com.android.foundation.httpworker.IHttpCallback;
import com.android.foundation.ui.model.FNMenu;
import com.calvolia.foundation.HWApplication;
import com.calvolia.foundation.bean.BNELoginCredentials;
import com.calvolia.foundation.entity.EOCurrentUser;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Signs in through the server: the login request, the customer data that follows it (user, settings, menu), and
 * the silent sign-in again with the stored credentials when the server drops the session.
 */
public class FNLoginServiceFactory {

    private static final String CREDENTIALS = "LOGIN_CREDENTIALS";
    private static final FNLoginServiceFactory FACTORY = new FNLoginServiceFactory();
    private final Gson gson = new Gson();

    public static FNLoginServiceFactory factory() {
        return FACTORY;
    }

    private static HWApplication application() {
        // Throws ClassCastException unless the running application is an HWApplication.
        return FNApplicationHelper.application(HWApplication.class);
    }

    /** Loads the customer settings the login page reads, then runs onLoaded (also when the server can't be reached). */
    public void loadAppSettings(Runnable onLoaded) {
        FNHttpRequest request = request("AjaxBean_customerData");
        FNHttpUtil.doRequest(new IHttpCallback() {
            @Override
            public void onHttpSuccess(IHTTPReq req, FNHttpResponse response) {
                // The whole result object is stored as the settings; on failure the stored
                // settings stay as they were.
                application().storeSettings(response.resultObject());
                onLoaded.run();
            }

            @Override
            public void onHttpFailure(IHTTPReq req, FNHttpResponse response) {
                onLoaded.run();
            }
        }, request);
    }

    /** Signs in with an email and password or an employee id and PIN; on success the main screen opens. */
    public void authenticateUser(boolean showLoader, BNELoginCredentials credentials) {
        // The response goes, with the credentials, to onSignedIn, which stores them for reLogin.
        FNHttpUtil.doRequest((req, response) -> onSignedIn(response, credentials), loginRequest(credentials));
    }

    /** Signs in with the code sent to the phone number. */
    public void authenticateWithOtp(String phoneNumber, String countryCode, String otp) {
        FNHttpRequest request = request("AjaxBean_login");
        request.addToObjectHash("phoneNumber", phoneNumber);
        request.addToObjectHash("countryCode", countryCode);
        request.addToObjectHash("otp", otp);
        // Passes null credentials, so an OTP sign-in cannot be repeated by reLogin.
        FNHttpUtil.doRequest((req, response) -> onSignedIn(response, null), request);
    }

    private FNHttpRequest loginRequest(BNELoginCredentials credentials) {
        FNHttpRequest request;
        // An employee id and PIN go to one action, and an email and password (with the support id)
        // go to another; both bodies also carry isEmpIdLogin.
        if (credentials.isEmpIdLogin) {
            request = request("EOCustomer_loginViaEmpPin");
            request.addToObjectHash("employeeId", credentials.loginId);
            request.addToObjectHash("pin", credentials.password);
        } else {
            request = request("RIBLoginBean_authenticateUserMob");
            request.addToObjectHash("loginId", credentials.loginId);
            request.addToObjectHash("password", credentials.password);
            request.addToObjectHash("supportId", credentials.supportId);
        }
        request.addToObjectHash("isEmpIdLogin", credentials.isEmpIdLogin);
        return request;
    }

    private FNHttpRequest request(String actionId) {
        // Uses the application's URL list for the action and names the source "LOGIN." plus the
        // action id.
        FNHttpRequest request = FNHttpUtil.initPostRequest(actionId, new FNView("LOGIN", actionId), application().actionURLs(actionId));
        request.setResultEntityType(JsonObject.class);
        return request;
    }

    private void onSignedIn(FNHttpResponse response, BNELoginCredentials credentials) {
        // The session is stored first, so the customer-data request that follows carries it in its
        // X-Session header.
        keepSession(response.resultObject());
        // A null value removes the stored credentials from SharedPreferences, so after an OTP
        // sign-in reLogin returns false.
        application().storeSecuredData(CREDENTIALS, credentials == null ? null : gson.toJson(credentials));
        loadCustomerData(() -> {
            Activity activity = application().getActivity();
            // Starts the main screen from whichever activity is current and finishes that one, so
            // Back does not return to the login page.
            activity.startActivity(new Intent(activity, application().mainActivity()));
            activity.finish();
        });
    }

    private void keepSession(JsonObject data) {
        // Expects the result to hold both "sessionId" and "currentUser".
        application().storeAppData(FNHttpRequest.SESSION_ID, data.get("sessionId").getAsString());
        application().setCurrentUser(gson.fromJson(data.get("currentUser"), EOCurrentUser.class));
    }

    /** Loads the signed-in user, the customer settings and the menu, then runs onLoaded. */
    public void loadCustomerData(Runnable onLoaded) {
        FNHttpUtil.doRequest((req, response) -> {
            JsonObject data = response.resultObject();
            application().setCurrentUser(gson.fromJson(data.get("currentUser"), EOCurrentUser.class));
            application().storeSettings(data.getAsJsonObject("settings"));
            // The anonymous TypeToken subclass keeps the element type List<FNMenu> available to
            // Gson at run time.
            List<FNMenu> menus = gson.fromJson(data.get("menus"), new TypeToken<List<FNMenu>>() {
            }.getType());
            // The menu is set before onLoaded runs, so the main screen finds it.
            FNMenuFactory.factory().setMenus(menus);
            onLoaded.run();
        }, request("RIBLoginBean_getDataForCustomer"));
    }

    /**
     * Signs in again with the stored credentials, on the calling (worker) thread, after the server dropped the session
     * of the action. True when a new session was opened.
     */
    public boolean reLogin(String actionId) {
        String stored = application().securedDataForKey(CREDENTIALS);
        if (stored == null)
            return false;
        // Rebuilds, from the stored JSON, the same login request the user made.
        FNHttpRequest request = loginRequest(gson.fromJson(stored, BNELoginCredentials.class));
        // Sends directly through FNHttpClient on the calling thread instead of FNHttpUtil, and
        // tries only the first URL of the list.
        FNHttpResponse response = new FNHttpClient(request.pollUrl(), request.postContent(), request.requestHeaders(),
                request.contentType(), request.resultType(), request.isVerifyHostName()).doRequest(request.requestMethod());
        if (response.isError())
            return false;
        // Reads the result as request() set it up (a JsonObject under "data") before keepSession
        // stores the new session id, which later requests then send.
        response.deserializeResult(request.resultEntityType(), request.resultKey());
        keepSession(response.resultObject());
        return true;
    }
}
