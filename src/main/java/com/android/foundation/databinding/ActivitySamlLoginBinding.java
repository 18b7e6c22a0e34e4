/*
 * Binds the views of the activity_saml_login layout. Both inflate overloads inflate the layout,
 * optionally add it to a parent, and pass the root to bind. bind looks up the one WebView child
 * and pairs it with the root LinearLayout, which also serves as the main field. A missing child
 * stops binding with a NullPointerException that names the resource.
 */
package com.android.foundation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.android.foundation.R;

public final class ActivitySamlLoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout main;

  @NonNull
  public final WebView webView;

  private ActivitySamlLoginBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout main,
      @NonNull WebView webView) {
    this.rootView = rootView;
    this.main = main;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySamlLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySamlLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attach set to false, so the inflated root is returned rather
    // than the parent; the parent is still used for layout params.
    View root = inflater.inflate(R.layout.activity_saml_login, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null despite the @Nullable annotation, or
      // addView throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySamlLoginBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block and reports its resource name.
    LinearLayout main = (LinearLayout) rootView;

    int id;
    missingId: {
      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      return new ActivitySamlLoginBinding((LinearLayout) rootView, main, webView);
    }
    // Reached only through a break, so id holds the resource id whose lookup returned null. Its
    // full resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
