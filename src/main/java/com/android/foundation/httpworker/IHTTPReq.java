/*
 * Describes a request to the runner that sends it: what to send and where, how to read the answer,
 * and which messages to show. FNHttpResponse uses actionId for success texts and exception text.
 * resultEntityType and resultKey are the arguments that deserializeResult reads the result with.
 */
package com.android.foundation.httpworker;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * A request as {@link com.android.foundation.executor.FNHttpRunnable} sends it: the action, the URLs to try, the
 * content and headers, how the answer is read and which messages it may show.
 */
public interface IHTTPReq {

    /**
     * The id under which a registered success text is looked up; it also names the action in
     * exception messages and, through toString, in log lines.
     */
    String actionId();

    /** Whether an answer asking to reset the device may do so. */
    boolean allowResetDevice();

    /** Whether an answer with this error code is logged even with status 200. */
    boolean canLogException(String customErrorCode);

    /** Whether to give up with MOB000, without a call, when the device is offline. */
    boolean checkInternet();

    String contentType();

    /** False to keep the first answer as it is: no sign-in again, no retry, no deserializing. */
    boolean doResponseProcessing();

    boolean isVerifyHostName();

    /** Takes the next URL to try. */
    FNHttpUrl pollUrl();

    /** The body sent. */
    String postContent();

    /** A value of the request body, e.g. "objectHash". */
    Object requestForKey(String key);

    Map<String, String> requestHeaders();

    String requestMethod();

    /** The type the result is read into; null keeps the raw JSON. */
    Type resultEntityType();

    /** Where the result is in the answer: a key path with "~" between keys. */
    String resultKey();

    /** The media type the answer is read as. */
    String resultType();

    /** Enables the view that fired the request (false while the request runs). */
    void setClickedViewState(boolean enabled);

    boolean showError();

    boolean showInfo();

    boolean showInternetError();

    /** Replaces the URLs still to try. */
    void updateUrls(List<FNHttpUrl> urls);

    int urlCount();
}
