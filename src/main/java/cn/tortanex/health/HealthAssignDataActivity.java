/*
 * Lists the devices of one role for a given classify value and lets the user move a device to
 * another role or open its data. start puts the role and classify into the intent. onCreate reads
 * them back and closes the screen if either is missing. initViews then requests the device list
 * and preloads the role list into roles2. Tapping a row's menu view opens the role chooser built
 * by createRoleSelectDialog, whose confirmation calls updateDeviceOwner and, on success, drops the
 * device from the list. createRoleSelectDialog is static and HealthBaseActivity also uses it to
 * reassign data entries.
 */
package cn.tortanex.health;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.tortanex.familymember.api.FamilyApi;
import cn.tortanex.familymember.entity.HealthDevice;
import cn.tortanex.familymember.entity.Role;
import cn.tortanex.health.databinding.HealthActivityAssignDataBinding;
import cn.tortanex.health.databinding.HealthDialogAssignDataSelectRoleBinding;
import cn.tortanex.health.databinding.HealthDialogAssignDataSelectRoleItemBinding;
import cn.tortanex.health.databinding.HealthItemAssignDataBinding;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.log.Logc;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * For changing the owner of devices
 */
public class HealthAssignDataActivity extends HealthBaseActivity {

    /**
     * Called by the role chooser with the selected role when OK is pressed and that role differs
     * from the preselected one.
     */
    public interface RoleConfirmListener {
        void onConfirm(@NonNull Role role);
    }

    /**
     * Account whose devices are listed, read from the "key.role" extra; onCreate finishes the
     * screen when it is null.
     */
    Role role;
    /**
     * -1 marks a missing "key.classify" extra; any other value is passed unchanged to the device
     * list request and to AssignDeviceDataActivity.
     */
    int classify = -1;
    HealthActivityAssignDataBinding binding;
    DeviceAdapter devicesAdapter;
    /**
     * Role cache filled by handleRolesResult with the master role first; stays null until a load
     * succeeds, so an owner tap before then loads the roles again.
     */
    List<Role> roles2;
    /**
     * Set while a role chooser is open so repeated taps don't stack dialogs; cleared by
     * onRoleDialogDismissed.
     */
    boolean dialogShowing = false;

