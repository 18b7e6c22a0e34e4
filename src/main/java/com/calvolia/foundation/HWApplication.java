/*
 * Keeps the signed-in user in memory and answers the login page's questions from that user and
 * from the customer setting flags. The wizard pages and the login activity are defaults that
 * subclasses can override.
 */
package com.calvolia.foundation;

import android.app.Activity;
import android.net.Uri;

import com.android.foundation.FNApplication;
import com.calvolia.foundation.entity.EOCurrentUser;
import com.calvolia.foundation.ui.activities.HWLoginActivity;
import com.calvolia.foundation.ui.fragment.HWWizardPage;

import java.util.ArrayList;
import java.util.List;

/**
 * Application of the HW apps: adds the signed-in user and the customer settings read by the login page and the
 * screens.
 */
public class HWApplication extends FNApplication {

    /**
     * Null until setCurrentUser is called, for example before login. isWizardPending allows for
     * that.
     */
    private EOCurrentUser currentUser;

    public EOCurrentUser currentUser() {
        return currentUser;
    }

    public void setCurrentUser(EOCurrentUser currentUser) {
        this.currentUser = currentUser;
    }

    /** The login page drops an earlier login answer here; the app keeps none, so there is nothing to drop. */
    public void setLoginResponse(Object loginResponse) {
    }

    /** Whether the user's site goes through the set-up wizard before the menu's screens. */
    public boolean isWizardPending() {
        return currentUser != null && currentUser.wizardPending;
    }

    /** New pages of the app's set-up wizard, in order; apps with a wizard name theirs. */
    public List<HWWizardPage> wizardPages() {
        // Returns a new empty list on each call, so an app without a wizard has no pages and
        // callers may change the list freely.
        return new ArrayList<>();
    }

    public boolean allowEmployeeSignup() {
        return settingFlag("allowEmployeeSignup");
    }

    public boolean enableBiometric() {
        return settingFlag("enableBiometric");
    }

    public boolean isDeviceSharingEnable() {
        return settingFlag("isDeviceSharingEnable");
    }

    public boolean webBasedConfig() {
        return settingFlag("webBasedConfig");
    }

    @Override
    public Class<? extends Activity> loginActivity() {
        return HWLoginActivity.class;
    }

    /** The content URI of the shared-device records in this app's content provider. */
    public Uri sharedDeviceContentUris() {
        return Uri.parse("content://" + getPackageName() + "/EOSharedDevice");
    }
}
