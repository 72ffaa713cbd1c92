/*
 * Shows one device's details from the DeviceBean passed in the launching intent, and routes each
 * item tap to a sub-screen, a dialog or a server call. Where DeviceControlRouterManager holds a
 * current device, the name, room and owning member are read from it instead of the intent copy.
 * The rename, room and member events write their changes into the local copy and then publish it
 * there again. Item visibility is first set from intent extras and then replaced once the product
 * configuration request ends, whether it succeeds or fails. The firmware check in onResume fills
 * firmwareUpdate, which the version item needs before it can offer an upgrade.
 */
package com.calsalio.slznapp.ui.activity.device;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.appliances.baseui.ItemView;
import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.manager.ProductManager;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.device.logic.bean.DeviceConfigBean;
import com.calsalio.device.logic.bean.DigitalBean;
import com.calsalio.device.logic.bean.ModuleType;
import com.calsalio.device.logic.detail.DetailApi;
import com.calsalio.device.logic.detail.bean.FirmwareUpdateBean;
import com.calsalio.device.logic.detail.upgrade.DeviceUpgradeManager;
import com.calsalio.device.logic.detail.upgrade.wifi.WiFiModuleUpgrade;
import com.calsalio.device.ui.DeviceFirewareUpgradeActivity;
import com.calsalio.device.ui.DevicePermissionListActivity;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.api.DeviceApi;
import com.calsalio.slznapp.api.MyHomeApi;
import com.calsalio.slznapp.manager.DeviceControlRouterManager;
import com.calsalio.slznapp.model.member.FamilyMemberNewBean;
import com.calsalio.slznapp.ui.activity.common.SingleWebActivity;
import com.calsalio.slznapp.utils.ShortcutUtil;
import com.calsalio.ui.sdk.BaseAbstractDialog;
import com.calsalio.ui.sdk.CommonDialog;
import com.calsalio.ui.sdk.CommonToast;

import java.util.List;

/**
 * 智能设备详情界面
 */

public class DeviceDetailActivity extends BaseTortaNexActivity {

    /**
     * Large name under the icon, kept as a field so that a successful rename can update it.
     */
    private TextView deviceNameView;
    private ItemView nameItem;
    private ItemView placeItem;
    /**
     * Kept as fields because callbacks that run after initData change their text or visibility.
     */
    private ItemView versionItem, recordItem, shortcutItem, memberItem;
    private String deviceId;
    /**
     * Copy read from the intent; the rename, room and member handlers change it in place and then
     * publish it as the shared current device.
     */
    private DeviceBean device;
    /**
     * Null until the product configuration arrives with a non-empty value; updateItemVisibility
     * treats null as if both flags were 0.
     */
    private DeviceConfigBean deviceConfig;
    /**
     * Null until the first firmware check from onResume returns; checkFirmwareUpgrade does nothing
     * while it is null.
     */
    private FirmwareUpdateBean firmwareUpdate;
    /**
     * Replaced each time the rename dialog is shown, so that the dialog's own buttons can dismiss
     * it.
     */
    private Dialog renameDialog;

    @Override
    protected View initView(LayoutInflater inflater) {
        return View.inflate(this, R.layout.activity_device_detail_c, null);
    }

