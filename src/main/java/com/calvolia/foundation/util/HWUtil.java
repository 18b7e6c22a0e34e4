/*
 * Static helpers: formatName joins name parts, and openComposeMailFragment packs a BNEComposeEmail
 * and a title into arguments and opens HWComposeMailFragment through the given fragment.
 */
package com.calvolia.foundation.util;

import android.os.Bundle;

import com.calvolia.foundation.bean.BNEComposeEmail;
import com.calvolia.foundation.ui.base.HWFragment;
import com.calvolia.foundation.ui.fragment.HWComposeMailFragment;

/**
 * Helpers the app's screens share: people's names and the compose screen that sends a record to users.
 */
public class HWUtil {

    /** "First Last", leaving out a missing part. */
    public static String formatName(String firstName, String lastName) {
        String first = firstName == null ? "" : firstName.trim();
        String last = lastName == null ? "" : lastName.trim();
        // Trimming the joined text drops the space when a part is missing: (" x ", null) gives
        // "x", and two nulls give an empty string.
        return (first + " " + last).trim();
    }

    /** Opens the compose screen above the fragment: the users of the bean to choose, a subject and a message. */
    public static void openComposeMailFragment(HWFragment fragment, BNEComposeEmail bneComposeEmail, String eventTitle) {
        Bundle args = new Bundle();
        // The keys are the fragment's own constants, which its getArgs and loadView read back.
        args.putParcelable(HWComposeMailFragment.COMPOSE_EMAIL, bneComposeEmail);
        args.putString(HWComposeMailFragment.TITLE, eventTitle);
        fragment.updateFragment(new HWComposeMailFragment(), args);
    }
}
