/*
 * Shows the screen opened after a device is bound, where the user names the device and picks its
 * room before the change is sent to the server. initView finds the views, and initData relies on
 * them: it reads the intent extras, fills the name, room label and icon, then fetches the room
 * list. Tapping the room row opens a list dialog only once that fetch has stored rooms, and
 * choosing one updates selectedRoomId and the label. The title's complete button checks the
 * network and the name, sends the update, and on success updates the device bean locally,
 * broadcasts it, opens MainActivity and finishes.
 */
package com.calsalio.slznapp.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.widget.CommonSceneDialog;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.device.logic.detail.DetailApi;
import com.calsalio.recyclerview.divider.HorizontalDividerItemDecoration;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.adapter.SelectRoomAdapter;
import com.calsalio.slznapp.api.RoomApi;
import com.calsalio.slznapp.constant.Key;
import com.calsalio.slznapp.model.RoomInfoBean;
import com.calsalio.slznapp.model.RoomInfoTortanexBean;
import com.calsalio.ui.sdk.CommonToast;

import java.util.List;

import rx.functions.Action1;

@Route(path = "/device/bind/success")
public class BindSuccessActivity extends BaseTortaNexActivity {

    /**
     * Device being named, read from the "DeviceBean" extra; initData dereferences it, so every
     * launch must supply it.
     */
    private DeviceBean deviceBean;
    /**
     * Optional room passed by startWithRoom; when present its id and name override the device's
     * own room.
     */
    private RoomInfoBean roomInfo;
    private EditText nameEdit;
    private TextView locationView;
    private SimpleDraweeView iconView;
    private RelativeLayout roomLayout;
    /**
     * Room id sent with the update: first the device's room, then roomInfo's if given, then
     * whatever the dialog picks.
     */
    private int selectedRoomId;
    /**
     * Created lazily on the first showRoomDialog call and reused afterwards.
     */
    private CommonSceneDialog roomDialog;
    private SelectRoomAdapter roomAdapter;
    private int type = 0;
    /**
     * Stays null until getRoomList receives a non-empty list, so room taps do nothing before then.
     */
    private List<RoomInfoTortanexBean.HousesBean.RoomsBean> roomList;

    /**
     * 跳转页面
     */
    public static void start(Context context, DeviceBean device) {
        // The extra key "DeviceBean" must match the key initData reads.
        Intent intent = new Intent(context, BindSuccessActivity.class);
        intent.putExtra("DeviceBean", device);
        context.startActivity(intent);
    }

    public static void startWithRoom(Context context, DeviceBean device, RoomInfoBean roomInfoBean) {
        Intent intent = new Intent(context, BindSuccessActivity.class);
        intent.putExtra("roomInfo", roomInfoBean);
        intent.putExtra("DeviceBean", device);
        context.startActivity(intent);
    }

