/*
 * Lays out a padded vertical stack inside the card: the title, a larger percentage text, a bar
 * with a maximum of 100 and a hint line. Both setValues forms end in the three-argument one, and
 * the remaining setters restyle one part each.
 */
package com.android.foundation.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.cardview.widget.CardView;

import com.android.foundation.util.FNUIUtil;

/**
 * A progress card: a title, the completion text ("75%"), a bar of the percentage and an optional
 * hint line at the bottom ("Tap to view details").
 */
public class FNTaskProgress extends CardView {

    private final FNTextView titleView;
    private final FNTextView percentageView;
    private final ProgressBar progressBar;
    private final FNTextView hintView;

    public FNTaskProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = FNUIUtil.dpToPx(10);
        content.setPadding(padding, padding, padding, padding);
        titleView = new FNTextView(context);
        percentageView = new FNTextView(context);
        percentageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // With a maximum of 100, the percentage is passed to the bar unchanged.
        progressBar.setMax(100);
        hintView = new FNTextView(context);
        content.addView(titleView);
        content.addView(percentageView);
        content.addView(progressBar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        content.addView(hintView);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** A titled percentage: the text reads "75%". */
    public void setValues(String title, int percentage) {
        // The bar and the text use the same number: 75 gives progress 75 and the text "75%".
        setValues(percentage, percentage + "%", title);
    }

    /** The bar's percentage with its own text, and the line under the title. */
    public void setValues(int percentage, String percentageText, String title) {
        progressBar.setProgress(percentage);
        percentageView.setText(percentageText);
        titleView.setText(title);
    }

    public void setclickHintTxt(String hint) {
        hintView.setText(hint);
    }

    public void hideBottomBarInfo(boolean hide) {
        // GONE rather than INVISIBLE, so the card loses the hint's height while the hint is
        // hidden.
        hintView.setVisibility(hide ? GONE : VISIBLE);
    }

    /** A greyed-out card does not take taps. */
    public void setEnable(boolean enable) {
        setEnabled(enable);
        // Half opacity is what shows the disabled state visually.
        setAlpha(enable ? 1f : 0.5f);
    }

    /** The card's colour, a colour resource id or a colour value. */
    public void setCardViewBg(int colorRes) {
        setCardBackgroundColor(FNUIUtil.colorOf(colorRes));
    }

    public void setTitleTextFontSize(int dimenRes) {
        // COMPLEX_UNIT_PX applies the looked-up dimension as pixels, with no further scaling for
        // the user's text size setting.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, FNUIUtil.getDimension(dimenRes));
    }

    public void setpercentageTextColor(int color) {
        // Takes a colour value, not a resource id.
        percentageView.setTextColor(color);
    }

    public void settitleTextColor(int color) {
        titleView.setTextColor(color);
    }
}
