/*
 * Lists one device's history entries for one role and one classify value, page by page, in a
 * RecyclerView. start() passes device, role and classify as intent extras, and onCreate finishes
 * early if any of them is missing. loadPage asks FamilyApi.getDeviceHistory for 20 entries and
 * handles the result on the main thread. onPageLoaded replaces the list for page 1 and appends
 * later pages. The scroll listener and a check posted after each load both request the next page
 * when the last item is fully visible, so pages keep loading until the screen is filled. They
 * share the loading flag and pager. Tapping an entry opens showOwnerDialog and removes the entry
 * once a role is chosen.
 */
package cn.tortanex.health;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.tortanex.familymember.api.FamilyApi;
import cn.tortanex.familymember.entity.HealthDevice;
import cn.tortanex.familymember.entity.HealthDeviceData;
import cn.tortanex.familymember.entity.HealthEntryData;
import cn.tortanex.familymember.entity.Pager;
import cn.tortanex.familymember.entity.Role;
import cn.tortanex.health.databinding.HealthActivityAssignDataDeviceBinding;
import cn.tortanex.health.databinding.HealthItemAssignDataDeviceGlucoseContentBinding;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.log.Logc;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;

public class AssignDeviceDataActivity extends HealthBaseActivity{

    static final int FIRST_PAGE = 1;
    
    HealthActivityAssignDataDeviceBinding binding;
    HealthDevice device;
    Role role;

    boolean hasPendingRefresh = false;
    /**
     * -1 means the extra was absent, and readIntentExtras then finishes. The value picks both the
     * ClassifyData and the switch case used to render each row.
     */
    int classify = -1;
    /**
     * The 1-based number of the most recently requested page.
     */
    int pageIndex = 1;
    /**
     * True from the start of a request until it succeeds or fails; the scroll listener does not
     * request pages while it is set.
     */
    boolean loading = false;
    /**
     * The pager from the last successful page. It stays null until the first success, which keeps
     * the scroll listener from loading.
     */
    Pager pager = null;
    DataAdapter adapter = null;


    /**
     * Keyed by classify value; gives the label, unit and result texts and colours for a row.
     */
    Map<Integer, ClassifyData> classifyDataMap = ClassifyData.getClassifyDataMap();

    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        readIntentExtras();
        // readIntentExtras may already have called finish(). Stopping here avoids initViews, which
        // dereferences device and starts a network load.
        if (isFinishing()) {
            return;
        }

