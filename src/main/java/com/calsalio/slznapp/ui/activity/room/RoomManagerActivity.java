/*
 * Lists the user's rooms and switches between browse mode, where tapping a room opens its
 * settings, and edit mode, where empty rooms can be swiped to delete and rooms can be reordered by
 * long-press drag. The presenter owns the room list. initData takes that list once and the adapter
 * wraps the same instance, so showRoomList only needs notifyDataSetChanged as long as the
 * presenter changes that list in place. editMode is the shared switch read by the title buttons,
 * back handling, the swipe rule in binding and the drag callback, and it is mirrored into the
 * presenter. Each onResume returns to browse mode and reloads the rooms.
 */
package com.calsalio.slznapp.ui.activity.room;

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
import com.calsalio.slznapp.constant.Key;
import com.calsalio.slznapp.model.RoomInfoBean;
import com.calsalio.slznapp.model.room.RoomTypeBean;
import com.calsalio.slznapp.presenter.room.RoomManagerContract;
import com.calsalio.slznapp.presenter.room.RoomManagerPresenter;
import com.calsalio.slznapp.utils.RoomTouchCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 房间管理页面
 */

public class RoomManagerActivity extends BaseTortaNexActivity<RoomManagerPresenter> implements RoomManagerContract.View {

    private SwipeMenuRecyclerView swipeRecyclerView;//房间列表
    private TextView newRoomButton;//新建房间
    private TextView deleteRoomTip;//删除房间提示
    private RoomManagerAdapter adapter;//适配器
    /**
     * True while editing. It drives the title texts, the delete tip, the new-room button, whether
     * rows can swipe, and whether long-press drag starts.
     */
    private boolean editMode = false;
    /**
     * Replaced in initData by the presenter's list. The adapter, item clicks and the 10-room limit
     * all read this same instance.
     */
    private List<RoomInfoBean> roomList = new ArrayList<>();
    private PageStateHolder pageStateHolder;
    private RelativeLayout rootLayout;

    //初始化
    @Override
    protected View initView(LayoutInflater inflater) {
        mView = View.inflate(this, R.layout.activity_room_manager, null);
        swipeRecyclerView = (SwipeMenuRecyclerView) mView.findViewById(R.id.rv_room);
        newRoomButton = (TextView) mView.findViewById(R.id.tv_new_room);
        deleteRoomTip = (TextView) mView.findViewById(R.id.tv_delete_room_tip);
        rootLayout = (RelativeLayout) mView.findViewById(R.id.rl_root);
        return mView;
    }

    //数据
    @Override
    protected void initData() {
        super.initData();
        // Empty, error and success states are layered on rootLayout.
        pageStateHolder = new PageStateHolder(rootLayout);
        // Pull-to-refresh and load-more are both off; reloading happens only in onResume and
        // through the error retry.
        swipeRecyclerView.setLoadingMoreEnabled(false);
        swipeRecyclerView.setPullRefreshEnabled(false);

        swipeRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Must come before the adapter is built, because the adapter keeps this list reference.
        roomList = mPresenter.getRoomList();
        adapter = new RoomManagerAdapter(roomList, this);
        swipeRecyclerView.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(mContext)
                        .color(ContextCompat.getColor(mContext, R.color.color_e2))
                        .size(1)
                        .showLastDivider()
                        .margin(1)
                        .build());
        swipeRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();

        //进入页面，默认非编辑状态，获取房间列表
        editMode = false;
        // Sends the reset browse mode to the presenter. Together with the reload below, each
        // return to the screen, for example from the add or settings page, starts unedited with
        // fresh rooms.
        mPresenter.setEditMode(editMode);
        deleteRoomTip.setVisibility(View.GONE);
        newRoomButton.setVisibility(View.VISIBLE);
        mTitleView.getTvRightView().setText(getString(R.string.scene_edit));
        mTitleView.setLeftText("");
        mTitleView.setLeftImageView(R.mipmap.ic_title_back_gray);

