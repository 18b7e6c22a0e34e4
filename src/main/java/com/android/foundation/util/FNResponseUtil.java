/*
 * Keeps one map from action id to message, and the state of an entry picks one of three
 * behaviours. With no entry the server's message shows. A non-empty text replaces it on success,
 * and "" silences the action.
 */
package com.android.foundation.util;

import com.android.foundation.FNApplicationHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * The message map: per action id, the message shown when the action succeeds instead of the server's message. An
 * action registered with an empty message is silent: no message dialog after it, neither on success nor on error.
 * Apps fill their entries in {@link #loadAjaxMsgMap()}, which runs once when the util is created; screens change
 * entries before a request.
 */
public class FNResponseUtil {

    private final Map<String, String> ajaxMsgMap = new HashMap<>();

    public FNResponseUtil() {
        // Runs a subclass's override during construction, before the subclass's own field
        // initializers have run, so the override should use only this map.
        loadAjaxMsgMap();
    }

    /** Registers the app's entries; the framework has none of its own. */
    protected void loadAjaxMsgMap() {
    }

    /** The message for the action: "" makes it silent, null drops the entry so the server's message shows again. */
    public void addToMap(String actionId, String message) {
        if (message == null)
            ajaxMsgMap.remove(actionId);
        else
            ajaxMsgMap.put(actionId, message);
    }

    /** The message for the action as a string resource; 0 makes the action silent. */
    public void addToMap(String actionId, int messageRes) {
        // A resource id of 0 maps to "", the silent entry.
        addToMap(actionId, messageRes == 0 ? "" : FNApplicationHelper.application().getString(messageRes));
    }

    /** False for a silent action, whose errors show no dialog. */
    public boolean showMessageOnError(String actionId) {
        // A missing entry gives true; only an entry of exactly "" gives false.
        return !"".equals(ajaxMsgMap.get(actionId));
    }

    /** The message registered for the action's success, or null when the server's message is shown. */
    public String successMessage(String actionId) {
        return ajaxMsgMap.get(actionId);
    }
}
