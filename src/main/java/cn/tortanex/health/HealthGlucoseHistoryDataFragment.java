/*
 * Glucose history page: the base class loads entries for type code 1, and GlucoseAdapter shows
 * each entry's source, time, value and a level label picked from levelStyles. Each row's delete
 * and assign controls call into the base class, and when the server accepts, the row is removed
 * from the adapter; an assignment then also hands the entry to the activity's detail view.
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

import java.util.ArrayList;
import java.util.List;

public class HealthGlucoseHistoryDataFragment extends HealthDataFragmentBase {
    /**
     * Index 0 is the no-data style for level -1, and indices 1 to 4 follow glucose levels 0 to 3;
     * the static block fills it once for all instances.
     */
    static List<LevelStyle> levelStyles = new ArrayList<>();

    static {
        levelStyles.add(new LevelStyle(R.color.gray_line, R.string.health_no_data_representation));
        levelStyles.add(new LevelStyle(R.color.mark_blue, R.string.health_glucose_0));
        levelStyles.add(new LevelStyle(R.color.mark_green, R.string.health_glucose_1));
        levelStyles.add(new LevelStyle(R.color.mark_orange_yellow, R.string.health_glucose_2));
        levelStyles.add(new LevelStyle(R.color.mark_red, R.string.health_glucose_3));
    }

    /**
     * For the fragment manager, which recreates the page this way; the role comes back from the
     * arguments.
     */
    public HealthGlucoseHistoryDataFragment() {
        this(null);
    }

    public HealthGlucoseHistoryDataFragment(Role role) {
        super(role, 1);
    }

    @Override
    public void setupView() {
        binding.list.setLayoutManager(new LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false));
        binding.list.setPullRefreshEnabled(false);
        adapter = new GlucoseAdapter(requireActivity(), R.layout.health_item_history_data_glucose);
        adapter.setListAll(null);
        binding.list.setAdapter(adapter);

    }

    class GlucoseAdapter extends HelperRecyclerViewAdapter<HealthEntryData> {

        public GlucoseAdapter(Context context, int... layoutIds) {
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
            itemViewBinding.smContentView.time.setText(HealthUtils.formatTime(itemData.getDataUpTime()));
            // Key 1 is the same code this page passes as its data type.
            String glucose = itemData.getValueByKey(1);
            itemViewBinding.smContentView.value.setText(glucose == null ? placeholderText : glucose);
            int level = -1;
            if (glucose != null) {
                try {
                    // A null value or one that fails to parse, such as "abc", leaves level at -1;
                    // if glucoseLevel returns 2, index 3 gives mark_orange_yellow with
                    // health_glucose_2.
                    level = HealthUtils.glucoseLevel(Double.parseDouble(glucose));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // 等级 -1 表示无数据，对应列表第一项
            itemViewBinding.smContentView.result.setTextColor(HealthGlucoseHistoryDataFragment.this.getResources().getColor(levelStyles.get(level + 1).colorRes));
            itemViewBinding.smContentView.result.setText(levelStyles.get(level + 1).textRes);
            // Listeners are set again on every bind, so a recycled row acts on the entry it
            // currently shows.
            itemViewBinding.smMenuView.setOnClickListener(v -> {
                onDeleteClick(itemData, v);
            });
            itemViewBinding.smContentView.assignButton.setOnClickListener(v -> {
                onOwnerClick(itemData, v);
            });
        }

        private void onDeleteClick(final HealthEntryData itemData, View v) {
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
