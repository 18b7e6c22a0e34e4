/*
 * Binds the views of the finger_print_auth_dialog layout. The inflate overloads inflate the layout
 * and hand the root to bind. bind casts the root to a LinearLayout, stored as both rootView and
 * DialogNLayout, and then looks up four children in a fixed order. The first child it cannot find
 * ends binding with a NullPointerException that names that resource.
 */
package com.android.foundation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.android.foundation.R;
import com.android.foundation.ui.component.FNImageView;
import com.android.foundation.ui.component.FNTextView;

public final class FingerPrintAuthDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout DialogNLayout;

  @NonNull
  public final FNTextView fingerprintDescription;

  @NonNull
  public final FNImageView fingerprintIcon;

  @NonNull
  public final FNTextView fingerprintStatus;

  @NonNull
  public final LinearLayout popUpFooter;

  private FingerPrintAuthDialogBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout DialogNLayout, @NonNull FNTextView fingerprintDescription,
      @NonNull FNImageView fingerprintIcon, @NonNull FNTextView fingerprintStatus,
      @NonNull LinearLayout popUpFooter) {
    this.rootView = rootView;
    this.DialogNLayout = DialogNLayout;
    this.fingerprintDescription = fingerprintDescription;
    this.fingerprintIcon = fingerprintIcon;
    this.fingerprintStatus = fingerprintStatus;
    this.popUpFooter = popUpFooter;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FingerPrintAuthDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FingerPrintAuthDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching so the root is returned; it is added to parent only
    // when attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.finger_print_auth_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FingerPrintAuthDialogBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block and reports its resource name.
    LinearLayout DialogNLayout = (LinearLayout) rootView;

    int id;
    // Lookups run in the order description, icon, status, footer. If several are missing, only the
    // first is reported. A view that has a matching id but a different type fails with a
    // ClassCastException instead.
    missingId: {
      id = R.id.fingerprint_description;
      FNTextView fingerprintDescription = ViewBindings.findChildViewById(rootView, id);
      if (fingerprintDescription == null) {
        break missingId;
      }

      id = R.id.fingerprint_icon;
      FNImageView fingerprintIcon = ViewBindings.findChildViewById(rootView, id);
      if (fingerprintIcon == null) {
        break missingId;
      }

      id = R.id.fingerprint_status;
      FNTextView fingerprintStatus = ViewBindings.findChildViewById(rootView, id);
      if (fingerprintStatus == null) {
        break missingId;
      }

      id = R.id.pop_up_footer;
      LinearLayout popUpFooter = ViewBindings.findChildViewById(rootView, id);
      if (popUpFooter == null) {
        break missingId;
      }

      // rootView is passed twice, as the root and as DialogNLayout, so both fields refer to one
      // view.
      return new FingerPrintAuthDialogBinding((LinearLayout) rootView, DialogNLayout,
          fingerprintDescription, fingerprintIcon, fingerprintStatus, popUpFooter);
    }
    // id is still the value assigned just before the failing lookup, so the message names exactly
    // the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
