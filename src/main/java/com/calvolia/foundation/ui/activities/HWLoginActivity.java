/*
 * Activity that swaps its sign-in pages in as the root fragment by page id, starting on the login
 * page. For its pages it also keeps the last login id in the application's stored app data, and
 * the sign-up type in memory.
 */
package com.calvolia.foundation.ui.activities;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.android.foundation.FNApplicationHelper;
import com.android.foundation.ui.base.FNActivity;
import com.android.foundation.ui.base.FNFragment;
import com.android.foundation.util.FNEnum;
import com.calvolia.foundation.ui.fragment.HWForgotPasswordFragment;
import com.calvolia.foundation.ui.fragment.HWLoginFragment;
import com.calvolia.foundation.ui.fragment.HWOtpVarifyFragment;
import com.calvolia.foundation.ui.fragment.HWSignUpFragment;

/**
 * The login activity: shows its pages by id (login, code verification, forgot password, sign-up). A page id this
 * app has no page for closes the activity.
 */
public class HWLoginActivity extends FNActivity {

    private static final String LOGIN_ID = "LOGIN_ID";
    public boolean shouldLoadSupportAtLogin;
    private FNEnum signUpType;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start: after recreation the restored fragments already show a page, and
        // opening the login page again would send the user back to it.
        if (savedInstanceState == null)
            openPageForId("LOGIN_PAGE");
    }

    public void openPageForId(String pageId) {
        FNFragment page = pageForId(pageId);
        // An unknown id closes the activity rather than leaving it without a page.
        if (page == null)
            finish();
        else
            setRootFragment(page, null);
    }

    private FNFragment pageForId(String pageId) {
        switch (pageId) {
            case "LOGIN_PAGE":
                return new HWLoginFragment();
            case "OTP_VERIFY":
                return new HWOtpVarifyFragment();
            case "FORGOT_PWD_PAGE":
                return new HWForgotPasswordFragment();
            case "SIGNUP_PAGE":
                return new HWSignUpFragment();
            default:
                return null;
        }
    }

    /** The email or phone number last used to log in. */
    public String getLoginID() {
        // Kept in app data, so it is still there when the activity is opened again.
        return FNApplicationHelper.application().appDataForKey(LOGIN_ID);
    }

    public void setLoginID(String loginId) {
        FNApplicationHelper.application().storeAppData(LOGIN_ID, loginId);
    }

    public FNEnum signUpType() {
        return signUpType;
    }

    public void setSignUpType(FNEnum signUpType) {
        // Kept only in this field, not in app data like the login id.
        this.signUpType = signUpType;
    }
}
