/*
 * View binding for the customer feedback dialog. inflate builds the layout without a parent, and
 * the private constructor looks up each child once and exposes it as a final field. The root must
 * be a LinearLayout because inflate casts it. A missing id leaves the matching field null instead
 * of failing.
 */
package com.jalnoren.plugin.shop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.jalnoren.plugin.shop.R;

/**
 * View binding of layout member_dialog_customer_feedback.
 */
public final class MemberDialogCustomerFeedbackBinding implements ViewBinding {

    private final LinearLayout rootView;
    public final LinearLayout backgroundLayout;
    public final LinearLayout inputLayout;
    public final TextView closeButton;
    public final TextView submitButton;
    public final EditText feedbackEdit;
    public final EditText contactEdit;
    public final TextView countText;

    private MemberDialogCustomerFeedbackBinding(LinearLayout rootView) {
        this.rootView = rootView;
        // backgroundLayout is the root itself, not a child lookup, so both fields refer to the
        // same view.
        this.backgroundLayout = rootView;
        this.inputLayout = rootView.findViewById(R.id.inputLayout);
        this.closeButton = rootView.findViewById(R.id.closeButton);
        this.submitButton = rootView.findViewById(R.id.submitButton);
        this.feedbackEdit = rootView.findViewById(R.id.feedbackEdit);
        this.contactEdit = rootView.findViewById(R.id.contactEdit);
        this.countText = rootView.findViewById(R.id.countText);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static MemberDialogCustomerFeedbackBinding inflate(LayoutInflater inflater) {
        // No parent is given, so the layout params declared on the root tag are not applied at
        // inflation.
        View root = inflater.inflate(R.layout.member_dialog_customer_feedback, null, false);
        return new MemberDialogCustomerFeedbackBinding((LinearLayout) root);
    }
}
