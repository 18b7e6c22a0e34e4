/*
 * Holds the app-wide state that every screen reaches through FNApplicationHelper. onCreate
 * registers the instance there and tracks the current FNActivity through lifecycle callbacks.
 * Key-value data lives in two private SharedPreferences files. The app-data file also holds the
 * customer settings JSON, which settings() parses on every read, so a storeSettings call is seen
 * by the next lookup. Per-menu screen data and the pending upgrade live only in memory and are
 * gone when the process ends. Subclasses can override the login and main activities and the URLs
 * of an action.
 */
package com.android.foundation;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.android.foundation.httpworker.FNHttpUrl;
import com.android.foundation.ui.activities.FNMainActivity;
import com.android.foundation.ui.activities.FNSplashScreen;
import com.android.foundation.ui.base.FNActivity;
import com.android.foundation.ui.model.FNMenu;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base application: keeps the current activity, the app's stored data, the customer settings the server sent and
 * the data screens keep per menu. The server's base URL is the setting {@link #SERVER_URL}.
 */
public class FNApplication extends Application {

    /** App-data key of the server's base URL; without it the string resource server_url is used. */
    public static final String SERVER_URL = "SERVER_URL";
    /** App-data key under which the customer settings are kept as JSON. */
    public static final String SETTINGS = "SETTINGS";

    public FNMenu lastClickedMenu;
    /**
     * Written by the lifecycle callbacks on the main thread. It is null before the first
     * FNActivity is created and after the tracked one is destroyed.
     */
    private FNActivity activity;
    /**
     * A non-null value means an upgrade is pending; the object itself is never read here.
     */
    private Object appUpgradeDetail;
    /**
     * Kept in memory only, under keys the callers choose; removeStoredMenuData empties it.
     */
    private final Map<String, Object> menuData = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered before the callbacks and anything else, so code reached from the first
        // activity can already find the application through FNApplicationHelper.
        FNApplicationHelper.setApplication(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
                // A newly created activity becomes current at once, before it reaches resume.
                track(a);
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
                // Tracking on resume as well as on create makes the activity you return to from
                // another one the current one again.
                track(a);
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                // Only the tracked activity clears the reference, so destroying an older activity
                // behind it leaves the current one in place.
                if (a == activity)
                    activity = null;
            }
        });
    }

    private void track(Activity a) {
        // Activities that are not FNActivity are ignored, so the previous FNActivity stays current
        // while one of them is in front.
        if (a instanceof FNActivity)
            activity = (FNActivity) a;
    }

    /** The activity in front, or the last one created. */
    public FNActivity getActivity() {
        return activity;
    }

    /** The URLs to try, in order, for an action: the server's base URL and the action id. */
    public List<FNHttpUrl> actionURLs(String actionId) {
        List<FNHttpUrl> urls = new ArrayList<>();
        // Builds a single URL from the base URL, a slash and the action id, e.g. base "…/api" and
        // action "AjaxBean_login" give "…/api/AjaxBean_login".
        urls.add(new FNHttpUrl(serverUrl() + "/" + actionId));
        return urls;
    }

    public String serverUrl() {
        // A base URL stored under SERVER_URL takes precedence over the built-in string resource.
        return appData().getString(SERVER_URL, getString(R.string.server_url));
    }

    protected SharedPreferences appData() {
        return getSharedPreferences("FNAppData", MODE_PRIVATE);
    }

    public void storeAppData(String key, String value) {
        // apply() updates the in-memory values at once and writes the file in the background, so a
        // read right after this sees the new value.
        appData().edit().putString(key, value).apply();
    }

    public String appDataForKey(String key) {
        return appData().getString(key, null);
    }

    public void storeSecuredData(String key, String value) {
        securedData().edit().putString(key, value).apply();
    }

    public String securedDataForKey(String key) {
        return securedData().getString(key, null);
    }

    private SharedPreferences securedData() {
        // Kept in a preferences file of its own, apart from the app-data file.
        return getSharedPreferences("FNSecuredData", MODE_PRIVATE);
    }

    /** Keeps the customer settings (a JSON object) the server sent. */
    public void storeSettings(JsonObject settings) {
        // Replaces the whole stored object, so a setting missing from the new JSON falls back to
        // its default.
        storeAppData(SETTINGS, settings.toString());
    }

    protected JsonObject settings() {
        String json = appDataForKey(SETTINGS);
        // Parsed afresh on each call. With nothing stored, an empty object is returned, so every
        // getter below gives its default.
        return json == null ? new JsonObject() : new Gson().fromJson(json, JsonObject.class);
    }

    protected boolean settingFlag(String key) {
        JsonObject settings = settings();
        // False when the key is absent; when present, its JSON value must be a boolean.
        return settings.has(key) && settings.get(key).getAsBoolean();
    }

    public boolean allowTouchIDAuth() {
        return settingFlag("allowTouchIDAuth");
    }

    public String languageCode() {
        JsonObject settings = settings();
        // Gives "en" when the server sent no language.
        return settings.has("languageCode") ? settings.get("languageCode").getAsString() : "en";
    }

    /** Days the site's week starts after Sunday. */
    public int weekStartOffset() {
        JsonObject settings = settings();
        // Gives 0 when absent, so the week starts on Sunday; 1 would start it on Monday (see
        // FNDate.startOfWeek).
        return settings.has("weekStartOffset") ? settings.get("weekStartOffset").getAsInt() : 0;
    }

    public long eoAppMainPk() {
        JsonObject settings = settings();
        return settings.has("eoAppMainPk") ? settings.get("eoAppMainPk").getAsLong() : 0;
    }

    public void storeMenuData(String key, Object value) {
        menuData.put(key, value);
    }

    public <T> T menuDataForKey(String key, Class<T> cls) {
        Object value = menuData.get(key);
        // Null when the key is missing or holds another type, e.g. a String stored under the key
        // but asked for as Integer.
        return cls.isInstance(value) ? cls.cast(value) : null;
    }

    public void removeStoredMenuData() {
        menuData.clear();
    }

    public void setAppUpgradeDetail(Object upgradeDetail) {
        this.appUpgradeDetail = upgradeDetail;
    }

    public boolean isAppUpgradeAvailable() {
        return appUpgradeDetail != null;
    }

    /** Whether the pending upgrade is shown as a dialog that stops the page. */
    public boolean showAppUpgradeDlg() {
        // Every pending upgrade is shown as a dialog here.
        return isAppUpgradeAvailable();
    }

    /** The activity of the login page. */
    public Class<? extends Activity> loginActivity() {
        return FNSplashScreen.class;
    }

    /** The activity of the signed-in app. */
    public Class<? extends Activity> mainActivity() {
        return FNMainActivity.class;
    }

    /** The id of the resource with the name and type (e.g. "drawable"), 0 when there is none. */
    public int getResourceId(String name, String type) {
        return getResources().getIdentifier(name, type, getPackageName());
    }
}
