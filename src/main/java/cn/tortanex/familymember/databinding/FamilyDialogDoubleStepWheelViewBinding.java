/*
 * Connects the views of the family_dialog_double_step_wheel_view layout to typed, non-null fields:
 * wheel views with their labels, the RelativeLayout containers around them, a row of text buttons,
 * a bottom bar and two LinearLayout groups named step1 and step2. Both inflate methods end in
 * bind, which checks 28 IDs one by one in a fixed order and builds the binding only if every one
 * is found. This class never shows or hides views and never reads the wheels; the fields only give
 * callers direct access to them.
 */
package cn.tortanex.familymember.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import cn.tortanex.familymember.R;

import com.calsalio.ui.sdk.wheelview.WheelView;

public final class FamilyDialogDoubleStepWheelViewBinding implements ViewBinding {
  /**
   * The top-level view, returned by getRoot; bind casts the passed view to LinearLayout before
   * storing it.
   */
  @NonNull
  private final LinearLayout root;

  /**
   * Wheels come in two sets, numbered 1, 2 and 3 and numbered 21, 22 and 23; each WheelView field
   * has a TextView field with the same name plus Text.
   */
  @NonNull
  public final WheelView baseWheelView1;

  @NonNull
  public final TextView baseWheelView1Text;

  @NonNull
  public final WheelView baseWheelView2;

  @NonNull
  public final WheelView baseWheelView21;

  @NonNull
  public final TextView baseWheelView21Text;

  @NonNull
  public final WheelView baseWheelView22;

  @NonNull
  public final TextView baseWheelView22Text;

  @NonNull
  public final WheelView baseWheelView23;

  @NonNull
  public final TextView baseWheelView23Text;

  /**
   * This field sits after the 21 to 23 group because fields and lookups follow the sorted order of
   * the IDs, in which base_wheel_view_23_text comes before base_wheel_view_2_text since the
   * character 3 sorts before the underscore.
   */
  @NonNull
  public final TextView baseWheelView2Text;

  @NonNull
  public final WheelView baseWheelView3;

  @NonNull
  public final TextView baseWheelView3Text;

  /**
   * bind only checks that the bottom container and the two TextViews after it exist; every lookup
   * starts from the root, so nothing checks that the TextViews are children of this container.
   */
  @NonNull
  public final RelativeLayout baseWheelViewBottom;

  @NonNull
  public final TextView baseWheelViewBottomEveryday;

  @NonNull
  public final TextView baseWheelViewBottomRepeat;

  /**
   * The five btn views are plain TextView fields; any click handling has to be attached by the
   * code that holds this binding.
   */
  @NonNull
  public final TextView baseWheelViewBtnLeft;

  @NonNull
  public final TextView baseWheelViewBtnOk;

  @NonNull
  public final TextView baseWheelViewBtnPrevious;

  @NonNull
  public final TextView baseWheelViewBtnRight;

  @NonNull
  public final TextView baseWheelViewBtnTitle;

  /**
   * Six RelativeLayout containers whose numbers match the wheel sets; as with the bottom views,
   * bind finds each one from the root and does not check which wheel, if any, sits inside which
   * container.
   */
  @NonNull
  public final RelativeLayout baseWheelViewContent1;

  @NonNull
  public final RelativeLayout baseWheelViewContent2;

  @NonNull
  public final RelativeLayout baseWheelViewContent21;

  @NonNull
  public final RelativeLayout baseWheelViewContent22;

  @NonNull
  public final RelativeLayout baseWheelViewContent23;

  @NonNull
  public final RelativeLayout baseWheelViewContent3;

  /**
   * step1 and step2 are separate LinearLayout groups; which one is visible is left entirely to the
   * caller.
   */
  @NonNull
  public final LinearLayout step1;

  @NonNull
  public final LinearLayout step2;

