/*
 * Lets the user choose which room a device belongs to and save that choice. getRoomList clears the
 * shared rooms list and fetches rooms; onRoomListLoaded keeps the first house of the first result,
 * copies its rooms and adds one extra entry named with the self_definite string, which opens the
 * add-room dialog instead of being selectable. Tapping a real room changes the device's room only
 * in memory and moves the check mark. Save sends the device's room to the server, posts
 * "device_update" and "device_bind" through RxManage and closes the screen. Adding or deleting a
 * room refetches the whole list.
 */
package com.calsalio.slznapp.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.manager.RecyclerViewManager;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.logic.detail.DetailApi;
import com.calsalio.device.logic.detail.bean.HousesEntity;
import com.calsalio.device.logic.detail.bean.RoomBean;
import com.calsalio.device.logic.detail.bean.RoomsEntity;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.recycler.Divider;
import com.calsalio.recyclerview.recycler.HelpRecyclerViewDragAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.recyclerview.swipemenu.SwipeMenuLayout;
import com.calsalio.recyclerview.swipemenu.SwipeMenuRecyclerView;
import com.calsalio.slznapp.R;
import com.calsalio.ui.sdk.CommonToast;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

public class RoomActivity extends BaseTortaNexActivity implements XRecyclerView.LoadingListener {

    private SwipeMenuRecyclerView recyclerView;
    private List<RoomsEntity> rooms = new ArrayList<RoomsEntity>();
    private DeviceBean device;
    private RoomListAdapter adapter;
    private int roomId;
    private HousesEntity house;
    /**
     * Holds the add-room dialog so that addRoom2 and onCancelAddRoom can dismiss it; only
     * showAddRoomDialog assigns it.
     */
    private Dialog dialog;

