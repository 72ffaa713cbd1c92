/*
 * Drives a list of rooms that can be picked for an upgrade, drawing each row's state text and
 * operate icon from its currentVersion, targetVersion and needUpgrade values. Selection goes
 * through setAllChecked, setItemChecked and selectForUpgrade; selectForUpgrade keeps indexByTypeId
 * so that only one row claims a given related room. Picking a name can rename an existing room
 * from HomeNewFragment.getAllRoomList() in place, and getRenamedRooms exposes those renamed rooms.
 * setItemState finds rows through indexByRoomId, which rebuildIndex must fill after the data is
 * loaded. Clicks reach IUpgradeRoomListener only while selectMode is off and the row's
 * currentVersion is not 2.
 */
package com.calsalio.slznapp.ui.adapter.myhome;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.model.RoomInfoBean;
import com.calsalio.slznapp.model.room.UpgradeRoomBean;
import com.calsalio.slznapp.ui.fragment.myhome.HomeNewFragment;
import com.calsalio.ui.sdk.avloading.util.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpgradeRoomAdapter extends HelperRecyclerViewAdapter<UpgradeRoomBean> {

    private IUpgradeRoomListener listener;
    /**
     * Maps each row's getVersion() value to its list index; filled only by rebuildIndex.
     */
    private SparseIntArray indexByRoomId = new SparseIntArray();
    /**
     * Maps a related room id to the one list index that currently claims it.
     */
    private SparseIntArray indexByTypeId = new SparseIntArray();
    private Map<Integer, RoomInfoBean> renamedRooms = new HashMap<>();
    private boolean selectMode;
    /**
     * 10dp padding is used only for the upgrading icon, so that icon is drawn larger than with the
     * usual 12dp.
     */
    private int upgradingPadding = DensityUtil.dip2px(mContext, 10);
    private int defaultPadding = DensityUtil.dip2px(mContext, 12);

    public UpgradeRoomAdapter(Context context) {
        super(context, R.layout.item_upgrade_room, R.layout.item_one_click_add);
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder holder, int position, UpgradeRoomBean itemBean) {
        // Nothing is bound while no listener is set, so setListener must come before the list is
        // shown.
        if (listener == null) return;
        holder.itemView.setOnClickListener(v -> onItemClick(itemBean, position, v));
        ImageView view = (ImageView) holder.getView(R.id.iv_operate);
        // Rows with an empty getFirmwareUrl() get no state text, labels or icon click; they still
        // get the icon and padding below.
        if (!TextUtils.isEmpty(itemBean.getFirmwareUrl())) {
            view.setOnClickListener(v -> onOperateClick(itemBean, position, v));
            TextView tvState = (TextView) holder.getView(R.id.tv_upgrade_state);
            if (itemBean.getTargetVersion() == 0) {
                tvState.setVisibility(View.GONE);
            } else {
                tvState.setVisibility(View.VISIBLE);
                if (itemBean.getCurrentVersion() == 2) {
                    tvState.setTextColor(ContextCompat.getColor(mContext, R.color.color_3eb59b));
                    tvState.setText(mContext.getString(R.string.successfully_upgraded));
                } else {
                    tvState.setTextColor(ContextCompat.getColor(mContext, R.color.color_3888ff));
                    if (itemBean.getTargetVersion() == 2) {
                        // Falls back to getFirmwareUrl() when the row has no room name.
                        tvState.setText(String.format(mContext.getString(R.string.related_existing_room_s), TextUtils.isEmpty(itemBean.getRoomName()) ? itemBean.getFirmwareUrl() : itemBean.getRoomName()));
                    } else {
                        tvState.setText(String.format(mContext.getString(R.string.add_new_room_s), itemBean.getRoomName()));
                    }
                }
            }
            holder.setText(R.id.tv_room_type, itemBean.getFirmwareUrl());
            holder.setText(R.id.tv_room_desc, itemBean.getChecksum());
        }
        // Padding is reset on every bind because recycled views may still carry the upgrading
        // padding.
        view.setPadding(defaultPadding, defaultPadding, defaultPadding, defaultPadding);
        if (!itemBean.isNeedUpgrade()) {
            view.setImageResource(R.mipmap.ic_room_default);
        } else if (itemBean.getCurrentVersion() == 0) {
            view.setImageResource(R.mipmap.ic_room_checked);
        } else if (itemBean.getCurrentVersion() == 1) {
            view.setPadding(upgradingPadding, upgradingPadding, upgradingPadding, upgradingPadding);
            view.setImageResource(R.mipmap.ic_upgrading);
        } else if (itemBean.getCurrentVersion() == 2) {
            view.setImageResource(R.mipmap.ic_upgrade_completed);
        } else if (itemBean.getCurrentVersion() == 3) {
            view.setImageResource(R.mipmap.ic_upgrade_failed);
        }
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }

    /**
     * Rows with currentVersion 2 are left untouched. Checking a row sets targetVersion 1 and a
     * name taken from getFirmwareUrl(), and moves currentVersion 3 back to 0; unchecking sets
     * targetVersion 0.
     */
    public void setAllChecked(boolean bChecked) {
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getCurrentVersion() != 2) {
                mList.get(i).setNeedUpgrade(bChecked);
                if (bChecked) {
                    mList.get(i).setTargetVersion(1);
                    mList.get(i).setRoomName(renameConflicting(i, mList.get(i).getFirmwareUrl()));
                    if (mList.get(i).getCurrentVersion() == 3) {
                        mList.get(i).setCurrentVersion(0);
                    }
                } else {
                    mList.get(i).setTargetVersion(0);
                }
            }
        }
        notifyDataSetChanged();
    }

    public Map<Integer, RoomInfoBean> getRenamedRooms() {
        return renamedRooms;
    }

    /**
     * Changes only needUpgrade, leaving the row's target version and room name as they were.
     */
    public void setItemChecked(int position, boolean bChecked) {
        mList.get(position).setNeedUpgrade(bChecked);
        notifyDataSetChanged();
    }

    /**
     * Looks up the row by its indexByRoomId key. SparseIntArray.get returns 0 for a key it lacks,
     * so an unknown key updates row 0.
     */
    public void setItemState(int index, int state) {
        mList.get(indexByRoomId.get(index)).setCurrentVersion(state);
        notifyDataSetChanged();
    }

    /**
     * @param position    列表中的位置
     * @param version     待更新的版本
     * @param relatedRoom 关联的房间ID
     * @param newRoomName 新建的房间名称
     */
    public void selectForUpgrade(int position, int version, int relatedRoom, String newRoomName) {
        mList.get(position).setNeedUpgrade(true);
        mList.get(position).setTargetVersion(version);
        // Releases any room this row claimed before, so re-selecting the same room does not reset
        // the row itself below.
        int ownClaim = indexByTypeId.indexOfValue(position);
        if (ownClaim >= 0) {
            indexByTypeId.removeAt(ownClaim);
        }
        // If another row holds relatedRoom, it loses it: roomId 0, targetVersion 1 and a name from
        // its own getFirmwareUrl(). For example, if row 5 holds room 7 and row 3 selects room 7,
        // row 5 is reset and the map ends as {7: 3}.
        if (relatedRoom != 0 && indexByTypeId.indexOfKey(relatedRoom) >= 0) {
            int index = indexByTypeId.get(relatedRoom);
            mList.get(index).setRoomId(0);
            mList.get(index).setTargetVersion(1);
            mList.get(index).setRoomName(renameConflicting(index, mList.get(index).getFirmwareUrl()));
        }
        mList.get(position).setRoomId(relatedRoom);
        // Runs even when relatedRoom is 0, so key 0 can hold a claim too.
        indexByTypeId.put(relatedRoom, position);
        mList.get(position).setRoomName(renameConflicting(position, newRoomName));
        notifyDataSetChanged();
    }

    public void rebuildIndex() {
        // Entries are only added or overwritten, never cleared, so keys from earlier data stay in
        // the map.
        for (int i = 0; i < mList.size(); i++) {
            indexByRoomId.put(mList.get(i).getVersion(), i);
        }
    }

    /**
     * Always returns newName unchanged. If an existing room has the same name, that room is
     * renamed to 原 + name + the smallest i from 1 upward that is not already taken, and it is
     * recorded under this position. For example, "Kitchen" with "原Kitchen1" already present
     * renames the existing room to "原Kitchen2". Only the first matching room is renamed, and a
     * later rename for the same position replaces the map entry.
     */
    private String renameConflicting(int position, String newName) {
        List<String> nameList = new ArrayList<>();
        for (RoomInfoBean infoBean : HomeNewFragment.getAllRoomList()) {
            nameList.add(infoBean.getRoomName());
        }
        for (RoomInfoBean infoBean : HomeNewFragment.getAllRoomList()) {
            if (!TextUtils.isEmpty(newName) && newName.equals(infoBean.getRoomName())) {
                int i = 1;
                while (nameList.contains("原" + newName + i)) {
                    i++;
                }
                infoBean.setRoomName("原" + newName + i);
                renamedRooms.put(position, infoBean);
                return newName;
            }
        }
        return newName;
    }

    private void onItemClick(UpgradeRoomBean itemBean, int position, View v) {
        if (itemBean.getCurrentVersion() != 2 && !selectMode) {
            listener.onItemClick(v, itemBean, position);
        }
    }

    /**
     * Toggles the row: a selected row is deselected and reported through onItemDeselected, while
     * an unselected row is forwarded as an item click.
     */
    private void onOperateClick(UpgradeRoomBean itemBean, int position, View v) {
        if (itemBean.getCurrentVersion() != 2 && !selectMode) {
            if (itemBean.isNeedUpgrade()) {
                setItemChecked(position, false);
                listener.onItemDeselected(itemBean, position);
            } else {
                listener.onItemClick(v, itemBean, position);
            }
        }
    }

    @Override
    public int checkLayout(UpgradeRoomBean upgradeRoomBean, int position) {
        // Returns 0 for rows with a firmware URL and 1 for rows without one; the constructor
        // supplies two layouts, item_upgrade_room and item_one_click_add.
        return TextUtils.isEmpty(upgradeRoomBean.getFirmwareUrl()) ? 1 : 0;
    }

    public void setListener(IUpgradeRoomListener listener) {
        this.listener = listener;
    }

    public interface IUpgradeRoomListener {
        void onItemClick(View view, UpgradeRoomBean itemBean, int position);

        void onItemDeselected(UpgradeRoomBean itemBean, int position);
    }
}
