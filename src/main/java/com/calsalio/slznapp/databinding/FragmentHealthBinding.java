/*
 * Wraps the fragment_health layout, whose root is a LinearLayout, and holds nine child views: six
 * from the cn.tortanex.health.view package (BpView, GlucoseView, HeartRateView, SleepView,
 * TemperatureView, WeightView), the roles RecyclerView, the edit_role text and the health_log
 * image. Inflating builds the view tree and passes its root to bind. bind resolves each id beneath
 * that root and returns a fully populated binding, or throws, naming the first id that is absent.
 * Callers get the inflated tree from getRoot and reach children through the public fields.
 */
package com.calsalio.slznapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import cn.tortanex.health.view.BpView;
import cn.tortanex.health.view.GlucoseView;
import cn.tortanex.health.view.HeartRateView;
import cn.tortanex.health.view.SleepView;
import cn.tortanex.health.view.TemperatureView;
import cn.tortanex.health.view.WeightView;

import com.calsalio.slznapp.R;

public final class FragmentHealthBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final BpView bpView;

  @NonNull
  public final TextView editRole;

  @NonNull
  public final GlucoseView glucoseView;

  @NonNull
  public final ImageView healthLog;

  @NonNull
  public final HeartRateView heartRateView;

  @NonNull
  public final RecyclerView roles;

  @NonNull
  public final SleepView sleepView;

  @NonNull
  public final TemperatureView temperatureView;

  @NonNull
  public final WeightView weightView;

  private FragmentHealthBinding(@NonNull LinearLayout rootView, @NonNull BpView bpView,
      @NonNull TextView editRole, @NonNull GlucoseView glucoseView, @NonNull ImageView healthLog,
      @NonNull HeartRateView heartRateView, @NonNull RecyclerView roles,
      @NonNull SleepView sleepView, @NonNull TemperatureView temperatureView,
      @NonNull WeightView weightView) {
    this.root = rootView;
    this.bpView = bpView;
    this.editRole = editRole;
    this.glucoseView = glucoseView;
    this.healthLog = healthLog;
    this.heartRateView = heartRateView;
    this.roles = roles;
    this.sleepView = sleepView;
    this.temperatureView = temperatureView;
    this.weightView = weightView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  /**
   * Inflates with no parent, so the layout's root params are not resolved against any container
   * and nothing is attached.
   */
  @NonNull
  public static FragmentHealthBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHealthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here because, with true, inflate would return the parent
    // instead of the inflated root. bind needs the layout root itself, so any attaching is done
    // separately by addView.
    View root = inflater.inflate(R.layout.fragment_health, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHealthBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in field order from bpView to weightView, and each findViewById searches
    // rootView and its descendants. If a view exists under an id but is of another class, the
    // assignment throws ClassCastException instead of reaching the missing-id path.
    missingId: {
      id = R.id.bpView;
      BpView bpView = rootView.findViewById(id);
      if (bpView == null) {
        break missingId;
      }

      id = R.id.edit_role;
      TextView editRole = rootView.findViewById(id);
      if (editRole == null) {
        break missingId;
      }

      id = R.id.glucoseView;
      GlucoseView glucoseView = rootView.findViewById(id);
      if (glucoseView == null) {
        break missingId;
      }

      id = R.id.health_log;
      ImageView healthLog = rootView.findViewById(id);
      if (healthLog == null) {
        break missingId;
      }

      id = R.id.heartRateView;
      HeartRateView heartRateView = rootView.findViewById(id);
      if (heartRateView == null) {
        break missingId;
      }

      id = R.id.roles;
      RecyclerView roles = rootView.findViewById(id);
      if (roles == null) {
        break missingId;
      }

      id = R.id.sleepView;
      SleepView sleepView = rootView.findViewById(id);
      if (sleepView == null) {
        break missingId;
      }

      id = R.id.temperatureView;
      TemperatureView temperatureView = rootView.findViewById(id);
      if (temperatureView == null) {
        break missingId;
      }

      id = R.id.weightView;
      WeightView weightView = rootView.findViewById(id);
      if (weightView == null) {
        break missingId;
      }

      // Casting rootView to LinearLayout fails if bind is handed a root of another type.
      return new FragmentHealthBinding((LinearLayout) rootView, bpView, editRole, glucoseView,
          healthLog, heartRateView, roles, sleepView, temperatureView, weightView);
    }
    // getResourceName turns the int id into its package:type/name form for the message, and itself
    // throws Resources.NotFoundException if the id has no name in these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
