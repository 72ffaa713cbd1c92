/*
 * Lets the user pick the room a device belongs to, add rooms and delete rooms. Setup reads the
 * device from the intent, builds the swipe list and adapter, then fetches rooms. Each fetch clears
 * the shared rooms list and refills it from the first house of the first result, then appends a
 * custom-room entry at the end. Tapping a room changes only roomId and the device in memory; the
 * title bar's save action sends that room to the server, broadcasts the update and closes. Adding
 * or deleting a room reloads the whole list.
 */
package com.calsalio.slznapp.ui.activity.device;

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

/**
 * 选择设备所在的房间
 */
public class RoomActivity extends BaseTortaNexActivity implements XRecyclerView.LoadingListener {

    /**
     * Replaced in initRecyclerView by the view that RecyclerViewManager returns, so later calls
     * use that instance.
     */
    private SwipeMenuRecyclerView recyclerView;
    private SwipeMenuAdapter adapter;
    private DeviceBean device;
    /**
     * First house of the last loaded room list; new rooms are added under its id, and adding is
     * skipped while it is null.
     */
    private HousesEntity house;
    /**
     * Room that carries the check icon; it starts as the device's room and follows each tap on a
     * real room.
     */
    private int roomId;
    /**
     * Backing list for the adapter: cleared by loadRooms and refilled by onRoomListLoaded.
     */
    private List<RoomsEntity> rooms = new ArrayList<>();
    /**
     * The custom-room name dialog, kept so its buttons can dismiss it.
     */
    private Dialog dialog;

    @Override
    protected View initView(LayoutInflater inflater) {
        return View.inflate(this, R.layout.activity_room, null);
    }

    @Override
    protected void initData() {
        super.initData();
        // Save is wired before the data loads, so it sends whatever room the device holds at the
        // moment of the tap.
        mTitleView.setRightText(getString(R.string.room_save), (v -> saveRoom(v)));
        device = (DeviceBean) getIntent().getSerializableExtra("DeviceBean");
        roomId = device.getRoomId();
        initRecyclerView();
        initAdapter();
        loadRooms();
    }

    /**
     * The room id sent comes from the device object, which onRoomItemClick updates, not from the
     * roomId field.
     */
    private void saveRoom(View v) {
        showDialog();
        DetailApi.getApi()
                .update(device.getDeviceId(), device.getDeviceName(), String.valueOf(device
                        .getRoomId()))
                .subscribe(this::onUpdateSuccess, this::onUpdateError);
    }

    /**
     * Listeners get the edited device before the screen closes; the second broadcast still runs
     * because finish() only schedules the close.
     */
    private void onUpdateSuccess(String result) {
        RxManage.getInstance().post("device_update", device);
        hideDialog();
        finish();
        RxManage.getInstance().post("device_bind", 1);
    }

    private void onUpdateError(Throwable throwable) {
        hideDialog();
        // Matches by substring, so a server message containing the localized no-permission text
        // shows that text; any other or null message gets the generic failure toast.
        if (throwable != null && throwable.getMessage() != null && throwable
                .getMessage().contains(getString(R.string.no_premission))) {
            CommonToast.showToast(this, getString(R.string.no_premission));
        } else {
            CommonToast.showToast(this, getString(R.string.update_fail));
        }
    }

    private void loadRooms() {
        // Cleared before the request so a reload replaces entries rather than duplicating them.
        rooms.clear();
        DetailApi.getApi()
                .getRoomList(null, null)
                .subscribe(this::onRoomListLoaded, this::onRoomListError);
    }

    /**
     * The parameter shadows the field; this.rooms is the adapter's list. Only the first RoomBean
     * and its first house are used, e.g. a result with two houses shows just the first house's
     * rooms.
     */
    private void onRoomListLoaded(List<RoomBean> rooms) {
        recyclerView.refreshComplete();
        if (rooms != null) {
            RoomBean room = rooms.get(0);
            if (room != null && room.getHouses() != null && room.getHouses().size() > 0) {
                this.house = room.getHouses().get(0);
                if (house != null && house.getRooms() != null) {
                    this.rooms.addAll(house.getRooms());
                    // This entry is recognised everywhere by its localized name; no room id is set
                    // on it, and tapping it opens the add dialog instead of selecting it.
                    RoomsEntity roomBean = new RoomsEntity();
                    roomBean.setRoomName(getString(R.string.self_definite));
                    RoomActivity.this.rooms.add(roomBean);
                }
            }
        }
        // Hands the list to the adapter even when nothing was added, so a cleared list is still
        // shown.
        if (adapter != null && this.rooms != null) {
            adapter.setListAll(this.rooms);
        }
    }

    private void onRoomListError(Throwable throwable) {
        // Only timeouts close the screen; other errors end the refresh and show a message.
        recyclerView.refreshComplete();
        if (throwable instanceof SocketTimeoutException) {
            timeOutFinish();
        } else {
            CommonToast.showToast(this, handleException(throwable));
        }
    }

