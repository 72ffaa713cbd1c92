package com.meltezo.yaokansdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.meltezo.yaokansdk.R;

/**
 * Binds fragment_yaokan_ac_step_match. Fourteen children are required, plus the RelativeLayout
 * root, which is also llMain. Several field names differ from their IDs: btnFeedback is
 * R.id.feedback, btnFinish is R.id.finish_btn, and llyCtl is R.id.ll_ctl.
 */
public final class FragmentYaokanAcStepMatchBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnFeedback;

  @NonNull
  public final Button btnFinish;

  @NonNull
  public final ImageView ivType;

  @NonNull
  public final RelativeLayout llMain;

  @NonNull
  public final LinearLayout llyCtl;

  @NonNull
  public final TextView longmatch;

  @NonNull
  public final Button nextBtn;

  @NonNull
  public final Button prevBtn;

  @NonNull
  public final RelativeLayout rlFname;

  @NonNull
  public final ImageButton testBtn;

  @NonNull
  public final TextView tvDeviceName;

  @NonNull
  public final TextView tvFname;

  @NonNull
  public final TextView tvMatchPrompt;

  @NonNull
  public final TextView tvNumber;

  @NonNull
  public final View view;

  private FragmentYaokanAcStepMatchBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnFeedback, @NonNull Button btnFinish, @NonNull ImageView ivType,
      @NonNull RelativeLayout llMain, @NonNull LinearLayout llyCtl,
      @NonNull TextView longmatch, @NonNull Button nextBtn, @NonNull Button prevBtn,
      @NonNull RelativeLayout rlFname, @NonNull ImageButton testBtn,
      @NonNull TextView tvDeviceName, @NonNull TextView tvFname, @NonNull TextView tvMatchPrompt,
      @NonNull TextView tvNumber, @NonNull View view) {
    this.rootView = rootView;
    this.btnFeedback = btnFeedback;
    this.btnFinish = btnFinish;
    this.ivType = ivType;
    this.llMain = llMain;
    this.llyCtl = llyCtl;
    this.longmatch = longmatch;
    this.nextBtn = nextBtn;
    this.prevBtn = prevBtn;
    this.rlFname = rlFname;
    this.testBtn = testBtn;
    this.tvDeviceName = tvDeviceName;
    this.tvFname = tvFname;
    this.tvMatchPrompt = tvMatchPrompt;
    this.tvNumber = tvNumber;
    this.view = view;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentYaokanAcStepMatchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentYaokanAcStepMatchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, so the parent only contributes layout params. addView below runs only
    // when attachToParent is true, and then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_yaokan_ac_step_match, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentYaokanAcStepMatchBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order listed, and the first null breaks out with id naming that view. For
    // example, a layout missing both feedback and view reports only feedback.
    missingId: {
      id = R.id.feedback;
      Button btnFeedback = ViewBindings.findChildViewById(rootView, id);
      if (btnFeedback == null) {
        break missingId;
      }

      id = R.id.finish_btn;
      Button btnFinish = ViewBindings.findChildViewById(rootView, id);
      if (btnFinish == null) {
        break missingId;
      }

      id = R.id.iv_type;
      ImageView ivType = ViewBindings.findChildViewById(rootView, id);
      if (ivType == null) {
        break missingId;
      }

      // This is not a lookup: the root is reused. id still holds R.id.iv_type here, but the next
      // step overwrites it before any break can read it.
      RelativeLayout llMain = (RelativeLayout) rootView;

      id = R.id.ll_ctl;
      LinearLayout llyCtl = ViewBindings.findChildViewById(rootView, id);
      if (llyCtl == null) {
        break missingId;
      }

      id = R.id.longmatch;
      TextView longmatch = ViewBindings.findChildViewById(rootView, id);
      if (longmatch == null) {
        break missingId;
      }

      id = R.id.next_btn;
      Button nextBtn = ViewBindings.findChildViewById(rootView, id);
      if (nextBtn == null) {
        break missingId;
      }

      id = R.id.prev_btn;
      Button prevBtn = ViewBindings.findChildViewById(rootView, id);
      if (prevBtn == null) {
        break missingId;
      }

      id = R.id.rl_fname;
      RelativeLayout rlFname = ViewBindings.findChildViewById(rootView, id);
      if (rlFname == null) {
        break missingId;
      }

      id = R.id.test_btn;
      ImageButton testBtn = ViewBindings.findChildViewById(rootView, id);
      if (testBtn == null) {
        break missingId;
      }

      id = R.id.tv_device_name;
      TextView tvDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceName == null) {
        break missingId;
      }

      id = R.id.tv_fname;
      TextView tvFname = ViewBindings.findChildViewById(rootView, id);
      if (tvFname == null) {
        break missingId;
      }

      id = R.id.tv_match_prompt;
      TextView tvMatchPrompt = ViewBindings.findChildViewById(rootView, id);
      if (tvMatchPrompt == null) {
        break missingId;
      }

      id = R.id.tv_number;
      TextView tvNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvNumber == null) {
        break missingId;
      }

      // The field is a plain View, so any widget type with this ID is accepted; only its absence
      // fails.
      id = R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      return new FragmentYaokanAcStepMatchBinding((RelativeLayout) rootView, btnFeedback, btnFinish,
          ivType, llMain, llyCtl, longmatch, nextBtn, prevBtn, rlFname, testBtn, tvDeviceName,
          tvFname, tvMatchPrompt, tvNumber, view);
    }
    // getResourceName turns the int ID into a "package:type/entry" name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
