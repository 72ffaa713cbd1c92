/*
 * Shows the blood pressure history of one role as a list, one row per data entry. setupView builds
 * the list with BpHistoryAdapter. Each row shows whether the entry came from a device or manual
 * input, its time, the pressure pair, the pulse, and a level whose color and text come from
 * levels. Row actions call confirmDelete and onOwnerSelect from the base class and remove the row
 * once they succeed.
 */
package cn.tortanex.health;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.tortanex.familymember.entity.HealthEntryData;
import cn.tortanex.familymember.entity.Role;
import cn.tortanex.health.databinding.HealthItemHistoryDataBpBinding;

import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HealthBpHistoryDataFragment extends HealthDataFragmentBase {

    /**
     * For the fragment manager, which recreates the page this way; the role comes back from the
     * arguments.
     */
    public HealthBpHistoryDataFragment() {
        this(null);
    }

    public HealthBpHistoryDataFragment(Role role) {
        // Passes the role and 4 on to HealthDataFragmentBase.
        super(role, 4);
    }

    @Override
    public void setupView() {
        binding.list.setLayoutManager(
            new LinearLayoutManager(requireActivity(),
                RecyclerView.VERTICAL,
                false));
        binding.list.setPullRefreshEnabled(false);

        adapter = new BpHistoryAdapter(
            requireActivity(),
            R.layout.health_item_history_data_bp);
        // Starts the adapter with no rows so the list has one from the moment it is shown.
        adapter.setListAll(null);
        binding.list.setAdapter(adapter);
    }

    class BpHistoryAdapter extends HelperRecyclerViewAdapter<HealthEntryData> {

        public BpHistoryAdapter(Context context, int... layoutIds) {
            super(context, layoutIds);
        }

        @Override
        protected void HelperBindData(HelperRecyclerViewHolder holder,
                                      int position,
                                      HealthEntryData data) {
            HealthItemHistoryDataBpBinding binding =
                HealthItemHistoryDataBpBinding.bind(holder.itemView);

            // Type 1 is shown as device data; any other value is shown as manual input.
            if (data.getType() == 1) {
                binding.smContentView.typeIcon.setImageResource(R.drawable.health_data_type_device);
                binding.smContentView.typeLabel.setText(R.string.health_data_type_device);
            } else {
                binding.smContentView.typeIcon.setImageResource(R.drawable.health_data_type_manual);
                binding.smContentView.typeLabel.setText(R.string.health_data_type_manual);
            }

            // Formats the entry's time as hour and minute only, through the shared static
            // timeFormat.
            binding.smContentView.time.setText(
                timeFormat.format(new Date(data.getDataUpTime())));

            // Missing values show as --; for example, 120 and a missing value give 120/--.
            String hp = data.getValueByKey(4);
            String ldp = data.getValueByKey(5);
            binding.smContentView.bpValue.setText(
                String.format(Locale.getDefault(),
                    "%s/%s",
                    hp == null ? "--" : hp,
                    ldp == null ? "--" : ldp));
            String pulse = data.getValueByKey(2);
            binding.smContentView.heartRateValue.setText(pulse != null ? pulse : "--");

            // -1 means no level, shown by the first entry of levels
            int levelRes = -1;
            // The level is computed only when both values exist and parse as integers; otherwise
            // levelRes stays -1.
            if (hp != null && ldp != null) {
                try {
                    levelRes = HealthUtils.bloodPressureLevel(
                        Integer.parseInt(hp),
                        Integer.parseInt(ldp));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // levels is offset by one: -1 maps to the no-data entry at 0, and a level of 2 maps to
            // index 3, yellow with health_blood_pressure_2. A level outside -1..5 would fall
            // outside the seven entries.
            binding.smContentView.result.setTextColor(
                getResources().getColor(levels.get(levelRes + 1).colorRes));
            binding.smContentView.result.setText(levels.get(levelRes + 1).textRes);

            binding.smMenuView.setOnClickListener(
                v -> onDeleteClicked(data, v)
            );

            binding.smContentView.ownerButton.setOnClickListener(
                v -> onOwnerClicked(data, v)
            );
        }

        /**
         * The row is removed only after the delete succeeds; an error is ignored.
         */
        private void onDeleteClicked(final HealthEntryData data, View v) {
            confirmDelete(
                data,
                (String result) -> onDeleteResult(result, data),
                (Throwable e) -> {}
            );
        }

        /**
         * Uses the fragment's role as the current owner. When the owner changes, the row leaves
         * this list and the entry is passed to showDetail.
         */
        private void onOwnerClicked(final HealthEntryData data, View v) {
            onOwnerSelect(data, role, role -> onOwnerResult(role, data));
        }

        private void onDeleteResult(String result, final HealthEntryData data) {
            remove(data);
        }

        private void onOwnerResult(final Role role, final HealthEntryData data) {
            remove(data);
            showDetail(data);
        }
    }

    /**
     * Shared by every row; shows only hour and minute.
     */
    static DateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
    /**
     * One style per level, indexed by level plus one: index 0 is the gray no-data style, and
     * indices 1 to 6 are levels 0 to 5.
     */
    static List<LevelStyle> levels;

    static {
        levels = new ArrayList<>();
        levels.add(
            new LevelStyle(
                R.color.gray_line,
                R.string.health_no_data_representation));
        levels.add(
            new LevelStyle(
                R.color.mark_blue,
                R.string.health_blood_pressure_0));
        levels.add(
            new LevelStyle(
                R.color.mark_green,
                R.string.health_blood_pressure_1));
        levels.add(
            new LevelStyle(
                R.color.mark_yellow,
                R.string.health_blood_pressure_2));
        levels.add(
            new LevelStyle(
                R.color.mark_orange_yellow,
                R.string.health_blood_pressure_3));
        levels.add(
            new LevelStyle(
                R.color.mark_orange_red,
                R.string.health_blood_pressure_4));
        levels.add(
            new LevelStyle(
                R.color.mark_red,
                R.string.health_blood_pressure_5));
    }
}
