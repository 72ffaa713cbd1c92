/*
 * Lets the user pick a family member for a device and submit that choice. start passes the device
 * id and current member id as extras, and initData reads them back. initData then wires the
 * confirm action and loads the member list, preselecting the incoming member. Tapping a row
 * replaces memberId. Confirm sends switchDeviceMember, and on success posts the matching member
 * bean on the "device_member_switch" RxManage channel before closing.
 */
package com.calsalio.slznapp.ui.activity.device;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.api.DeviceApi;
import com.calsalio.slznapp.api.MyHomeApi;
import com.calsalio.slznapp.model.member.FamilyMemberNewBean;
import com.calsalio.slznapp.ui.adapter.device.FamilyMemberAdapter;
import com.calsalio.ui.sdk.CommonToast;

import java.util.List;

import rx.Subscription;

/**
 * description: 选择成员
 */
public class FamilyMemberActivity extends BaseTortaNexActivity {
    /**
     * Selected user id: it starts from the extra and is overwritten by every row tap. onConfirm
     * refuses to submit while it is null or empty.
     */
    private String memberId;
    private String deviceId;

    private RecyclerView recyclerView;
    private FamilyMemberAdapter adapter;
    /**
     * Only the list request is kept, so onDestroy can unsubscribe it. The switch request in
     * switchMember is not stored.
     */
    private Subscription memberListSubscription;

    /**
     * The extra keys here must match the ones initData reads, or both fields arrive null.
     */
    public static void start(Context context, String curDeviceId, String curMemberId) {
        Intent intent = new Intent(context, FamilyMemberActivity.class);
        intent.putExtra("memberId", curMemberId);
        intent.putExtra("deviceId", curDeviceId);
        context.startActivity(intent);
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        View contentView = inflater.inflate(R.layout.activity_family_member, null);
        recyclerView = contentView.findViewById(R.id.rv_member_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        return contentView;
    }

    @Override
    protected void initData() {
        super.initData();
        memberId = getIntent().getStringExtra("memberId");
        deviceId = getIntent().getStringExtra("deviceId");
        mTitleView.a(getString(R.string.confirm), this::onConfirm);
        adapter = new FamilyMemberAdapter(this);
        recyclerView.setAdapter(adapter);
        // Runs after the adapter is attached, because onMembersLoaded writes straight into the
        // adapter.
        loadMembers();
    }

    private void onConfirm(View v) {
        if (TextUtils.isEmpty(memberId)) {
            ToastUtil.showShortToast(this, getString(R.string.select_one_member));
            return;
        }
        switchMember();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // Depends on adapter already existing, which initData creates.
        adapter.setOnItemClickListener(this::onMemberItemClick);
    }

    private void onMemberItemClick(View view, Object item, int position) {
        FamilyMemberNewBean bean = (FamilyMemberNewBean) item;
        // The tapped bean's user id becomes the value that switchMember sends, and the adapter is
        // told so it can redraw the selection.
        memberId = bean.getUserId();
        adapter.setSelectedUserId(memberId);
    }

    private void loadMembers() {
        // With no network this shows an error and returns, so the list stays empty and there is no
        // retry.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            CommonToast.showErrorToast(this, getString(R.string.network_error));
            return;
        }
        memberListSubscription = MyHomeApi.getInstance().getFamilyMemberNewList()
                .subscribe(apiResult -> {
                    onMembersLoaded(apiResult);
                }, throwable -> {
                    onLoadError(throwable);
                });
    }

    private void onMembersLoaded(ApiResult result) {
        if (result.isOk()) {
            // Unchecked cast: the result data is assumed to be a list of FamilyMemberNewBean.
            List<FamilyMemberNewBean> list = (List<FamilyMemberNewBean>) result.getData();
            // A null or empty list leaves the adapter untouched and shows no message.
            if (list != null && list.size() > 0) {
                adapter.setListAll(list);
                // Selection is reapplied after the list is set, so the member passed in through
                // start appears chosen.
                adapter.setSelectedUserId(memberId);
            }
        } else {
            ToastUtil.showToast(this, result.getMsg());
        }
    }

    private void onLoadError(Throwable t) {
        ToastUtil.showToast(this, t.getMessage());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stays null when loadMembers returned early for lack of network.
        if (memberListSubscription != null) {
            memberListSubscription.unsubscribe();
        }
    }

    private void switchMember() {
        // Both the success and error callbacks call hideDialog, so the progress dialog is
        // dismissed either way.
        showDialog();
        DeviceApi.getInstance()
                .switchDeviceMember(deviceId, String.valueOf(memberId), "1")
                .subscribe(s -> {
                    onSwitchSuccess(s);
                }, throwable -> {
                    onSwitchError(throwable);
                });
    }

    private void onSwitchSuccess(String response) {
        hideDialog();
        List<FamilyMemberNewBean> list = adapter.getList();
        if (list == null || list.isEmpty()) return;
        for (FamilyMemberNewBean bean : list) {
            // memberId is non-empty here because onConfirm checked it. Only the first bean with
            // that user id is posted, and subscribers receive the whole bean.
            if (memberId.equals(bean.getUserId())) {
                RxManage.getInstance().post("device_member_switch", bean);
                break;
            }
        }
        finish();
    }

    private void onSwitchError(Throwable t) {
        hideDialog();
        // A generic failure toast is shown and the page stays open, so the user can confirm again.
        CommonToast.showErrorToast(this, getString(R.string.update_fail));
    }
}