    private void initRecyclerView() {
        recyclerView = (SwipeMenuRecyclerView) findViewById(R.id.super_swipemenu_recycle_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        //设置分割线
        Divider divider = new Divider(new ColorDrawable(Color.parseColor("#ffffff")), 1);
        divider.setMargin(20, 10, 20, 10);
        recyclerView.addItemDecoration(divider);
        RecyclerViewManager manager = new RecyclerViewManager();
        // Reassigned to the returned view; the divider was added to the view passed in before this
        // call.
        recyclerView = manager.setUpRecyclerView(RoomActivity.this, recyclerView, true, false);
        //设置侧滑方向
        recyclerView.setSwipeDirection(1);
        // Pull-to-refresh calls onRefresh; onLoadMore does nothing here.
        recyclerView.setLoadingListener(this);
    }

    /**
     * Binds room rows that have a swipe-revealed delete button; a delete goes straight to the
     * server and reloads the whole list on success.
     */
    class SwipeMenuAdapter extends HelpRecyclerViewDragAdapter<RoomsEntity> {

        public SwipeMenuAdapter(Context context) {
            super(context, R.layout.adapter_swipemenu_room_layout);
        }

        protected void bindItem(HelperRecyclerViewHolder holder, int viewType, RoomsEntity item) {
            SwipeMenuLayout viewGroup = (SwipeMenuLayout) holder.itemView;
            //该view  是否侧滑启用
            viewGroup.setSwipeEnable(true);
            holder.setText(R.id.tv_name, item.getRoomName());
            holder.setOnClickListener(R.id.btDelete, v -> onDeleteClick(item, v));
            // The check mark appears only for the selected room id and never on the custom entry,
            // even if that entry's id equals roomId.
            if (item.getRoomId() == roomId && !item.getRoomName().equals(RoomActivity.this.getString(R.string.self_definite))) {
                holder.getView(R.id.iv_check).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.iv_check).setVisibility(View.INVISIBLE);
            }
            // Rows are recycled, so each bind first enables swiping and then turns it off again
            // for the custom entry.
            if (item.getRoomName().equals(RoomActivity.this.getString(R.string.self_definite))) {
                viewGroup.setSwipeEnable(false);
            }
        }

        @Override
        protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, RoomsEntity item) {
            bindItem(viewHolder, position, item);
        }

        private void onDeleteClick(RoomsEntity item, View v) {
            // No progress dialog here; the list changes only after the server confirms.
            DetailApi.getApi()
                    .deleteRoom(String.valueOf(item.getRoomId()))
                    .subscribe(this::onDeleteSuccess, this::onDeleteError);
        }

        private void onDeleteSuccess(String result) {
            RoomActivity.this.loadRooms();
            CommonToast.showToast(RoomActivity.this, RoomActivity.this.getString(R.string.delete_success));
        }

        private void onDeleteError(Throwable throwable) {
            CommonToast.showToast(RoomActivity.this, RoomActivity.this.getString(R.string.delete_fail));
        }
    }

    @Override
    public void onRefresh() {
        // Reload is delayed by 1500 ms; the load callbacks end the refresh animation.
        new Handler().postDelayed(this::refreshRooms, 1500);
    }

    private void refreshRooms() {
        loadRooms();
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * The dialog uses its own layout and buttons; the dialog returned by show() is kept so the
     * buttons can close it.
     */
    private void showSelfDefiniteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View layout = View.inflate(this, R.layout.dialog_self_definite, null);
        EditText nameEt = (EditText) layout.findViewById(R.id.et_name);
        TextView okBtn = (TextView) layout.findViewById(R.id.ok);
        okBtn.setOnClickListener(v -> onAddRoomConfirm(nameEt, v));
        TextView cancelBtn = (TextView) layout.findViewById(R.id.cancel);
        cancelBtn.setOnClickListener(v -> cancelSelfDefinite(v));
        builder.setView(layout);
        dialog = builder.show();
    }

    private void onAddRoomConfirm(EditText nameEt, View v) {
        // Trimmed, so a name of only spaces counts as empty and keeps the dialog open.
        String name = nameEt.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            CommonToast.showToast(RoomActivity.this, getString(R.string.name_is_empty));
            return;
        }
        // The dialog closes before the house check, so with no loaded house the typed name is
        // dropped.
        dialog.dismiss();
        if (house == null) {
            return;
        }
        showDialog();
        DetailApi.getApi()
                .addRoom(name, String.valueOf(house.getHouseId()))
                .subscribe(this::onAddRoomSuccess, this::onAddRoomError);
    }

    private void onAddRoomSuccess(String result) {
        // Reloads so the new room appears in the list, ahead of the custom entry.
        loadRooms();
        hideDialog();
    }

    private void onAddRoomError(Throwable throwable) {
        CommonToast.showToast(this, handleException(throwable));
        hideDialog();
    }

    private void cancelSelfDefinite(View v) {
        dialog.dismiss();
    }

    private void initAdapter() {
        adapter = new SwipeMenuAdapter(this);
        adapter.setOnItemClickListener((view, item, position) -> onRoomItemClick(view, item, position));
        recyclerView.setAdapter(adapter);
        // Starts empty; loadRooms fills this same list later.
        adapter.setListAll(rooms);
    }

    private void onRoomItemClick(View view, RoomsEntity item, int position) {
        // The custom entry opens the name dialog and leaves the current selection unchanged.
        if (item.getRoomName().equals(getString(R.string.self_definite))) {
            showSelfDefiniteDialog();
            return;
        }
        roomId = item.getRoomId();
        // Only the in-memory device changes here; nothing is sent until save.
        device.setRoomId(roomId);
        device.setRoomName(item.getRoomName());
        // Full rebind so the check mark moves from the old row to the new one.
        adapter.notifyDataSetChanged();
    }
}
