/*
 * Turns one HTTP answer into a result that request code can query. The package-private constructor
 * parses the body text once into a JsonElement. It reads the top-level message, resetDevice,
 * isPageRefresh and doUnRegisterClient from it, and also errorCode when the status is not 200. A
 * body that is not JSON becomes a MOB001 error instead. evaluateError overwrites status, code and
 * message for errors the app raises itself, so the public no-argument constructor followed by
 * evaluateError builds an answer that has no body. deserializeResult must run before resultObject
 * returns anything.
 */
package com.android.foundation.httpworker;

import com.android.foundation.FNApplicationHelper;
import com.android.foundation.R;
import com.android.foundation.factory.FNResponseUtilFactory;
import com.android.foundation.json.FNGson;
import com.android.foundation.util.FNResponseErrorCode;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;

/**
 * The answer to a request: the HTTP status and the JSON body. A success has status 200 and its result under a key
 * path; an error has another status and the body {"errorCode", "message"}, or one of the app's own
 * {@link FNResponseErrorCode}s when the server gave no answer.
 */
public class FNHttpResponse {

    /** The error code of an error: the server's (e.g. "HW400", "SESSION_DROPPED") or the app's (MOB000, MOB001). */
    public String customErrorCode;
    /** Whether a device reset also unregisters the client. */
    public boolean doUnRegisterClient;
    /** Set when the server asks the page to reload. */
    public boolean isPageRefresh;
    /**
     * Read only through resetDevice(). The value is parsed from text, so a JSON true and the
     * string "true" both give true, and any other value or a missing key gives false.
     */
    private boolean resetDevice;

    private int httpStatusCode;
    /**
     * Null when parsing failed; every key-path lookup then returns null, since elementAt starts
     * its walk here.
     */
    private JsonElement body;
    private String message;
    private Exception exception;
    /**
     * Set by deserializeResult; it stays null for errors and before that call.
     */
    private Object resultObject;

    public FNHttpResponse() {
    }

    /** The server's answer with its status and body text. */
    FNHttpResponse(int httpStatusCode, String text) {
        this.httpStatusCode = httpStatusCode;
        try {
            body = JsonParser.parseString(text);
        } catch (JsonParseException e) {
            // Keeps the status but marks the answer MOB001 with the parser's message and
            // exception, so isError is true even on status 200. The flags below stay false.
            evaluateError(e.getMessage(), httpStatusCode, FNResponseErrorCode.MOB001, e);
            return;
        }
        message = stringAt("message");
        resetDevice = Boolean.parseBoolean(stringAt("resetDevice"));
        isPageRefresh = Boolean.parseBoolean(stringAt("isPageRefresh"));
        doUnRegisterClient = Boolean.parseBoolean(stringAt("doUnRegisterClient"));
        // On 200 the errorCode key is ignored, so customErrorCode stays null and isError stays
        // false unless evaluateError is called later.
        if (httpStatusCode != HttpURLConnection.HTTP_OK)
            customErrorCode = stringAt("errorCode");
    }

    /** Makes this the app's error with the code's own message. */
    public FNHttpResponse evaluateError(int httpStatusCode, FNResponseErrorCode errorCode) {
        return evaluateError(codeMessage(errorCode), httpStatusCode, errorCode, null);
    }

    /**
     * Returns this so a caller can build and return the answer in one expression. The code is
     * stored by its enum name, which is how isNetworkUnavailable and displayMessage recognise it
     * again.
     */
    public FNHttpResponse evaluateError(String message, int httpStatusCode, FNResponseErrorCode errorCode, Exception e) {
        this.httpStatusCode = httpStatusCode;
        this.customErrorCode = errorCode.name();
        this.message = message;
        this.exception = e;
        return this;
    }

    public int getHttpStatusCode() {
        return httpStatusCode;
    }

    public boolean isError() {
        // A 200 still counts as an error once a code is set, e.g. MOB001 from a body that could
        // not be parsed.
        return httpStatusCode != HttpURLConnection.HTTP_OK || customErrorCode != null;
    }

    /** The server's message, or the app's for its own error codes. */
    public String message() {
        return message;
    }