    @Override
    protected void initData() {
        super.initData();
        Intent intent = getIntent();
        // If the "DeviceBean" extra is missing, device is null and the next line throws, so every
        // caller must pass it.
        device = (DeviceBean) intent.getSerializableExtra("DeviceBean");
        deviceId = device.getDeviceId();

        SimpleDraweeView iconView = (SimpleDraweeView) findViewById(R.id.device_icon);
        deviceNameView = (TextView) findViewById(R.id.tv_device_name);
        TextView typeView = (TextView) findViewById(R.id.tv_device_type);
        TextView macView = (TextView) findViewById(R.id.tv_device_mac);

        if (!TextUtils.isEmpty(device.getProductIcon())) {
            iconView.setImageURI(Uri.parse(device.getProductIcon()));
        }

        deviceNameView.setText(resolveDeviceName());

        typeView.setText(getString(R.string.detail_type) + device.getProductCode());
        macView.setText(getString(R.string.detail_mac) + device.getMacAddress());

        memberItem = (ItemView) findViewById(R.id.itemview_member);
        nameItem = (ItemView) findViewById(R.id.itemview_name);
        placeItem = (ItemView) findViewById(R.id.itemview_place);
        shortcutItem = (ItemView) findViewById(R.id.itemview_short_cut);
        ItemView permission = (ItemView) findViewById(R.id.itemview_permission);
        ItemView sale = (ItemView) findViewById(R.id.itemview_sale);
        recordItem = (ItemView) findViewById(R.id.itemview_record);
        ItemView washingRecord = (ItemView) findViewById(R.id.itemview_washing);
        versionItem = (ItemView) findViewById(R.id.itemview_version);
        ItemView recordItemPurify = (ItemView) findViewById(R.id.itemview_record_purify);//净化器报警信息
        ItemView trafficQueryView = (ItemView) findViewById(R.id.itemview_traffic_query);//话费查询

        // Shared devices (share 1) get neither the permission item nor the place item; a rename
        // also sends no room id for them.
        if (device.getShare() == 1) {
            permission.setVisibility(View.GONE);
            placeItem.setVisibility(View.GONE);
        }
        // Both extras default to 1, so without them the item starts hidden: no "errordata" extra
        // gives 1 and GONE. updateItemVisibility later replaces this choice.
        if (getIntent().getIntExtra("errordata", 1) == 0) {
            recordItem.setVisibility(View.VISIBLE);
        } else {
            recordItem.setVisibility(View.GONE);
        }
        if (getIntent().getIntExtra("RomUpdate", 1) == 0) {
            versionItem.setVisibility(View.VISIBLE);
        } else {
            versionItem.setVisibility(View.GONE);
        }
        nameItem.setItemRightText(resolveDeviceName());

        String roomName = resolveRoomName();

        // An empty room name leaves whatever right text the layout gives the place item.
        if (!TextUtils.isEmpty(roomName)) {
            placeItem.setItemRightText(roomName);
        }

        boolean isPurifier = ProductManager.isPurifier(device);
        boolean haveTrafficQuery = ProductManager.hasTrafficQuery(device);
        // Both items share one condition, so a device that is only a purifier also shows the
        // traffic query, and the reverse.
        if (isPurifier || haveTrafficQuery) {
            recordItemPurify.setVisibility(View.VISIBLE);
            trafficQueryView.setVisibility(View.VISIBLE);
        } else {
            recordItemPurify.setVisibility(View.GONE);
            trafficQueryView.setVisibility(View.GONE);
        }

        if (ProductManager.hasWashingRecord(device)) {
            washingRecord.setVisibility(View.VISIBLE);
        } else {
            washingRecord.setVisibility(View.GONE);
        }

        // Every listener is this activity, and its onClick switches on the view id.
        memberItem.setOnClickListener(this);
        nameItem.setOnClickListener(this);
        placeItem.setOnClickListener(this);
        permission.setOnClickListener(this);
        sale.setOnClickListener(this);
        versionItem.setOnClickListener(this);
        washingRecord.setOnClickListener(this);
        shortcutItem.setOnClickListener(this);
        recordItem.setOnClickListener(this);
        findViewById(R.id.btn_unbind).setOnClickListener(this);
        recordItemPurify.setOnClickListener(this);
        trafficQueryView.setOnClickListener(this);

        // A posted "unbind" event, such as the one from this screen's unbind success callbacks,
        // closes the screen.
        RxManage.getInstance().on("unbind", o -> onUnbindEvent(o));

        // Only WiFi modules get an upgrade handler registered here; checkFirmwareUpgrade later
        // asks the manager whether this module id has one.
        if (device.getModuleType() == ModuleType.WIFI.getType()) {
            DeviceUpgradeManager.getInstance().register(device.getModuleId(), new WiFiModuleUpgrade());
        }

        // These two subscriptions are removed again in onDestroy.
        RxManage.getInstance().register("device_update", o -> onDeviceUpdateEvent(o));
        RxManage.getInstance().register("device_member_switch",o -> onMemberSwitchEvent(o));
        RxManage.getInstance().on("CHECKFIREWAREVERION", o -> onCheckFirmwareVersionEvent(o));

        // Both requests run asynchronously; their callbacks fill in the member text and the item
        // visibility.
        checkApplyUser();
        getPrductconfig();

    }

