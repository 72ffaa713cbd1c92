/*
 * Shows a bottom-sheet list of items. Each item's sortOrder separates timer entries (0) from music
 * commands (1), and its online flag marks the current choice. A click derives a mode from the
 * sortOrder of the marked item and of the clicked one, calls IOnChoiceTimingListener and closes
 * the dialog. Timer clicks move the online mark and pick a callback from the item's remark text,
 * while music clicks call onActionClicked. applyChoice replays the stored selection through a
 * separate dispatch, in which music items call onSmartChecked.
 */
package com.calsalio.slznapp.ui.widget.music;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.calsalio.log.Logc;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.recycler.BaseRecyclerViewAdapter;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.manager.music.IOnChoiceTimingListener;
import com.calsalio.slznapp.manager.music.MusicSmartListAdapter;
import com.calsalio.slznapp.model.music.SceneRequireDeviceModel;
import com.calsalio.ui.sdk.CommonBottomDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择智能情景
 */

public class MusicSmartDialog extends CommonBottomDialog {

    private Context context;
    private XRecyclerView recyclerView;
    private MusicSmartListAdapter adapter;
    /**
     * setDevices replaces this with the caller's own list, so updateSelection changes the caller's
     * items and list too.
     */
    private List<SceneRequireDeviceModel.ProductsBean.UserDeviceListBean> devices = new ArrayList<>();
    private SceneRequireDeviceModel.ProductsBean.UserDeviceListBean selectedDevice;
    private int selectedIndex;
    /**
     * Set true on every item click; nothing in this class sets it back.
     */
    private boolean busy = false;

    private IOnChoiceTimingListener timingListener;
    public int mode = 0;// 1,"定时","已开启"  //2,"音乐","开启"   //3,"音乐","关闭"   //4,"定时","关闭"

    public MusicSmartDialog(@NonNull Context context,IOnChoiceTimingListener timingListener) {
        super(context);
        this.context = context;
        this.timingListener = timingListener;
        initView();
    }



    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_music_smart, null);

        recyclerView = (XRecyclerView) view.findViewById(R.id.recycler_view);
        adapter = new MusicSmartListAdapter(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Pull-to-refresh and load-more are off, so the list changes only through setDevices or
        // updateSelection.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setAdapter(adapter);



        setViewContent(view);

        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object o, int position) {
                setBusy(true);
                int oldOrder = 0;
                // The last online item sets oldOrder; when none is online it stays 0, which is
                // handled like a timer being current.
                for (int i = 0; i < devices.size(); i++) {
                    SceneRequireDeviceModel.ProductsBean.UserDeviceListBean deviceListBean = devices.get(i);
                    if (deviceListBean.getOnline()){
                        oldOrder = deviceListBean.getSortOrder();
                    }
                }

                SceneRequireDeviceModel.ProductsBean.UserDeviceListBean bean = (SceneRequireDeviceModel.ProductsBean.UserDeviceListBean) o;
                setSelectedDevice(bean);
                setSelectedIndex(position);
                int newOrder = bean.getSortOrder();

                // Example: a marked item with sortOrder 1 and a clicked item with sortOrder 0 give
                // mode 4, while marked 0 and clicked 1 give mode 2. Orders other than 0 and 1
                // leave mode at its previous value, since the field is not reset per click.
                if (oldOrder == 0){//定时 或 音乐打开
                    if (newOrder == 0){//定时
                        mode = 1;
                    } else if (newOrder == 1) {//音乐
                        mode = 2;
                    }
                } else if (oldOrder == 1) {
                    if (newOrder == 0){//定时
                        mode = 4;
                    } else if (newOrder == 1) {//音乐
                        mode = 3;
                    }
                }


                Logc.info("changeMode"+mode);

                if (timingListener != null){
                    // Only mode 1 moves the online mark; modes 2 to 4 leave the list as it is and
                    // all call onActionClicked, so only getSelectedDevice or the public mode field
                    // tell them apart.
                    if (mode == 1){
                        updateSelection(position, bean);
                        // A Java String switch compares with equals: a remark matching no case
                        // fires no callback, and a null remark throws NullPointerException.
                        switch (bean.getRemark()){
                            case "10分钟后关闭":
                                timingListener.onTenMinutesChecked();
                                break;
                            case "20分钟后关闭":
                                timingListener.onTwentyMinutesChecked();
                                break;
                            case "30分钟后关闭":
                                timingListener.onThirtyMinutesChecked();
                                break;
                            case "取消定时播放":
                                timingListener.onCancelChecked();
                                break;
                        }
                    }else if (mode == 2){
                        timingListener.onActionClicked();
                    }else if (mode == 3){
                        timingListener.onActionClicked();
                    }else if (mode == 4){
                        timingListener.onActionClicked();
                    }
                }

                // The dialog closes after every click, including clicks whose mode dispatches
                // nothing.
                cancel();

            }
        });

    }

    /**
     * Precondition: selectIndex is a valid index into devices. The online flag is cleared on every
     * item before the chosen item is marked and stored at that index.
     */
    public void updateSelection(int selectIndex, SceneRequireDeviceModel.ProductsBean.UserDeviceListBean selectedScene) {
        for (int i = 0; i < devices.size(); i++) {
            SceneRequireDeviceModel.ProductsBean.UserDeviceListBean button = devices.get(i);
            button.setOnline(false);
        }
        selectedScene.setOnline(true);
        devices.set(selectIndex, selectedScene);

        // Pushes the whole list back to the adapter so the marks redraw.
        adapter.setListAll(devices);
    }

    public void setDevices(List<SceneRequireDeviceModel.ProductsBean.UserDeviceListBean> devices) {
        this.devices = devices;
        adapter.setListAll(devices);
    }

    public List<SceneRequireDeviceModel.ProductsBean.UserDeviceListBean> getDevices() {

        return devices;
    }

    public boolean isBusy() {
        return busy;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }


    public SceneRequireDeviceModel.ProductsBean.UserDeviceListBean getSelectedDevice() {
        return selectedDevice;
    }

    public void setSelectedDevice(SceneRequireDeviceModel.ProductsBean.UserDeviceListBean selectedDevice) {
        this.selectedDevice = selectedDevice;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * Needs a prior click, otherwise selectedDevice is null. Dispatch depends only on the chosen
     * item's sortOrder: 0 goes by remark, 1 goes to onSmartChecked.
     */
    public void applyChoice() {
        // Unlike the click path, this moves the online mark for music items as well as for timers.
        updateSelection(getSelectedIndex(), getSelectedDevice());
        if (timingListener != null) {
            SceneRequireDeviceModel.ProductsBean.UserDeviceListBean bean = getSelectedDevice();
            int order = bean.getSortOrder();
            if (order == 0){//定时器
                switch (bean.getRemark()){
                    case "10分钟后关闭":
                        timingListener.onTenMinutesChecked();
                        break;
                    case "20分钟后关闭":
                        timingListener.onTwentyMinutesChecked();
                        break;
                    case "30分钟后关闭":
                        timingListener.onThirtyMinutesChecked();
                        break;
                    case "取消定时播放":
                        timingListener.onCancelChecked();
                        break;
                }
            }else if (order == 1){//音乐命令
                timingListener.onSmartChecked();
            }
        }

    }

}
