/*
 * Names the source of a request for its text form, either "screen.action" or the view's class
 * simple name and id joined with "#".
 */
package com.android.foundation.entity;

import android.view.View;

/**
 * What fired a request: the clicked view, or the name of a screen and of the action on it when no view was clicked.
 */
public class FNView {

    private final View view;
    private final String name;

    public FNView(String screen, String action) {
        this.view = null;
        this.name = screen + "." + action;
    }

    public FNView(View view) {
        this.view = view;
        // A null view leaves the name null, so toString returns null.
        this.name = view == null ? null : view.getClass().getSimpleName() + "#" + view.getId();
    }

    /** The clicked view, or null. */
    public View view() {
        return view;
    }

    @Override
    public String toString() {
        return name;
    }
}