    private void onUnbindEvent(Object o) {
        finish();
    }

    /**
     * Copies only the room id and room name from the posted device, then publishes the local copy
     * so that later resolve calls and jumps see the new room.
     */
    private void onDeviceUpdateEvent(Object o) {
        placeItem.setItemRightText(((DeviceBean) o).getRoomName());
        device.setRoomId(((DeviceBean) o).getRoomId());
        device.setRoomName(((DeviceBean) o).getRoomName());

        DeviceControlRouterManager.getInstance().currentDevice = device;
    }

    /**
     * Takes the chosen member's nickname and user id and publishes the updated device, so
     * resolveApplyUserId returns the new id on the next member tap.
     */
    private void onMemberSwitchEvent(Object o) {
        memberItem.setItemRightText(((FamilyMemberNewBean)o).getNickName());
        device.setApplyUserId(((FamilyMemberNewBean)o).getUserId());

        DeviceControlRouterManager.getInstance().currentDevice = device;
    }

    /**
     * Looks up the nickname of the device's owning member in the family member list.
     */
    private void checkApplyUser() {
        String uid = resolveApplyUserId();

        // With no user id, no request is made and a placeholder string is shown.
        if (TextUtils.isEmpty(uid)) {
            memberItem.setItemRightText(getString(R.string.empty_status_string));

            return;
        }

        MyHomeApi.getInstance().getFamilyMemberNewList()
                .subscribe(result -> onFamilyMembersResult(uid, result),o -> onFamilyMembersError(o));
    }

    private void onFamilyMembersResult(String uid, ApiResult<List<FamilyMemberNewBean>> result) {
        // A failed result shows the server message and leaves the member text as it was.
        if (!result.isOk()) {
            ToastUtil.showToast(this, result.getMsg());
            return;
        }
        List<FamilyMemberNewBean> data = result.getData();
        if (data == null || data.size() == 0) {
            return;
        }

        // The first member whose user id equals uid wins; with no match the text stays unchanged.
        for (FamilyMemberNewBean member : data) {
            if (uid.equals(member.getUserId())) {
                memberItem.setItemRightText(member.getNickName());
                break;
            }
        }
    }

    private void onFamilyMembersError(Throwable o) {
        ToastUtil.showToast(this, ((Throwable)o).getMessage());
    }

    /**
     * Fetches the product configuration by product id; both the success and the error callback end
     * in updateItemVisibility.
     */
    private void getPrductconfig() {
        DeviceApi.getInstance()
                .getProductConfig(String.valueOf(device.getProductId()))
                .subscribe(o -> onProductConfigResult(o),o -> onProductConfigError(o));
    }

    private void onProductConfigResult(DigitalBean o) {
        // The configuration arrives as a JSON string in the value field and is parsed with Gson; a
        // null bean or an empty value keeps the previous deviceConfig.
        if (o != null && !TextUtils.isEmpty(o.getValue())) {
            String config = o.getValue();
            deviceConfig = GsonUtil.getInstance().toObject(config, DeviceConfigBean.class);
        }
        updateItemVisibility();
    }


