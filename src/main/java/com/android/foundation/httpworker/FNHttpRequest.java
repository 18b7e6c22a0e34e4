/*
 * Builds the body, headers and URL queue of one POST action and answers the IHTTPReq questions the
 * HTTP layer asks. The body map keeps insertion order, so it serializes as objectHash,
 * queryParamHash, then keys added later, e.g. {"objectHash":{"otp":…},"queryParamHash":{}}. URLs
 * are consumed one by one through pollUrl. postContent and requestHeaders are computed at call
 * time, so changes made before sending, a new session id included, are picked up.
 */
package com.android.foundation.httpworker;

import android.view.View;

import com.android.foundation.FNApplicationHelper;
import com.android.foundation.entity.FNView;
import com.android.foundation.executor.FNExecutorProvider;
import com.android.foundation.json.FNGson;

import java.lang.reflect.Type;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A POST of one action: the body is a JSON object with "objectHash", "queryParamHash" and any key added with
 * {@link #addRequest}; after sign-in the session goes in the X-Session header. By default the request checks the
 * network first, shows the server's message on success and on error (and the offline dialog), reads the result
 * under "data", and may reset the device when the server asks.
 */
public class FNHttpRequest implements IHTTPReq {

    /** App-data key of the session id the server gave at sign-in. */
    public static final String SESSION_ID = "SESSION_ID";
    private static final String OBJECT_HASH = "objectHash";
    private static final String QUERY_PARAM_HASH = "queryParamHash";

    private final String actionId;
    private final FNView firedView;
    /**
     * Holds the URLs not yet tried, in order; pollUrl removes them from the head.
     */
    private final ArrayDeque<FNHttpUrl> urls = new ArrayDeque<>();
    private final Map<String, Object> request = new LinkedHashMap<>();
    private Type resultEntityType;
    /**
     * Key in the reply's JSON under which the result is read; "data" unless changed.
     */
    private String resultKey = "data";
    private boolean showInfo = true;

    public FNHttpRequest(String actionId, FNView firedView, List<FNHttpUrl> actionUrls) {
        this.actionId = actionId;
        this.firedView = firedView;
        updateUrls(actionUrls);
        // Both hashes exist from the start, so addToObjectHash and addToQueryParamHash always find
        // a map.
        request.put(OBJECT_HASH, new LinkedHashMap<String, Object>());
        request.put(QUERY_PARAM_HASH, new LinkedHashMap<String, Object>());
    }

    /** Puts a top-level key of the body; "objectHash" replaces the object hash. */
    public void addRequest(String key, Map<String, Object> value) {
        request.put(key, value);
    }

    /**
     * Adds to whichever map is under objectHash now, including one put there by setRequest or
     * addRequest.
     */
    @SuppressWarnings("unchecked")
    public void addToObjectHash(String key, Object value) {
        ((Map<String, Object>) request.get(OBJECT_HASH)).put(key, value);
    }

    /**
     * Entries here go under queryParamHash, next to the object hash in the body.
     */
    @SuppressWarnings("unchecked")
    public void addToQueryParamHash(String key, Object value) {
        ((Map<String, Object>) request.get(QUERY_PARAM_HASH)).put(key, value);
    }

    /** Replaces the object hash. */
    public void setRequest(HashMap<String, Object> objectHash) {
        request.put(OBJECT_HASH, objectHash);
    }

    public void setResultEntityType(Type type) {
        this.resultEntityType = type;
    }

    public void setResultKey(String resultKey) {
        this.resultKey = resultKey;
    }

    public void setShowInfo(boolean showInfo) {
        this.showInfo = showInfo;
    }

    @Override
    public String actionId() {
        return actionId;
    }

    @Override
    public boolean allowResetDevice() {
        return true;
    }

    @Override
    public boolean canLogException(String customErrorCode) {
        // Never asks for an exception to be logged, whatever the error code.
        return false;
    }

    @Override
    public boolean checkInternet() {
        return true;
    }

    @Override
    public String contentType() {
        return "application/json; charset=UTF-8";
    }

    @Override
    public boolean doResponseProcessing() {
        return true;
    }

    @Override
    public boolean isVerifyHostName() {
        return true;
    }

    @Override
    public FNHttpUrl pollUrl() {
        // Returns null once every URL has been taken; each call lowers urlCount by one.
        return urls.poll();
    }

    @Override
    public String postContent() {
        return FNGson.store().toJson(request);
    }

    @Override
    public Object requestForKey(String key) {
        return request.get(key);
    }

    @Override
    public Map<String, String> requestHeaders() {
        Map<String, String> headers = new HashMap<>();
        // Read on every call, so a session stored by reLogin is sent on the next attempt; an empty
        // or missing id sends no header.
        String sessionId = FNApplicationHelper.application().appDataForKey(SESSION_ID);
        if (sessionId != null && !sessionId.isEmpty())
            headers.put("X-Session", sessionId);
        return headers;
    }

    @Override
    public String requestMethod() {
        return "POST";
    }

    @Override
    public Type resultEntityType() {
        return resultEntityType;
    }

    @Override
    public String resultKey() {
        return resultKey;
    }

    @Override
    public String resultType() {
        return "application/json";
    }

    /** Sets the clicked view's enabled state on the main thread. */
    @Override
    public void setClickedViewState(boolean enabled) {
        // Views may only be changed on the main thread, so the change is posted there; a request
        // fired without a view does nothing.
        final View view = firedView == null ? null : firedView.view();
        if (view != null)
            FNExecutorProvider.instance().executeMainThreadTask(() -> view.setEnabled(enabled));
    }

    @Override
    public boolean showError() {
        return true;
    }

    @Override
    public boolean showInfo() {
        return showInfo;
    }

    @Override
    public boolean showInternetError() {
        return true;
    }

    @Override
    public void updateUrls(List<FNHttpUrl> actionUrls) {
        // Replaces the whole queue; a null list leaves it empty, so pollUrl returns null at once.
        urls.clear();
        if (actionUrls != null)
            urls.addAll(actionUrls);
    }

    @Override
    public int urlCount() {
        return urls.size();
    }

    @Override
    public String toString() {
        // E.g. "AjaxBean_login (LOGIN.AjaxBean_login)" for a request from the login page.
        return firedView == null ? actionId : actionId + " (" + firedView + ")";
    }
}