    /**
     * Reassigns the device to the chosen role's virtual account and handles the answer on the main
     * thread, where the toast and the list change are made.
     */
    private void updateDeviceOwner(final HealthDevice device,
                                   Role role) {
        new FamilyApi().updateDeviceBelong(
            device.deviceId,
            role.virtualAccountId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(result -> onDeviceOwnerUpdated(device, role, result),
                e -> onDeviceOwnerUpdateError(e));
    }

    private void onRoleDialogDismissed(DialogInterface dialogInterface) {
        dialogShowing = false;
    }

    /**
     * Runs once from onCreate, after binding is inflated. The device request and the role preload
     * run independently; the roles are loaded with no callback only to fill roles2 for a later
     * owner tap.
     */
    private void initViews() {
        binding.back.setOnClickListener(this::onBackClicked);

        binding.list.setLayoutManager(
            new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        binding.list.setPullRefreshEnabled(false);

        devicesAdapter = new DeviceAdapter(
            this,
            R.layout.health_item_assign_data);
        // Starts with no rows so the list has an adapter before onDevicesLoaded fills it.
        devicesAdapter.setListAll(null);
        binding.list.setAdapter(devicesAdapter);

        new FamilyApi()
            .getDeviceList(role.virtualAccountId, classify)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                result -> onDevicesLoaded(result),
                e -> onDevicesLoadError(e));

        loadRoles(null);
    }

    /**
     * Binds each device row; the row's menu view opens the role chooser and its data button opens
     * the device's data screen.
     */
    class DeviceAdapter extends HelperRecyclerViewAdapter<HealthDevice> {

        public DeviceAdapter(Context context, int... layoutIds) {
            super(context, layoutIds);
        }

        @Override
        protected void HelperBindData(
            HelperRecyclerViewHolder holder,
            int position,
            HealthDevice device) {
            HealthItemAssignDataBinding binding = HealthItemAssignDataBinding.bind(holder.itemView);
            // A bad icon URI is caught here so the name and click listeners are still bound for
            // that row.
            try {
                binding.smContentView.deviceIcon.setImageURI(Uri.parse(device.productIcon));
            } catch (Exception e) {
                e.printStackTrace();
            }
            binding.smContentView.deviceName.setText(device.deviceName);

            binding.smMenuView.setOnClickListener(
                (v) -> {
                    onOwnerButtonClicked(device, v);
                }
            );

            binding.smContentView.dataButton.setOnClickListener(
                (v) -> {
                    onDataButtonClicked(device, v);
                }
            );
        }

        private void onOwnerButtonClicked(HealthDevice device, View v) {
            // Uses the cached roles if present; otherwise fetches them and opens the dialog once
            // they arrive, which does not happen if the load fails.
            if (roles2 != null) {
                showRoleDialog(roles2, device);
            } else {
                loadRoles(virtualAccounts -> showRoleDialog(virtualAccounts, device));
            }
        }

        private void onDataButtonClicked(HealthDevice device, View v) {
            AssignDeviceDataActivity.start(
                HealthAssignDataActivity.this,
                device,
                role,
                classify);
        }
    }

    /**
     * Needs a non-null role and a classify other than -1, or the new screen finishes at once.
     */
    public static void start(
        @NonNull
        Activity activity,
        @NonNull
        Role role,
        int classify) {
        // Makes the calling activity's window ignore touches from this point on; this method does
        // not clear the flag.
        activity.getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        Intent starter = new Intent(activity, HealthAssignDataActivity.class);
        starter.putExtra("key.role", role);
        starter.putExtra("key.classify", classify);
        activity.startActivity(starter);
    }

    /**
     * Builds, but does not show, a bottom sheet listing the roles horizontally with one selected
     * at a time. The selected position lives in lastSelectedPos, which the row click handlers and
     * the OK button share. The caller must show the dialog and may add its own dismiss listener.
     */
    public static BottomSheetDialog createRoleSelectDialog(
        @NonNull
        Activity activity,
        @NonNull
        List<Role> roles,
        @Nullable
        Role preSelectedRole,
        @NonNull
        RoleConfirmListener onRoleConfirmListener) {
        final BottomSheetDialog dialog =
            new BottomSheetDialog(activity,
                R.style.TransparentBackgroundBottomSheetDialog);
        // Not cancelable, so the sheet closes only through the Cancel or OK buttons.
        dialog.setCancelable(false);
        HealthDialogAssignDataSelectRoleBinding binding =
            HealthDialogAssignDataSelectRoleBinding.inflate(activity.getLayoutInflater());

        binding.list.setLayoutManager(
            new LinearLayoutManager(activity,
                RecyclerView.HORIZONTAL,
                false));

        // Index of the selected row, -1 for none; an AtomicInteger so the anonymous adapter and
        // the lambdas can change a value captured as final.
        final AtomicInteger lastSelectedPos = new AtomicInteger(-1);
        // Preselects the first row whose virtualAccountId matches the given role's, compared with
        // ==. For example, roles [master, A, B] with preSelectedRole B give 2.
        if (preSelectedRole != null) {
            for (int i = 0; i < roles.size(); ++i) {
                if (roles.get(i).virtualAccountId ==
                    preSelectedRole.virtualAccountId) {
                    lastSelectedPos.set(i);
                    break;
                }
            }
        }

        final RecyclerView.Adapter adapter =
            new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                // Moves the selection: the old row is redrawn unselected, the tapped view is
                // marked selected at once, and the new row is redrawn too. Tapping the row that is
                // already selected does nothing.
                private void updateSelection(
                    final AtomicInteger lastSelectedPos,
                    final int newSelectedPos,
                    View view) {
                    if (lastSelectedPos.get() != newSelectedPos) {
                        int last = lastSelectedPos.get();
                        lastSelectedPos.set(newSelectedPos);
                        notifyItemChanged(last);
                        view.setSelected(true);
                        notifyItemChanged(lastSelectedPos.get());
                    }
                }

                @NonNull
                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                                  int viewType) {
                    HealthDialogAssignDataSelectRoleItemBinding binding =
                        HealthDialogAssignDataSelectRoleItemBinding.inflate(activity.getLayoutInflater(),
                            parent,
                            false);
                    return new RecyclerView.ViewHolder(binding.getRoot()) {
                    };
                }

                @Override
                public int getItemCount() {
                    return roles.size();
                }

                @Override
                public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                    HealthDialogAssignDataSelectRoleItemBinding binding =
                        HealthDialogAssignDataSelectRoleItemBinding.bind(holder.itemView);

                    // Position and role are read from the holder; the position read below is
                    // captured by this row's click listener.
                    Role role = roles.get(holder.getAbsoluteAdapterPosition());

                    try {
                        binding.avatar.setImageURI(Uri.parse(role.avatar));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    binding.name.setText(role.nickName);
                    binding.roleIconMaster.setVisibility(role.isMaster ?
                        View.VISIBLE : View.GONE);

                    int pos = holder.getAbsoluteAdapterPosition();
                    // Select the first role when nothing is selected yet
                    if (pos == 0 && lastSelectedPos.get() < 0) {
                        lastSelectedPos.set(0);
                    }
                    // Each bind sets the selected state again from lastSelectedPos, so a recycled
                    // view does not keep an old highlight.
                    holder.itemView.setSelected(pos == lastSelectedPos.get());

                    // The listener is set again on each bind and captures the position of that
                    // bind.
                    holder.itemView.setOnClickListener(
                        v -> updateSelection(
                            lastSelectedPos,
                            pos,
                            v));
                }
            };
        binding.list.setAdapter(adapter);

