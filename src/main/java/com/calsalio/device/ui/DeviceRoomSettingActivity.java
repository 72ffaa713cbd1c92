/*
 * Lets the user rename a device and choose its room, then saves both with one update request.
 * initView reads two DeviceBean extras, fills the name field and room label from the detail bean,
 * wires the save action and builds a bottom popup that lists rooms. Opening the popup loads the
 * rooms of the first house in the first RoomBean. Picking one stores it in selectItem, which the
 * save path prefers over the room already recorded on the device. Showing and hiding the popup
 * both go through changePopupWindowState, which also dims or restores the window.
 */
package com.calsalio.device.ui;

import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.R;
import com.calsalio.device.adpter.DeviceRoomListAdapter;
import com.calsalio.device.base.BaseDeviceActivity;
import com.calsalio.device.language.HeTDeviceLanguageSDK;
import com.calsalio.device.logic.detail.DetailApi;
import com.calsalio.device.logic.detail.DeviceDetailContract;
import com.calsalio.device.logic.detail.DeviceDetailModel;
import com.calsalio.device.logic.detail.DeviceDetailPresent;
import com.calsalio.device.logic.detail.bean.HousesEntity;
import com.calsalio.device.logic.detail.bean.RoomBean;
import com.calsalio.device.logic.detail.bean.RoomsEntity;
import com.calsalio.recyclerview.recycler.BaseRecyclerViewAdapter;
import com.calsalio.recyclerview.swipemenu.SwipeMenuRecyclerView;
import com.calsalio.ui.sdk.BaseDialog;
import com.calsalio.ui.sdk.CommonDialog;

import java.util.List;

import rx.functions.Action1;

/**
 * 设备房间信息设置
 *
 */
public class DeviceRoomSettingActivity extends BaseDeviceActivity<DeviceDetailPresent, DeviceDetailModel> implements DeviceDetailContract.View, View.OnClickListener, BaseRecyclerViewAdapter.OnItemClickListener<RoomsEntity> {

    /**
     * Bottom popup holding the room list plus the custom-room and cancel buttons. It is created
     * once in initPopWindows and reused each time it opens.
     */
    private PopupWindow pop;
    private EditText device_detail_setting_name;
    private TextView device_detail_setting_position;
    /**
     * Supplies the device id sent with every update request.
     */
    private DeviceBean deviceBean;
    private View view;
    private SwipeMenuRecyclerView mRecyclerView;
    private DeviceRoomListAdapter roomAdpter;
    /**
     * Supplies the name and room shown when the screen opens, and the fallback room id or room
     * name when the user has not picked a room.
     */
    private DeviceBean deviceDetailBean;
    /**
     * Null until the user taps a room in the popup. Once set, save uses its room id and ignores
     * the room stored on the device.
     */
    private RoomsEntity selectItem;


    @Override
    public int getLayoutId() {
        return R.layout.device_setting_activity;
    }

