/*
 * Binds the fragment_yaokan_ac_step_match layout, a RelativeLayout root holding buttons, an image
 * button, text views, nested layouts and a plain View. The two inflate overloads build the
 * hierarchy and pass its root to bind. bind looks up every child below the root in one fixed order
 * and returns a binding only if all of them exist. The first absent ID stops the search and is
 * reported by name in a NullPointerException, so a returned binding never holds null fields.
 */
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
 * root, which is also llMain. Several field names differ from their IDs: feedbackButton is
 * R.id.feedback, finishButton is R.id.finish_btn, and llyCtl is R.id.ll_ctl.
 */
public final class FragmentYaokanAcStepMatchBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button feedbackButton;

  @NonNull
  public final Button finishButton;

  /**
   * Despite its name, this field is an ImageView and is bound from R.id.iv_type.
   */
  @NonNull
  public final ImageView fnameLayout;

  @NonNull
  public final RelativeLayout llMain;

  @NonNull
  public final LinearLayout llyCtl;

  @NonNull
  public final TextView longmatch;

  @NonNull
  public final Button nextButton;

  @NonNull
  public final Button prevButton;

  @NonNull
  public final RelativeLayout rlFname;

  @NonNull
  public final ImageButton testButton;

  @NonNull
  public final TextView deviceNameText;

  @NonNull
  public final TextView fnameText;

  @NonNull
  public final TextView matchPromptText;

  @NonNull
  public final TextView numberText;

  /**
   * Held as a plain View, so only View methods are available without a cast.
   */
  @NonNull
  public final View view;

  private FragmentYaokanAcStepMatchBinding(@NonNull RelativeLayout rootView,
      @NonNull Button feedbackButton, @NonNull Button finishButton, @NonNull ImageView fnameLayout,
      @NonNull RelativeLayout llMain, @NonNull LinearLayout llyCtl,
      @NonNull TextView longmatch, @NonNull Button nextButton, @NonNull Button prevButton,
      @NonNull RelativeLayout rlFname, @NonNull ImageButton testButton,
      @NonNull TextView deviceNameText, @NonNull TextView fnameText, @NonNull TextView matchPromptText,
      @NonNull TextView numberText, @NonNull View view) {
    this.rootView = rootView;
    this.feedbackButton = feedbackButton;
    this.finishButton = finishButton;
    this.fnameLayout = fnameLayout;
    this.llMain = llMain;
    this.llyCtl = llyCtl;
    this.longmatch = longmatch;
    this.nextButton = nextButton;
    this.prevButton = prevButton;
    this.rlFname = rlFname;
    this.testButton = testButton;
    this.deviceNameText = deviceNameText;
    this.fnameText = fnameText;
    this.matchPromptText = matchPromptText;
    this.numberText = numberText;
    this.view = view;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentYaokanAcStepMatchBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root is neither attached nor given container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentYaokanAcStepMatchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach. When attachToParent is true the root is added to
    // parent below, so parent must then be non-null, and bind still receives the layout's root
    // rather than the parent.
    View root = inflater.inflate(R.layout.fragment_yaokan_ac_step_match, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentYaokanAcStepMatchBinding bind(@NonNull View rootView) {
    // id always holds the most recently searched ID, so on a break it identifies the view that
    // could not be found.
    int id;
    missingId: {
      id = R.id.feedback;
      Button feedbackButton = ViewBindings.findChildViewById(rootView, id);
      if (feedbackButton == null) {
        break missingId;
      }

      id = R.id.finish_btn;
      Button finishButton = ViewBindings.findChildViewById(rootView, id);
      if (finishButton == null) {
        break missingId;
      }

      id = R.id.iv_type;
      ImageView fnameLayout = ViewBindings.findChildViewById(rootView, id);
      if (fnameLayout == null) {
        break missingId;
      }

      // llMain is the root itself, taken by cast because findChildViewById searches only the
      // root's descendants. id is not reassigned here, but ll_ctl sets it again before its own
      // lookup.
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
      Button nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.prev_btn;
      Button prevButton = ViewBindings.findChildViewById(rootView, id);
      if (prevButton == null) {
        break missingId;
      }

      id = R.id.rl_fname;
      RelativeLayout rlFname = ViewBindings.findChildViewById(rootView, id);
      if (rlFname == null) {
        break missingId;
      }

      id = R.id.test_btn;
      ImageButton testButton = ViewBindings.findChildViewById(rootView, id);
      if (testButton == null) {
        break missingId;
      }

      id = R.id.tv_device_name;
      TextView deviceNameText = ViewBindings.findChildViewById(rootView, id);
      if (deviceNameText == null) {
        break missingId;
      }

      id = R.id.tv_fname;
      TextView fnameText = ViewBindings.findChildViewById(rootView, id);
      if (fnameText == null) {
        break missingId;
      }

      id = R.id.tv_match_prompt;
      TextView matchPromptText = ViewBindings.findChildViewById(rootView, id);
      if (matchPromptText == null) {
        break missingId;
      }

      id = R.id.tv_number;
      TextView numberText = ViewBindings.findChildViewById(rootView, id);
      if (numberText == null) {
        break missingId;
      }

      // This is the last lookup. If only R.id.view is absent, the thirteen views found above are
      // dropped and the exception names id/view.
      id = R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      // The cast happens only after every lookup succeeds, so a root of the wrong type shows up as
      // ClassCastException rather than a missing-view error. The argument order must match the
      // constructor's parameter list exactly. Many arguments share the TextView and Button types,
      // so a swap would still compile.
      return new FragmentYaokanAcStepMatchBinding((RelativeLayout) rootView, feedbackButton, finishButton,
          fnameLayout, llMain, llyCtl, longmatch, nextButton, prevButton, rlFname, testButton, deviceNameText,
          fnameText, matchPromptText, numberText, view);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
