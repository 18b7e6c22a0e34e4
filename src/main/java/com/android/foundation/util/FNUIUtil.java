/*
 * Static helpers over the application's resources and the activity in front: colour, size and
 * drawable look-ups, shape backgrounds, hiding the keyboard, and dialogs and toasts. Colour
 * arguments may be either a resource id or a raw ARGB value, and colorOf tells them apart for
 * every background helper. Toasts use the front activity when there is one.
 */
package com.android.foundation.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.android.foundation.FNApplicationHelper;
import com.android.foundation.ui.base.FNActivity;
import com.android.foundation.ui.component.FNAlertDialog;
import com.android.foundation.ui.component.FNEditText;

/**
 * Resource look-ups, backgrounds, keyboard and message helpers for the screens. Resources are
 * read through the running application.
 */
public class FNUIUtil {

    /**
     * Every look-up goes through the application, so results follow its current configuration.
     */
    private static Resources resources() {
        return FNApplicationHelper.application().getResources();
    }

    public static int getColor(int colorRes) {
        // The null theme resolves the colour without theme attributes.
        return resources().getColor(colorRes, null);
    }

    /**
     * A colour from either a colour value or a colour resource id; the screens pass both to the
     * same setters.
     */
    public static int colorOf(int colorOrRes) {
        // The unsigned shift takes the top byte, the package part of a resource id: 0x7f for the
        // app, 0x01 for the framework. 0xFF336699 gives 0xFF and is returned as a colour at once.
        int packageId = colorOrRes >>> 24;
        if (packageId == 0x7f || packageId == 0x01) {
            try {
                // A raw colour whose alpha is 0x7f or 0x01 also passes the first test; the lookup
                // then fails or names another type, and the value is kept as a colour.
                if ("color".equals(resources().getResourceTypeName(colorOrRes)))
                    return getColor(colorOrRes);
            } catch (Resources.NotFoundException e) {
                // not a resource id: a colour with that alpha
            }
        }
        return colorOrRes;
    }

    /** Pixels for a size in density-independent pixels. */
    public static int dpToPx(float dp) {
        // Rounded to the nearest pixel: 10dp at density 2.75 is 27.5 and gives 28.
        return Math.round(dp * resources().getDisplayMetrics().density);
    }

    public static float getDimension(int dimenRes) {
        return resources().getDimension(dimenRes);
    }

    public static int getDimensionInt(int dimenRes) {
        return resources().getDimensionPixelSize(dimenRes);
    }

    public static Drawable getDrawable(int drawableRes) {
        return resources().getDrawable(drawableRes, null);
    }

    public static Spanned fromHtml(String html) {
        return Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_LEGACY);
    }

    /** A rounded rectangle filled with the colour (value or resource id). */
    public static void setBackgroundRect(View view, int color, float cornerRadius) {
        // Stroke width 0 draws no outline, so the fill alone shows.
        setBackgroundRect(view, color, color, 0, cornerRadius);
    }

    /** A rounded rectangle with a fill, a stroke colour and a stroke width in pixels. */
    public static void setBackgroundRect(View view, int fillColor, int strokeColor, int strokeWidth, float cornerRadius) {
        view.setBackground(shape(GradientDrawable.RECTANGLE, fillColor, strokeColor, strokeWidth, cornerRadius));
    }

    /** An oval with a fill, a stroke colour and a stroke width in pixels. */
    public static void setBackgroundOval(View view, int fillColor, int strokeColor, int strokeWidth) {
        view.setBackground(shape(GradientDrawable.OVAL, fillColor, strokeColor, strokeWidth, 0));
    }

    /**
     * Both colours go through colorOf, so resource ids and raw colours work alike.
     */
    private static GradientDrawable shape(int shape, int fillColor, int strokeColor, int strokeWidth, float cornerRadius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(shape);
        drawable.setColor(colorOf(fillColor));
        drawable.setStroke(strokeWidth, colorOf(strokeColor));
        drawable.setCornerRadius(cornerRadius);
        return drawable;
    }

    /** Hides the soft keyboard of the activity in front. */
    public static void hideKeyboard() {
        hideSoftKeyboard(FNApplicationHelper.application().getActivity());
    }

    public static void hideSoftKeyboard(FNActivity activity) {
        // With no activity in front there is no keyboard to hide.
        if (activity == null)
            return;
        View focused = activity.getCurrentFocus();
        // With no focused view, the window's decor view supplies the token.
        hideKeyboard(activity, focused != null ? focused : activity.getWindow().getDecorView());
    }

    public static void hideKeyBoard(FNEditText editText) {
        hideKeyboard(editText.getContext(), editText);
    }

    private static void hideKeyboard(Context context, View view) {
        // A missing input method service leaves the keyboard as it is.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** A message dialog with a single OK button. */
    public static void showDialog(int messageRes) {
        new FNAlertDialog().show(messageRes);
    }

    public static void showDialog(String message) {
        new FNAlertDialog().show(message);
    }

    /** A short-lived error message over the screen in front. */
    public static void showErrorIndicator(int messageRes) {
        showErrorIndicator(resources().getString(messageRes));
    }

    public static void showErrorIndicator(String message) {
        Toast.makeText(messageContext(), message, Toast.LENGTH_LONG).show();
    }

    public static void showToast(int messageRes) {
        showToast(resources().getString(messageRes));
    }

    public static void showToast(String message) {
        Toast.makeText(messageContext(), message, Toast.LENGTH_SHORT).show();
    }

    private static Context messageContext() {
        Activity activity = FNApplicationHelper.application().getActivity();
        // Falls back to the application context when no activity is in front, so a toast can still
        // be shown.
        return activity != null ? activity : FNApplicationHelper.application();
    }
}
