/*
 * Shows at launch and waits for the app settings to load. It then opens the login activity and
 * finishes itself, so going back from the login page does not return here.
 */
package com.android.foundation.ui.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.android.foundation.FNApplicationHelper;
import com.android.foundation.factory.FNLoginServiceFactory;
import com.android.foundation.ui.base.FNActivity;

/**
 * The launcher: loads the customer settings the login page needs, then opens the login page.
 */
public class FNSplashScreen extends FNActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FNLoginServiceFactory.factory().loadAppSettings(() -> {
            startActivity(new Intent(this, FNApplicationHelper.application().loginActivity()));
            finish();
        });
    }
}
