/*
 * Gives typed access to the views of the manual-scene list item, so callers use fields instead of
 * repeated id lookups. Both inflate overloads end in the three-argument form, which builds
 * item_manual_scene and passes its root to bind. bind looks up all fifteen child views by id, in
 * the same order as the fields are declared, and calls the private constructor only after every
 * lookup succeeds. An instance holds nothing but these final references, so it stays tied to the
 * view tree it was built from and a new tree needs a new binding.
 */
package com.calsalio.slznapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.slznapp.R;

public final class ItemManualSceneBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, typed as ConstraintLayout; bind casts the given view to that
   * type instead of searching for it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView conditionMore;

  /**
   * device0 through device5 are six separate fields with no indexed access, so code that fills
   * them by position has to map each index to a field itself.
   */
  @NonNull
  public final SimpleDraweeView device0;

  @NonNull
  public final SimpleDraweeView device1;

  @NonNull
  public final SimpleDraweeView device2;

  @NonNull
  public final SimpleDraweeView device3;

  @NonNull
  public final SimpleDraweeView device4;

  @NonNull
  public final SimpleDraweeView device5;

  @NonNull
  public final ImageView deviceMore;

  @NonNull
  public final SimpleDraweeView icCondition0;

  @NonNull
  public final SimpleDraweeView icCondition1;

  @NonNull
  public final SimpleDraweeView icCondition2;

  @NonNull
  public final ImageView icLeftArrow;

  @NonNull
  public final TextView name;

  @NonNull
  public final ImageButton start;

  @NonNull
  public final SwitchCompat state;

  /**
   * Private, so every instance comes from bind, which has already checked that each argument is
   * non-null.
   */
  private ItemManualSceneBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView conditionMore, @NonNull SimpleDraweeView device0,
      @NonNull SimpleDraweeView device1, @NonNull SimpleDraweeView device2,
      @NonNull SimpleDraweeView device3, @NonNull SimpleDraweeView device4,
      @NonNull SimpleDraweeView device5, @NonNull ImageView deviceMore,
      @NonNull SimpleDraweeView icCondition0, @NonNull SimpleDraweeView icCondition1,
      @NonNull SimpleDraweeView icCondition2, @NonNull ImageView icLeftArrow, @NonNull TextView name,
      @NonNull ImageButton start, @NonNull SwitchCompat state) {
    this.rootView = rootView;
    this.conditionMore = conditionMore;
    this.device0 = device0;
    this.device1 = device1;
    this.device2 = device2;
    this.device3 = device3;
    this.device4 = device4;
    this.device5 = device5;
    this.deviceMore = deviceMore;
    this.icCondition0 = icCondition0;
    this.icCondition1 = icCondition1;
    this.icCondition2 = icCondition2;
    this.icLeftArrow = icLeftArrow;
    this.name = name;
    this.start = start;
    this.state = state;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes have no container to produce
   * LayoutParams from; this suits callers that add the view to a parent themselves.
   */
  @NonNull
  public static ItemManualSceneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemManualSceneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent so its LayoutParams apply, but never lets LayoutInflater attach. When it
    // attaches, LayoutInflater returns the parent instead of the new view, so adding the view by
    // hand below keeps root pointing at the inflated layout for bind.
    View root = inflater.inflate(R.layout.item_manual_scene, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemManualSceneBinding bind(@NonNull View rootView) {
    // Set just before each lookup, so when a lookup fails and control breaks out, id still names
    // the view that was missing.
    int id;
    // Any break skips the constructor and lands on the throw after the block; reaching the return
    // means all fifteen lookups found a view.
    missingId: {
      id = R.id.condition_more;
      ImageView conditionMore = (ImageView) rootView.findViewById(id);
      if (conditionMore == null) {
        break missingId;
      }

      id = R.id.device0;
      SimpleDraweeView device0 = (SimpleDraweeView) rootView.findViewById(id);
      if (device0 == null) {
        break missingId;
      }

      id = R.id.device1;
      SimpleDraweeView device1 = (SimpleDraweeView) rootView.findViewById(id);
      if (device1 == null) {
        break missingId;
      }

      id = R.id.device2;
      SimpleDraweeView device2 = (SimpleDraweeView) rootView.findViewById(id);
      if (device2 == null) {
        break missingId;
      }

      id = R.id.device3;
      SimpleDraweeView device3 = (SimpleDraweeView) rootView.findViewById(id);
      if (device3 == null) {
        break missingId;
      }

      id = R.id.device4;
      SimpleDraweeView device4 = (SimpleDraweeView) rootView.findViewById(id);
      if (device4 == null) {
        break missingId;
      }

      id = R.id.device5;
      SimpleDraweeView device5 = (SimpleDraweeView) rootView.findViewById(id);
      if (device5 == null) {
        break missingId;
      }

      id = R.id.device_more;
      ImageView deviceMore = (ImageView) rootView.findViewById(id);
      if (deviceMore == null) {
        break missingId;
      }

      id = R.id.ic_condition0;
      SimpleDraweeView icCondition0 = (SimpleDraweeView) rootView.findViewById(id);
      if (icCondition0 == null) {
        break missingId;
      }

      id = R.id.ic_condition1;
      SimpleDraweeView icCondition1 = (SimpleDraweeView) rootView.findViewById(id);
      if (icCondition1 == null) {
        break missingId;
      }

      id = R.id.ic_condition2;
      SimpleDraweeView icCondition2 = (SimpleDraweeView) rootView.findViewById(id);
      if (icCondition2 == null) {
        break missingId;
      }

      id = R.id.ic_left_arrow;
      ImageView icLeftArrow = (ImageView) rootView.findViewById(id);
      if (icLeftArrow == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = (TextView) rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      id = R.id.start;
      ImageButton start = (ImageButton) rootView.findViewById(id);
      if (start == null) {
        break missingId;
      }

      id = R.id.state;
      SwitchCompat state = (SwitchCompat) rootView.findViewById(id);
      if (state == null) {
        break missingId;
      }

      // The root is cast, not looked up, so a root that is not a ConstraintLayout fails here with
      // ClassCastException instead of the missing-view exception.
      return new ItemManualSceneBinding((ConstraintLayout) rootView, conditionMore, device0, device1,
          device2, device3, device4, device5, deviceMore, icCondition0, icCondition1, icCondition2,
          icLeftArrow, name, start, state);
    }
    // getResourceName gives the package:type/entry form. For example, if device3 is absent, the
    // message names device3's id, and the lookups from device4 onward never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
