/*
 * Weight page of the history screen. Each row shows an entry's weight, its source (device or
 * manual), the time, and a BMI-based rating computed from the member's height. The static levels
 * table turns a rating into a colour and text by index rating + 1, so the unknown rating -1 picks
 * the no-data style. A row's menu asks to delete the entry, and its assign button lets the user
 * pick another member; each path removes the row from its callback.
 */
package cn.tortanex.health;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.tortanex.familymember.entity.HealthEntryData;
import cn.tortanex.familymember.entity.Role;
import cn.tortanex.health.databinding.HealthItemHistoryDataGlucoseBinding;

import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HealthWeightHistoryDataFragment extends HealthDataFragmentBase {
    /**
     * Indexed by level + 1: index 0 for -1 (unknown) and indices 1 to 4 for BMI levels 0 to 3, so
     * the order must match HealthUtils.bmiLevel.
     */
    static List<LevelStyle> levels;
    /**
     * Shared by every row; formats the upload time as hours and minutes.
     */
    static DateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);

    static {
        levels = new ArrayList<>();
        levels.add(new LevelStyle(R.color.gray_line, R.string.health_no_data_representation));
        levels.add(new LevelStyle(R.color.mark_yellow, R.string.health_weight_1));
        levels.add(new LevelStyle(R.color.mark_green, R.string.health_weight_2));
        levels.add(new LevelStyle(R.color.mark_orange_red, R.string.health_weight_3));
        levels.add(new LevelStyle(R.color.mark_red, R.string.health_weight_4));
    }

    /**
     * For the fragment manager, which recreates the page this way; the role comes back from the
     * arguments.
     */
    public HealthWeightHistoryDataFragment() {
        this(null);
    }

    public HealthWeightHistoryDataFragment(Role role) {
        // 3 is this page's code, the same one the history activity passes to
        // HealthAssignDataActivity for the weight tab.
        super(role, 3);
    }
    @Override
    public void setupView() {
        binding.list.setLayoutManager(new LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false));
        binding.list.setPullRefreshEnabled(false);
        // Stored in the inherited adapter field, which the activity's onResume checks before
        // reloading this page.
        adapter = new WeightHistoryAdapter(requireActivity(), R.layout.health_item_history_data_glucose);
        adapter.setListAll(null);
        binding.list.setAdapter(adapter);
    }

    class WeightHistoryAdapter extends HelperRecyclerViewAdapter<HealthEntryData> {
        public WeightHistoryAdapter(Context context, int... resIds) {
            super(context, resIds);
        }

        private void requestDelete(final HealthEntryData entry, View v) {
            // Only the success callback removes the row; the failure callback does nothing, so the
            // row stays.
            HealthWeightHistoryDataFragment.this.confirmDelete(entry, res -> removeOnSuccess(entry, res), de -> {
            });
        }

        private void requestAssign(final HealthEntryData entry, View v) {
            // The chosen member comes back as the lambda's role; the row is then removed from this
            // list and the entry's detail is shown.
            onOwnerSelect(entry, role, role -> removeAndNotify(entry, role));
        }

        private void removeOnSuccess(final HealthEntryData entry, String res) {
                remove(entry);
        }

        private void removeAndNotify(final HealthEntryData entry, Role role) {
            remove(entry);
            showDetail(entry);
        }

        @Override
        protected void HelperBindData(HelperRecyclerViewHolder helperRecyclerViewHolder, int i, HealthEntryData hData) {
            HealthItemHistoryDataGlucoseBinding b = HealthItemHistoryDataGlucoseBinding.bind(helperRecyclerViewHolder.itemView);
            // Type 1 marks a device reading; every other type is shown as manual.
            if (hData.getType() == 1) {
                b.smContentView.typeIcon.setImageResource(R.drawable.health_data_type_device);
                b.smContentView.typeLabel.setText(R.string.health_data_type_device);
            } else {
                b.smContentView.typeIcon.setImageResource(R.drawable.health_data_type_manual);
                b.smContentView.typeLabel.setText(R.string.health_data_type_manual);
            }
            b.smContentView.time.setText(timeFormat.format(new Date(hData.getDataUpTime())));
            String weight = hData.getValueByKey(3);
            // A missing weight shows "--" and keeps the level at -1.
            b.smContentView.value.setText(weight == null ? "--" : weight);
            b.smContentView.label.setText(R.string.health_weight);
            b.smContentView.unit.setText(R.string.health_weight_unit);
            // Stays -1 when the weight is missing or not a number, or when bmiLevel finds no
            // positive height.
            int level = -1;
            if (weight != null)
                try {
                    // For example, "70" with height 175 gives level 1, so index 2 picks mark_green
                    // and health_weight_2.
                    level = HealthUtils.bmiLevel(Double.parseDouble(weight), HealthWeightHistoryDataFragment.this.role.height);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            b.smContentView.result.setTextColor(getResources().getColor(levels.get(level + 1).colorRes));
            b.smContentView.result.setText(levels.get(level + 1).textRes);
            // Handlers are set again on every bind, so a recycled row acts on the entry it now
            // shows.
            b.smMenuView.setOnClickListener(v -> requestDelete(hData, v));
            b.smContentView.assignButton.setOnClickListener(v -> requestAssign(hData, v));
        }
    }
}
