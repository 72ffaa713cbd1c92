/*
 * Lists the accounts a device is shared with, lets the owner remove them, and opens the share
 * screen to add one. The device arrives as the "DeviceBean" extra. The list is fetched again on
 * each resume, so an account added on the share screen shows on return. A swipe-menu removal asks
 * the server first and drops the row only when the reply's code is 0. Every network call is added
 * to mRxManage.
 */
package com.calsalio.device.ui;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.adpter.DevicePermissionAdapter;
import com.calsalio.device.base.BaseDeviceActivity;
import com.calsalio.device.logic.bean.DeviceAuthUserBean;
import com.calsalio.device.logic.control.DeviceApi;
import com.calsalio.recyclerview.swipemenu.SwipeMenuRecyclerView;

import java.util.List;

/**
 * The users a device is shared with: each can be swiped open and removed; the button shares the device
 * with another account.
 */
public class DevicePermissionListActivity extends BaseDeviceActivity {
    private DeviceBean deviceBean;
    private DevicePermissionAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.device_permission_list_activity;
    }

    @Override
    public void initView() {
        super.initView();
        setTopTitle(getString(R.string.device_detail_ctrl));
        // Without this extra, deviceBean stays null and loadUsers returns before asking the
        // server, so the list stays empty.
        deviceBean = (DeviceBean) getIntent().getSerializableExtra("DeviceBean");
        SwipeMenuRecyclerView list = (SwipeMenuRecyclerView) findViewById(R.id.device_permission_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DevicePermissionAdapter(this);
        // The swipe position is not used; the adapter later removes the row by the user object
        // itself.
        adapter.setISwipeMenuClickListener((user, position) -> removeUser(user));
        list.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in initView also picks up accounts added on the share screen
        // before coming back.
        loadUsers();
    }

    private void loadUsers() {
        if (deviceBean == null) {
            return;
        }
        mRxManage.add(DeviceApi.getApi().getDeviceAuthUser(deviceBean.getDeviceId()).subscribe(
                (ApiResult<List<DeviceAuthUserBean>> result) -> {
                    // A null reply or null data leaves the rows already shown as they are.
                    if (result != null && result.getData() != null) {
                        adapter.setListAll(result.getData());
                    }
                }, throwable -> tips(throwable.getMessage())));
    }

    private void removeUser(DeviceAuthUserBean user) {
        mRxManage.add(DeviceApi.getApi().del(user.getUserId(), deviceBean.getDeviceId()).subscribe(
                result -> {
                    // Any non-zero code counts as a refusal: the row stays and the server's
                    // message is shown, or an empty tip when there is no reply.
                    if (result != null && result.getCode() == 0) {
                        adapter.remove(user);
                    } else {
                        tips(result == null ? "" : result.getMsg());
                    }
                }, throwable -> tips(throwable.getMessage())));
    }

    public void onShareClick(View view) {
        Bundle bundle = new Bundle();
        // The share screen reads the device under the same "DeviceBean" key this screen was
        // started with.
        bundle.putSerializable("DeviceBean", deviceBean);
        jumpToTarget(DeviceShareActivity.class, bundle);
    }
}
