/*
 * Shared base for the login activity's pages. generateOtp posts the phone number so the server
 * sends a sign-in code; on success it stores the number in app data for the verification page and
 * then calls the onGenerateOtp hook. Back is always consumed and goes through the login activity
 * to previousPageId, which subclasses override. isDigits and isDoneOnEnter are input checks for
 * the pages' fields.
 */
package com.calvolia.foundation.ui.fragment;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;

import com.android.foundation.entity.FNView;
import com.android.foundation.httpworker.FNHttpRequest;
import com.android.foundation.httpworker.FNHttpUtil;
import com.calvolia.foundation.ui.activities.HWLoginActivity;
import com.calvolia.foundation.ui.base.HWFragment;

/**
 * Base of the login activity's pages. Back opens the page named by {@link #previousPageId()}.
 */
public abstract class HWAuthFragment extends HWFragment {

    /** App-data keys of the phone number a code was sent to. */
    public static final String OTP_PHONE_NUMBER = "OTP_PHONE_NUMBER";
    public static final String OTP_COUNTRY_CODE = "OTP_COUNTRY_CODE";
    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private boolean enableSupportLogin;

    public HWLoginActivity getLoginActivity() {
        return (HWLoginActivity) getActivity();
    }

    public boolean isEnableSupportLogin() {
        return enableSupportLogin;
    }

    public void setEnableSupportLogin(boolean enableSupportLogin) {
        this.enableSupportLogin = enableSupportLogin;
    }

    /** Whether the page offers choosing the server address. */
    public boolean isOpenAppUrlSelectionDialog() {
        return false;
    }

    /** The text shown below the page, 0 for none. */
    public int bottomText() {
        return 0;
    }

    /** Has the server send a sign-in code to the phone number. */
    public void generateOtp(String phoneNumber, String countryCode, boolean isEmpIdLoginView) {
        FNHttpRequest request = FNHttpUtil.initPostRequest("AjaxBean_generateOTP", new FNView("LOGIN", "generateOtp"),
                application().actionURLs("AjaxBean_generateOTP"));
        request.addToObjectHash("phoneNumber", phoneNumber);
        request.addToObjectHash("countryCode", countryCode);
        startHttpWorker((req, response) -> {
            // Stored only after the server answers, under the keys that HWOtpVarifyFragment reads
            // when it shows and verifies the code.
            application().storeAppData(OTP_PHONE_NUMBER, phoneNumber);
            application().storeAppData(OTP_COUNTRY_CODE, countryCode);
            onGenerateOtp(isEmpIdLoginView);
        }, request);
    }

    protected void onGenerateOtp(boolean isEmpIdLoginView) {
    }

    public boolean isDigits(String text) {
        // matches needs the whole string to be digits, so "0123" is true, while "12a" and null are
        // false.
        return text != null && text.matches("\\d+");
    }

    /** Whether the editor action or key is the keyboard's done or enter. */
    public boolean isDoneOnEnter(KeyEvent keyEvent, int actionId) {
        // Enter counts only on ACTION_DOWN, so one press, which also sends an up event, is handled
        // once.
        return actionId == EditorInfo.IME_ACTION_DONE
                || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN);
    }

    /** Id of the page back goes to. */
    public String previousPageId() {
        return "LOGIN_PAGE";
    }

    protected void resetViews() {
    }

    @Override
    public boolean onBackPressed() {
        getLoginActivity().openPageForId(previousPageId());
        // Returning true keeps the host from handling back itself, on every page.
        return true;
    }
}