        binding.cancel.setOnClickListener(v -> dialog.dismiss());
        // If the chosen role has the same virtualAccountId as preSelectedRole, a toast asks for a
        // different member and the dialog stays open. Otherwise the listener gets the chosen role
        // and the sheet closes. With no preselected role, any selection is accepted, including the
        // default first row.
        binding.ok.setOnClickListener(v -> {
            if (preSelectedRole != null) {
                if (roles.get(lastSelectedPos.get()).virtualAccountId == preSelectedRole.virtualAccountId) {
                    Toast.makeText(v.getContext(),
                        R.string.health_update_choose_different_member,
                        Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            onRoleConfirmListener.onConfirm(roles.get(lastSelectedPos.get()));
            dialog.dismiss();
        });

        dialog.setContentView(binding.getRoot());

        return dialog;
    }

    /**
     * On success the device is removed from this list, since it no longer belongs to the listed
     * role, and the toast names the device and its new owner. A null or failed result only logs
     * and shows a failure toast.
     */
    private void onDeviceOwnerUpdated(final HealthDevice device,
                                      final Role role,
                                      ApiResult result) {
        if (result != null && result.isOk()) {
            Toast.makeText(this,
                getString(R.string.health_update_device_owner_ok,
                    device.deviceName,
                    role.nickName),
                Toast.LENGTH_SHORT).show();
            devicesAdapter.remove(device);
        } else {
            Logc.error("ERROR! " + result);
            Toast.makeText(this,
                R.string.health_update_device_owner_fail,
                Toast.LENGTH_SHORT).show();
        }
    }

    private void onDeviceOwnerUpdateError(Throwable throwable) {
        Logc.error("ERROR! " + throwable);
        throwable.printStackTrace();
        Toast.makeText(this,
            R.string.health_update_device_owner_fail,
            Toast.LENGTH_SHORT).show();
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    /**
     * A null or failed result shows a network error and leaves the list unchanged. Null or empty
     * data shows the no-device placeholder in place of the list; otherwise the adapter's contents
     * are replaced.
     */
    private void onDevicesLoaded(ApiResult result) {
        if (result == null || !result.isOk()) {
            Logc.error("ERROR! " + result);
            Toast.makeText(this, R.string.cb_network_err,
                Toast.LENGTH_SHORT).show();
            return;
        }

        if (result.getData() == null ||
            ((List<HealthDevice>) result.getData()).size() <= 0) {
            binding.noDeviceWrapper.setVisibility(View.VISIBLE);
            binding.list.setVisibility(View.GONE);
        } else {
            binding.noDeviceWrapper.setVisibility(View.GONE);
            binding.list.setVisibility(View.VISIBLE);
            devicesAdapter.setListAll((List<HealthDevice>) result.getData());
        }
    }

    private void onDevicesLoadError(Throwable throwable) {
        Logc.error("ERROR! " + throwable);
        throwable.printStackTrace();
        Toast.makeText(this, R.string.cb_network_err,
            Toast.LENGTH_SHORT).show();
    }

    /**
     * Ignored while another chooser is open. The listed role is preselected, so the dialog refuses
     * to confirm it again; a different role triggers updateDeviceOwner for this device.
     */
    void showRoleDialog(List<Role> roles, HealthDevice device) {
        if (dialogShowing) {
            return;
        }

        dialogShowing = true;

        Dialog dialog = createRoleSelectDialog(
            this,
            roles,
            role,
            role -> updateDeviceOwner(device, role));

        // Both Cancel and OK dismiss the sheet, so either one clears dialogShowing.
        dialog.setOnDismissListener(di -> onRoleDialogDismissed(di));

        dialog.show();
    }

    /**
     * Errors are only printed. onNext may be null when the caller only wants roles2 filled.
     */
    void loadRoles(Action1<List<Role>> onNext) {
        new FamilyApi()
            .getRoles()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                result -> handleRolesResult(onNext, result),
                Throwable::printStackTrace);
    }

    /**
     * A null or failed result returns before roles2 changes and without calling onNext. Null data
     * becomes an empty list. When Role.getMaster returns a role, it is inserted at index 0 of the
     * received list.
     */
    private void handleRolesResult(final Action1 onNext, ApiResult result) {
        if (result == null || !result.isOk()) {
            return;
        }

        if (result.getData() != null) {
            roles2 = (List<Role>) result.getData();
        } else {
            roles2 = new ArrayList<>();
        }

        Role master = Role.getMaster();
        if (master != null) {
            roles2.add(0, master);
        }

        if (onNext != null) {
            onNext.call(roles2);
        }
    }

    /**
     * A missing "key.classify" extra keeps classify at -1. A wrong extra type is caught and leaves
     * the field unset, and onCreate then rejects it.
     */
    void readIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        try {
            role = (Role) intent.getSerializableExtra("key.role");
            classify = intent.getIntExtra("key.classify", classify);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        readIntent();
        if (role == null) {
            Logc.error("ERROR! No role in startup intent specified with key key.role");
            finish();
            return;
        }
        if (classify == -1) {
            Logc.error("ERROR! No classify in startup intent specified with key key.classify");
            finish();
            return;
        }

        // binding must exist before initViews, which wires the views and sets the adapter; the
        // content view is set after that.
        binding = HealthActivityAssignDataBinding.inflate(getLayoutInflater());
        initViews();

        setContentView(binding.getRoot());
    }
}