    private void onProductConfigError(Throwable o) {
        updateItemVisibility();
    }

    /**
     * A missing configuration counts as 0 for both flags, and 0 means show: with deviceConfig
     * null, any product id other than 6723 makes both items visible, while 6723 still hides the
     * record item.
     */
    private void updateItemVisibility() {
        if ((deviceConfig == null ? 0 : deviceConfig.getDevicedata().getErrordata()) == 0 &&
                device.getProductId() != 6723) {//6723 不显示报警记录
            recordItem.setVisibility(View.VISIBLE);
        } else {
            recordItem.setVisibility(View.GONE);
        }
        // The version item depends on the romupdate flag alone.
        if ((deviceConfig == null ? 0 : deviceConfig.getRomupdate()) == 0) {
            versionItem.setVisibility(View.VISIBLE);
        } else {
            versionItem.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so coming back from the upgrade screen refreshes the version text
        // and the red dot.
        super.onResume();
        //检查固件版本，小红点提示
        DetailApi.getApi().checkFirewareVerion(deviceId).subscribe(o -> onFirmwareChecked(o),o->onFirmwareCheckError(o));
    }

    /**
     * Stores the result for checkFirmwareUpgrade and shows the current version with a V prefix; an
     * old version of 1.2 gives "V1.2".
     */
    private void onFirmwareChecked(FirmwareUpdateBean o) {
        firmwareUpdate = o;
        //检查固件版本
        versionItem.setItemRightText("V" + o.getOldDeviceVersion());

        // A non-empty new version means an upgrade exists and shows the red dot; otherwise the
        // right icon is hidden.
        if (!TextUtils.isEmpty(firmwareUpdate.getNewDeviceVersion())) {
            versionItem.setVisibilityItemRight(true);
            versionItem.setItemRight(R.drawable.circle_red);
        } else {
            versionItem.setVisibilityItemRight(false);
        }

    }

    /**
     * A failure only prints the trace; firmwareUpdate keeps its earlier value, which may still be
     * null.
     */
    private static void onFirmwareCheckError(Throwable o) {
        o.printStackTrace();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each case matches one of the listeners set in initData.
        switch (v.getId()) {
            case R.id.itemview_member:
                FamilyMemberActivity.start(this, device.getDeviceId(), resolveApplyUserId());
                break;
            case R.id.itemview_name:
                showRenameDialog();
                break;
            case R.id.itemview_place:
                jumpWithDevice(RoomActivity.class);
                break;
            case R.id.itemview_permission:
                jumpToPermission();
                break;
            case R.id.itemview_sale:
                jumpWithDevice(ServiceAfterSaleActivity.class);
                break;
            case R.id.itemview_version:
                checkFirmwareUpgrade();
                break;
            case R.id.itemview_washing:
                jumpWithDevice(WashingRecordActivity.class);
                break;
            case R.id.btn_unbind:
                showUnbindDialog();
                break;
            case R.id.itemview_short_cut:
                // The notice appears whether or not the launcher accepts the shortcut, since
                // nothing here waits for an outcome.
                showShortcutDialog();
                ShortcutUtil.addShortcut(this, device);
                break;
            case R.id.itemview_record:
                jumpWithDevice(AlarmRecordActivity.class);
                break;
            case R.id.itemview_record_purify:
                PurifyRecordActivity.start(this, deviceId);
                break;
            case R.id.itemview_traffic_query:
                String url = "http://traffic.example";
                SingleWebActivity.start(this, getString(R.string.detail_traffic_query), url);
                break;
        }
    }

    /**
     * Prefers the shared current device's name whenever one is set, even if that name is null; the
     * intent copy is used only when none is set.
     */
    private String resolveDeviceName() {
        final String defaultName = device.getDeviceName();

        return DeviceControlRouterManager.getInstance().currentDevice != null ? DeviceControlRouterManager.getInstance().currentDevice.getDeviceName() : defaultName;
    }

    /**
     * Same rule as resolveDeviceName, applied to the room name.
     */
    private String resolveRoomName() {
        final String defaultName = device.getRoomName();

        return DeviceControlRouterManager.getInstance().currentDevice != null ? DeviceControlRouterManager.getInstance().currentDevice.getRoomName() : defaultName;
    }

    /**
     * Same rule, applied to the owning member's user id.
     */
    private String resolveApplyUserId() {
        final String defaultName = device.getApplyUserId();

        return DeviceControlRouterManager.getInstance().currentDevice != null ? DeviceControlRouterManager.getInstance().currentDevice.getApplyUserId() : defaultName;
    }

    private void showShortcutDialog() {
        final CommonDialog dialog = new CommonDialog(this);

        dialog.setTitleGravity(Gravity.CENTER);
        dialog.setTitle("已尝试添加到桌面");
        dialog.setMessage("若添加失败，请前往系统设置，为app打开“创建桌面快捷方式”的权限。");
        dialog.setCancleText(getString(R.string.cancel));
        dialog.setConfirmText(getString(R.string.confirm));

        dialog.show();

        // The callback is attached after show(); both buttons only close the dialog.
        dialog.setCommonDialogCallBack(new BaseAbstractDialog.CommonDialogCallBack() {
            @Override
            public void onCancelClick() {
                dialog.dismiss();
            }

            @Override
            public void onConfirmClick(String... strContent) {
                dialog.dismiss();
            }
        });
    }

    //重命名
    private void showRenameDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = View.inflate(this, R.layout.dialog_rename, null);
        final EditText et = (EditText) dialogView.findViewById(R.id.et_name);
        et.setText(resolveDeviceName());

        //光标位置
        String name = et.getText().toString().trim();
        // Puts the caret after the trimmed name; trailing spaces stay in the field, so for "Lamp "
        // the caret lands at 4, before the space.
        int cursor = TextUtils.isEmpty(name) ? 0 : name.length();
        et.setSelection(cursor);
        TextView ok = (TextView) dialogView.findViewById(R.id.ok);
        TextView cancel = (TextView) dialogView.findViewById(R.id.cancel);
        ok.setOnClickListener(v -> onRenameConfirm(et, v));
        cancel.setOnClickListener(v -> onRenameCancel(v));

        builder.setView(dialogView);
        // builder.show() returns the dialog it creates, which is kept so the OK and cancel views
        // can dismiss it.
        renameDialog = builder.show();
    }

