/*
 * Static helpers that share no state. The e-mail check drives a TextWatcher that shows or hides an
 * indicator. Both picker entry points build the same GET_CONTENT intent, whose result comes back
 * to the activity under PICK_FILES_REQUEST. resetDeviceData clears the secured preferences, the
 * session and the menu data, and may also wipe the settings while carrying the server address
 * over, before relaunching the app in a new task.
 */
package com.android.foundation.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;

import com.android.foundation.FNApplication;
import com.android.foundation.FNApplicationHelper;
import com.android.foundation.httpworker.FNHttpRequest;
import com.android.foundation.ui.base.FNActivity;
import com.android.foundation.ui.component.FNFontViewField;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Device and text helpers: e-mail checks, number texts, fingerprint support, picking files and
 * resetting the app's stored data.
 */
public class FNUtil {

    /** Request code under which picked files come back to the activity. */
    public static final int PICK_FILES_REQUEST = 101;

    private static final Pattern UNICODE_ESCAPE = Pattern.compile("\\\\u([0-9a-fA-F]{4})");

    public static boolean isValidEmail(String text) {
        return text != null && Patterns.EMAIL_ADDRESS.matcher(text.trim()).matches();
    }

    /** Shows the indicator while the watched field holds a valid e-mail address. */
    public static TextWatcher validEmailChecker(FNFontViewField indicator) {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit with the whole text. GONE rather than INVISIBLE means the
                // hidden indicator takes no room in the layout.
                indicator.setVisibility(isValidEmail(s.toString()) ? View.VISIBLE : View.GONE);
            }
        };
    }

    /**
     * A number text with two decimals ("37.5" gives "37.50"), or with none when wholeNumber is set;
     * trimZeros then drops trailing zeros ("40.0" gives "40"). A text that is no number is returned
     * as it is.
     */
    public static String formatNumber(String number, boolean wholeNumber, boolean trimZeros) {
        try {
            // Rounds HALF_UP to the chosen scale: "2.345" gives 2.35, and with wholeNumber "2.5"
            // gives 3. A null number throws a NullPointerException here, which the catch below
            // does not handle.
            BigDecimal value = new BigDecimal(number.trim()).setScale(wholeNumber ? 0 : 2, RoundingMode.HALF_UP);
            // stripTrailingZeros turns 100 into 1E+2, and toPlainString below writes it back as
            // "100". In the same way, 40.00 becomes "40".
            if (trimZeros)
                value = value.stripTrailingZeros();
            return value.toPlainString();
        } catch (NumberFormatException e) {
            // Only a NumberFormatException is caught, so text such as "abc" comes back unchanged.
            return number;
        }
    }

    /** Pixels for a length in density-independent pixels. */
    public static int getDipFromPixel(Context context, int dip) {
        // Multiplies by the display density and rounds to the nearest int: 10 at density 2.0 gives
        // 20, and 3 at density 1.5 gives 4.5, which rounds to 5.
        return Math.round(dip * context.getResources().getDisplayMetrics().density);
    }

    /** Whether the device has a fingerprint reader. */
    public static boolean isBiometricSupport(FNActivity activity) {
        // The API-level test short-circuits, so below Android M the package manager is never
        // asked.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_FINGERPRINT);
    }

    /** Whether the device has a fingerprint reader with at least one fingerprint enrolled. */
    @SuppressWarnings("deprecation")
    public static boolean hasEnrolledTouchID(FNActivity activity) {
        // This check also guards the API level, because getSystemService(Class) and
        // FingerprintManager exist only from M.
        if (!isBiometricSupport(activity))
            return false;
        FingerprintManager manager = activity.getSystemService(FingerprintManager.class);
        return manager != null && manager.hasEnrolledFingerprints();
    }

    /** Decodes "\\u00e9"-style escapes in a text into their characters. */
    public static String unicodeToString(String text) {
        Matcher matcher = UNICODE_ESCAPE.matcher(text);
        StringBuffer result = new StringBuffer();
        while (matcher.find())
            matcher.appendReplacement(result, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(matcher.group(1), 16))));
        matcher.appendTail(result);
        return result.toString();
    }

    /** Opens the device's picker for files of any type; the files come back under PICK_FILES_REQUEST. */
    public static void startImagePicker(FNActivity activity, boolean allowMultiple) {
        startPicker(activity, "*/*", allowMultiple);
    }

    /**
     * Opens the device's picker for pictures (the device's camera and gallery apps), under
     * PICK_FILES_REQUEST. The file count and size limits are the picker app's.
     */
    public static void startFNCamScanner(FNActivity activity, int maxFiles, long maxFileSize, boolean allowMultiple) {
        startPicker(activity, "image/*", allowMultiple);
    }

    private static void startPicker(FNActivity activity, String type, boolean allowMultiple) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(type);
        // CATEGORY_OPENABLE limits the offer to content that can be opened as a stream through the
        // content resolver.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple);
        // The chooser has no title. The result reaches the activity's onActivityResult with
        // PICK_FILES_REQUEST.
        activity.startActivityForResult(Intent.createChooser(intent, null), PICK_FILES_REQUEST);
    }

    /**
     * Signs the device out: drops the session, the secured data (stored credentials) and the screens'
     * data, and unless keepRegistration also the app's stored settings except the server address;
     * then starts the app again at its launcher activity.
     */
    public static void resetDeviceData(boolean keepRegistration) {
        FNApplication application = FNApplicationHelper.application();
        application.getSharedPreferences("FNSecuredData", Context.MODE_PRIVATE).edit().clear().apply();
        application.storeAppData(FNHttpRequest.SESSION_ID, null);
        application.removeStoredMenuData();
        if (!keepRegistration) {
            // Captured before FNAppData is cleared, so it can be written back into the emptied
            // preferences below.
            String serverUrl = application.appDataForKey(FNApplication.SERVER_URL);
            SharedPreferences.Editor appData = application.getSharedPreferences("FNAppData", Context.MODE_PRIVATE).edit().clear();
            if (serverUrl != null)
                appData.putString(FNApplication.SERVER_URL, serverUrl);
            appData.apply();
        }
        // The launch intent can be null. In that case the data is still reset, but nothing is
        // relaunched.
        Intent intent = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        if (intent != null) {
            // NEW_TASK is required when starting from the application context. CLEAR_TASK together
            // with it removes every screen of the old task.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            application.startActivity(intent);
        }
    }
}
