/*
 * Builds its whole layout in code. The top row holds a small image, a weighted empty spacer and
 * the page-count label at the right edge. The centre row holds a previous arrow, an image taking
 * the remaining width and a next arrow. The arrows are 40 sp text glyphs whose taps go to the
 * listener if one is set. The tile keeps no page index, so the owner updates the count text, the
 * image and the arrow visibility after each tap.
 */
package com.android.foundation.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.android.foundation.util.FNUIUtil;

/**
 * A pager header: a small top image and the page count ("3 of 7") above a centre image between
 * previous and next arrows. The arrows tell the listener.
 */
public class FNImageInfoTile extends LinearLayout {

    public interface OnComponentActionListener {
        void onNextClick();

        void onPreviousClick();
    }

    private final FNImageView topImage;
    private final FNTextView totalPageView;
    private final FNTextView prevIcon;
    private final FNImageView centerImage;
    private final FNTextView nextIcon;
    private OnComponentActionListener listener;

    public FNImageInfoTile(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int padding = FNUIUtil.dpToPx(6);

        LinearLayout topRow = new LinearLayout(context);
        topRow.setGravity(Gravity.CENTER_VERTICAL);
        topImage = new FNImageView(context);
        totalPageView = new FNTextView(context);
        // Half the padding above and below, 3 dp against 6 dp at the sides, so the count's
        // background is wider than it is tall.
        totalPageView.setPadding(padding, padding / 2, padding, padding / 2);
        topRow.addView(topImage);
        // The empty spacer has zero size and weight 1, so it takes all free width and pushes
        // totalPageView to the right edge.
        topRow.addView(new LinearLayout(context), new LayoutParams(0, 0, 1));
        topRow.addView(totalPageView);
        addView(topRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout centerRow = new LinearLayout(context);
        centerRow.setGravity(Gravity.CENTER_VERTICAL);
        prevIcon = arrow(context, "\u2039");
        centerImage = new FNImageView(context);
        // Keeps the image's aspect ratio when the weight fixes its width.
        centerImage.setAdjustViewBounds(true);
        nextIcon = arrow(context, "\u203A");
        centerRow.addView(prevIcon);
        centerRow.addView(centerImage, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        centerRow.addView(nextIcon);
        addView(centerRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // The null checks let taps made before setOnActionListener pass silently.
        prevIcon.setOnClickListener(v -> {
            if (listener != null)
                listener.onPreviousClick();
        });
        nextIcon.setOnClickListener(v -> {
            if (listener != null)
                listener.onNextClick();
        });
    }

    private static FNTextView arrow(Context context, String glyph) {
        FNTextView view = new FNTextView(context);
        view.setText(glyph);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    public void setOnActionListener(OnComponentActionListener listener) {
        this.listener = listener;
    }

    public void hidePrevIcon(boolean hide) {
        // INVISIBLE rather than GONE keeps the arrow's space, so the centre image does not change
        // width on the first or last page.
        prevIcon.setVisibility(hide ? INVISIBLE : VISIBLE);
    }

    public void hideNextIcon(boolean hide) {
        nextIcon.setVisibility(hide ? INVISIBLE : VISIBLE);
    }

    public void hideTotalPageView() {
        totalPageView.setVisibility(GONE);
    }

    public void setTopImage(int drawableRes) {
        topImage.setImageResource(drawableRes);
    }

    public void setcenterImage(String imageUrl) {
        // A URL load uses no placeholder (0), so the centre stays empty until the download
        // finishes, and stays empty if it fails.
        centerImage.setURL(imageUrl, 0);
    }

    public void setcenterImage(int drawableRes) {
        // A null URL makes setURL show only the drawable and start no download.
        centerImage.setURL(null, drawableRes);
    }

    public void setTotlePage(String text) {
        totalPageView.setText(text);
    }

    public void setTotlePageColor(int color) {
        totalPageView.setTextColor(color);
    }

    /** The page count's background, a colour value or a colour resource id. */
    public void setTotalPageCardViewColor(int color) {
        // The background has 4 dp rounding; FNUIUtil resolves the colour argument.
        FNUIUtil.setBackgroundRect(totalPageView, color, FNUIUtil.dpToPx(4));
    }
}