        mPresenter.loadRoomList();
    }

    //事件监听
    @Override
    protected void initEvent() {
        super.initEvent();
        // Needs the adapter created in initData.
        setupItemTouchHelper();
        mTitleView.setLeftOnClickListener(this::onBackClick);

        mTitleView.a(getString(R.string.edit_text), this::onEditToggleClick);

        newRoomButton.setOnClickListener(this::onAddRoomClick);

        adapter.setOnItemClickListener(this::onRoomItemClick);
    }

    private void onBackClick(View v) {
        handleBackAction();
    }

    /**
     * Flips editMode. The label is chosen from the old value before the flip, so entering edit
     * shows the complete text and leaving shows the edit text. Entering edit also swaps the back
     * icon for a cancel text, and the presenter, tip and new-room button follow the new value.
     */
    private void onEditToggleClick(View v) {
        //切换编辑模式
        String buttonText = getString(editMode ? R.string.scene_edit : R.string.btn_complete);
        mTitleView.getTvRightView().setText(buttonText);
        editMode = !editMode;
        if (editMode) {
            //显示取消按钮
            mTitleView.setLeftText(getResources().getString(R.string.cancel));
            mTitleView.setLeftTextColor(getResources().getColor(R.color.color_1f85ec));
            // Resource 0 clears the back icon while the cancel text is shown.
            mTitleView.setLeftImageView(0);
        } else {
            mTitleView.setLeftText("");
            mTitleView.setLeftImageView(R.mipmap.ic_title_back_gray);
        }
        mPresenter.setEditMode(editMode);
        //编辑情况下隐藏新建房间
        deleteRoomTip.setVisibility(editMode ? View.VISIBLE : View.GONE);
        newRoomButton.setVisibility(editMode ? View.GONE : View.VISIBLE);
    }

    private void onAddRoomClick(View v) {
        // Adding is allowed only below 10 rooms; with 10 or more, only a toast is shown.
        if (roomList.size() < 10) {
            Intent intent = new Intent();
            intent.setClass(RoomManagerActivity.this, AddRoomActivity.class);
            intent.putExtra(Key.IntentKey.PAGE_TYPE, "addRoom");
            startActivity(intent);
        } else {
            ToastUtil.makeText(this, "最多只能新建10个房间", Toast.LENGTH_SHORT).show();
        }
    }

    private void onRoomItemClick(View v, Object item, int position) {
        // Taps do nothing in edit mode. Otherwise the tapped RoomInfoBean goes into the roomInfo
        // extra, so it must be Parcelable or Serializable for putExtra.
        if (!editMode) {
            Intent intent = new Intent();
            intent.setClass(RoomManagerActivity.this, RoomSettingActivity.class);
            intent.putExtra(Key.IntentKey.PAGE_TYPE, "roomSetting");
            intent.putExtra("roomInfo", roomList.get(position));
            startActivity(intent);
        }
    }

    @Override
    public void showRoomList() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void clearRoomList() {
        // Shows the edit title button and the new-room button, then switches to the success state.
        mTitleView.setRightTextVisible(View.VISIBLE);
        newRoomButton.setVisibility(View.VISIBLE);
        pageStateHolder.setLoadState(PageStateHolder.LoadState.SUCCESS);
    }

    @Override
    public void showEmptyRooms() {
        // With no rooms, the edit button is hidden but adding stays available.
        mTitleView.setRightTextVisible(View.GONE);
        newRoomButton.setVisibility(View.VISIBLE);
        pageStateHolder.setLoadState(PageStateHolder.LoadState.EMPTY)
                .setEmptyViewText(R.string.empty_tip);
    }

    @Override
    public void showRoomTypes(List<RoomTypeBean> types) {

    }

    @Override
    public void showRoomLoadError() {
        // On a load failure, both the edit and new-room buttons are hidden; retry reloads through
        // the presenter.
        mTitleView.setRightTextVisible(View.GONE);
        newRoomButton.setVisibility(View.GONE);
        pageStateHolder.setLoadState(PageStateHolder.LoadState.ERROR);
        pageStateHolder.setErrorButtonClickListener(this::onErrorRetryClick);
    }

    private void onErrorRetryClick(View v) {
        mPresenter.loadRoomList();
    }

    @Override
    public void onBackPressed() {
        handleBackAction();
    }

    private void handleBackAction() {
        // Back while editing only leaves edit mode, with the same steps as the toggle's exit
        // branch; here editMode is always true, so the flip sets it to false. Otherwise the screen
        // closes.
        if (editMode) {
            mTitleView.getTvRightView().setText(getString(R.string.scene_edit));
            editMode = !editMode;
            mPresenter.setEditMode(editMode);
            deleteRoomTip.setVisibility(editMode ? View.VISIBLE : View.GONE);
            newRoomButton.setVisibility(editMode ? View.GONE : View.VISIBLE);

            mTitleView.setLeftText("");
            mTitleView.setLeftImageView(R.mipmap.ic_title_back_gray);
        } else {
            finish();
        }
    }

    /**
     * Binds room rows and handles drag moves. roomInfos is the same list as the activity's
     * roomList, so swaps here also reorder the list used by clicks.
     */
    private class RoomManagerAdapter extends HelpRecyclerViewDragAdapter implements RoomTouchCallBack.TouchCallBack {

        private Context context;
        private List<RoomInfoBean> roomInfos;

        @Override
        protected void HelperBindData(HelperRecyclerViewHolder holder, int position, Object item) {
            bindRoomItem(holder, position, (RoomInfoBean) item);
        }

        public RoomManagerAdapter(List<RoomInfoBean> data, Context context) {
            super(data, context, R.layout.item_room_manager);
            this.context = context;
            this.roomInfos = data;
        }

        protected void bindRoomItem(HelperRecyclerViewHolder helper, int position, RoomInfoBean info) {
            SwipeMenuLayout swipe = (SwipeMenuLayout) helper.itemView;

            helper.setText(R.id.tv_room_name, info.getRoomName());

            TextView deviceCount = (TextView) helper.getView(R.id.tv_device_count);
            TextView deleteHeTv = (TextView) helper.getView(R.id.tvDeleteRoom);

            // Counts the room's devices, showing 0 when there is no device list.
            deviceCount.setText(String.format(Locale.getDefault(), "%d个设备", info.getDeviceInfoList() == null ? 0 : info.getDeviceInfoList().size()));
            ImageView deleteBtn = (ImageView) helper.getView(R.id.iv_edit);
            ImageView deleteIcon = (ImageView) helper.getView(R.id.ic_icon_right);

            // Rooms with devices get the gray icon and never swipe open. Empty rooms swipe only if
            // editMode was true when the row was bound.
            if (info.getDeviceInfoList() != null && info.getDeviceInfoList().size() != 0) {
                deleteBtn.setImageResource(R.mipmap.ic_delete_room_gray);
                swipe.setSwipeEnable(false);
            } else {
                deleteBtn.setImageResource(R.mipmap.ic_delete_room_black);
                swipe.setSwipeEnable(editMode);
            }

            // The item's own edit flag chooses between the delete button with the drag icon and
            // the plain arrow icon.
            if (info.isEdit()) {
                deleteBtn.setVisibility(View.VISIBLE);
                deleteIcon.setImageResource(R.mipmap.ic_room_drag);
            } else {
                deleteBtn.setVisibility(View.GONE);
                deleteIcon.setImageResource(R.mipmap.tab_arrow_right);
            }

            // Indexes are looked up with indexOf at click time rather than captured at bind time,
            // so they stay correct after a drag reorders the list.
            deleteBtn.setOnClickListener(v -> onRoomEditClick(info, roomInfos.indexOf(info), v));
            deleteHeTv.setOnClickListener(v -> onRoomDeleteClick(info, roomInfos.indexOf(info), v));
        }

        private void onRoomEditClick(RoomInfoBean info, int position, View v) {
            if (null == info.getDeviceInfoList() || 0 == info.getDeviceInfoList().size()) {
                // Only rooms without devices close the menu. The list index is raised by one to a
                // recycler position, the same offset that onItemMove removes.
                swipeRecyclerView.closeMenu(position + 1);
            }
        }

        /**
         * Passes the room ID and its list index to moveRoom, which forwards both to
         * mPresenter.deleteRoom. The cast requires context to be this activity, which is how
         * initData builds the adapter.
         */
        private void onRoomDeleteClick(RoomInfoBean info, int position, View v) {
            ((RoomManagerActivity) (context)).moveRoom(info.getRoomId(), position);
        }

        @Override
        public void onItemMove(int fromPosition, int toPosition) {
            // Positions are adapter positions, one above list indexes; for example, a move from 2
            // to 3 swaps list items 1 and 2. A target above the list size is ignored.
            if (toPosition > roomInfos.size()) {
                return;
            }
            Logc.info("data>>>>> onItemMove " + fromPosition + ",,," + toPosition);
            Collections.swap(roomInfos, fromPosition - 1, toPosition - 1);//交换fromPosition，到toPosition位置
            notifyItemMoved(fromPosition, toPosition);
            // Rewrites every room's order as its index times ten (0, 10, 20, ...) and sends the
            // whole list as JSON to the presenter on every onItemMove call.
            for (int i = 0; i < roomInfos.size(); i++) {
                roomInfos.get(i).setOrder(i * 10);
            }
            Logc.info("for循环之后的data>>>>>" + roomInfos);
            mPresenter.updateRoomOrder(GsonUtil.getInstance().toJson(roomInfos));
        }
    }

    /**
     * from is a room ID and to is a list index; both go unchanged to deleteRoom.
     */
    public void moveRoom(int from, int to) {
        mPresenter.deleteRoom(from, to);
    }

    /**
     * 设置拖动item
     */
    private void setupItemTouchHelper() {
        // editMode is read on each long press, so drag works only while editing; all other touch
        // handling comes from RoomTouchCallBack.
        RoomTouchCallBack callBack = new RoomTouchCallBack(adapter) {
            //是否可以拖拽
            @Override
            public boolean isLongPressDragEnabled() {
                return editMode;
            }
        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callBack);
        itemTouchHelper.attachToRecyclerView(swipeRecyclerView);
    }
}
