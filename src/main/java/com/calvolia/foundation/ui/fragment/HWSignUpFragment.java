/*
 * Sign-up page. loadView binds four fields; execute requires a first name, a last name and a valid
 * email, then posts all four fields plus the login activity's sign-up type to HWLoginBean_signup
 * and shows the answer's "message" in a dialog.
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
 * Sends a new employee's sign-up request, and shows the server's answer.
 */
public class HWSignUpFragment extends HWAuthFragment {

    private EditText firstNameView, lastNameView, emailView, phoneView;

    @Override
    protected int fragmentLayout() {
        return R.layout.hw_sign_up;
    }

    @Override
    protected void loadView() {
        firstNameView = findViewById(R.id.hwFirstNameView);
        lastNameView = findViewById(R.id.hwLastNameView);
        emailView = findViewById(R.id.hwSignUpEmailView);
        phoneView = findViewById(R.id.hwSignUpPhoneView);
    }

    @Override
    protected void setClickListeners() {
        findViewById(R.id.hwSignUpButton).setOnClickListener(this);
    }

    @Override
    public void execute(View view) {
        // The phone field is not checked and is sent as typed, so it may be empty.
        if (isEmptyView(firstNameView) || isEmptyView(lastNameView) || isEmptyView(emailView)) {
            FNUIUtil.showDialog(R.string.hw_fill_all_fields);
            return;
        }
        // Runs after the emptiness check, so an empty email gets the fill-all-fields dialog rather
        // than the invalid-email one.
        if (!FNUtil.isValidEmail(getTextFromView(emailView))) {
            FNUIUtil.showDialog(R.string.enterValidMail);
            return;
        }
        FNHttpRequest request = FNHttpUtil.initPostRequest("HWLoginBean_signup", new FNView(view), application().actionURLs("HWLoginBean_signup"));
        request.addToObjectHash("firstName", getTextFromView(firstNameView));
        request.addToObjectHash("lastName", getTextFromView(lastNameView));
        request.addToObjectHash("emailId", getTextFromView(emailView));
        request.addToObjectHash("phoneNumber", getTextFromView(phoneView));
        // The sign-up type is sent in its string form.
        request.addToObjectHash("signUpType", String.valueOf(getLoginActivity().signUpType()));
        request.setResultEntityType(JsonObject.class);
        // The answer is read as a JsonObject for its "message" string, and the page stays open.
        startHttpWorker((req, response) -> FNUIUtil.showDialog(((JsonObject) response.resultObject()).get("message").getAsString()), request);
    }
}
