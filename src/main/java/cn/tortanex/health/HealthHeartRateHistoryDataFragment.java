/*
 * Heart-rate history page: the base class loads entries for type code 2, and HeartRateAdapter
 * draws each one on the glucose row layout, replacing its label and unit texts and showing the
 * time as hours and minutes. The level label comes from levelStyles using the parsed integer
 * value. Delete and reassign go through the base class, and when the server accepts, the row is
 * removed from the adapter; a reassignment then also hands the entry to the activity's detail
 * view.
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

public class HealthHeartRateHistoryDataFragment extends HealthDataFragmentBase {
    /**
     * Index 0 is the no-data style for level -1, and indices 1 to 3 follow heart-rate levels 0 to
     * 2.
     */
    static List<LevelStyle> levelStyles = new ArrayList<>();
    /**
     * One formatter is shared by every row; it shows only hour and minute, with no date.
     */
    static DateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);

    static {
        levelStyles.add(new LevelStyle(R.color.gray_line, R.string.health_no_data_representation));
        levelStyles.add(new LevelStyle(R.color.mark_yellow, R.string.health_heart_rate_0));
        levelStyles.add(new LevelStyle(R.color.mark_green, R.string.health_heart_rate_1));
        levelStyles.add(new LevelStyle(R.color.mark_red, R.string.health_heart_rate_2));
    }

    /**
     * For the fragment manager, which recreates the page this way; the role comes back from the
     * arguments.
     */
    public HealthHeartRateHistoryDataFragment() {
        this(null);
    }

    public HealthHeartRateHistoryDataFragment(Role role) {
        super(role, 2);
    }

    @Override
    public void setupView() {
        binding.list.setLayoutManager(new LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false));
        binding.list.setPullRefreshEnabled(false);
        // The glucose row layout is reused, so HelperBindData has to overwrite its label and unit.
        adapter = new HeartRateAdapter(requireActivity(), R.layout.health_item_history_data_glucose);
        adapter.setListAll(null);
        binding.list.setAdapter(adapter);
    }


    class HeartRateAdapter extends HelperRecyclerViewAdapter<HealthEntryData> {

        public HeartRateAdapter(Context context, int... layoutIds) {
            super(context, layoutIds);
        }

        @Override
        protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, HealthEntryData itemData) {
            HealthItemHistoryDataGlucoseBinding itemViewBinding = HealthItemHistoryDataGlucoseBinding.bind(viewHolder.itemView);
            // Type 1 gets the device icon and label, and any other type the manual ones;
            // confirmDelete refuses the same type 1.
            if (itemData.getType() == 1) {
                itemViewBinding.smContentView.typeIcon.setImageResource(R.drawable.health_data_type_device);
                itemViewBinding.smContentView.typeLabel.setText(R.string.health_data_type_device);
            } else {
                itemViewBinding.smContentView.typeIcon.setImageResource(R.drawable.health_data_type_manual);
                itemViewBinding.smContentView.typeLabel.setText(R.string.health_data_type_manual);
            }
            // getDataUpTime is taken as epoch milliseconds and shown in the device's time zone.
            itemViewBinding.smContentView.time.setText(timeFormat.format(new Date(itemData.getDataUpTime())));
            // Key 2 is the same code this page passes as its data type.
            String heartRate = itemData.getValueByKey(2);
            itemViewBinding.smContentView.value.setText(heartRate == null ? placeholderText : heartRate);
            // Both texts are set on every bind because the layout's own texts belong to the
            // glucose page.
            itemViewBinding.smContentView.label.setText(R.string.health_heart_rate_no_unit);
            itemViewBinding.smContentView.unit.setText(R.string.health_heart_rate_unit);
            int level = -1;
            if (heartRate != null) {
                try {
                    // Only whole numbers parse: "72" is passed to heartRateLevel, while "72.5"
                    // throws, is caught, and leaves level at -1, the gray no-data style.
                    level = HealthUtils.heartRateLevel(Integer.parseInt(heartRate));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // 等级 -1 表示无数据，对应列表第一项
            itemViewBinding.smContentView.result.setTextColor(HealthHeartRateHistoryDataFragment.this.getResources().getColor(levelStyles.get(level + 1).colorRes));
            itemViewBinding.smContentView.result.setText(levelStyles.get(level + 1).textRes);
            // Listeners are set again on every bind, so a recycled row acts on the entry it
            // currently shows.
            itemViewBinding.smMenuView.setOnClickListener(v -> onDeleteClick(itemData, v));
            itemViewBinding.smContentView.assignButton.setOnClickListener(v -> onOwnerClick(itemData, v));
        }

        private void onDeleteClick(final HealthEntryData itemData, View v) {
            // The base class shows the success and failure toasts, so the error callback does
            // nothing more.
            confirmDelete(
                    itemData,
                    result -> onDeleteConfirmed(itemData, result),
                    throwable -> {
                    }
            );
        }

        private void onOwnerClick(final HealthEntryData itemData, View v) {
            // The page's current role is passed; the callback's role parameter is the newly chosen
            // owner.
            onOwnerSelect(itemData, role, role -> onOwnerConfirmed(itemData, role));
        }
        /**
         * Runs only after a successful delete; only this adapter's row is removed, and nothing is
         * reloaded.
         */
        private void onDeleteConfirmed(final HealthEntryData itemData, String result) {
            // 移除数据
            remove(itemData);
        }

        /**
         * Called only after the server accepts the new owner: the row leaves this list first, and
         * then the activity receives the entry.
         */
        private void onOwnerConfirmed(final HealthEntryData itemData, Role role) {
            // 移除当前entry
            remove(itemData);
            // 显示详情
            showDetail(itemData);
        }
    }
}
