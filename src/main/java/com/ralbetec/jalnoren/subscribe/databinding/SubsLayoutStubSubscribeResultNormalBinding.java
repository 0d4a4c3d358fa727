/*
 * Binds the views of a normal result layout that has already been inflated, finding each by id
 * under the given root; nothing is inflated here. The caller inflates the normal stub and passes
 * the view it returns to a.
 */
package com.ralbetec.jalnoren.subscribe.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.ralbetec.jalnoren.subscribe.R;

/**
 * View binding for subs_layout_stub_subscribe_result_normal, bound from the view the stub inflated.
 */
public final class SubsLayoutStubSubscribeResultNormalBinding implements ViewBinding {
  @NonNull
  private final View rootView;
  @NonNull
  public final ImageView b;
  @NonNull
  public final ImageView c;
  @NonNull
  public final View d;
  @NonNull
  public final View e;
  @NonNull
  public final View f;
  @NonNull
  public final View g;
  @NonNull
  public final TextView h;
  @NonNull
  public final TextView i;
  @NonNull
  public final TextView j;
  @NonNull
  public final TextView k;
  @NonNull
  public final View l;

  private SubsLayoutStubSubscribeResultNormalBinding(@NonNull View rootView) {
    this.rootView = rootView;
    // Only this binding has a close view, so from c onward its letters bind the ids that the wide
    // binding's letters one step earlier bind.
    this.b = rootView.findViewById(R.id.subs_result_close);
    this.c = rootView.findViewById(R.id.subs_result_icon);
    this.d = rootView.findViewById(R.id.subs_result_icon_light);
    this.e = rootView.findViewById(R.id.subs_result_button);
    // f is the root itself rather than a child found by id, so f and getRoot are the same view.
    this.f = rootView;
    this.g = rootView.findViewById(R.id.subs_result_content);
    this.h = rootView.findViewById(R.id.subs_result_button_text);
    this.i = rootView.findViewById(R.id.subs_result_message);
    this.j = rootView.findViewById(R.id.subs_result_link);
    this.k = rootView.findViewById(R.id.subs_result_title);
    this.l = rootView.findViewById(R.id.subs_result_card);
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SubsLayoutStubSubscribeResultNormalBinding a(@NonNull View rootView) {
    // Checking explicitly gives a NullPointerException that names rootView, since a Java caller
    // can pass null despite @NonNull.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new SubsLayoutStubSubscribeResultNormalBinding(rootView);
  }
}
