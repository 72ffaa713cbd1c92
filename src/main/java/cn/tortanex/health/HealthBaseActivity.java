/*
 * Shared base for health screens that lets the user move a data entry to another role.
 * showOwnerDialog checks updating, then fetches and caches the role list in roles if it is not
 * loaded yet. It then opens the role chooser from HealthAssignDataActivity with the current role
 * preselected. Confirming a role sends updateOwner, and on success the result callback receives
 * the new role. updating is cleared when the dialog is dismissed, when a load or update fails, and
 * after each update answer.
 */
package cn.tortanex.health;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.tortanex.familymember.FamilyBaseActivity;
import cn.tortanex.familymember.api.FamilyApi;
import cn.tortanex.familymember.entity.HealthEntryData;
import cn.tortanex.familymember.entity.Role;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.log.Logc;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class HealthBaseActivity extends FamilyBaseActivity {

    /**
     * Cached roles with the master role first; set only by a successful, non-empty load, so an
     * empty or failed load is tried again on the next call.
     */
    protected List<Role> roles = null;
    /**
     * True from showOwnerDialog until the chooser closes or a load fails; calls made in the
     * meantime are ignored.
     */
    boolean updating = false;

    private void onDialogDismissed(DialogInterface dialogInterface) {
        updating = false;
    }

    /**
     * On success, onOwnerUpdated gets the new role before the toast naming that role is shown.
     */
    private void onOwnerUpdateResult(
        final Action1 onOwnerUpdated,
        final Role role,
        ApiResult result) {
        if (result == null || !result.isOk()) {
            Logc.error("ERROR! Unexpected response " + result);
            Toast.makeText(this, R.string.health_update_data_owner_fail,
                Toast.LENGTH_SHORT).show();
        } else {
            if (onOwnerUpdated != null) {
                onOwnerUpdated.call(role);
            }

            Toast.makeText(this,
                getString(
                    R.string.health_update_data_owner_ok,
                    role.nickName),
                Toast.LENGTH_SHORT).show();
        }
        updating = false;
    }

    private void onOwnerUpdateError(Throwable throwable) {
        Logc.error("ERROR! " + throwable);
        throwable.printStackTrace();
        Toast.makeText(this, R.string.health_update_data_owner_fail,
            Toast.LENGTH_SHORT).show();
        updating = false;
    }

    private void updateOwner(
        final HealthEntryData data,
        final Action1 onOwnerUpdated,
        Role role) {
        // Sends the entry's id and type with the target role's virtual account id.
        new FamilyApi()
            .updateDataBelong(
                data.getId(),
                data.getType(),
                role.virtualAccountId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                result -> onOwnerUpdateResult(onOwnerUpdated, role, result),
                e -> onOwnerUpdateError(e));
    }

    private void onVirtualAccountsResult(
        final HealthEntryData data,
        @NonNull
        final Role currentRole,
        final Action1 onOwnerUpdated,
        ApiResult result) {
        if (result == null || !result.isOk()) {
            Logc.error("ERROR! No virtual account found: " + result);
            Toast.makeText(this, R.string.cb_network_err,
                Toast.LENGTH_SHORT).show();
            updating = false;
            return;
        }

        // An empty list also ends the flow without caching anything and shows its own toast.
        if (result.getData() == null ||
            ((List<Role>) result.getData()).size() <= 0) {
            Toast.makeText(this,
                R.string.family_no_virtual_account,
                Toast.LENGTH_SHORT).show();
            updating = false;
            return;
        }

        // The master role is prepended to the received list, so it sits at index 0 in the chooser.
        roles = (List<Role>) result.getData();
        Role master = Role.getMaster();
        if (master != null) {
            roles.add(0, master);
        }

        showAssignDialog(data, currentRole, onOwnerUpdated);
    }

    private void onVirtualAccountsError(Throwable throwable) {
        Logc.error("ERROR! Unexpected response while getting virtual account list: " + throwable);
        throwable.printStackTrace();
        Toast.makeText(this,
            R.string.family_fail_to_get_virtual_account_list,
            Toast.LENGTH_SHORT).show();
        updating = false;
    }

    void showAssignDialog(
        HealthEntryData data,
        @Nullable
        Role currentRole,
        Action1<Role> onOwnerUpdated) {
        Dialog dialog = HealthAssignDataActivity.createRoleSelectDialog(
            HealthBaseActivity.this,
            roles,
            currentRole,
            (Role role) -> updateOwner(data, onOwnerUpdated, role));

        dialog.setOnDismissListener(di -> onDialogDismissed(di));

        dialog.show();
    }

    public void showOwnerDialog(HealthEntryData data,
                                @NonNull
                                Role currentRole,
                                Action1<Role> onOwnerUpdated) {
        if (updating) {
            return;
        }

        updating = true;

        // Cached roles open the chooser at once; otherwise the dialog opens only after the role
        // list loads.
        if (roles != null) {
            showAssignDialog(data, currentRole, onOwnerUpdated);
            return;
        }

        new FamilyApi().getRoles()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                virtualAccounts ->
                    onVirtualAccountsResult(data, currentRole, onOwnerUpdated, virtualAccounts),
                e -> onVirtualAccountsError(e)
            );
    }
}