    @Override
    public void initView() {
        super.initView();
        // Both beans come from the same extras Bundle under different keys. deviceDetailBean may
        // be absent, which the code below checks for.
        deviceBean = (DeviceBean) getIntent().getExtras().getSerializable("DeviceBean");
        deviceDetailBean = (DeviceBean) getIntent().getExtras().getSerializable("DeviceDetailBean");
        setTopTitle(getResources().getString(R.string.device_setting_top_titile));
        device_detail_setting_position = (TextView) findViewById(R.id.device_detail_setting_position);
        device_detail_setting_name = (EditText) findViewById(R.id.device_detail_setting_name);

        // Fields are filled only with non-empty values, so layout defaults stay visible when the
        // device has no name or room.
        if (deviceDetailBean != null) {
            if (!TextUtils.isEmpty(deviceDetailBean.getDeviceName())) {
                device_detail_setting_name.setText(deviceDetailBean.getDeviceName());
            }
            if (!TextUtils.isEmpty(deviceDetailBean.getRoomName())) {
                device_detail_setting_position.setText(deviceDetailBean.getRoomName());
            }
        }


        setRightText(getResources().getString(R.string.common_save), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    // An empty name stops the save with a prompt. The prompt is the translated
                    // string when transDevName returns non-empty text, otherwise the local
                    // resource.
                    if (device_detail_setting_name.getText().toString().isEmpty()) {
                        String name = getString(R.string.device_detail_name_please);
                        String translatedMsg = HeTDeviceLanguageSDK.getInstance().transDevName(name);
                        if (!TextUtils.isEmpty(translatedMsg)) {
                            name = translatedMsg;
                        }
                        tips(name);
                        return;
                    }

                // Room resolution order: the room picked in this session, then a positive roomId
                // on the detail bean, then a lookup by the detail bean's room name. If none of
                // these applies, or the name lookup finds no match, save does nothing and shows no
                // message.
                if (selectItem != null) {
                    update(deviceBean.getDeviceId(), device_detail_setting_name.getText().toString(), String.valueOf(selectItem.getRoomId()));
                } else {
                    if (deviceDetailBean == null) {
                        return;
                    }
                    // A roomId of 0 or less counts as no room id, so the room name is tried
                    // instead.
                    if (deviceDetailBean.getRoomId() > 0) {
                        update(deviceBean.getDeviceId(), device_detail_setting_name.getText().toString(), String.valueOf(deviceDetailBean.getRoomId()));
                    } else if (!TextUtils.isEmpty(deviceDetailBean.getRoomName())) {
                        // The lookup is asynchronous. The name field is read again inside the
                        // callback, so it sends whatever text is in the field when the room list
                        // arrives.
                        getItemByRoomName(deviceDetailBean.getRoomName(), new Action1<RoomsEntity>() {
                            @Override
                            public void call(RoomsEntity roomsEntity) {
                                if (roomsEntity != null) {
                                    update(deviceBean.getDeviceId(), device_detail_setting_name.getText().toString(), String.valueOf(roomsEntity.getRoomId()));
                                }
                            }
                        });
                    }
                }
            }
        });

        // The popup must exist before any click reaches onSelectPosition or
        // changePopupWindowState, because both use pop without a null check.
        initPopWindows();

    }

    /**
     * Sends the device id, new name and room id as a string. On success it shows a translated
     * confirmation and closes the screen. On failure it stays open and shows the error message,
     * translated when a translation exists.
     */
    private void update(String did, String diname, String roomId) {
        //更新设备名称
        DetailApi.getApi().update(did, diname, roomId)
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String strings) {
                        String tips = getString(R.string.device_room_update_sucess);
                        String translatedMsg = HeTDeviceLanguageSDK.getInstance().transDevName(tips);
                        if (!TextUtils.isEmpty(translatedMsg)) {
                            tips = translatedMsg;
                        }
                        tips(tips);
                        closeActivity();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        String msg = throwable.getMessage();

                        String translatedMsg = HeTDeviceLanguageSDK.getInstance().transDevName(msg);
                        if (!TextUtils.isEmpty(translatedMsg)) {
                            msg = translatedMsg;
                        }
                        tips(msg);
                    }
                });
    }

    /**
     * Takes a View so it can act as a click handler. It hides the keyboard first so the popup is
     * not covered, toggles the popup and reloads the room list so newly added rooms appear.
     */
    public void onSelectPosition(View view) {
        hideInputMethod();
        changePopupWindowState();
        getRoomList();
    }

    /**
     * The popup is built once here and reused. Its button clicks go to this activity's onClick,
     * and its list items go to onItemClick.
     */
    private void initPopWindows() {
        view = LayoutInflater.from(this).inflate(com.calsalio.device.R.layout.device_detail_pop, null);
        mRecyclerView = (SwipeMenuRecyclerView) view.findViewById(R.id.room_list_recyclerview);
        initSwip();
        view.findViewById(com.calsalio.device.R.id.device_detail_setting_custom).setOnClickListener(this);
        view.findViewById(com.calsalio.device.R.id.device_detail_setting_cancel).setOnClickListener(this);

        // The final true makes the popup focusable, so it takes key events such as back while
        // shown.
        pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pop.setOutsideTouchable(false);

        pop.setAnimationStyle(com.calsalio.device.R.style.MenuAnimationFade);
        pop.setBackgroundDrawable(new BitmapDrawable());

        // Restores full window opacity however the popup closes, including dismissals that do not
        // pass through changePopupWindowState.
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

    /**
     * Sets up the room list as a plain vertical list with pull-to-refresh and load-more turned
     * off. Adapter item clicks go to onItemClick.
     */
    private void initSwip() {

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadingMoreEnabled(false);
        mRecyclerView.setSwipeDirection(1);

        roomAdpter = new DeviceRoomListAdapter(this);
        mRecyclerView.setAdapter(roomAdpter);

        roomAdpter.setOnItemClickListener(this);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Custom room: the popup is hidden while a single-field dialog (at most 20 characters)
        // asks for a name. Cancelling the dialog shows the popup again. Confirming sends the first
        // entered value to addRoom, whose success handler reopens the popup.
        if (id == com.calsalio.device.R.id.device_detail_setting_custom) {
            changePopupWindowState();
            CommonDialog dialog = new CommonDialog(this);
            dialog.setDialogType(CommonDialog.DialogType.OnlyEditText);
            dialog.setEditHint(getString(R.string.device_setting_input_pos));
            dialog.initEditText();
            dialog.setEditMaxLength(20);
            dialog.setCallback(new BaseDialog.DialogCallback() {
                @Override
                public void onCancelClick() {
                    changePopupWindowState();
                }

                @Override
                public void onConfirmClick(String... msgContent) {
                    addRoom(msgContent[0], null);
                }
            });
            dialog.show();
        } else if (id == com.calsalio.device.R.id.device_detail_setting_cancel) {
            changePopupWindowState();
        }
    }

    /**
     * Toggles visibility and keeps the dim in step: 0.5 while shown, 1 when hidden. It anchors at
     * the bottom of the view with id main, which must be in the activity layout.
     */
    private void changePopupWindowState() {
        if (pop.isShowing()) {
            backgroundAlpha(1f);
            pop.dismiss();
        } else {
            backgroundAlpha(0.5f);
            pop.showAtLocation((View) findViewById(com.calsalio.device.R.id.main), Gravity.BOTTOM, 0, 0);
        }
    }

    @Override
    public void onItemClick(View view, RoomsEntity roomsEntity, int position) {
        device_detail_setting_position.setText(roomsEntity.getRoomName());
        selectItem = roomsEntity;
        changePopupWindowState();
    }


    /**
     * Changes the alpha of the whole activity window, not of the popup.
     */
    private void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }


    /**
     * Searches only the rooms of the first house of the first RoomBean. The name match is exact
     * and case-sensitive. The callback runs at most once, for the first matching room, and is
     * never called when nothing matches or the data is empty. Request errors are shown as a tip.
     */
    private void getItemByRoomName(String name, final Action1<RoomsEntity> callback) {
        DetailApi.getApi().getRoomList(null, null).subscribe(new Action1<List<RoomBean>>() {
            @Override
            public void call(List<RoomBean> roomBeen) {
                if (roomBeen != null && !roomBeen.isEmpty()) {
                    RoomBean roomList = roomBeen.get(0);
                    if (roomList != null && roomList.getHouses() != null && !roomList.getHouses().isEmpty()) {
                        HousesEntity houseBean = roomList.getHouses().get(0);
                        if (houseBean != null && houseBean.getRooms() != null) {
                            List<RoomsEntity> all = houseBean.getRooms();
                            if (!all.isEmpty()) {
                                for (RoomsEntity room : all) {
                                    if (room != null && !TextUtils.isEmpty(room.getRoomName()) && room.getRoomName().equals(name)) {
                                        callback.call(room);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
                tips(throwable.getMessage());
            }
        });
    }

    // 自定义房间
    private void addRoom(String name, String rg) {
        DetailApi.getApi().addRoom(name, rg).subscribe(new Action1<String>() {
            @Override
            public void call(String strings) {
                changePopupWindowState();
                getRoomList();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    /**
     * On success it shows a translated confirmation and reloads the list. Failures are only
     * printed.
     */
    private void deleteRoom(String roomId) {
        DetailApi.getApi().deleteRoom(roomId).subscribe(new Action1<String>() {
            @Override
            public void call(String strings) {

                String tips = getString(R.string.device_room_delete_sucess);
                String translatedMsg = HeTDeviceLanguageSDK.getInstance().transDevName(tips);
                if (!TextUtils.isEmpty(translatedMsg)) {
                    tips = translatedMsg;
                }
                tips(tips);

                getRoomList();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    /**
     * Replaces the adapter's whole list with the rooms of the first house of the first RoomBean. A
     * null or empty response, or a house with no room list, returns without touching the adapter,
     * so the previous list stays shown. Errors are only printed.
     */
    private void getRoomList() {
        DetailApi.getApi().getRoomList(null, null).subscribe(new Action1<List<RoomBean>>() {
            @Override
            public void call(List<RoomBean> roomBeen) {
                if (roomBeen == null || roomBeen.isEmpty()) {
                    return;
                }
                System.out.println("############# getRoomList " + roomBeen.toString());
                RoomBean roomList = roomBeen.get(0);
                System.out.println("############# getRoomList.houses " + roomList.toString());

                if (roomList.getHouses() != null && !roomList.getHouses().isEmpty()) {
                    System.out.println("############# getRoomList.getHouses " + roomList.getHouses().toString());

                    HousesEntity houseBean = roomList.getHouses().get(0);
                    if (houseBean != null && houseBean.getRooms() != null) {
                        List<RoomsEntity> rooms = houseBean.getRooms();
                        roomAdpter.setListAll(rooms);
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    /**
     * Builds a title-only dialog with custom confirm and cancel labels. Touching outside does not
     * close it.
     */
    private void showTitleMsgTwoButtonAlertDialog(String msg, String confirmStr, String cancelStr, BaseDialog.DialogCallback callback) {
        CommonDialog dialog = new CommonDialog(this);
        dialog.setDialogType(CommonDialog.DialogType.OnlyTitle);
        dialog.setTitle(msg);
        dialog.setConfirmText(confirmStr);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancleText(cancelStr);
        dialog.setCallback(callback);
        dialog.show();
    }

}
