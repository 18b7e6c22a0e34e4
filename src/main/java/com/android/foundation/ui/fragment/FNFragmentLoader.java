/*
 * An FNFragment that only chooses its layout, fn_activity_content; everything else comes from
 * FNFragment.
 */
package com.android.foundation.ui.fragment;

import com.android.foundation.R;
import com.android.foundation.ui.base.FNFragment;

/**
 * A screen that only hosts another screen opened from a link rather than from a list (screens opened by it return to
 * it as their back screen).
 */
public class FNFragmentLoader extends FNFragment {

    @Override
    protected int fragmentLayout() {
        return R.layout.fn_activity_content;
    }
}
