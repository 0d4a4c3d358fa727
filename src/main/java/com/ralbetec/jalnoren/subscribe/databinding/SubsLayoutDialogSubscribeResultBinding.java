/*
 * Inflates the subscribe result dialog layout and holds its FrameLayout root plus the view and two
 * stubs found in it by id. The constructor is private, so a is the only way to build one, and
 * getRoot always returns that same root.
 */
package com.ralbetec.jalnoren.subscribe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.ralbetec.jalnoren.subscribe.R;

/**
 * View binding for subs_layout_dialog_subscribe_result: b the blank area, c the normal stub,
 * d the wide stub.
 */
public final class SubsLayoutDialogSubscribeResultBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;
  @NonNull
  public final View b;
  @NonNull
  public final ViewStub c;
  @NonNull
  public final ViewStub d;

  private SubsLayoutDialogSubscribeResultBinding(@NonNull FrameLayout rootView, @NonNull View b,
      @NonNull ViewStub c, @NonNull ViewStub d) {
    this.rootView = rootView;
    this.b = b;
    this.c = c;
    this.d = d;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubsLayoutDialogSubscribeResultBinding a(@NonNull LayoutInflater inflater) {
    // Inflated without a parent, so the caller attaches the root itself; the cast requires the
    // layout's top element to be a FrameLayout, and each lookup searches only under this root.
    View root = inflater.inflate(R.layout.subs_layout_dialog_subscribe_result, null, false);
    return new SubsLayoutDialogSubscribeResultBinding((FrameLayout) root,
        root.findViewById(R.id.subs_result_blank),
        root.findViewById(R.id.subs_result_stub_normal),
        root.findViewById(R.id.subs_result_stub_wide));
  }
}
