/*
 * Lets the user turn the rooms offered by the presenter into standard rooms, then runs the
 * conversion in chained stages driven by presenter callbacks. showRoomTypes builds the list from a
 * string-array resource, with an extra first row that the state logic treats as a select-all
 * header. Tapping a room either toggles all rows or asks the presenter for the room's scenes to
 * choose between creating a new room and linking an existing one. The upgrade button first syncs
 * renamed rooms, then checks the batch of new rooms, then upgrades the linked rooms one by one;
 * each callback starts the next stage. Success times per room are gathered in upgradeTimeMap and
 * saved to shared preferences under the user's id when the run ends.
 */
package com.calsalio.slznapp.ui.activity.myhome;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.utils.PageStateHolder;
import com.calsalio.appliances.common.utils.VersionUtils;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.log.Logc;
import com.calsalio.recyclerview.divider.HorizontalDividerItemDecoration;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.model.db.UpgradeFlagBean;
import com.calsalio.slznapp.model.room.BatchAddRoomBean;
import com.calsalio.slznapp.model.room.RoomDeviceSceneBean;
import com.calsalio.slznapp.model.RoomInfoBean;
import com.calsalio.slznapp.model.room.RoomTypeBean;
import com.calsalio.slznapp.model.room.UpgradeRoomBean;
import com.calsalio.slznapp.presenter.room.UpgradeRoomContract;
import com.calsalio.slznapp.presenter.room.UpgradeRoomPresenter;
import com.calsalio.slznapp.ui.adapter.myhome.SelectRelatedRoomAdapter;
import com.calsalio.slznapp.ui.adapter.myhome.UpgradeRoomAdapter;
import com.calsalio.slznapp.utils.DbUtils;
import com.calsalio.ui.sdk.BaseAbstractDialog;
import com.calsalio.ui.sdk.CommonBottomDialog;
import com.calsalio.ui.sdk.CommonToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpgradeRoomActivity extends BaseTortaNexActivity<UpgradeRoomPresenter> implements UpgradeRoomContract.View{

    private RecyclerView roomRecycler;
    private TextView upgradeButton;

    private UpgradeRoomAdapter roomAdapter;
    private CommonBottomDialog addTypeDialog;
    private PageStateHolder pageStateHolder;
    private Group dataGroup;
    /**
     * Scenes of type 0 from the last showRoomDevices call; the related-room dialog lists them.
     */
    private List<RoomDeviceSceneBean> relatedScenes;
    private CommonBottomDialog relatedRoomDialog;
    private SelectRelatedRoomAdapter relatedRoomAdapter;
    private List<UpgradeRoomBean> roomList;
    /**
     * List position of the last tapped row; the dialogs and showRoomDevices act on this row.
     */
    private int selectedIndex;
    private boolean loading;
    /**
     * Rooms to be created in the current run, sent to checkUpgradeStatus as JSON.
     */
    private List<BatchAddRoomBean> batchAddRooms;
    /**
     * Linked rooms to be upgraded in order; upgradeIndex points at the one in progress.
     */
    private List<UpgradeRoomBean> pendingRooms;
    private int upgradeIndex;
    /**
     * Rows after the header whose current version is not 2; refreshUpgradeState recomputes it and
     * onBackPressed warns while it is above zero.
     */
    private int remainingCount;
    /**
     * Room id (as a string) to the success time in milliseconds, loaded from and written back to
     * shared preferences.
     */
    private Map<String,String> upgradeTimeMap = new HashMap<>();
    private HetUserInfoBean userInfo;

    public static void start(Context context) {
        Intent intent = new Intent(context,UpgradeRoomActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        View rootView = inflater.inflate(R.layout.activity_upgrade_room,null);
        dataGroup = rootView.findViewById(R.id.data_group);
        roomRecycler = rootView.findViewById(R.id.rv_room);
        upgradeButton = rootView.findViewById(R.id.tv_upgrade);
        return rootView;
    }

    @Override
    protected void initData() {
        super.initData();
        userInfo = HetUserManager.getInstance().getUserInfo();
        if (userInfo != null){
            // The key carries the user id, so each account keeps its own time map; without a user
            // the map stays empty.
            String dataStr = SharePreferencesUtil.getString(mContext,"upgrade_time_str" + userInfo.getUserId());
            if (!TextUtils.isEmpty(dataStr)){
                // Gson parses into a raw HashMap, so the values are only strings if they were
                // stored as strings, which showCheckResult and showUpgradeResult ensure.
                upgradeTimeMap = new Gson().fromJson(dataStr, HashMap.class);
                Logc.log("-----mDataMap----" + GsonUtil.getInstance().toJson(upgradeTimeMap));
            }
        }
        pageStateHolder = new PageStateHolder((ViewGroup)mView.findViewById(R.id.cl_container));

        roomRecycler.setLayoutManager(new LinearLayoutManager(mContext,RecyclerView.VERTICAL,false));
        roomRecycler.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(mContext)
                        .color(ContextCompat.getColor(mContext,R.color.transparent))
                        .margin(DensityUtils.dip2px(mContext,5)).showLastDivider().build());
        roomAdapter = new UpgradeRoomAdapter(mContext);
        roomRecycler.setAdapter(roomAdapter);
        roomAdapter.setListener(new UpgradeRoomAdapter.IUpgradeRoomListener() {
            @Override
            public void onItemDeselected(UpgradeRoomBean item, int position) {
                refreshUpgradeState(false);
            }

            @Override
            public void onItemClick(View view, UpgradeRoomBean itemBean, int position) {
                // Recorded before the presenter call so showRoomDevices and the dialogs know which
                // row the answer belongs to.
                selectedIndex = position;
                // A row with an empty firmware URL works as the select-all toggle: it sets every
                // row to the opposite of its own selection.
                if (TextUtils.isEmpty(itemBean.getFirmwareUrl())){
                    roomAdapter.setAllChecked(!itemBean.isNeedUpgrade());
                    refreshUpgradeState(false);
                }else {
                    mPresenter.loadRoomDevices();
                }
            }
        });

        mPresenter.loadRoomTypes();
    }

    /**
     * While rooms are still not done, leaving asks for confirmation; the cancel button also stores
     * the upgrade flag before leaving, the confirm button just leaves.
     */
    @Override
    public void onBackPressed() {
        if (remainingCount > 0){
            showComDialog(String.format(getString(R.string.close_upgrade_title),remainingCount),getString(R.string.close_upgrade_message),
                    getString(R.string.close_upgrade_confirm),getString(R.string.close_upgrade_cancel),
                    new BaseAbstractDialog.CommonDialogCallBack() {
                        @Override
                        public void onCancelClick() {
                            saveUpgradeFlag();
                            UpgradeRoomActivity.super.onBackPressed();
                        }

                        @Override
                        public void onConfirmClick(String... params) {
                            UpgradeRoomActivity.super.onBackPressed();
                        }
                    });
        }else {
            super.onBackPressed();
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mTitleView.setLeftOnClickListener(this::onBackClick);
        upgradeButton.setOnClickListener(this::onUpgradeClick);
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * Sorts the rows into rooms to create (target version 1) and rooms to link, then starts the
     * first stage that has work: sync renames, batch-create check, or linked upgrades. Only
     * selected rows with a firmware URL whose current version is not 2 take part.
     */
    private void onUpgradeClick(View view) {
        batchAddRooms = new ArrayList<>();
        pendingRooms = new ArrayList<>();
        // Keyed by list position; entries are removed below for linked and unselected rows, so
        // only renamed rows that will be created are synced.
        Map<Integer,RoomInfoBean> renamedRooms = roomAdapter.getRenamedRooms();
        for (int i = 0; i < roomAdapter.getList().size(); i++) {
            UpgradeRoomBean itemBean = roomAdapter.getList().get(i);
            if (itemBean.isNeedUpgrade() && !TextUtils.isEmpty(itemBean.getFirmwareUrl()) && itemBean.getCurrentVersion() != 2){
                if (itemBean.getTargetVersion() == 1){/*新建*/
                    roomAdapter.setItemState(itemBean.getVersion(),1);
                    // The row's version value serves as the room id for the batch request.
                    batchAddRooms.add(new BatchAddRoomBean(itemBean.getVersion(),itemBean.getRoomName()));
                }else {/*关联*/
                    // remove(i) boxes i to an Integer, so it removes the map entry for position i
                    // rather than an index.
                    renamedRooms.remove(i);
                    pendingRooms.add(itemBean);
                }
            }else {
                renamedRooms.remove(i);
            }
        }
        setLoading(true);
        upgradeButton.setEnabled(false);
        upgradeButton.setText(getString(R.string.upgrading));

        // showSyncFinished continues with the same batch-check or upgrade step, so the stages run
        // in this order whichever one starts.
        if (renamedRooms.values().size() > 0){
            mPresenter.syncRooms(renamedRooms.values());
        }else if (batchAddRooms.size() > 0){
            mPresenter.checkUpgradeStatus(GsonUtil.getInstance().toJson(batchAddRooms));
        }else {
            upgradeNextRoom();
        }
    }

    /*开始升级列表*/
    private void upgradeNextRoom() {
        upgradeIndex = 0;

        if (upgradeIndex < pendingRooms.size()){
            roomAdapter.setItemState(pendingRooms.get(upgradeIndex).getVersion(),1);
        }
        mPresenter.upgradeRoomList(pendingRooms);
    }

    @Override
    public void showRoomTypes(List<RoomTypeBean> rooms) {
        // Room type ids are parsed to integers so they can be matched against the numeric first
        // field of each resource entry.
        List<Integer> typeIds = new ArrayList<>();
        for (RoomTypeBean sourceItem : rooms){
            typeIds.add(Integer.valueOf(sourceItem.getRoomTypeId()));
        }

        roomList = new ArrayList<>();
        // Placeholder first row; refreshUpgradeState skips index 0 and uses it only for the
        // select-all check mark.
        roomList.add(new UpgradeRoomBean());
        String[] roomInfoArray = getResources().getStringArray(R.array.room_info_arr);
        for (String roomStr : roomInfoArray){
            // Each entry is split on a literal pipe into id, then two text fields; for example
            // "5|A|B" adds UpgradeRoomBean(5, "A", "B") only when 5 is among the returned type
            // ids.
            String[] room = roomStr.split("\\|");
            if (typeIds.contains(Integer.parseInt(room[0]))){
                roomList.add(new UpgradeRoomBean(Integer.parseInt(room[0]),room[1],room[2]));
            }
        }
        roomAdapter.setListAll(roomList);
        roomAdapter.rebuildIndex();
        refreshUpgradeState(false);

        /*数据加载完成*/
        updateLoadState(PageStateHolder.LoadState.SUCCESS);
    }

    @Override
    public void showLoadError() {
        /*数据加载异常*/
        updateLoadState(PageStateHolder.LoadState.ERROR);
    }

    @Override
    public void showRoomDevices(List<RoomDeviceSceneBean> rooms) {
        relatedScenes = new ArrayList<>();
        for (RoomDeviceSceneBean room : rooms){
            if (room.getSceneType() == 0){
                relatedScenes.add(room);
            }
        }
        if (relatedScenes == null || relatedScenes.size() <= 0){
            roomAdapter.selectForUpgrade(selectedIndex,1,0,roomAdapter.getList().get(selectedIndex).getFirmwareUrl());
            refreshUpgradeState(false);
        }else {
            showUpgradeTypeDialog();
        }
    }

    @Override
    public void showCheckResult(boolean isUpgrade) {
        Logc.log("-----batchAdd-----" + isUpgrade);
        for (BatchAddRoomBean room : batchAddRooms){
            if (isUpgrade){
                upgradeTimeMap.put(String.valueOf(room.getRoomId()),String.valueOf(System.currentTimeMillis()));
            }
            roomAdapter.setItemState(room.getRoomId(),isUpgrade ? 2 : 3);
        }
        upgradeNextRoom();
    }

    @Override
    public void showUpgradeResult(boolean isSuccess, int updateType) {/*升级结果*/
        Logc.log(isSuccess + "-----updateType-----" + updateType);
        if (isSuccess){
            upgradeTimeMap.put(String.valueOf(updateType),String.valueOf(System.currentTimeMillis()));
        }
        roomAdapter.setItemState(updateType,isSuccess ? 2 : 3);

        // Moves on and marks the next pending room as in progress; the presenter keeps driving the
        // sequence.
        upgradeIndex++;
        if (upgradeIndex < pendingRooms.size()){
            roomAdapter.setItemState(pendingRooms.get(upgradeIndex).getVersion(),1);
        }
    }

    @Override
    public void showUpgradeDone() {
        for (UpgradeRoomBean itemBean : roomAdapter.getList()){
            if (itemBean.getCurrentVersion() == 3){
                CommonToast.showToast(this,getString(R.string.upgrade_failed));
                break;
            }
        }
        if (userInfo != null) {
            SharePreferencesUtil.putString(this,"upgrade_time_str" + userInfo.getUserId(), GsonUtil.getInstance().toJson(upgradeTimeMap));
        }
        RxManage.getInstance().post("switch_room_success",null);
        refreshUpgradeState(true);
    }

    @Override
    public void showSyncFinished() {
        // Continues the chain started in onUpgradeClick after renamed rooms have been synced.
        if (batchAddRooms.size() > 0){
            mPresenter.checkUpgradeStatus(GsonUtil.getInstance().toJson(batchAddRooms));
        }else {
            upgradeNextRoom();
        }
    }

    /**
     * Scans the rows after the header to set remainingCount, the select-all mark and the button.
     * Example: rows at versions 2, 3 and 0 with the last selected give remainingCount 2, canRetry
     * and canUpgrade true; with done set the button reads the single-room retry text for the
     * failed row. With done false the button only reflects whether any selected row is still at
     * version 0.
     */
    private void refreshUpgradeState(boolean done){
        List<UpgradeRoomBean> items = roomAdapter.getList();
        if (items == null){
            return;
        }
        Logc.log("-----json---" + GsonUtil.getInstance().toJson(items));
        boolean canUpgrade = false;
        boolean canRetry = false;
        boolean checkAll = true;
        remainingCount = 0;
        List<String> retryNameList = new ArrayList<>();
        for (int i = 1;i < items.size();i++){
            UpgradeRoomBean itemBean = items.get(i);
            if (itemBean.getCurrentVersion() == 3){
                // The firmware URL value is what the retry button text shows for failed rows.
                retryNameList.add(itemBean.getFirmwareUrl());
                canRetry = true;
            }
            if (itemBean.getCurrentVersion() != 2){
                remainingCount++;
            }
            if (!itemBean.isNeedUpgrade()){
                checkAll = false;
            }
            if (itemBean.isNeedUpgrade() && itemBean.getCurrentVersion() == 0){
                canUpgrade = true;
            }
        }
        roomAdapter.setItemChecked(0,checkAll);

        if (!done){/*未完成全部升级流程*/
            upgradeButton.setEnabled(canUpgrade);
            upgradeButton.setText(getString(R.string.to_upgrade));
            return;
        }
        // Every row reached version 2, so the screen locks, shows the all-done toast and closes.
        if (remainingCount == 0){
            setLoading(true);
            upgradeButton.setEnabled(false);
            upgradeButton.setText(getString(R.string.all_upgraded));
            CommonToast.showToast(this,getString(R.string.upgrade_all_standard_room));
            finish();
        }else {
            if (canRetry){
                setLoading(false);
                upgradeButton.setEnabled(true);
                // The retry text names the first failed row and, when more than one failed, their
                // count.
                upgradeButton.setText(retryNameList.size() > 1 ? String.format(getString(R.string.upgrade_again_more),retryNameList.get(0),retryNameList.size()) : String.format(getString(R.string.upgrade_again_one),retryNameList.get(0)));
            }else {
                setLoading(false);
                upgradeButton.setEnabled(canUpgrade);
                upgradeButton.setText(getString(R.string.to_upgrade));
            }
        }
    }

    /**
     * Records the user id (when logged in), the app version code and a close count of 2 in the
     * database.
     */
    private void saveUpgradeFlag(){
        UpgradeFlagBean upgradeFlagBean = new UpgradeFlagBean();
        HetUserInfoBean userInfoBean = HetUserManager.getInstance().getUserInfo();
        if (userInfoBean != null){
            upgradeFlagBean.setUserId(userInfoBean.getUserId());
        }
        upgradeFlagBean.setVersionCode(VersionUtils.getVersionCode(this));
        upgradeFlagBean.setCloseCount(2);
        DbUtils.saveUpgradeFlag(upgradeFlagBean);
    }

    /**
     * The loading flag is passed to the adapter as its select mode, so rows follow the running
     * state.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
        roomAdapter.setSelectMode(this.loading);
    }

    /**
     * 更新数据请求状态
     */
    private void updateLoadState(PageStateHolder.LoadState loadState){
        // Only the error state attaches the retry handler, which reloads the room types.
        if (loadState == PageStateHolder.LoadState.ERROR){
            dataGroup.setVisibility(View.GONE);
            pageStateHolder.setErrorButtonClickListener(this::onRetryClick);
        }else {
            dataGroup.setVisibility(View.VISIBLE);
        }
        pageStateHolder.setLoadState(loadState);
    }

    private void onRetryClick(View v) {
        mPresenter.loadRoomTypes();
    }

    private void showUpgradeTypeDialog() {
        // Built once and reused on later taps.
        if (addTypeDialog == null){
            addTypeDialog = new CommonBottomDialog(mContext);
            View contentView = View.inflate(mContext,R.layout.dialog_upgrade_type,null);
            contentView.findViewById(R.id.tv_add_room).setOnClickListener(this::onAddRoomClick);
            contentView.findViewById(R.id.tv_related_room).setOnClickListener(this::onRelatedRoomClick);
            addTypeDialog.setViewContent(contentView);
        }
        addTypeDialog.show();
    }

    private void onAddRoomClick(View view) {
        // Marks the tapped row for creation (type 1, id 0) with its firmware URL as the name.
        roomAdapter.selectForUpgrade(selectedIndex,1,0,roomAdapter.getList().get(selectedIndex).getFirmwareUrl());
        refreshUpgradeState(false);
        addTypeDialog.dismiss();
    }

    private void onRelatedRoomClick(View view) {
        showRelatedRoomDialog();
        addTypeDialog.dismiss();
    }

    private void showRelatedRoomDialog() {
        // The adapter receives relatedScenes only when the dialog is first built; later shows just
        // refresh the selected id from the tapped row.
        if (relatedRoomDialog == null){
            relatedRoomDialog = new CommonBottomDialog(mContext);
            View dialogContent = View.inflate(mContext,R.layout.layout_recyclerview,null);
            RecyclerView recyclerView = dialogContent.findViewById(R.id.list_recyclerview);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.addItemDecoration(
                    new HorizontalDividerItemDecoration.Builder(mContext)
                            .color(ContextCompat.getColor(mContext,R.color.color_e2))
                            .margin(1).build());
            relatedRoomAdapter = new SelectRelatedRoomAdapter(mContext);
            recyclerView.setAdapter(relatedRoomAdapter);
            relatedRoomAdapter.setOnItemClickListener(this::onRelatedRoomSelected);
            relatedRoomAdapter.setListAll(relatedScenes);
            relatedRoomDialog.setViewContent(dialogContent);
        }
        relatedRoomAdapter.setSelectedId(roomAdapter.getList().get(selectedIndex).getRoomId());
        relatedRoomDialog.show();
    }

    private void onRelatedRoomSelected(View view, Object item, int position) {
        RoomDeviceSceneBean scenesBean = (RoomDeviceSceneBean)item;
        // Marks the tapped row for linking (type 2) to the chosen scene's id and name.
        roomAdapter.selectForUpgrade(selectedIndex, 2,scenesBean.getSceneId(),scenesBean.getSceneName());
        refreshUpgradeState(false);
        relatedRoomDialog.dismiss();
    }
}