    public static void startWithType(Context context, DeviceBean device, int type) {
        Intent intent = new Intent(context, BindSuccessActivity.class);
        intent.putExtra(Key.IntentKey.typeKey, type);
        intent.putExtra("DeviceBean", device);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {
        super.initData();
        deviceBean = (DeviceBean) getIntent().getSerializableExtra("DeviceBean");
        roomInfo = (RoomInfoBean) getIntent().getSerializableExtra("roomInfo");
        type = getIntent().getIntExtra("type", 0);

        // Example: device in room 5 opened with a roomInfo for room 8 starts with selectedRoomId 8
        // and that room's name shown.
        selectedRoomId = deviceBean.getRoomId();
        if (roomInfo != null)
            selectedRoomId = roomInfo.getRoomId();
        if (roomInfo == null)
            locationView.setText(deviceBean.getRoomName());
        else
            locationView.setText(roomInfo.getRoomName());
        nameEdit.setText(deviceBean.getDeviceName());
        // Puts the cursor after the prefilled name.
        nameEdit.setSelection(nameEdit.getText().length());

        if (!TextUtils.isEmpty(deviceBean.getProductIcon())) {
            iconView.setImageURI(Uri.parse(deviceBean.getProductIcon()));
        }

        getRoomList();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        roomLayout.setOnClickListener(v -> onRoomLayoutClick(v));
        mTitleView.setRightTextWithListener(getString(R.string.btn_complete), v -> onCompleteClick(v));
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        mView = LayoutInflater.from(this).inflate(R.layout.activity_bind_success, null);
        nameEdit = mView.findViewById(R.id.et_device_name);
        locationView = mView.findViewById(R.id.tv_device_location);
        roomLayout = mView.findViewById(R.id.rl_room);
        iconView = mView.findViewById(R.id.iv_device_icon);
        return mView;
    }

    private void updateDeviceName(final String deviceName) {
        // The room id is sent as a string together with the new name.
        DetailApi.getApi().update(deviceBean.getDeviceId(), deviceName, String.valueOf(selectedRoomId))
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        saveDeviceAndFinish(deviceName);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // With no room chosen (id 0) a failed request is still treated as done:
                        // the name is saved locally and the screen closes. With a room chosen, the
                        // progress dialog is hidden and the screen stays open for another try.
                        if (selectedRoomId == 0) {
                            saveDeviceAndFinish(deviceName);
                        } else {
                            hideDialog();
                            CommonToast.showToast(BindSuccessActivity.this, getString(R.string.update_fail));
                        }
                    }
                });
    }

    /**
     * Mirrors the submitted values into the in-memory bean so "device_update" subscribers get the
     * new name, room id and the room name currently shown in the label.
     */
    private void saveDeviceAndFinish(String name) {
        // Dismisses the progress dialog that submitDeviceName showed.
        hideDialog();
        deviceBean.setDeviceName(name);
        deviceBean.setRoomId(selectedRoomId);
        deviceBean.setRoomName(locationView.getText().toString().trim());
        RxManage.getInstance().post("device_update", deviceBean);
        // Returns to the main screen with argument 1 before this screen is closed.
        MainActivity.start(BindSuccessActivity.this, 1);
        finish();
    }

    private void createRoomDialog() {
        View v = LayoutInflater.from(mContext).inflate(R.layout.layout_recyclerview, null);
        RecyclerView recyclerView = v.findViewById(R.id.list_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // One-pixel dividers between room rows.
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mContext)
                .color(ContextCompat.getColor(mContext, R.color.color_e2))
                .size(1)
                .build());
        roomAdapter = new SelectRoomAdapter(mContext);
        recyclerView.setAdapter(roomAdapter);
        roomAdapter.setOnItemClickListener((view, item, position) -> onRoomSelected(view, item, position));
        roomDialog = new CommonSceneDialog.Builder(mContext)
                .setTitleVisiable(View.GONE)
                .setViewContent(v)
                .create();
    }

    private void onRoomLayoutClick(View view) {
        if (roomList != null && !roomList.isEmpty())
            showRoomDialog(roomList);
    }

    private void onCompleteClick(View view) {
        submitDeviceName();
    }

    private void onRoomSelected(View view, Object item, int position) {
        // The adapter is filled from roomList, so each item is a RoomsBean.
        RoomInfoTortanexBean.HousesBean.RoomsBean data = (RoomInfoTortanexBean.HousesBean.RoomsBean) item;
        locationView.setText(data.getRoomName());
        selectedRoomId = data.getRoomId();
        if (roomDialog != null)
            roomDialog.dismiss();
    }

    /**
     * Example: a name of "  " trims to "" and only shows the empty-name toast; nothing is sent.
     */
    private void submitDeviceName() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            CommonToast.showToast(BindSuccessActivity.this, getString(R.string.network_error));
            return;
        }
        String deviceName = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(deviceName)) {
            ToastUtil.showToast(BindSuccessActivity.this, R.string.name_is_empty);
            return;
        }
        showDialog();
        updateDeviceName(deviceName);
    }

    private void getRoomList() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            CommonToast.showToast(BindSuccessActivity.this, getString(R.string.network_error));
            return;
        }
        // The progress dialog is hidden in both the result and the error callback.
        showDialog();
        RoomApi.getInstance().getRoomTagsTortanex().subscribe(new Action1<ApiResult<List<RoomInfoTortanexBean>>>(){
            @Override
            public void call(ApiResult<List<RoomInfoTortanexBean>> listApiResult) {
                hideDialog();
                if (listApiResult.isOk()) {
                    // Only the rooms of the first house in the first result are used. The data
                    // list must be non-empty here; an empty house list gives no rooms.
                    List<RoomInfoTortanexBean.HousesBean.RoomsBean> roomList = listApiResult.getData().get(0).getHouses().isEmpty() ? null
                            : listApiResult.getData().get(0).getHouses().get(0).getRooms();
                    // Null or empty results leave any earlier roomList unchanged.
                    if (null != roomList && roomList.size() > 0) {
                        BindSuccessActivity.this.roomList = roomList;
                    }
                } else
                    ToastUtil.showToast(BindSuccessActivity.this, listApiResult.getMsg());
            }
        }, new Action1<Throwable>(){
            @Override
            public void call(Throwable throwable) {
                hideDialog();
                ToastUtil.showToast(BindSuccessActivity.this, throwable.getMessage());
            }
        });
    }

    private void showRoomDialog(List<RoomInfoTortanexBean.HousesBean.RoomsBean> data) {
        if (roomDialog == null)
            createRoomDialog();
        // Passes the current choice so the adapter can mark it; the list is reloaded on every
        // opening.
        roomAdapter.setSelectedRoomId(selectedRoomId);
        roomAdapter.setListAll(data);
        roomDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posted on every destroy, whether the screen finished after saving or was left another
        // way.
        RxManage.getInstance().post("device_bind", 1);
    }
}