    private void onRenameConfirm(EditText et, View v) {
        // The name is trimmed; blank input only shows a toast and keeps the dialog open.
        final String newName = et.getText().toString().trim();
        if (TextUtils.isEmpty(newName)) {
            CommonToast.showToast(this, getString(R.string.name_is_empty));
            return;
        }

        renameDialog.dismiss();

        // showDialog is paired with hideDialog in both the success and the error callback.
        showDialog();

        // Shared devices send an empty room id, matching their hidden place item; other devices
        // send their current room id along with the new name.
        DetailApi.getApi().update(deviceId, newName, device.getShare() == 1 ? "" : String.valueOf(device.getRoomId())).subscribe(o -> onRenameSuccess(newName, o),o -> onRenameError(o));
    }

    /**
     * Updates the local copy and both name views, then posts the device on "device_update" so that
     * its subscribers see the new name.
     */
    private void onRenameSuccess(String newName, String o) {
        hideDialog();
        device.setDeviceName(newName);
        deviceNameView.setText(newName);
        nameItem.setItemRightText(newName);
        //发送消息
        RxManage.getInstance().post("device_update", device);
    }

    private void onRenameError(Throwable o) {
        CommonToast.showToast(this, getString(R.string.update_fail));
        hideDialog();
    }

    private void onRenameCancel(View v) {
        renameDialog.dismiss();
    }

