/*
 * Binds the swipeable history row for bp data: a SwipeMenuLayout root whose content child is
 * itself bound by HealthItemHistoryDataBpContentBinding and whose menu child is a LinearLayout.
 * inflate parses the layout and forwards the root to bind. bind finds smContentView, binds its
 * inner views through the nested binding, then finds smMenuView, and casts the root only when
 * building the result.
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

public final class HealthItemHistoryDataBpBinding implements ViewBinding {
  @NonNull
  private final SwipeMenuLayout rootView;

  @NonNull
  public final HealthItemHistoryDataBpContentBinding smContentView;

  @NonNull
  public final LinearLayout smMenuView;

  private HealthItemHistoryDataBpBinding(@NonNull SwipeMenuLayout rootView,
      @NonNull HealthItemHistoryDataBpContentBinding smContentView,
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
  public static HealthItemHistoryDataBpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HealthItemHistoryDataBpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.health_item_history_data_bp, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HealthItemHistoryDataBpBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block and is reported by its resource name.
    int id;
    missingId: {
      id = R.id.smContentView;
      View smContentView = rootView.findViewById(id);
      if (smContentView == null) {
        break missingId;
      }
      // The nested bind casts this view to LinearLayout and resolves its own children; an inner
      // miss throws from there, naming the inner id, before smMenuView is checked.
      HealthItemHistoryDataBpContentBinding binding_smContentView = HealthItemHistoryDataBpContentBinding.bind(smContentView);

      id = R.id.smMenuView;
      LinearLayout smMenuView = rootView.findViewById(id);
      if (smMenuView == null) {
        break missingId;
      }

      // The root is cast only now, so a root of the wrong class is reported after every child
      // lookup has passed.
      return new HealthItemHistoryDataBpBinding((SwipeMenuLayout) rootView,
          binding_smContentView, smMenuView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
