/*
 * Lists the user's rooms with each room's device count and switches between a browse mode and an
 * edit mode. The presenter supplies the room list and loads it on every onResume; it reports back
 * through onLoadFinished, showLoadFailed and refreshRoomList, and the adapter rebinds from the
 * same list object that rooms holds. In browse mode a tap opens the room's settings and the bottom
 * button opens the add-room screen. In edit mode rows can be reordered by long-press drag, which
 * renumbers every room's order and sends the whole list as JSON to the presenter, and empty rooms
 * can be swiped to reveal a delete button guarded by a confirmation popup. Back or the left title
 * button first leaves edit mode and finishes only when already in browse mode.
 */
package com.calsalio.slznapp.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.utils.PageStateHolder;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.log.Logc;
import com.calsalio.recyclerview.divider.HorizontalDividerItemDecoration;
import com.calsalio.recyclerview.recycler.HelpRecyclerViewDragAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.recyclerview.swipemenu.SwipeMenuLayout;
import com.calsalio.recyclerview.swipemenu.SwipeMenuRecyclerView;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.api.RoomManagerContract;
import com.calsalio.slznapp.api.RoomManagerPresenter;
import com.calsalio.slznapp.constant.Key;
import com.calsalio.slznapp.model.RoomInfoBean;
import com.calsalio.slznapp.utils.RoomTouchCallBack;
import com.calsalio.slznapp.view.CompatPopupWindow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class RoomManagerActivity extends BaseTortaNexActivity<RoomManagerPresenter> implements RoomManagerContract.RoomManagerView {
    private SwipeMenuRecyclerView recyclerView;
    private RoomManagerActivity.RoomManagerAdapter adapter;
    private TextView addRoomButton;
    private TextView deleteRoomTip;
    private RelativeLayout rootLayout;
    private List<RoomInfoBean> rooms = new ArrayList<>();
    /**
     * Read by row binding (swipe), the drag callback, item clicks and back handling, so each
     * change is followed by notifying the presenter and rebinding.
     */
    private boolean editMode = false;  //编辑模式标识
    private CompatPopupWindow.CompatPopupWindowBuilder popupDialog;
    private PageStateHolder pageStateHolder;

    @Override
    protected void initData() {
        super.initData();
        pageStateHolder = new PageStateHolder(rootLayout);
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is handed this same list, so later changes to it show up once
        // notifyDataSetChanged runs.
        rooms = mPresenter.getRooms();
        adapter = new RoomManagerActivity.RoomManagerAdapter(rooms, this);
        //设置分割线
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mContext)
                .color(ContextCompat.getColor(mContext, R.color.color_e2))
                .size(1)
                .showLastDivider()
                .margin(1)
                .build()
        );
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        setTitle("房间管理");

        //初始化拖动和删除功能
        initItemTouchHelper();
        mTitleView.setLeftOnClickListener(v -> onLeftClick(v));

        mTitleView.setRightTextWithListener(getString(R.string.edit_text), v -> toggleEditMode(v));//切换编辑模式
        addRoomButton.setOnClickListener(v -> onAddRoomClick(v));//添加房间
        adapter.setOnItemClickListener(//点击Item
                (view, data, position) -> onRoomItemClick(view, data, position));
    }

    private class RoomManagerAdapter extends HelpRecyclerViewDragAdapter<RoomInfoBean> implements RoomTouchCallBack.ItemMoveListener {
        private List<RoomInfoBean> roomData;
        private Context context;

        public RoomManagerAdapter(List<RoomInfoBean> data, Context context) {
            super(data, context, R.layout.item_room_manager);
            this.context = context;
            roomData = data;
        }


        @Override
        protected void HelperBindData(HelperRecyclerViewHolder holder, final int position, final RoomInfoBean data) {
            SwipeMenuLayout swipeMenuLayout = (SwipeMenuLayout) holder.itemView;
            holder.setText(R.id.tv_room_name, data.getRoomName());
            TextView tvDeviceCount = (TextView) holder.getView(R.id.tv_device_count);
            TextView tvDeleteRoom = (TextView) holder.getView(R.id.tvDeleteRoom);
            // A room with a null device list counts as 0 devices.
            tvDeviceCount.setText(String.format(Locale.getDefault(), "%d个设备",
                    data.getDeviceInfoList() == null ? 0 : data.getDeviceInfoList().size()));
            ImageView deleteImage = (ImageView) holder.getView(R.id.iv_edit);
            ImageView imgRightIcon = (ImageView) holder.getView(R.id.ic_icon_right);  //右侧

            // A room that still has devices can never be swiped to delete and gets the gray icon;
            // an empty room gets the black icon and is swipeable only in edit mode.
            if (data.getDeviceInfoList() != null && data.getDeviceInfoList().size() != 0) {//有设备
                deleteImage.setImageResource(R.mipmap.ic_delete_room_gray);
                swipeMenuLayout.setSwipeEnable(false);
            } else {
                deleteImage.setImageResource(R.mipmap.ic_delete_room_black);
                swipeMenuLayout.setSwipeEnable(editMode);
            }

            //编辑状态
            if (data.isEdit()) {
                deleteImage.setVisibility(View.VISIBLE);
                imgRightIcon.setImageResource(R.mipmap.ic_room_drag);
            } else {
                deleteImage.setVisibility(View.GONE);
                imgRightIcon.setImageResource(R.mipmap.tab_arrow_right);
            }

            deleteImage.setOnClickListener(v -> onSwipeDeleteClick(data, position, v));
            tvDeleteRoom.setOnClickListener(v -> onDeleteButtonClick(data, position, v));
        }

        private void onSwipeDeleteClick(final RoomInfoBean data, final int position, View v) {
            // Recycler view positions run one ahead of data indexes (see onItemMove), so the menu
            // for data position p sits at p + 1; rooms with devices leave their menu unchanged.
            if (data.getDeviceInfoList() == null || data.getDeviceInfoList().size() == 0) {
                //还原item
                recyclerView.closeMenu(position + 1);
            }
        }

        private void onDeleteButtonClick(final RoomInfoBean data, final int position, View v) {
            ((RoomManagerActivity) context).deleteRoom(data.getRoomId(), position);
        }

        @Override
        public void onItemMove(int fromPosition, int toPosition) {
            // Positions are offset by one from data indexes, so toPosition equal to the list size
            // is still the last room; anything greater is ignored.
            if (toPosition > roomData.size()) {
                return;
            }
            Logc.debug("data>>>>> " + "onItemMove " + fromPosition + ",,," + toPosition);
            // Example: dragging the row at position 1 onto position 2 swaps data indexes 0 and 1.
            Collections.swap(roomData, fromPosition - 1, toPosition - 1);
            notifyItemMoved(fromPosition, toPosition);//调整UI
            for (int index = 0; index < roomData.size(); index++) {//重新设置顺序
                // Every room is renumbered from its new index, so three rooms get orders 0, 10 and
                // 20.
                roomData.get(index).setOrder(index * 10);//设置为10，20，30，40
            }
            // Every row is rebound in clearView once the drag ends, so each row's click handlers get
            // the new positions.
            Logc.debug("for循环之后的data>>>>>" + roomData);

            // The whole reordered list goes to the presenter on each call, not just the two rooms
            // that moved.
            mPresenter.changeRoomOrder(GsonUtil.getInstance().toJson(roomData));//传递json的list上去
        }
    }

    private void initItemTouchHelper() {
        RoomTouchCallBack roomTouchCallBack = new RoomTouchCallBack(adapter) {
            // Long-press drag works only in edit mode.
            @Override
            public boolean isLongPressDragEnabled() {
                //移动是否可以拖动  , false 不可以拖动
                return editMode;
            }

            @Override
            public void clearView(RecyclerView rv, RecyclerView.ViewHolder viewHolder) {
                super.clearView(rv, viewHolder);
                // ItemTouchHelper calls clearView when the interaction on a row ends, after super
                // has reset the row's look.
                refreshRoomList();
            }
        };
        //创建ItemTouchHelper
        ItemTouchHelper touchHelper = new ItemTouchHelper(roomTouchCallBack);
        //关联RecyclerView
        touchHelper.attachToRecyclerView(recyclerView);
    }

    private void onLeftClick(View v) {
        handleBackAction();
    }

    private void handleBackAction() {
        // In edit mode, back leaves edit mode and restores the back icon; only a second press
        // finishes the screen.
        if (editMode) {
            mTitleView.getTvRightView().setText(getString(R.string.scene_edit));
            // editMode is false after this line, so the tip is hidden and the add button shown.
            editMode = !editMode;
            mPresenter.setEditMode(editMode);
            deleteRoomTip.setVisibility(editMode ? View.VISIBLE : View.GONE);
            addRoomButton.setVisibility(editMode ? View.GONE : View.VISIBLE);
            this.mTitleView.setLeftText("");
            this.mTitleView.setLeftImageView(R.mipmap.ic_title_back_gray);
        } else {
            finish();
        }
    }

    private void onAddRoomClick(View v) {
        // At most 20 rooms, counted from the rooms currently loaded.
        if (rooms.size() < 20) {
            Intent intent = new Intent();
            intent.setClass(this, AddRoomActivity.class);
            intent.putExtra(Key.IntentKey.typeKey, "addRoom");
            startActivity(intent);
        } else {
            ToastUtil.makeText(this, "最多只能新建20个房间", Toast.LENGTH_SHORT);
        }
    }

    private void toggleEditMode(View v) {
        // The label is chosen for the state after the toggle: entering edit mode shows
        // btn_complete, leaving it shows scene_edit.
        String title = getString(editMode ? R.string.scene_edit : R.string.btn_complete);
        mTitleView.getTvRightView().setText(title);
        editMode = !editMode;
        if (editMode) {
            this.mTitleView.setLeftText(getResources().getString(R.string.cancel));
            this.mTitleView.setLeftTextColor(getResources().getColor(R.color.color_1f85ec));
            this.mTitleView.setLeftImageView(0);
        } else {
            this.mTitleView.setLeftText("");
            this.mTitleView.setLeftImageView(R.mipmap.ic_title_back_gray);
        }
        // The presenter is told after the field flips, so it gets the new mode.
        mPresenter.setEditMode(editMode);
        deleteRoomTip.setVisibility(editMode ? View.VISIBLE : View.GONE);
        addRoomButton.setVisibility(editMode ? View.GONE : View.VISIBLE);
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        mView = View.inflate(this, R.layout.activity_room_manager, null);
        recyclerView = mView.findViewById(R.id.rv_room);
        addRoomButton = mView.findViewById(R.id.tv_new_room);
        deleteRoomTip = mView.findViewById(R.id.tv_delete_room_tip);
        rootLayout = mView.findViewById(R.id.rl_root);
        return mView;
    }

    @Override
    public void onBackPressed() {
        handleBackAction();
    }

    private void onRoomItemClick(View view, Object data, int position) {
        // Taps are ignored in edit mode; position indexes rooms directly.
        if (!editMode) {
            Intent intent = new Intent();
            intent.setClass(this, RoomSettingActivity.class);
            intent.putExtra(Key.IntentKey.typeKey, "roomSetting");
            intent.putExtra("roomInfo", rooms.get(position));//传递room信息过去
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the screen, including from the add-room and settings screens, drops edit
        // mode, resets the title bar and reloads the rooms.
        editMode = false;
        mPresenter.setEditMode(editMode);
        deleteRoomTip.setVisibility(View.GONE);
        addRoomButton.setVisibility(View.VISIBLE);
        mTitleView.getTvRightView().setText(getString(R.string.scene_edit));
        this.mTitleView.setLeftText("");
        this.mTitleView.setLeftImageView(R.mipmap.ic_title_back_gray);
        mPresenter.loadRooms();
    }

    @Override
    public void refreshRoomList() {
        // Rebinding every row also gives each row's click handlers their current position.
        adapter.notifyDataSetChanged();
    }

    public void deleteRoom(final int roomId, final int position) {
        showDeleteConfirm(roomId, position);

    }

    /**
     * 删除确认弹窗
     */
    private void showDeleteConfirm(final int roomId, final int position) {
        // A fresh popup is built each time, and the field keeps it so the two handlers can dismiss
        // it.
        popupDialog = new CompatPopupWindow.CompatPopupWindowBuilder(this)
                .setBackgroundAlpha(0.35F);

        View layoutView = View.inflate(this, R.layout.layout_pop_confirm_delete, null);
        layoutView.findViewById(R.id.id_delete).setOnClickListener(v -> onConfirmDelete(roomId, position, v));
        layoutView.findViewById(R.id.id_cancle_delete).setOnClickListener(v -> onCancelDelete(v));

        popupDialog.setBackgroundAlpha(0.5f);
        popupDialog.setLocation(5);//设置dialog的显示位置
        popupDialog.setContentView(layoutView);
        popupDialog.show(layoutView);
    }

    private void onCancelDelete(View v) {
        popupDialog.dismiss();
    }

    private void onConfirmDelete(final int roomId, final int position, View v) {
        // The presenter deletes the room; the popup closes right away without waiting for the
        // result.
        mPresenter.deleteRoom(roomId, position);
        popupDialog.dismiss();
    }

    @Override
    public void showLoadFailed() {

        // On a failed load the edit and add controls are hidden and the error page's button
        // retries the load.
        mTitleView.setRightTextVisible(View.GONE);
        addRoomButton.setVisibility(View.GONE);
        pageStateHolder.setLoadState(PageStateHolder.LoadState.ERROR);
        pageStateHolder.setErrorButtonClickListener(v -> onRetryClick(v));
    }

    private void onRetryClick(View v) {
        mPresenter.loadRooms();
    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void onLoadFinished() {
        // A successful load brings back the edit and add controls that showLoadFailed hid.
        mTitleView.setRightTextVisible(View.VISIBLE);
        addRoomButton.setVisibility(View.VISIBLE);
        pageStateHolder.setLoadState(PageStateHolder.LoadState.SUCCESS);
    }
}