    /**
     * Passes the shared current device when one is set, otherwise the intent copy, under the
     * "DeviceBean" key.
     */
    private void jumpWithDevice(Class<?> cls) {
        Bundle bundle = new Bundle();

        if (DeviceControlRouterManager.getInstance().currentDevice != null) {
            bundle.putSerializable("DeviceBean", DeviceControlRouterManager.getInstance().currentDevice);
        } else {
            bundle.putSerializable("DeviceBean", device);
        }

        jumpToTarget(cls, bundle);
    }

    /**
     * Always passes the intent copy, unlike jumpWithDevice.
     */
    private void jumpToPermission() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("DeviceBean", device);
        jumpToTarget(DevicePermissionListActivity.class, bundle);
    }

    /**
     * Outcomes: with no firmware data yet it does nothing; with a registered module it opens the
     * upgrade screen if a new version exists, or shows an up-to-date tip if not; without a
     * registered module it shows a no-module tip.
     */
    private void checkFirmwareUpgrade() {

        //尚未获取到版本信息
        if (firmwareUpdate == null) {
            return;
        }
        //检查是否有可用模块，比如wifi模块
        if (device != null && DeviceUpgradeManager.getInstance().isModuleExist(device.getModuleId())) {
            if (!TextUtils.isEmpty(firmwareUpdate.getNewDeviceVersion())) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("DeviceBean", device);
                bundle.putSerializable("FirewareUpdateBean", firmwareUpdate);
                jumpToTarget(DeviceFirewareUpgradeActivity.class, bundle);
            } else {
                tips(getString(R.string.device_detail_rom_version_newer));
            }
            return;
        }
        tips(getResources().getString(R.string.device_fireware_upgrade_nomudule));
    }

    //解绑
    private void showUnbindDialog() {
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.sure_to_unbind))
                .setPositiveButton(getString(R.string.unbind_sure), (di, which) -> onUnbindConfirm(di, which))
                .setNegativeButton(getString(R.string.unbind_cancel), null)
                .show();
    }

    /**
     * Share type 1 removes the current user's share and needs a logged-in user; type 2 unbinds the
     * device; any other value makes no request and shows nothing.
     */
    private void onUnbindConfirm(DialogInterface di, int which) {
        //解绑或者删除绑定
        HetUserInfoBean beans = HetUserManager.getInstance().getUserInfo();
        int shareType = device.getShare();
        if (shareType == 1) {//解分享绑定
            if (beans != null) {
                DetailApi.getApi().unsharebind(deviceId, beans.getUserId()).subscribe(o -> onUnshareSuccess(o),o -> onUnshareError(o));
            } else {
                CommonToast.showToast(this, getString(R.string.unbind_fail));
            }

        } else if (shareType == 2) {//正常解绑
            DetailApi.getApi().unbind(deviceId).subscribe(o -> onUnbindSuccess(o),o -> onUnbindError(o));
        }
    }

    /**
     * Posting "unbind" reaches onUnbindEvent, which closes this screen.
     */
    private void onUnshareSuccess(String o) {
        RxManage.getInstance().post("unbind", null);
        CommonToast.showToast(this, getString(R.string.unbind_success));
    }

    private void onUnshareError(Throwable o) {
        CommonToast.showToast(this, getString(R.string.unbind_fail));
    }

    /**
     * Same as onUnshareSuccess, except that the server's response string is posted as the event
     * payload.
     */
    private void onUnbindSuccess(String o) {
        RxManage.getInstance().post("unbind", o);
        CommonToast.showToast(this, getString(R.string.unbind_success));
    }

    private void onUnbindError(Throwable o) {
        CommonToast.showToast(this, getString(R.string.unbind_fail));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the two subscriptions that initData added with register.
        RxManage.getInstance().unregister("device_update");
        RxManage.getInstance().unregister("device_member_switch");
    }

    private static void onCheckFirmwareVersionEvent(Object o) {

    }
}
