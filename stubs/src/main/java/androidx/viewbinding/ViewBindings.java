// Stand-in for androidx.viewbinding.ViewBindings (the view-binding runtime, not served by the registries here):
// only what the generated bindings in com.android.foundation.databinding call.
package androidx.viewbinding;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

/** Lookup used by generated bindings. */
public final class ViewBindings {

    private ViewBindings() {
    }

    /** Finds the view with the id among the direct and nested children of rootView, not rootView itself. */
    @Nullable
    @SuppressWarnings("unchecked")
    public static <T extends View> T findChildViewById(View rootView, int id) {
        if (!(rootView instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) rootView;
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i).findViewById(id);
            if (view != null) {
                return (T) view;
            }
        }
        return null;
    }
}
