/*
 * Shows one room's devices as a two-column staggered grid, or every device when the room id is
 * DEFAULT_ROOM_ID. The shared DeviceModel's device map reaches loadDevices from three places: the
 * LiveData observer, one direct call during setup, and a pull-to-refresh reload. Each load is
 * queued on the single-thread executor. There the map is filtered and sorted, and the adapter
 * update and empty-view toggle are posted back to the main thread. The room id comes from the
 * arguments set by newInstance and is read in onCreateView before the models are wired. After
 * onDestroy shuts the executor down, loadDevices ignores further maps.
 */
package com.calsalio.slznapp.fragment.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.gson.Gson;
import com.calsalio.appliances.prv.PullToRefreshBase;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.hetlogmanagersdk.Hetlogmanager;
import com.calsalio.library.api.bind.DevBindService;
import com.calsalio.log.Logc;
import com.calsalio.sdk.LibraryService;
import com.calsalio.slznapp.activity.MyDeviceActivity;
import com.calsalio.slznapp.activity.NewDeviceListActivity;
import com.calsalio.slznapp.adapter.StaggeredDeviceAdapter;
import com.calsalio.slznapp.databinding.FragmentMyhomeNewRoomBinding;
import com.calsalio.slznapp.model.DeviceModel;
import com.calsalio.slznapp.model.RoomModel;
import com.calsalio.slznapp.utils.DeviceControlRouterManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DeviceListFragment extends Fragment {
    /**
     * Room id meaning no room filter: showDevices keeps every device while roomId equals it, and
     * roomId keeps it when no arguments were set.
     */
    public final static int DEFAULT_ROOM_ID = -987;
    private int roomId = DEFAULT_ROOM_ID;
    private RoomModel roomModel;
    private DeviceModel deviceModel;
    private final StaggeredDeviceAdapter deviceAdapter = new StaggeredDeviceAdapter();
    private FragmentMyhomeNewRoomBinding binding;
    /**
     * One thread takes the loads in turn from an unbounded queue, so their posted adapter updates
     * reach the main thread in call order and the last load wins.
     */
    ExecutorService executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>());

    /**
     * Stores the room id in the arguments bundle under "roomId", where onCreateView reads it back,
     * so it survives the fragment being recreated.
     */
    public static DeviceListFragment newInstance(int roomId) {
        Bundle args = new Bundle();
        args.putInt("roomId", roomId);
        DeviceListFragment fragment = new DeviceListFragment();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Runnables posted here from the worker run on the main thread in the order they were posted.
     */
    private void runOnMainThread(@NonNull Runnable runnable){
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(runnable);
    }
    /**
     * Both models come from the activity's provider, so every room page shares the same RoomModel
     * and DeviceModel. The observer is bound to the view lifecycle and stops when the view is
     * destroyed.
     */
    private void setupModels() {
        roomModel = new ViewModelProvider(requireActivity()).get(RoomModel.class);
        deviceModel = new ViewModelProvider(requireActivity()).get(DeviceModel.class);
        deviceModel.getDevices().observe(getViewLifecycleOwner(), this::loadDevices);
        Logc.info("SETUPMODEL" + this);
        // Loads whatever map the model already holds; if it is null, showDevices only logs and
        // refreshes the empty view.
        loadDevices(deviceModel.getDevices().getValue());
    }

    private void initViews() {
        final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(
                2, StaggeredGridLayoutManager.VERTICAL);
        // Lets items move between the two spans to close gaps left by cards of differing heights.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
        binding.deviceList.setLayoutManager(layoutManager);
        binding.deviceList.setAdapter(deviceAdapter);
        RecyclerView.ItemAnimator itemAnimator = binding.deviceList.getItemAnimator();
        // With change animations off, a card rebound in place by updateDevices is redrawn without
        // a cross-fade.
        if (itemAnimator instanceof SimpleItemAnimator) {
            SimpleItemAnimator simpleItemAnimator = (SimpleItemAnimator) itemAnimator;
            simpleItemAnimator.setSupportsChangeAnimations(false);
        }
        deviceAdapter.setOnItemClickListener(this::onDeviceClick);
        binding.actionButton.setOnClickListener(this::onAddDeviceClick);
        binding.scrollContainer.setOnRefreshListener(this::onPullRefresh);
    }

    /**
     * Returns early once onDestroy has shut the executor down, because execute on a shut-down
     * ThreadPoolExecutor throws RejectedExecutionException under its default policy.
     */
    private void loadDevices(Map<String, DeviceModel.DeviceData> deviceMap) {
        if (executor.isShutdown()) {
            return;
        }
        executor.execute(() -> {
            this.processDevices(deviceMap);
        });
        // 在后台线程执行
    }

    /**
     * Runs on the worker thread: the list is built off the main thread, and only the adapter and
     * view changes are posted back.
     */
    private void showDevices(Map<String, DeviceModel.DeviceData> deviceMap) {
        if (deviceMap != null) {
            Logc.debug("room id " + roomId + " devices:" + deviceMap.size());
            List<DeviceBean> devices = new ArrayList<>();
            List<DeviceModel.DeviceData> sortedDevices = new ArrayList<>(deviceMap.values());
            // Orders by page*20 + index. For example, page 0 index 19 against page 1 index 3 gives
            // (0-1)*20 + 19-3 = -4, so the first comes earlier; the order holds while an index
            // stays below 20.
            Collections.sort(sortedDevices, (o1, o2) -> (o1.getPage() - o2.getPage()) * 20 + o1.getIndex() - o2.getIndex());
            for (DeviceModel.DeviceData deviceData : sortedDevices) {
                // An entry without a device bean is logged and skipped instead of failing the
                // whole list.
                if (deviceData.getDevice() == null) {
                    Logc.info("ERROR! No device in " + deviceData);
                    continue;
                }
                // The default room id keeps every device; any other id keeps only devices whose
                // own room id matches.
                if (roomId == DEFAULT_ROOM_ID || deviceData.getDevice().getRoomId() == roomId) {
                    devices.add(deviceData.getDevice());
                }
            }
            // A list of a map that a later load has replaced is dropped: the later one is drawn after it.
            runOnMainThread(() -> { if (deviceMap == deviceModel.getDevices().getValue()) updateAdapter(devices); });
        } else {
            Logc.debug("No devices from model for room id " + roomId);
        }
        // Posted after the adapter update, so the check sees the new item count; it also runs when
        // the map is null.
        runOnMainThread(this::updateEmptyView);
        // The item count read here on the worker can still be the old one, since the update has
        // only been posted.
        Logc.debug(this + " room " + new Gson().toJson(roomModel.findRoom(roomId)) + ", has device=" + deviceAdapter.getItemCount());
    }

    /**
     * Stops the pull spinner and sends the reloaded map through the same queued load path as
     * observer updates.
     */
    private void onDevicesRefreshed(Map<String, DeviceModel.DeviceData> deviceMap) {
        binding.scrollContainer.onRefreshComplete();
        loadDevices(deviceMap);
    }

    /**
     * On failure only the spinner stops; the grid keeps its current devices.
     */
    private void onRefreshError(Throwable throwable) {
        binding.scrollContainer.onRefreshComplete();
    }


    /**
     * A device with an empty name opens MyDeviceActivity for its room and room name; a named
     * device is handed to DeviceControlRouterManager.
     */
    private void onDeviceClick(DeviceBean deviceBean) {
        HashMap<String, String> t3Params = new HashMap<>();
        t3Params.put("c_s_t", deviceBean.getDeviceName());
        if (TextUtils.isEmpty(deviceBean.getDeviceName())) {
            MyDeviceActivity.launch(requireActivity(), deviceBean.getRoomId(), deviceBean.getRoomName());
        } else {
            DeviceControlRouterManager.getInstance().openDevice(requireActivity(), deviceBean);
        }

    }

    /**
     * Logs the "c_sb" event and opens the new-device list.
     */
    private void onAddDeviceClick(View view) {
        Hetlogmanager.getInstance().onEvent("c_sb");
        DevBindService defaultService = LibraryService.getService(DevBindService.class);
        startActivity(new Intent(getActivity(), NewDeviceListActivity.class));
    }

    /**
     * Asks the model to reload; the result comes back through onDevicesRefreshed or
     * onRefreshError.
     */
    private void onPullRefresh(PullToRefreshBase refreshView) {
        deviceModel.reloadDevices(this::onDevicesRefreshed, this::onRefreshError);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // roomId must be set before setupModels, because the first load already filters by it.
        Bundle bundle = getArguments();
        if (bundle != null) {
            roomId = bundle.getInt("roomId", DEFAULT_ROOM_ID);
        }
        // The binding is created before setupModels, since the loads it starts post work that
        // touches binding views.
        binding = FragmentMyhomeNewRoomBinding.inflate(inflater);
        setupModels();
        initViews();
        return binding.getRoot();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdown lets a queued load finish but refuses new ones, which loadDevices checks for.
        executor.shutdown();
    }
    private void processDevices(final Map<String, DeviceModel.DeviceData> deviceMap) {
        showDevices(deviceMap);
    }
    private void updateAdapter( final List<DeviceBean> devices) {
        deviceAdapter.updateDevices(devices, true);
    }
    /**
     * Shows the grid when the adapter holds at least one device, otherwise the no-device layout.
     */
    private void updateEmptyView(){
        if (deviceAdapter.getItemCount() > 0) {
            binding.deviceList.setVisibility(View.VISIBLE);
            binding.noDeviceLayout.setVisibility(View.GONE);
        } else {
            binding.deviceList.setVisibility(View.GONE);
            binding.noDeviceLayout.setVisibility(View.VISIBLE);
        }
    }
}