    /** The text shown for this answer: the app's text for its own error codes, on success the message registered
     *  for the action if any, else the server's message. */
    public String displayMessage(IHTTPReq request) {
        // Any of the app's own codes wins over the server's message: MOB000 gives the network
        // text, and every other app code gives the generic failure text.
        for (FNResponseErrorCode code : FNResponseErrorCode.values()) {
            if (code.name().equals(customErrorCode))
                return codeMessage(code);
        }
        if (!isError()) {
            // Success texts are looked up by the action id; error answers never use them.
            String registered = FNResponseUtilFactory.util().successMessage(request.actionId());
            if (registered != null)
                return registered;
        }
        return message;
    }

    /** The session is gone (401 SESSION_DROPPED), the request needs a new sign-in. */
    public boolean isSessionDropped() {
        // Both parts are needed: a 401 with another errorCode is not a dropped session.
        return httpStatusCode == HttpURLConnection.HTTP_UNAUTHORIZED && "SESSION_DROPPED".equals(customErrorCode);
    }

    /** Whether to sign in again before going on: a dropped session, or a forbidden or page-refresh answer. */
    public boolean loginAgain() {
        // isPageRefresh is read on any status, so even a 200 answer can ask for a new sign-in.
        return isSessionDropped() || isForbidden() || isPageRefresh;
    }

    public boolean isForbidden() {
        return httpStatusCode == HttpURLConnection.HTTP_FORBIDDEN;
    }

    /** Whether the server asks to reset the device's data. */
    public boolean resetDevice() {
        return resetDevice;
    }

    /** A gateway or an overloaded server answered (502, 503, 504): the next URL may do better. */
    public boolean retry() {
        return httpStatusCode == HttpURLConnection.HTTP_BAD_GATEWAY
                || httpStatusCode == HttpURLConnection.HTTP_UNAVAILABLE
                || httpStatusCode == HttpURLConnection.HTTP_GATEWAY_TIMEOUT;
    }

    public boolean isNetworkUnavailable() {
        return FNResponseErrorCode.MOB000.name().equals(customErrorCode);
    }

    /** The exception behind this error, or one describing the server's answer. */
    public Throwable getException(IHTTPReq request) {
        if (exception != null)
            return exception;
        // Example: status 500, code HW400 and message "Bad input" give "<actionId> answered 500
        // HW400: Bad input". A new Exception is built on each call.
        return new Exception(String.format("%s answered %s %s: %s", request.actionId(), httpStatusCode, customErrorCode, message));
    }

    /** Reads the result of a success at the key path into the type; a null type keeps the JSON element. */
    public void deserializeResult(Type resultEntityType, String resultKey) {
        // Errors leave resultObject null, so callers should read it only after checking isError.
        if (!isError())
            resultObject = extraObjectForKey(resultEntityType, resultKey);
    }

    @SuppressWarnings("unchecked")
    public <T> T resultObject() {
        return (T) resultObject;
    }

    /** The value at a key path of the body ("data~x" is body.data.x) read into the type; a null type keeps the
     *  JSON element. Null when there is no such value. */
    @SuppressWarnings("unchecked")
    public <T> T extraObjectForKey(Type type, String keyPath) {
        JsonElement element = elementAt(keyPath);
        if (type == null)
            return (T) element;
        // With a type given, JSON null and a missing key both give null. The element is printed
        // back to text and parsed by the shared FNGson, so that class's field rules apply.
        return element == null || element.isJsonNull() ? null : (T) FNGson.store().fromJson(element.toString(), type);
    }

    private JsonElement elementAt(String keyPath) {
        JsonElement element = body;
        // Example: "data~x" walks body, then data, then x. If data is an array or a primitive, the
        // walk stops with null instead of throwing.
        for (String key : keyPath.split("~")) {
            if (element == null || !element.isJsonObject())
                return null;
            element = element.getAsJsonObject().get(key);
        }
        return element;
    }

    private String stringAt(String key) {
        JsonElement element = elementAt(key);
        // Objects and arrays give null here, so a flag sent as an object reads as false.
        return element != null && element.isJsonPrimitive() ? element.getAsString() : null;
    }

    private static String codeMessage(FNResponseErrorCode code) {
        // There are only two texts: MOB000 maps to the network-unavailable string, and every other
        // code maps to the generic request-failed string.
        return FNApplicationHelper.application().getString(code == FNResponseErrorCode.MOB000
                ? R.string.fn_network_unavailable : R.string.fn_request_failed);
    }
}