  /**
   * Takes the root plus 28 views in positional order; many arguments are TextView or
   * RelativeLayout, so swapping two of the same type in the call from bind would compile but wire
   * fields to the wrong views.
   */
  private FamilyDialogDoubleStepWheelViewBinding(@NonNull LinearLayout rootView,
      @NonNull WheelView baseWheelView1, @NonNull TextView baseWheelView1Text,
      @NonNull WheelView baseWheelView2, @NonNull WheelView baseWheelView21,
      @NonNull TextView baseWheelView21Text, @NonNull WheelView baseWheelView22,
      @NonNull TextView baseWheelView22Text, @NonNull WheelView baseWheelView23,
      @NonNull TextView baseWheelView23Text, @NonNull TextView baseWheelView2Text,
      @NonNull WheelView baseWheelView3, @NonNull TextView baseWheelView3Text,
      @NonNull RelativeLayout baseWheelViewBottom,
      @NonNull TextView baseWheelViewBottomEveryday,
      @NonNull TextView baseWheelViewBottomRepeat, @NonNull TextView baseWheelViewBtnLeft,
      @NonNull TextView baseWheelViewBtnOk, @NonNull TextView baseWheelViewBtnPrevious,
      @NonNull TextView baseWheelViewBtnRight, @NonNull TextView baseWheelViewBtnTitle,
      @NonNull RelativeLayout baseWheelViewContent1,
      @NonNull RelativeLayout baseWheelViewContent2,
      @NonNull RelativeLayout baseWheelViewContent21,
      @NonNull RelativeLayout baseWheelViewContent22,
      @NonNull RelativeLayout baseWheelViewContent23,
      @NonNull RelativeLayout baseWheelViewContent3, @NonNull LinearLayout step1,
      @NonNull LinearLayout step2) {
    this.root = rootView;
    this.baseWheelView1 = baseWheelView1;
    this.baseWheelView1Text = baseWheelView1Text;
    this.baseWheelView2 = baseWheelView2;
    this.baseWheelView21 = baseWheelView21;
    this.baseWheelView21Text = baseWheelView21Text;
    this.baseWheelView22 = baseWheelView22;
    this.baseWheelView22Text = baseWheelView22Text;
    this.baseWheelView23 = baseWheelView23;
    this.baseWheelView23Text = baseWheelView23Text;
    this.baseWheelView2Text = baseWheelView2Text;
    this.baseWheelView3 = baseWheelView3;
    this.baseWheelView3Text = baseWheelView3Text;
    this.baseWheelViewBottom = baseWheelViewBottom;
    this.baseWheelViewBottomEveryday = baseWheelViewBottomEveryday;
    this.baseWheelViewBottomRepeat = baseWheelViewBottomRepeat;
    this.baseWheelViewBtnLeft = baseWheelViewBtnLeft;
    this.baseWheelViewBtnOk = baseWheelViewBtnOk;
    this.baseWheelViewBtnPrevious = baseWheelViewBtnPrevious;
    this.baseWheelViewBtnRight = baseWheelViewBtnRight;
    this.baseWheelViewBtnTitle = baseWheelViewBtnTitle;
    this.baseWheelViewContent1 = baseWheelViewContent1;
    this.baseWheelViewContent2 = baseWheelViewContent2;
    this.baseWheelViewContent21 = baseWheelViewContent21;
    this.baseWheelViewContent22 = baseWheelViewContent22;
    this.baseWheelViewContent23 = baseWheelViewContent23;
    this.baseWheelViewContent3 = baseWheelViewContent3;
    this.step1 = step1;
    this.step2 = step2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static FamilyDialogDoubleStepWheelViewBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root gets no parent-derived layout parameters and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FamilyDialogDoubleStepWheelViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the inflated root, which bind needs as its
    // starting view; the parent still supplies layout parameters.
    View root = inflater.inflate(R.layout.family_dialog_double_step_wheel_view, parent, false);
    // Requires a non-null parent whenever attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FamilyDialogDoubleStepWheelViewBinding bind(@NonNull View rootView) {
    // Looks up every required view; the first missing one is reported by its resource name.
    int id;
    // Each failed lookup breaks out of this block with id still set to the missing ID; the code
    // after the block uses it to build the error message.
    missingId: {
      // findViewById searches the root and all its descendants, so views may be nested at any
      // depth; for a repeated ID the first match found is used.
      id = R.id.base_wheel_view_1;
      WheelView baseWheelView1 = rootView.findViewById(id);
      if (baseWheelView1 == null) {
        break missingId;
      }

      id = R.id.base_wheel_view_1_text;
      TextView baseWheelView1Text = rootView.findViewById(id);
      if (baseWheelView1Text == null) {
        break missingId;
      }

      id = R.id.base_wheel_view_2;
      WheelView baseWheelView2 = rootView.findViewById(id);
      if (baseWheelView2 == null) {
        break missingId;
      }

      id = R.id.base_wheel_view_21;
      WheelView baseWheelView21 = rootView.findViewById(id);
      if (baseWheelView21 == null) {
        break missingId;
      }

      id = R.id.base_wheel_view_21_text;
      TextView baseWheelView21Text = rootView.findViewById(id);
      if (baseWheelView21Text == null) {
        break missingId;
      }

      id = R.id.base_wheel_view_22;
      WheelView baseWheelView22 = rootView.findViewById(id);
      if (baseWheelView22 == null) {
        break missingId;
      }

      id = R.id.base_wheel_view_22_text;
      TextView baseWheelView22Text = rootView.findViewById(id);
      if (baseWheelView22Text == null) {
        break missingId;
      }

      id = R.id.base_wheel_view_23;
      WheelView baseWheelView23 = rootView.findViewById(id);
      if (baseWheelView23 == null) {
        break missingId;
      }

      id = R.id.base_wheel_view_23_text;
      TextView baseWheelView23Text = rootView.findViewById(id);
      if (baseWheelView23Text == null) {
        break missingId;
      }

      // Checked after the 21 to 23 lookups, so if both this label and base_wheel_view_21 are
      // missing, the error names base_wheel_view_21.
      id = R.id.base_wheel_view_2_text;
      TextView baseWheelView2Text = rootView.findViewById(id);
      if (baseWheelView2Text == null) {
        break missingId;
      }

      id = R.id.base_wheel_view_3;
      WheelView baseWheelView3 = rootView.findViewById(id);
      if (baseWheelView3 == null) {
        break missingId;
      }

      id = R.id.base_wheel_view_3_text;
      TextView baseWheelView3Text = rootView.findViewById(id);
      if (baseWheelView3Text == null) {
        break missingId;
      }

      id = R.id.base_wheel_view_bottom;
      RelativeLayout baseWheelViewBottom = rootView.findViewById(id);
      if (baseWheelViewBottom == null) {
        break missingId;
      }

      id = R.id.base_wheel_view_bottom_everyday;
      TextView baseWheelViewBottomEveryday = rootView.findViewById(id);
      if (baseWheelViewBottomEveryday == null) {
        break missingId;
      }

      id = R.id.base_wheel_view_bottom_repeat;
      TextView baseWheelViewBottomRepeat = rootView.findViewById(id);
      if (baseWheelViewBottomRepeat == null) {
        break missingId;
      }

      id = R.id.base_wheel_view_btn_left;
      TextView baseWheelViewBtnLeft = rootView.findViewById(id);
      if (baseWheelViewBtnLeft == null) {
        break missingId;
      }

      id = R.id.base_wheel_view_btn_ok;
      TextView baseWheelViewBtnOk = rootView.findViewById(id);
      if (baseWheelViewBtnOk == null) {
        break missingId;
      }

      id = R.id.base_wheel_view_btn_previous;
      TextView baseWheelViewBtnPrevious = rootView.findViewById(id);
      if (baseWheelViewBtnPrevious == null) {
        break missingId;
      }

      id = R.id.base_wheel_view_btn_right;
      TextView baseWheelViewBtnRight = rootView.findViewById(id);
      if (baseWheelViewBtnRight == null) {
        break missingId;
      }

      id = R.id.base_wheel_view_btn_title;
      TextView baseWheelViewBtnTitle = rootView.findViewById(id);
      if (baseWheelViewBtnTitle == null) {
        break missingId;
      }

      id = R.id.base_wheel_view_content1;
      RelativeLayout baseWheelViewContent1 = rootView.findViewById(id);
      if (baseWheelViewContent1 == null) {
        break missingId;
      }

      id = R.id.base_wheel_view_content2;
      RelativeLayout baseWheelViewContent2 = rootView.findViewById(id);
      if (baseWheelViewContent2 == null) {
        break missingId;
      }

      id = R.id.base_wheel_view_content21;
      RelativeLayout baseWheelViewContent21 = rootView.findViewById(id);
      if (baseWheelViewContent21 == null) {
        break missingId;
      }

      id = R.id.base_wheel_view_content22;
      RelativeLayout baseWheelViewContent22 = rootView.findViewById(id);
      if (baseWheelViewContent22 == null) {
        break missingId;
      }

      id = R.id.base_wheel_view_content23;
      RelativeLayout baseWheelViewContent23 = rootView.findViewById(id);
      if (baseWheelViewContent23 == null) {
        break missingId;
      }

      id = R.id.base_wheel_view_content3;
      RelativeLayout baseWheelViewContent3 = rootView.findViewById(id);
      if (baseWheelViewContent3 == null) {
        break missingId;
      }

      // The step groups are checked last, so their absence is reported only when all 26 other
      // views were found.
      id = R.id.step1;
      LinearLayout step1 = rootView.findViewById(id);
      if (step1 == null) {
        break missingId;
      }

      id = R.id.step2;
      LinearLayout step2 = rootView.findViewById(id);
      if (step2 == null) {
        break missingId;
      }

      // Reached only after all 28 lookups succeeded; the cast assumes a LinearLayout root and
      // throws ClassCastException for any other root type.
      return new FamilyDialogDoubleStepWheelViewBinding((LinearLayout) rootView, baseWheelView1,
          baseWheelView1Text, baseWheelView2, baseWheelView21, baseWheelView21Text, baseWheelView22,
          baseWheelView22Text, baseWheelView23, baseWheelView23Text, baseWheelView2Text,
          baseWheelView3, baseWheelView3Text, baseWheelViewBottom, baseWheelViewBottomEveryday,
          baseWheelViewBottomRepeat, baseWheelViewBtnLeft, baseWheelViewBtnOk,
          baseWheelViewBtnPrevious, baseWheelViewBtnRight, baseWheelViewBtnTitle,
          baseWheelViewContent1, baseWheelViewContent2, baseWheelViewContent21,
          baseWheelViewContent22, baseWheelViewContent23, baseWheelViewContent3, step1, step2);
    }
    // getResourceName gives package:type/entry, so a missing OK button produces a message ending
    // in :id/base_wheel_view_btn_ok; only the first missing view in lookup order is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
