/*
 * Reports whether the active network is connected, using the application's ConnectivityManager.
 */
package com.android.foundation.util;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.foundation.FNApplicationHelper;

/**
 * The device's network state.
 */
public class FNNetworkUtil {

    /** Whether the device has a connected network. */
    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = FNApplicationHelper.application().getSystemService(ConnectivityManager.class);
        // A missing manager and a missing active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
