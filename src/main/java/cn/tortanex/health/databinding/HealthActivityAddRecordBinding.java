/*
 * Wraps the record-entry layout (R.layout.health_activity_add_record) and exposes its seventeen
 * id-bearing child views as typed, non-null fields. Both inflate overloads end in bind, and bind
 * can also be called on a view tree that is already inflated. bind looks up every child by id in a
 * fixed order and builds the object only if all of them are found. The object keeps no state
 * beyond these view references.
 */
package cn.tortanex.health.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import cn.tortanex.health.R;

/**
 * Each public field is set once, in the private constructor, and only bind calls that constructor,
 * so every field is non-null on any instance a caller receives.
 */
public final class HealthActivityAddRecordBinding implements ViewBinding {
  /**
   * Private and typed as LinearLayout so that getRoot can return the top view with its concrete
   * type.
   */
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final ImageView back;

  @NonNull
  public final TextView bloodPressureValueHigh;

  @NonNull
  public final TextView bloodPressureValueLow;

  @NonNull
  public final TextView glucose;

  @NonNull
  public final TextView heartRate;

  @NonNull
  public final TextView heartRateInBp;

  @NonNull
  public final LinearLayout llBloodPressure;

  @NonNull
  public final LinearLayout llGlucose;

  @NonNull
  public final LinearLayout llHeartRate;

  @NonNull
  public final LinearLayout llSleep;

  @NonNull
  public final LinearLayout llWeight;

  @NonNull
  public final TextView measureTime;

  @NonNull
  public final TextView save;

  @NonNull
  public final TextView sleepEndTime;

  @NonNull
  public final TextView sleepStartTime;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView weight;

  /**
   * Stores the views as given, without checks; the non-null guarantee comes from bind, which calls
   * this only after every lookup has succeeded.
   */
  private HealthActivityAddRecordBinding(@NonNull LinearLayout rootView, @NonNull ImageView back,
      @NonNull TextView bloodPressureValueHigh, @NonNull TextView bloodPressureValueLow,
      @NonNull TextView glucose, @NonNull TextView heartRate, @NonNull TextView heartRateInBp,
      @NonNull LinearLayout llBloodPressure, @NonNull LinearLayout llGlucose,
      @NonNull LinearLayout llHeartRate, @NonNull LinearLayout llSleep,
      @NonNull LinearLayout llWeight, @NonNull TextView measureTime, @NonNull TextView save,
      @NonNull TextView sleepEndTime, @NonNull TextView sleepStartTime, @NonNull TextView title,
      @NonNull TextView weight) {
    this.root = rootView;
    this.back = back;
    this.bloodPressureValueHigh = bloodPressureValueHigh;
    this.bloodPressureValueLow = bloodPressureValueLow;
    this.glucose = glucose;
    this.heartRate = heartRate;
    this.heartRateInBp = heartRateInBp;
    this.llBloodPressure = llBloodPressure;
    this.llGlucose = llGlucose;
    this.llHeartRate = llHeartRate;
    this.llSleep = llSleep;
    this.llWeight = llWeight;
    this.measureTime = measureTime;
    this.save = save;
    this.sleepEndTime = sleepEndTime;
    this.sleepStartTime = sleepStartTime;
    this.title = title;
    this.weight = weight;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  /**
   * With no parent, the root's layout_* attributes get no LayoutParams from a container and the
   * view is left unattached; the caller must add getRoot() somewhere itself.
   */
  @NonNull
  public static HealthActivityAddRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HealthActivityAddRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing a real parent with attachToRoot false lets the inflater build LayoutParams from that
    // parent while still returning the layout's own root, which bind needs. Attaching is left to
    // the addView step, which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.health_activity_add_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * findViewById searches rootView and all of its descendants. The assignment to each typed local
   * performs a cast, so a view of another class under one of these ids throws ClassCastException
   * rather than taking the missing-view path.
   */
  @NonNull
  public static HealthActivityAddRecordBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a failed lookup can be reported by name.
    int id;
    // Any failed lookup uses break to jump straight to the exception below the block; only the
    // path where all seventeen lookups succeed reaches the return inside it.
    missingId: {
      id = R.id.back;
      ImageView back = rootView.findViewById(id);
      if (back == null) {
        break missingId;
      }

      id = R.id.blood_pressure_value_high;
      TextView bloodPressureValueHigh = rootView.findViewById(id);
      if (bloodPressureValueHigh == null) {
        break missingId;
      }

      id = R.id.blood_pressure_value_low;
      TextView bloodPressureValueLow = rootView.findViewById(id);
      if (bloodPressureValueLow == null) {
        break missingId;
      }

      id = R.id.glucose;
      TextView glucose = rootView.findViewById(id);
      if (glucose == null) {
        break missingId;
      }

      id = R.id.heart_rate;
      TextView heartRate = rootView.findViewById(id);
      if (heartRate == null) {
        break missingId;
      }

      id = R.id.heart_rate_in_bp;
      TextView heartRateInBp = rootView.findViewById(id);
      if (heartRateInBp == null) {
        break missingId;
      }

      id = R.id.ll_blood_pressure;
      LinearLayout llBloodPressure = rootView.findViewById(id);
      if (llBloodPressure == null) {
        break missingId;
      }

      id = R.id.ll_glucose;
      LinearLayout llGlucose = rootView.findViewById(id);
      if (llGlucose == null) {
        break missingId;
      }

      id = R.id.ll_heart_rate;
      LinearLayout llHeartRate = rootView.findViewById(id);
      if (llHeartRate == null) {
        break missingId;
      }

      id = R.id.ll_sleep;
      LinearLayout llSleep = rootView.findViewById(id);
      if (llSleep == null) {
        break missingId;
      }

      id = R.id.ll_weight;
      LinearLayout llWeight = rootView.findViewById(id);
      if (llWeight == null) {
        break missingId;
      }

      id = R.id.measure_time;
      TextView measureTime = rootView.findViewById(id);
      if (measureTime == null) {
        break missingId;
      }

      id = R.id.save;
      TextView save = rootView.findViewById(id);
      if (save == null) {
        break missingId;
      }

      id = R.id.sleep_end_time;
      TextView sleepEndTime = rootView.findViewById(id);
      if (sleepEndTime == null) {
        break missingId;
      }

      id = R.id.sleep_start_time;
      TextView sleepStartTime = rootView.findViewById(id);
      if (sleepStartTime == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.weight;
      TextView weight = rootView.findViewById(id);
      if (weight == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a LinearLayout, even when every
      // child was found.
      return new HealthActivityAddRecordBinding((LinearLayout) rootView, back,
          bloodPressureValueHigh, bloodPressureValueLow, glucose, heartRate, heartRateInBp,
          llBloodPressure, llGlucose, llHeartRate, llSleep, llWeight, measureTime, save,
          sleepEndTime, sleepStartTime, title, weight);
    }
    // Trace: if only weight is missing, every earlier lookup passes and id is R.id.weight at the
    // break, so the message ends with that id's full package:type/entry name. Only the first
    // missing id in lookup order is reported, so fixing it may uncover the next one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
