/*
 * Code-verification page of the login flow. It shows, from app data, where the code was sent, and
 * execute hands the stored number, the stored country code and the typed code to the login
 * service.
 */
package com.calvolia.foundation.ui.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.foundation.factory.FNLoginServiceFactory;
import com.android.foundation.util.FNUIUtil;
import com.calvolia.foundation.R;

/**
 * Verifies the code sent to the phone number and signs in with it.
 */
public class HWOtpVarifyFragment extends HWAuthFragment {

    /** App-data key of the ISD code of the country picked on the login page. */
    public static final String COUNTRY_ISD_CODE = "COUNTRY_ISD_CODE";
    private EditText otpView;

    @Override
    protected int fragmentLayout() {
        return R.layout.hw_otp_verify;
    }

    @Override
    protected void loadView() {
        otpView = findViewById(R.id.hwOtpView);
        ((TextView) findViewById(R.id.hwOtpMessage)).setText(getString(R.string.hw_otp_sent,
                application().appDataForKey(COUNTRY_ISD_CODE) + " " + application().appDataForKey(OTP_PHONE_NUMBER)));
    }

    @Override
    protected void setClickListeners() {
        findViewById(R.id.hwVerifyButton).setOnClickListener(this);
    }

    @Override
    public void execute(View view) {
        // A blank code shows a dialog and nothing is sent.
        if (isEmptyView(otpView)) {
            FNUIUtil.showDialog(R.string.hw_otp_blank);
            return;
        }
        // The number and country code are the stored ones, so they match what the code was sent
        // to, whatever is on screen.
        FNLoginServiceFactory.factory().authenticateWithOtp(application().appDataForKey(OTP_PHONE_NUMBER),
                application().appDataForKey(OTP_COUNTRY_CODE), getTextFromView(otpView));
    }

    /** The page that asked for the code. */
    @Override
    public String previousPageId() {
        return application().appDataForKey("PreviousAccessPage");
    }
}
