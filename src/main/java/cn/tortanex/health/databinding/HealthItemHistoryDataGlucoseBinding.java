/*
 * Binds the swipeable glucose history row: a SwipeMenuLayout root with a content child, bound in
 * turn by HealthItemHistoryDataGlucoseContentBinding, and a LinearLayout menu child. inflate
 * parses the layout and passes the root to bind. bind locates the content view, binds its inner
 * views, then locates the menu view, and casts the root to SwipeMenuLayout last, when the binding
 * is built.
 */
package cn.tortanex.health.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import cn.tortanex.health.R;

import com.calsalio.recyclerview.swipemenu.SwipeMenuLayout;

public final class HealthItemHistoryDataGlucoseBinding implements ViewBinding {
  @NonNull
  private final SwipeMenuLayout rootView;

  @NonNull
  public final HealthItemHistoryDataGlucoseContentBinding smContentView;

  @NonNull
  public final LinearLayout smMenuView;

  private HealthItemHistoryDataGlucoseBinding(@NonNull SwipeMenuLayout rootView,
      @NonNull HealthItemHistoryDataGlucoseContentBinding smContentView,
      @NonNull LinearLayout smMenuView) {
    this.rootView = rootView;
    this.smContentView = smContentView;
    this.smMenuView = smMenuView;
  }

  @Override
  @NonNull
  public SwipeMenuLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HealthItemHistoryDataGlucoseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching so parent only provides layout params; when attachToParent is true
   * the root is added by addView, and a null parent is then not accepted.
   */
  @NonNull
  public static HealthItemHistoryDataGlucoseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.health_item_history_data_glucose, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HealthItemHistoryDataGlucoseBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block and is reported by its resource name.
    int id;
    missingId: {
      id = R.id.smContentView;
      View smContentView = rootView.findViewById(id);
      if (smContentView == null) {
        break missingId;
      }
      // The nested bind requires this view to be a LinearLayout with all of its own ids present; a
      // failure there throws before smMenuView is searched, so a missing menu view can stay hidden
      // behind an inner error.
      HealthItemHistoryDataGlucoseContentBinding binding_smContentView = HealthItemHistoryDataGlucoseContentBinding.bind(smContentView);

      id = R.id.smMenuView;
      LinearLayout smMenuView = rootView.findViewById(id);
      if (smMenuView == null) {
        break missingId;
      }

      // Any root class other than SwipeMenuLayout is only detected by this cast, after both
      // children were found.
      return new HealthItemHistoryDataGlucoseBinding((SwipeMenuLayout) rootView,
          binding_smContentView, smMenuView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