    private void showAddRoomDialog() {
        AlertDialog.Builder dialog_name = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.dialog_self_definite, null);
        EditText et_name = (EditText) view.findViewById(R.id.et_name);
        //设定按钮
        TextView setup_confirm = (TextView) view.findViewById(R.id.ok);
        // The confirm button checks the name before it closes the dialog, so an empty name leaves
        // the dialog open.
        setup_confirm.setOnClickListener(v -> addRoom2(et_name, v));
        TextView setup_cancle = (TextView) view.findViewById(R.id.cancel);
        setup_cancle.setOnClickListener(v -> onCancelAddRoom(v));
        dialog_name.setView(view);
        dialog = dialog_name.show();
    }

    @Override
    protected void initData() {
        super.initData();
        mTitleView.setRightTextWithListener(getString(R.string.room_save), v -> onSaveRoomClick(v));
        // The screen needs this DeviceBean extra; its room id becomes the starting selection that
        // the adapter marks.
        device = (DeviceBean) getIntent().getSerializableExtra("DeviceBean");
        roomId = device.getRoomId();
        // The recycler view must exist before initAdapter sets its adapter, and the adapter must
        // exist before the fetch result is pushed into it.
        initRecyclerView();
        initAdapter();
        getRoomList();
    }

    //创建一个adapter

    private void initAdapter() {
        adapter = new RoomListAdapter(this);
        adapter.setOnItemClickListener((view, data, position) -> onRoomItemClick(view, data, position));
        recyclerView.setAdapter(adapter);
        adapter.setListAll(rooms);
    }

    class RoomListAdapter extends HelpRecyclerViewDragAdapter<RoomsEntity> {
        public RoomListAdapter(Context context) {
            super(context, R.layout.adapter_swipemenu_room_layout);
        }

        private void deleteRoom2(final RoomsEntity data, View v) {
            // Deleting sends only the room id; on success the list is fetched again so the row
            // disappears.
            DetailApi.getApi().deleteRoom(String.valueOf(data.getRoomId())).subscribe(
                    result -> onDeleteSuccess(result),
                    e -> onDeleteError(e));
        }

        private void onDeleteError(Throwable e) {
            CommonToast.showToast(RoomActivity.this, getString(R.string.delete_fail));
        }

        private void onDeleteSuccess(String result) {
            getRoomList();
            CommonToast.showToast(RoomActivity.this, getString(R.string.delete_success));
        }

        @Override
        protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, RoomsEntity data) {
            SwipeMenuLayout swipeMenuLayout = (SwipeMenuLayout) viewHolder.itemView;
            // Swipe is switched on for every row first because recycled holders may still carry
            // the disabled state from the extra entry.
            swipeMenuLayout.setSwipeEnable(true);
            viewHolder.setText(R.id.tv_name, data.getRoomName());
            viewHolder.setOnClickListener(R.id.btDelete, v -> deleteRoom2(data, v));

            // The check mark shows only on the row whose id matches the selected roomId, never on
            // the extra entry.
            if (data.getRoomId() == roomId && !data.getRoomName().equals(getString(R.string.self_definite))) {
                viewHolder.getView(R.id.iv_check).setVisibility(View.VISIBLE);
            } else {
                viewHolder.getView(R.id.iv_check).setVisibility(View.INVISIBLE);
            }
            if (data.getRoomName().equals(getString(R.string.self_definite))) {

                // The extra entry cannot be swiped, so its delete button can never be reached.
                swipeMenuLayout.setSwipeEnable(false);
            }
        }
    }

    private void addRoom2(final EditText et_name, View v) {
        String name = et_name.getText().toString().trim();
        // The name is trimmed first, so a name made only of spaces counts as empty.
        if (TextUtils.isEmpty(name)) {
            CommonToast.showToast(this, getString(R.string.name_is_empty));
            return;
        }
        dialog.dismiss();
        // The dialog is already closed here; with no house loaded yet, nothing is sent because the
        // request needs the house id.
        if (house == null) return;
        showDialog();
        DetailApi.getApi().addRoom(name, String.valueOf(house.getHouseId())).subscribe(
                result -> onAddRoomSuccess(result),
                e -> onAddRoomError(e));
    }

    private void onAddRoomError(Throwable e) {
        CommonToast.showToast(this, handleException(e));
        hideDialog();
    }

    private void onAddRoomSuccess(String result) {
        // Refetching makes the new room appear before the extra entry.
        getRoomList();
        hideDialog();
    }

    private void onCancelAddRoom(View v) {
        dialog.dismiss();
    }

    /**
     * Only the first RoomBean and its first house are used; if either is missing, rooms stays as
     * getRoomList left it (empty) and the adapter shows an empty list. The extra entry is added
     * only when the house has a room list, so it is always last.
     */
    private void onRoomListLoaded(List list) {
        recyclerView.refreshComplete();
        if (list != null) {
            RoomBean bean = (RoomBean) list.get(0);
            if (bean != null && bean.getHouses() != null && bean.getHouses().size() > 0) {
                house = bean.getHouses().get(0);

                if (house != null && house.getRooms() != null) {
                    rooms.addAll(house.getRooms());
                    RoomsEntity entity = new RoomsEntity();
                    entity.setRoomName(getString(R.string.self_definite));
                    rooms.add(entity);
                }
            }
        }
        if (adapter == null || rooms == null) return;
        adapter.setListAll(rooms);
    }

    /**
     * Only a timeout closes the screen. Other errors show a message, and the list cleared in
     * getRoomList stays as it is.
     */
    private void onRoomListError(Throwable e) {
        recyclerView.refreshComplete();
        if (e instanceof SocketTimeoutException) {
            timeOutFinish();
        } else {
            CommonToast.showToast(this, handleException(e));
        }
    }

    private void onRoomItemClick(View view, RoomsEntity data, int position) {
        if (data.getRoomName().equals(getString(R.string.self_definite))) {
            showAddRoomDialog();
        } else {
            // The choice is stored on device but not sent; onSaveRoomClick sends it.
            roomId = data.getRoomId();
            device.setRoomId(roomId);
            device.setRoomName(data.getRoomName());
            // Rebinding every row moves the check mark from the old room to the new one.
            adapter.notifyDataSetChanged();
        }
    }


    private void getRoomList() {
        // Clearing before the request keeps the refill in onRoomListLoaded from doubling the rows.
        rooms.clear();
        DetailApi.getApi().getRoomList(null, null).subscribe(list -> onRoomListLoaded(list),
                e -> onRoomListError(e));
    }

    private void onSaveRoomClick(View view) {
        showDialog();
        // Sends the device's current room id, which is the starting one if the user picked
        // nothing.
        DetailApi.getApi().update(device.getDeviceId(), device.getDeviceName(), String.valueOf(device.getRoomId())).
                subscribe(result -> onUpdateSuccess(result), e -> onUpdateError(e));
    }

    private void initRecyclerView() {
        recyclerView = (SwipeMenuRecyclerView) findViewById(R.id.super_swipemenu_recycle_view);
        LinearLayoutManager manager = new LinearLayoutManager(this);

        manager.setOrientation(LinearLayoutManager.VERTICAL);
        Divider divider = new Divider(new ColorDrawable(Color.parseColor("#ffffff")), 1);
        divider.setMargin(20, 10, 20, 10);
        recyclerView.addItemDecoration(divider);
        RecyclerViewManager mRecyclerViewManager = new RecyclerViewManager();

        // The manager's return value replaces the view found above, and the next two calls apply
        // to that returned view.
        recyclerView = mRecyclerViewManager.initSwipeMenuRecyclerView(this, recyclerView, true, false);
        recyclerView.setSwipeDirection(1);
        recyclerView.setLoadingListener(this);
    }

    private void onUpdateSuccess(String result) {
        // The updated device is posted before the screen finishes; the "device_bind" event with
        // value 1 follows after finish.
        RxManage.getInstance().post("device_update", device);
        hideDialog();
        finish();
        RxManage.getInstance().post("device_bind", 1);
    }

    private void onUpdateError(Throwable e) {
        hideDialog();
        // A permission failure is recognised only by the error message containing the
        // no_premission text; any other error shows the general failure toast.
        if (e != null && e.getMessage() != null && e.getMessage().contains(getString(R.string.no_premission))) {
            CommonToast.showToast(this, getString(R.string.no_premission));
        } else {
            CommonToast.showToast(this, getString(R.string.update_fail));
        }
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        return View.inflate(this, R.layout.activity_room, null);
    }

    @Override
    public void onRefresh() {
        // The refetch runs 1500 ms after the pull gesture.
        new Handler().postDelayed(() -> refreshRoomList(), 1500);
    }

    @Override
    public void onLoadMore() {
    }

    private void refreshRoomList() {
        getRoomList();
    }


}
