/*
 * Routes View clicks to execute, so a class need only implement execute to serve as a click
 * listener.
 */
package com.android.foundation.ui.listener;

import android.view.View;

/**
 * Click listener of the framework: a click runs {@link #execute(View)}.
 */
public interface FNOnClickListener extends View.OnClickListener {

    void execute(View view);

    @Override
    default void onClick(View v) {
        execute(v);
    }
}
