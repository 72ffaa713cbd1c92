/*
 * Shared base for the history-list pages of one health data type: it loads one day's entries for
 * one family member from FamilyApi, shows them through an adapter that the subclass builds, and
 * handles deleting an entry or moving it to another member. onCreateView inflates the shared
 * layout, calls the subclass's setupView, which must assign adapter, and then calls loadData,
 * whose request needs that adapter. Every FamilyApi request is observed on the main thread and
 * kept in one CompositeSubscription that onDestroy clears. Outcomes return to callers through
 * Action1 callbacks, and a hosting HealthHistoryDataActivity supplies the query date and receives
 * entries for detail display.
 */
package cn.tortanex.health;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.tortanex.familymember.api.FamilyApi;
import cn.tortanex.familymember.entity.HealthEntryData;
import cn.tortanex.familymember.entity.Role;
import cn.tortanex.health.databinding.HealthFragmentHistoryDataBinding;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.log.Logc;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public abstract class HealthDataFragmentBase extends Fragment {
    /**
     * Bundle key under which the constructor stores the role and onAttach reads it back.
     */
    static final String ARG_ROLE = "key.role";

    /**
     * Member whose entries are listed; onAttach overwrites it from the arguments, so it is null
     * when the arguments hold null, and loadData then sends account id -1.
     */
    protected Role role;
    /**
     * Type code fixed by the subclass constructor and passed as the first argument of
     * getHistoryByDate; it is not stored in the arguments because every constructor path sets it.
     */
    protected final int dataType;

    protected HealthFragmentHistoryDataBinding binding;
    /**
     * Shown in a row's value field when the entry has no value for the page's key.
     */
    protected static final String placeholderText = "--";

    /**
     * The cloud requests in flight; their answers touch the activity, so they are dropped in onDestroy.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public HealthDataFragmentBase(Role role, int classify) {
        this.role = role;
        this.dataType = classify;
        // Kept in the arguments too: a page that the fragment manager recreates (rotation,
        // process restore) comes through the subclass's no-argument constructor.
        Bundle args = new Bundle();
        args.putSerializable(ARG_ROLE, role);
        setArguments(args);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The role is taken from the arguments at attach time, so the value held there wins over
        // whatever the constructor put in the field.
        role = (Role) requireArguments().getSerializable(ARG_ROLE);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = HealthFragmentHistoryDataBinding.inflate(inflater);
        // setupView must run before loadData, which only logs and returns while adapter is still
        // null.
        setupView();
        loadData();
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        subscriptions.clear();
        super.onDestroy();
    }

    public abstract void setupView();

    /**
     * 跳转详情
     */
    public void showDetail(@NonNull HealthEntryData data) {
        FragmentActivity activity = requireActivity();
        if (activity instanceof HealthHistoryDataActivity) {
            ((HealthHistoryDataActivity) activity).dispatchEntryData(data);
        } else {
            Logc.error("ERROR! Container activity should be instance of " + HealthHistoryDataActivity.class.getSimpleName());
        }
    }

    /**
     * Assigned by the subclass in setupView; removeEntry and loadData only log while it is null.
     */
    protected HelperRecyclerViewAdapter<HealthEntryData> adapter;

    /**
     * 按 id 从列表中移除数据
     */
    public void removeEntry(@NonNull HealthEntryData data) {
        if (adapter == null) {
            Logc.error("ERROR! Make sure adapter is initialized");
            return;
        }
        List<HealthEntryData> list = adapter.getList();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                // Matches by id rather than by object, so a different instance with the same id
                // still removes the listed row.
                if (data.getId() == list.get(i).getId()) {
                    adapter.remove(list.get(i));
                }
            }
        }
    }

    /**
     * 分派对话框中可选的成员列表
     */
    List<Role> owners = null;

    /**
     * 选择数据归属：成员列表（主账号在前）载入一次后弹出分派对话框
     */
    public void onOwnerSelect(HealthEntryData data, @NonNull Role currentRole, Action1<Role> onOwnerUpdated) {
        if (owners != null) {
            showAssignDialog(data, onOwnerUpdated);
            return;
        }
        subscriptions.add(new FamilyApi().getRoles()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    owners = result.getData();
                    // The master account, when present, is inserted at index 0 of the returned
                    // list itself, so it heads the dialog.
                    if (Role.getMaster() != null) {
                        owners.add(0, Role.getMaster());
                    }
                    showAssignDialog(data, onOwnerUpdated);
                }, throwable -> onOwnerUpdateError(throwable)));
    }

    protected void updateEmptyState(boolean hasData) {
        if (hasData) {
            binding.list.setVisibility(View.VISIBLE);
            binding.noDataWrapper.setVisibility(View.GONE);
        } else {
            binding.list.setVisibility(View.GONE);
            binding.noDataWrapper.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 进入分派入口
     */
    void showAssignDialog(HealthEntryData data, Action1<Role> onOwnerUpdated) {
        // The lambda's role is the member picked in the dialog, while the field role passed before
        // it is the page's current member.
        HealthAssignDataActivity.createRoleSelectDialog(requireActivity(), owners, role, role -> updateOwner(data, onOwnerUpdated, role)).show();
    }

    /**
     * 分派入口
     */
    private void updateOwner(final HealthEntryData data, final Action1<Role> onOwnerUpdated, Role role) {
        // The server call carries the entry id, the entry type and the picked member's
        // virtualAccountId.
        subscriptions.add(new FamilyApi().updateDataBelong(data.getId(), data.getType(), role.virtualAccountId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        result -> onOwnerUpdateResult(onOwnerUpdated, role, result),
                        throwable -> onOwnerUpdateError(throwable)
                ));
    }

    private void onOwnerUpdateResult(final Action1<Role> onOwnerUpdated, final Role role, ApiResult result) {
        // A null or not-ok result counts as failure: the caller's callback is skipped and only the
        // failure toast is shown.
        if (result != null && result.isOk()) {
            if (onOwnerUpdated != null) {
                onOwnerUpdated.call(role);
            }
            Toast.makeText(requireActivity(), getString(R.string.health_update_data_owner_ok, role.nickName), Toast.LENGTH_SHORT).show();
        } else {
            Logc.error("ERROR! Unexpected response " + result);
            Toast.makeText(requireActivity(), R.string.health_update_data_owner_fail, Toast.LENGTH_SHORT).show();
        }
    }

    private void onOwnerUpdateError(Throwable throwable) {
        Logc.error("ERROR! " + throwable);
        throwable.printStackTrace();
        Toast.makeText(requireActivity(), R.string.health_update_data_owner_fail, Toast.LENGTH_SHORT).show();
    }

    /**
     * 载入数据入口
     */
    public void loadData() {
        if (adapter == null) {
            Logc.error("ERROR! Adapter must be initialized before calling updateData");
            return;
        }
        // A null role is sent as account id -1; the date comes from getQueryTime.
        subscriptions.add(new FamilyApi().getHistoryByDate(dataType, role == null ? -1 : role.virtualAccountId, getQueryTime(), null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        result -> onDataLoaded(result),
                        throwable -> {
                            Logc.error("ERROR! " + throwable);
                            throwable.printStackTrace();
                        }
                ));
    }

    private void onDataLoaded(ApiResult result) {
        if (result != null && result.isOk()) {
            // The whole list is replaced; null or empty data switches the page to the no-data
            // view.
            adapter.setListAll((List<HealthEntryData>) result.getData());
            updateEmptyState(((List<HealthEntryData>) result.getData()) != null && ((List<HealthEntryData>) result.getData()).size() > 0);
        } else {
            // A failed load leaves the current rows and visibility as they were.
            Logc.error("ERROR! Unexpected response: " + result);
        }
    }

    /**
     * 删除数据入口
     */
    public void confirmDelete(@NonNull HealthEntryData data, Action1<String> onNext, Action1<Throwable> onError) {
        // Entries of type 1, which the adapters label as device data, are refused with a toast
        // before any dialog opens.
        if (data.getType() == 1) {
            Toast.makeText(requireContext(), R.string.health_cannot_delete_device_data, Toast.LENGTH_SHORT).show();
            return;
        }
        long id = data.getId();
        // An id of -1 is treated as no id, so no delete request is built for it.
        if (id == -1) {
            Logc.error("ERROR! No valid dataId " + id);
            Toast.makeText(requireActivity(), R.string.health_delete_data_invalid_data_id, Toast.LENGTH_SHORT).show();
            return;
        }
        // 弹窗提示确认
        new AlertDialog.Builder(requireActivity())
                .setMessage(R.string.health_delete_data_confirm_message)
                .setCancelable(true)
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss())
                .setPositiveButton(android.R.string.ok, (dialog, which) -> deleteData(id, onNext, onError, dialog, which))
                .show();
    }

    /**
     * Runs only from the dialog's OK button, so nothing is sent if the user cancels.
     */
    private void deleteData(final long dataId, final Action1 onNext, final Action1 onError, DialogInterface dialog, int which) {
        subscriptions.add(new FamilyApi()
                .deleteManualEntryData(dataId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        result -> onDeleteResult(onNext, onError, result),
                        throwable -> onDeleteError(onError, throwable)
                ));
    }

    private void onDeleteResult(final Action1 onNext, final Action1 onError, ApiResult result) {
        if (result != null && result.isOk()) {
            // 成功
            if (onNext != null) {
                // onNext gets the response data unchanged; the subclasses use it to drop the row.
                onNext.call(result.getData());
            }
            Toast.makeText(requireActivity(), R.string.health_delete_data_ok, Toast.LENGTH_SHORT).show();
        } else {
            if (onError != null) {
                // A not-ok response is wrapped in a Throwable so onError handles it the same way
                // as a network error.
                onError.call(new Throwable("Unexpected response: " + result));
            }
            Toast.makeText(requireActivity(), R.string.health_delete_data_fail, Toast.LENGTH_SHORT).show();
        }
    }

    private void onDeleteError(final Action1 onError, Throwable throwable) {
        throwable.printStackTrace();
        if (onError != null) {
            onError.call(throwable);
        }
        Toast.makeText(requireActivity(), R.string.health_delete_data_fail, Toast.LENGTH_SHORT).show();
    }

    @NonNull
    protected String getQueryTime() {
        // The activity's selected date is preferred; the current date is used only outside that
        // activity or when none is selected.
        if (requireActivity() instanceof HealthHistoryDataActivity) {
            String time = ((HealthHistoryDataActivity) requireActivity()).getSelectedDate();
            if (time != null) {
                return time;
            }
        }
        // 获取当前日期
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        return simpleDateFormat.format(new Date());
    }

    /**
     * Pairs a text colour with a label string for one level; the subclasses keep these in lists
     * indexed by level + 1.
     */
    protected static class LevelStyle {
        @ColorRes
        int colorRes;
        @StringRes
        int textRes;

        public LevelStyle(int colorRes, int textRes) {
            this.colorRes = colorRes;
            this.textRes = textRes;
        }
    }
}
