/*
 * Switches the default Locale and the activity's resources to a given language and country.
 */
package com.android.foundation.helper;

import android.content.res.Configuration;
import android.content.res.Resources;

import com.android.foundation.ui.base.FNActivity;

import java.util.Locale;

/**
 * Sets the app's language and country.
 */
public class FNLocaleHelper {

    public static void setLocale(FNActivity hostActivity, String languageCode, String countryCode) {
        // A null country gives a language-only locale, e.g. "es" and null give Spanish with no
        // region.
        Locale locale = new Locale(languageCode, countryCode == null ? "" : countryCode);
        // Changing the default also changes the formats FNDate and FNTimestamp build with
        // Locale.getDefault().
        Locale.setDefault(locale);
        Resources resources = hostActivity.getResources();
        // Copies the current configuration, changes the copy and then applies it to the resources.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
