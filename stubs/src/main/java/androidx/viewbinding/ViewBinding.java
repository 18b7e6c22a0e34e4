// Stand-in for androidx.viewbinding.ViewBinding (the view-binding runtime, not served by the registries here):
// only what the generated bindings in com.android.foundation.databinding call.
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

/** A generated binding: gives the root view of the layout it binds. */
public interface ViewBinding {
    @NonNull
    View getRoot();
}
