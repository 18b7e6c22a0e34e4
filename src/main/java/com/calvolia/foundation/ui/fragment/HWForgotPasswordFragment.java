/*
 * Password-reset page. The email field is prefilled with the login activity's login id; execute
 * checks the address, posts it to AjaxBean_forgotPassword and shows the "message" field of the
 * JSON answer in a dialog.
 */
package com.calvolia.foundation.ui.fragment;

import android.view.View;
import android.widget.EditText;

import com.android.foundation.entity.FNView;
import com.android.foundation.httpworker.FNHttpRequest;
import com.android.foundation.httpworker.FNHttpUtil;
import com.android.foundation.util.FNUIUtil;
import com.android.foundation.util.FNUtil;
import com.calvolia.foundation.R;
import com.google.gson.JsonObject;

/**
 * Asks the server to send a password reset to the email id, and shows its answer.
 */
public class HWForgotPasswordFragment extends HWAuthFragment {

    private EditText emailView;

    @Override
    protected int fragmentLayout() {
        return R.layout.hw_forgot_password;
    }

    @Override
    protected void loadView() {
        emailView = findViewById(R.id.hwForgotEmailView);
        emailView.setText(getLoginActivity().getLoginID());
    }

    @Override
    protected void setClickListeners() {
        findViewById(R.id.hwSendButton).setOnClickListener(this);
    }

    @Override
    public void execute(View view) {
        String emailId = getTextFromView(emailView);
        // An invalid address only shows a dialog; nothing is sent.
        if (!FNUtil.isValidEmail(emailId)) {
            FNUIUtil.showDialog(R.string.enterValidMail);
            return;
        }
        FNHttpRequest request = FNHttpUtil.initPostRequest("AjaxBean_forgotPassword", new FNView(view), application().actionURLs("AjaxBean_forgotPassword"));
        request.addToObjectHash("emailId", emailId);
        // The answer is read as a JsonObject so the callback can take its "message" string; the
        // page stays open after the dialog.
        request.setResultEntityType(JsonObject.class);
        startHttpWorker((req, response) -> FNUIUtil.showDialog(((JsonObject) response.resultObject()).get("message").getAsString()), request);
    }
}
