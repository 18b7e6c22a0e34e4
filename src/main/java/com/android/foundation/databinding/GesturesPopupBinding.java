/*
 * Binds the views of the gestures_popup layout: text fields, checkboxes, buttons, a ListView and
 * nested layouts. The inflate overloads inflate the layout and pass the root to bind, which runs
 * fourteen child lookups in a fixed order. It then builds the binding with the root LinearLayout,
 * which is also stored as parentLayout. The first lookup that returns null stops binding with a
 * NullPointerException naming that resource's id.
 */
package com.android.foundation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.android.foundation.R;
import com.android.foundation.ui.component.FNButton;
import com.android.foundation.ui.component.FNCheckBox;
import com.android.foundation.ui.component.FNEditText;
import com.android.foundation.ui.component.FNTextView;

public final class GesturesPopupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FNEditText appUrlView;

  @NonNull
  public final FNCheckBox enableHttpLogging;

  @NonNull
  public final FNCheckBox enableLogging;

  @NonNull
  public final FNCheckBox enableSupportLogin;

  @NonNull
  public final FNButton enableSupportLoginBttn;

  @NonNull
  public final FNCheckBox enableTesting;

  @NonNull
  public final FNCheckBox isSSOUrlView;

  @NonNull
  public final LinearLayout newConfigLayout;

  /**
   * Unlike the other fields, this one is not looked up as a child; it is the root view cast to
   * LinearLayout, the same object getRoot returns.
   */
  @NonNull
  public final LinearLayout parentLayout;

  @NonNull
  public final FNTextView releaseDate;

  @NonNull
  public final ListView ssoList;

  @NonNull
  public final FNEditText ssoPin;

  @NonNull
  public final FNButton tempServerBttn;

  @NonNull
  public final FNTextView title;

  @NonNull
  public final LinearLayout updateServerContainer;

  /**
   * The constructor is private, so instances come only from bind, which supplies every view
   * non-null.
   */
  private GesturesPopupBinding(@NonNull LinearLayout rootView, @NonNull FNEditText appUrlView,
      @NonNull FNCheckBox enableHttpLogging, @NonNull FNCheckBox enableLogging,
      @NonNull FNCheckBox enableSupportLogin, @NonNull FNButton enableSupportLoginBttn,
      @NonNull FNCheckBox enableTesting, @NonNull FNCheckBox isSSOUrlView,
      @NonNull LinearLayout newConfigLayout, @NonNull LinearLayout parentLayout,
      @NonNull FNTextView releaseDate, @NonNull ListView ssoList, @NonNull FNEditText ssoPin,
      @NonNull FNButton tempServerBttn, @NonNull FNTextView title,
      @NonNull LinearLayout updateServerContainer) {
    this.rootView = rootView;
    this.appUrlView = appUrlView;
    this.enableHttpLogging = enableHttpLogging;
    this.enableLogging = enableLogging;
    this.enableSupportLogin = enableSupportLogin;
    this.enableSupportLoginBttn = enableSupportLoginBttn;
    this.enableTesting = enableTesting;
    this.isSSOUrlView = isSSOUrlView;
    this.newConfigLayout = newConfigLayout;
    this.parentLayout = parentLayout;
    this.releaseDate = releaseDate;
    this.ssoList = ssoList;
    this.ssoPin = ssoPin;
    this.tempServerBttn = tempServerBttn;
    this.title = title;
    this.updateServerContainer = updateServerContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GesturesPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GesturesPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attach set to false and added by hand only when attachToParent
    // is true. In that case parent must not be null, or addView throws.
    View root = inflater.inflate(R.layout.gestures_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GesturesPopupBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block and reports its resource name.
    int id;
    // The labelled block lets each failed lookup break straight to the shared error path below,
    // with id left at the resource that failed. For example, if appUrlView and ssoList are both
    // missing, only appUrlView is reported, because it is checked first.
    missingId: {
      id = R.id.appUrlView;
      // findChildViewById returns the generic view type, so a view that has this id but is not an
      // FNEditText fails with a ClassCastException at this assignment rather than the
      // NullPointerException below.
      FNEditText appUrlView = ViewBindings.findChildViewById(rootView, id);
      if (appUrlView == null) {
        break missingId;
      }

      id = R.id.enableHttpLogging;
      FNCheckBox enableHttpLogging = ViewBindings.findChildViewById(rootView, id);
      if (enableHttpLogging == null) {
        break missingId;
      }

      id = R.id.enableLogging;
      FNCheckBox enableLogging = ViewBindings.findChildViewById(rootView, id);
      if (enableLogging == null) {
        break missingId;
      }

      id = R.id.enableSupportLogin;
      FNCheckBox enableSupportLogin = ViewBindings.findChildViewById(rootView, id);
      if (enableSupportLogin == null) {
        break missingId;
      }

      id = R.id.enableSupportLoginBttn;
      FNButton enableSupportLoginBttn = ViewBindings.findChildViewById(rootView, id);
      if (enableSupportLoginBttn == null) {
        break missingId;
      }

      id = R.id.enableTesting;
      FNCheckBox enableTesting = ViewBindings.findChildViewById(rootView, id);
      if (enableTesting == null) {
        break missingId;
      }

      id = R.id.isSSOUrlView;
      FNCheckBox isSSOUrlView = ViewBindings.findChildViewById(rootView, id);
      if (isSSOUrlView == null) {
        break missingId;
      }

      id = R.id.newConfigLayout;
      LinearLayout newConfigLayout = ViewBindings.findChildViewById(rootView, id);
      if (newConfigLayout == null) {
        break missingId;
      }

      // The cast runs after the first eight lookups succeed. A root that is not a LinearLayout
      // therefore raises a ClassCastException here, but only if none of those earlier views is
      // missing.
      LinearLayout parentLayout = (LinearLayout) rootView;

      id = R.id.releaseDate;
      FNTextView releaseDate = ViewBindings.findChildViewById(rootView, id);
      if (releaseDate == null) {
        break missingId;
      }

      id = R.id.ssoList;
      ListView ssoList = ViewBindings.findChildViewById(rootView, id);
      if (ssoList == null) {
        break missingId;
      }

      id = R.id.ssoPin;
      FNEditText ssoPin = ViewBindings.findChildViewById(rootView, id);
      if (ssoPin == null) {
        break missingId;
      }

      id = R.id.tempServerBttn;
      FNButton tempServerBttn = ViewBindings.findChildViewById(rootView, id);
      if (tempServerBttn == null) {
        break missingId;
      }

      id = R.id.title;
      FNTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.updateServerContainer;
      LinearLayout updateServerContainer = ViewBindings.findChildViewById(rootView, id);
      if (updateServerContainer == null) {
        break missingId;
      }

      // The root is passed both as rootView and as parentLayout, so the binding holds one view
      // under two fields.
      return new GesturesPopupBinding((LinearLayout) rootView, appUrlView, enableHttpLogging,
          enableLogging, enableSupportLogin, enableSupportLoginBttn, enableTesting, isSSOUrlView,
          newConfigLayout, parentLayout, releaseDate, ssoList, ssoPin, tempServerBttn, title,
          updateServerContainer);
    }
    // getResourceName resolves the full package, type and entry name of the missing id, which goes
    // into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