        binding = HealthActivityAssignDataDeviceBinding.inflate(getLayoutInflater());
        initViews();
        setContentView(binding.getRoot());
    }

    /**
     * A failed cast is caught and logged, leaving the field null, so the checks below finish the
     * activity. The two checks are independent and both may call finish().
     */
    private void readIntentExtras() {
        final Intent intent = getIntent();
        if (intent != null) {

            try {
                device = (HealthDevice) intent.getSerializableExtra("key.device");
                role = (Role) intent.getSerializableExtra("key.role");
                classify = intent.getIntExtra("key.classify", classify);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        if (device == null || device.deviceId == null || role == null) {
            Logc.error("No device or role, provide it with key key.device, and key.role");
            ToastUtil.showShortToast(this, "No device or role, provide it with key key.device, and key.role");
            finish();
        }

        if (classify == -1) {
            Logc.error("ERROR! Classify should be provided with key key.classify");
            finish();
        }
    }


    /**
     * pageIndex here is the page this response belongs to, captured when the request was made, not
     * the field. A failed or empty result is only logged, and loading is reset in every case.
     */
    private void onPageLoaded(final int pageIndex, ApiResult<HealthDeviceData> result) {
        if (result != null && result.isOk() && result.getData() != null) {
            if (pageIndex == 1) {
                adapter.replaceItems(result.getData().list);
            } else {
                adapter.appendItems(result.getData().list);
            }

            // 显示或隐藏 无数据 视图
            if (adapter.getItemCount() > 0) {
                binding.noDataWrapper.setVisibility(View.GONE);
                binding.list.setVisibility(View.VISIBLE);
            } else {
                binding.noDataWrapper.setVisibility(View.VISIBLE);
                binding.list.setVisibility(View.GONE);
            }

            pager = result.getData().pager;

            // 如果仍然没填充过列表视图，则继续加载下一页
            if (result.getData().pager.hasNextPage) {
                // Posting defers the check until after this method has returned and set loading
                // back to false.
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.post(() -> loadNextPageIfAtEnd());
            }
        } else {
            Logc.error("ERROR! " + result);
        }
        loading = false;
    }

    /**
     * Resetting loading lets a later scroll trigger another request.
     */
    private void onPageLoadFailed(Throwable error) {
        Logc.error("ERROR! " + error);
        error.printStackTrace();
        loading = false;
    }

    /**
     * Example: with 20 items all on screen, the last fully visible position is 19, which equals 20
     * - 1, so page 2 is requested. With an empty list, both sides are -1, so a load also happens.
     */
    private void loadNextPageIfAtEnd() {
        final LinearLayoutManager layoutManager = (LinearLayoutManager) binding.list.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        final int currentVisible = layoutManager.findLastCompletelyVisibleItemPosition();
        if (currentVisible == adapter.getItemCount() - 1) {
            loadNextPage();
        }
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    /**
     * The adapter must be attached before loadPage, because the response handler writes into it.
     * device is known to be non-null here because of the check in onCreate.
     */
    private void initViews() {
        binding.back.setOnClickListener(this::onBackClicked);
        binding.title.setText(device.deviceName);

        binding.list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false));
        adapter = new DataAdapter();
        binding.list.setAdapter(adapter);

        // 加载并填充数据列表，此时增加 error 回调友好捕获错误
        loadPage(pageIndex);

        // 当列表滚动到接近最底部时，加载下一页并追加到 List
        binding.list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // 如果没有正在加载，并且 Pager 不为空，并且 hasNextPage，则进行滚动检查
                if (!loading && pager != null && pager.hasNextPage) {
                    final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (layoutManager == null) {
                        return;
                    }
                    // 如果当前无需继续向下滑动，则加载下一页
                    final int currentVisible = layoutManager.findLastCompletelyVisibleItemPosition();
                    if (currentVisible == adapter.getItemCount() - 1) {
                        loadNextPage();
                    }
                }
            }
        });
    }


    /**
     * Sets FLAG_NOT_TOUCHABLE on the caller's window, so that window stops receiving touches. The
     * three extras use the keys that readIntentExtras reads back.
     */
    public static void start(@NonNull Activity activity, @NonNull HealthDevice device, @NonNull Role role, int classify) {
        activity.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        );
        final Intent intent = new Intent(activity, AssignDeviceDataActivity.class);
        intent.putExtra("key.device", device);
        intent.putExtra("key.role", role);
        intent.putExtra("key.classify", classify);
        activity.startActivity(intent);
    }

    void loadPage(int pageNo) {
        // 标记为正在加载，避免滚动到底部时重复请求
        loading = true;

        final FamilyApi familyApi = new FamilyApi();
        // Requests pages of 20 and observes on the main thread so the adapter is only changed on
        // the UI thread. pageNo is passed into the success lambda so onPageLoaded knows which page
        // it has.
        familyApi.getDeviceHistory(device.deviceId, classify, role.virtualAccountId, null, pageNo, 20)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onPageLoaded(pageNo, result), this::onPageLoadFailed);
    }

    /**
     * The page number is incremented before the request, so pageIndex always names the latest
     * requested page.
     */
    void loadNextPage() {
        pageIndex++;
        loadPage(pageIndex);
    }

    /**
     * Builds five entries with consecutive values; for example, i = 2 gives dataId 92, "1" set to
     * "12" and "5" set to "82".
     */
    List<HealthEntryData> createMockEntries() {
        final List<HealthEntryData> entries = new ArrayList<>();
        for (int i = 0; i < 5; ++i) {
            final HealthEntryData entry = new HealthEntryData();
            entry.put("dataUpTime", 1660120200000L + i);
            entry.put("dataId", 90 + i);
            entry.put("1", String.valueOf(10 + i));
            entry.put("2", String.valueOf(20 + i));
            entry.put("3", String.valueOf(30 + i));
            entry.put("4", String.valueOf(100 + i));
            entry.put("5", String.valueOf(80 + i));
            entry.put("dataType", 1);
            entries.add(entry);
        }
        return entries;
    }


    public interface ItemClickListener<T> {
        void onItemClick(@NonNull View v, int position, T item);
    }

    /**
     * Holds the item list and dispatches item clicks. Subclasses supply the view holder, since
     * this onCreateViewHolder returns null.
     */
    public static class BaseAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        List<T> items = new ArrayList<>();
        ItemClickListener<T> itemClickListener;

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return null;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Uses the holder's absolute adapter position rather than the position parameter.
            final int index = holder.getAbsoluteAdapterPosition();
            final T item = items.get(index);
            holder.itemView.setOnClickListener(v -> {
                dispatchItemClick(index, item, v);
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Adopts the given list object itself, so later appends and removals change that list. A
         * null list clears the current items.
         */
        public void replaceItems(List<T> newItems) {
            if (newItems != null) {
                items = newItems;
            } else {
                items.clear();
            }
            notifyDataSetChanged();
        }

        /**
         * A null or empty list is ignored. Otherwise only the new range is announced; for example,
         * 20 existing items plus 20 new ones gives an insert at 20 with a count of 20.
         */
        public void appendItems(List<T> newItems) {
            if (newItems != null && newItems.size() > 0) {
                final int originCount = items.size();
                items.addAll(newItems);
                notifyItemRangeInserted(originCount, newItems.size());
            }
        }

        public void setItemClickListener(ItemClickListener<T> listener) {
            itemClickListener = listener;
        }

        private void dispatchItemClick(final int position, final T item, View view) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(view, position, item);
            }
        }
    }


    /**
     * An inner class, so it reads the activity's role, classify, dateFormat and classifyDataMap.
     */
    public class DataAdapter extends BaseAdapter<HealthEntryData>{

        private void onItemClicked(@NonNull final RecyclerView.ViewHolder viewHolder, final int position, View view) {
            // 使用点击时的位置，之前的删除可能已使绑定时的位置失效
            final int currentPosition = viewHolder.getAbsoluteAdapterPosition();
            showOwnerDialog(items.get(currentPosition), role, (selectedRole) -> {
                removeEntry(currentPosition, selectedRole);
            });
        }

        /**
         * Removes the entry from the local list only and animates the removal at that position.
         */
        private void removeEntry(final int position, Role selectedRole) {
            items.remove(position);
            notifyItemRemoved(position);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final HealthItemAssignDataDeviceGlucoseContentBinding binding = HealthItemAssignDataDeviceGlucoseContentBinding.bind(holder.itemView);
            final int index = holder.getAbsoluteAdapterPosition();
            final HealthEntryData entry = items.get(index);
            // 填充成员
            try {
                // A malformed or null avatar throws inside the try and is only logged, leaving the
                // icon as it was.
                binding.roleIcon.setImageURI(Uri.parse(role.avatar));
            } catch (Exception e)   {
                e.printStackTrace();
            }
            binding.roleName.setText(role.nickName);
            // 填充 时间
            binding.time.setText(dateFormat.format(new Date(entry.getDataUpTime())));

            // 找到分类的数据
            final ClassifyData classifyData = classifyDataMap.get(classify);
            if (classifyData == null) {
                Logc.error("ERROR! Unhandled classify=" + classify);
            } else {
                // 填充 标签
                binding.label.setText(classifyData.labelResId);
                binding.unit.setText(classifyData.unitResId);
            }

            // 填充 数值
            int levelIndex = -1;
            String valueText = "";
            // Each level helper's result plus one indexes classifyData.resultList, so a level of 0
            // uses entry 1. Only classify values with no case leave levelIndex at -1, which skips
            // the result text.
            switch (classify) {
                case CLASSIFY_GLUCOSE: {
                    levelIndex = HealthUtils.glucoseLevelFromData(entry, -1) + 1;
                    valueText = entry.getValueGlucose();
                } break;
                case CLASSIFY_HEART_RATE: {
                    levelIndex = HealthUtils.heartRateLevelFromData(entry, -1) + 1;
                    valueText = entry.getValueHeartRate();
                } break;
                case CLASSIFY_WEIGHT: {
                    // Weight level also depends on the role's height.
                    levelIndex = HealthUtils.weightLevel(entry, role.height, -1) + 1;
                    valueText = entry.getValueWeight();
                } break;
                case CLASSIFY_BLOOD_PRESSURE: {
                    levelIndex = HealthUtils.bloodPressureLevelFromData(entry, -1) + 1;
                    valueText = entry.getValueBp();
                } break;
                default: {
                    Logc.error("ERROR! Unhandled classify=" + classify);
                }
            }
            binding.value.setText(valueText);

            // 填充 结果提示
            if (levelIndex >= 0 && classifyData != null) {
                binding.result.setText(classifyData.resultList.get(levelIndex).resultTextResId);
                binding.result.setTextColor(getResources().getColor(classifyData.resultList.get(levelIndex).resultColorResId));
            } else {
                Logc.error("ERROR! index=" + levelIndex + ", classifyData=" + classifyData + ", classify=" + classify);
            }

            holder.itemView.setOnClickListener(v -> {
                onItemClicked(holder, index, v);
            });
        }

        /**
         * These match the classify values passed to start(). CLASSIFY_OTHER has no case in
         * onBindViewHolder and falls to default.
         */
        static final int CLASSIFY_GLUCOSE = 1;
        static final int CLASSIFY_HEART_RATE = 2;
        static final int CLASSIFY_WEIGHT = 3;
        static final int CLASSIFY_BLOOD_PRESSURE = 4;
        static final int CLASSIFY_OTHER = 5;

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false, since the RecyclerView attaches the view itself.
            // The ViewHolder is an empty anonymous subclass because RecyclerView.ViewHolder is
            // abstract.
            final HealthItemAssignDataDeviceGlucoseContentBinding binding = HealthItemAssignDataDeviceGlucoseContentBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            return new RecyclerView.ViewHolder(binding.getRoot()) {};
        }
    }
}
