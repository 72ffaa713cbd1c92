/*
 * Hosts the sleep-music screen: by the room type in the launching intent it either loads albums
 * into tabbed pages or shows one story or music grid, with a shared play bar below. A timing
 * dialog offers fixed 10, 20 and 30 minute shutdown timers, a cancel choice, and a smart mode that
 * ties playback to a scene driven by a sleep monitor device. The smart path is an asynchronous
 * chain through the presenter: scenes load first, then the user scene detail and the linkable
 * devices, and each success callback (delete device, add device, wifi box check, stop or start
 * scene) starts the next step. Fields such as pendingLink, userSceneAdapted, hasUserScene and
 * deviceCondition carry state between those callbacks, so the order of the replies matters.
 */
package com.calsalio.slznapp.ui.fragment.bedroom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.manager.BuildManager;
import com.calsalio.appliances.common.model.scene.UserConditionInstancesBean;
import com.calsalio.appliances.common.model.scene.UserCustomSceneBean;
import com.calsalio.appliances.common.utils.PageStateHolder;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.hetlogmanagersdk.Hetlogmanager;
import com.calsalio.log.Logc;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.constant.Key;
import com.calsalio.slznapp.manager.music.IMusicStateListener;
import com.calsalio.slznapp.manager.music.IOnChoiceTimingListener;
import com.calsalio.slznapp.manager.music.MusicPlayerManager;
import com.calsalio.slznapp.model.music.AlbumEntity;
import com.calsalio.slznapp.model.music.AlbumModel;
import com.calsalio.slznapp.model.music.AllSceneModel;
import com.calsalio.slznapp.model.music.MusicModel;
import com.calsalio.slznapp.model.music.NewApaption;
import com.calsalio.slznapp.model.music.SceneRequireDeviceModel;
import com.calsalio.slznapp.model.RoomInfoBean;
import com.calsalio.slznapp.presenter.bedroom.SleepMusicContract;
import com.calsalio.slznapp.presenter.bedroom.SleepMusicPresenter;
import com.calsalio.slznapp.ui.fragment.childroom.StoryListFragment;
import com.calsalio.slznapp.ui.widget.music.MusicGlobalConfig;
import com.calsalio.slznapp.ui.widget.music.MusicPlayBar;
import com.calsalio.slznapp.ui.widget.music.MusicSmartDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the presenter's view and as listener for player state and play bar events, so most
 * methods here are callbacks rather than calls made from inside the class.
 */
public class SleepMusicActivity extends BaseTortaNexActivity<SleepMusicPresenter> implements View.OnClickListener,
        IMusicStateListener, SleepMusicContract.View, MusicPlayBar.MusicEventListener {

    private static final String logTag = "SleepMusicActivity";
    private ArrayList<Fragment> fragments;
    private SlidingTabLayout tabLayout;
    private String[] tabTitles;
    private ViewPager viewPager;
    private MusicPlayBar musicPlayBar;
    private PageStateHolder pageStateHolder;
    private RelativeLayout titleLayout;
    private RoomInfoBean roomInfo;
    /**
     * Read only for room type 4, where it picks the story list over the music grid.
     */
    private boolean isStory;

    //智能音乐设备列表
    private MusicSmartDialog timingDialog;
    /**
     * Set only when a loaded scene carries the smart-music scene name; isSceneRunning and the add
     * and delete device calls read it directly.
     */
    private AllSceneModel sceneModel;
    /**
     * The condition whose type key matches condition_device_key in the last loaded user scene; its
     * device id is compared with device MACs to tell whether the selected device is already
     * linked.
     */
    private UserConditionInstancesBean deviceCondition;
    /**
     * Starts with the four fixed timing entries (10, 20, 30 minutes, cancel); linkable devices are
     * later inserted at the front, so the dialog lists devices first. The online flag of an entry
     * marks it as checked.
     */
    private List<SceneRequireDeviceModel.ProductsBean.UserDeviceListBean> deviceList = new ArrayList<>();
    /**
     * Set when a device is chosen in dialog mode 3; linkedWifiBox reads it to stop the scene and
     * relink instead of starting the scene.
     */
    private boolean pendingLink = false;//是否正在处理关联
    /**
     * Album id from the "msgTag" extra; when present, setupAlbums opens that album's tab instead
     * of the one currently playing. A missing extra gives null, which TextUtils.isEmpty treats as
     * empty.
     */
    private String msgTag = "";
    private boolean hasCondition = false;//是否有该智能条件关联的设备
    private boolean hasUserScene = false;//是否存在用户自定义智能音乐场景
    private String userSceneId = "";
    /**
     * Raised after a new user scene is created so that the next showUserSceneDetail carries on
     * into applyTimingScene once the scene detail is known.
     */
    private boolean userSceneAdapted = false;


    /**
     * Opens the page in music mode; a context that is not an Activity has no task to launch into,
     * so NEW_TASK is added for it.
     */
    public static void start(Context context, RoomInfoBean roomInfo) {
        Intent intent = new Intent(context, SleepMusicActivity.class);
        intent.putExtra("roomInfo", roomInfo);
        if (!( context instanceof Activity )) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }


    /**
     * Same as start but sets isStory, which changes only what a room of type 4 shows.
     */
    public static void startStory(Context context, RoomInfoBean roomInfo) {
        Intent intent = new Intent(context, SleepMusicActivity.class);
        intent.putExtra("roomInfo", roomInfo);
        intent.putExtra("isStory", true);
        if (!( context instanceof Activity )) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }


    @Override
    protected View initView(LayoutInflater inflater) {
        // The player service is bound once per process, with the application context (the older
        // version's application did it at start; the current one leaves it to this page).
        MusicPlayerManager.getInstance(getApplicationContext()).bindPlayerService();
        mView = inflater.inflate(R.layout.activity_sleep_music, null);
        titleLayout = (RelativeLayout) mView.findViewById(R.id.rel_music_title);
        mView.findViewById(R.id.iv_back).setOnClickListener(this);
        msgTag = getIntent().getStringExtra("msgTag");

        viewPager = (ViewPager) mView.findViewById(R.id.view_pager);
        tabLayout = (SlidingTabLayout) mView.findViewById(R.id.tab_layout);
        musicPlayBar = (MusicPlayBar) mView.findViewById(R.id.music_play_bar);

        // Shows the empty or success state once albums are loaded.
        pageStateHolder = new PageStateHolder(this);
        return mView;
    }


    @Override
    protected void initData() {
        super.initData();

        // The room info is read with no fallback, so every launch must come through start or
        // startStory, which put it in the intent.
        roomInfo = (RoomInfoBean) getIntent().getSerializableExtra("roomInfo");
        isStory = getIntent().getBooleanExtra("isStory", false);

        // Type 3 shows the custom title bar and the pager and fetches albums; the pager is filled
        // later in setupAlbums when loadAlbumsSuccess arrives.
        if(roomInfo.getRoomTypeId() == 3){
            mTitleView.setVisibility(View.GONE);
            titleLayout.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
            BuildManager.applyStatusBarPadding(this, titleLayout);
            mPresenter.loadAlbums();
        }else if (roomInfo.getRoomTypeId() == 4){
            if(isStory){
                mTitleView.setTitleText(getString(R.string.sleep_before_story));
                getSupportFragmentManager().beginTransaction().add(R.id.fragment_container,
                        StoryListFragment.newInstance(roomInfo,"39",0)).commit();
            }else{
                mTitleView.setTitleText(getString(R.string.sleep_before_music));
                getSupportFragmentManager().beginTransaction().add(R.id.fragment_container,
                        MusicGridFragment.newInstance(roomInfo,"40",0)).commit();
            }
        }

        musicPlayBar.addEventListener(this);
        // The manager listener is removed again in onDestroy.
        MusicPlayerManager.getInstance(this).addStateListener(this);


        // The dialog has to exist before the scene and device replies come back, because
        // onGetSceneSuc and onGetRequireDeviceSuc update deviceList and timingDialog.
        setupTimingDialog();
        mPresenter.loadScenes();


        // Coming back to the page while the global timer still runs resumes the bar's countdown
        // display.
        if (MusicGlobalConfig.getInstance().isTimerRunning()) {
            musicPlayBar.startTimer();
        }
    }

    /**
     * 构建定时选择dialog
     */
    private void setupTimingDialog() {
        // Fixed timing entries get sortOrder 0, which sets them apart from real devices, given
        // sortOrder 1 in onGetRequireDeviceSuc.
        SceneRequireDeviceModel.ProductsBean.UserDeviceListBean device10 = new SceneRequireDeviceModel.ProductsBean.UserDeviceListBean();
        device10.setSortOrder(0);
        device10.setRemark("10分钟后关闭");

        SceneRequireDeviceModel.ProductsBean.UserDeviceListBean device20 = new SceneRequireDeviceModel.ProductsBean.UserDeviceListBean();
        device20.setSortOrder(0);
        device20.setRemark("20分钟后关闭");

        SceneRequireDeviceModel.ProductsBean.UserDeviceListBean device30 = new SceneRequireDeviceModel.ProductsBean.UserDeviceListBean();
        device30.setSortOrder(0);
        device30.setRemark("30分钟后关闭");

        SceneRequireDeviceModel.ProductsBean.UserDeviceListBean deviceCancel = new SceneRequireDeviceModel.ProductsBean.UserDeviceListBean();
        deviceCancel.setSortOrder(0);
        deviceCancel.setRemark("取消定时播放");

        // The last choice is stored under "musicTiming": 0 for cancel, else 10, 20 or 30. A
        // negative value is treated as 30, so a stored -1 checks the 30-minute entry and sets the
        // bar to 30; a value such as 15 checks no entry but still goes to the bar.
        int minutes = SharePreferencesUtil.getInt(this,"musicTiming");
        if (minutes < 0) {
            minutes = 30;
        }
        switch (minutes) {
            case 0:
                deviceCancel.setOnline(true);
                break;
            case 10:
                device10.setOnline(true);
                break;
            case 20:
                device20.setOnline(true);
                break;
            case 30:
                device30.setOnline(true);
                break;
        }

        musicPlayBar.setTime(minutes);
        Logc.e("dev","setTiming "+minutes);
        deviceList.add(device10);
        deviceList.add(device20);
        deviceList.add(device30);
        deviceList.add(deviceCancel);
        // onActionClicked branches on the dialog's mode; the other callbacks handle the timing
        // choices.
        timingDialog = new MusicSmartDialog(this, new IOnChoiceTimingListener() {

            @Override
            public void onActionClicked() {
                // Mode 2 links the selected device to the smart scene through the applyTimingScene
                // decision tree.
                if (timingDialog.mode == 2) {//智能关联设备
                    applyTimingScene();
                } else if (timingDialog.mode == 3) {
                    pendingLink = true;
                    if(timingDialog.getSelectedDevice().getSubType() == 139 || timingDialog.getSelectedDevice().getSubType() == 8207){
                        linkedWifiBox();
                    }else{
                        mPresenter.checkWifiBox(timingDialog.getSelectedDevice().getMac());
                    }

                } else if (timingDialog.mode == 4) { //去切换智能音乐
                    // stopSceneSuccess sees mode 4 and then applies the dialog's choice.
                    mPresenter.stopScene(userSceneId);
                }
            }

            @Override
            public void onSmartChecked() {
                // Smart mode sets the bar to -1 and stops any countdown; the same "musicTiming"
                // event is posted after every choice in this listener.
                Hetlogmanager.getInstance().onEvent("zalrivia_music_cintel");
                selectSmartTiming();
                RxManage.getInstance().post("musicTiming", null);
            }

            @Override
            public void onTenMinutesChecked() {
                Hetlogmanager.getInstance().onEvent("zalrivia_music_countdown10");
                Logc.info("选中10");
                // Each fixed choice stores its minutes, updates the bar and starts both the global
                // timer and the bar countdown.
                SharePreferencesUtil.putInt(SleepMusicActivity.this,"musicTiming", 10);
                RxManage.getInstance().post("musicTiming", null);
                musicPlayBar.setTime(10);
                startTimedPlay();

            }

            @Override
            public void onTwentyMinutesChecked() {
                Hetlogmanager.getInstance().onEvent("zalrivia_music_countdown20");
                Logc.info("选中20");
                SharePreferencesUtil.putInt(SleepMusicActivity.this,"musicTiming", 20);
                RxManage.getInstance().post("musicTiming", null);
                musicPlayBar.setTime(20);
                startTimedPlay();
            }

            @Override
            public void onThirtyMinutesChecked() {
                Hetlogmanager.getInstance().onEvent("zalrivia_music_countdown30");
                Logc.info("选中30");
                SharePreferencesUtil.putInt(SleepMusicActivity.this,"musicTiming", 30);
                RxManage.getInstance().post("musicTiming", null);
                musicPlayBar.setTime(30);
                startTimedPlay();
            }

            @Override
            public void onCancelChecked() {
                Hetlogmanager.getInstance().onEvent("zalrivia_music_ccan");
                Logc.info("选中取消");
                // Storing 0 makes the next setupTimingDialog check the cancel entry.
                SharePreferencesUtil.putInt(SleepMusicActivity.this,"musicTiming", 0);
                RxManage.getInstance().post("musicTiming", null);
                musicPlayBar.setTime(0);
                stopTimedPlay();
            }


        });
        // Until linkable devices arrive, the dialog shows only the four fixed entries.
        timingDialog.setDevices(deviceList);
    }


    /**
     * 处理智能场景关联设备
     */
    private void applyTimingScene() {
        // Works on the device currently selected in the dialog, and is re-entered from
        // showUserSceneDetail and stopSceneSuccess as the chain goes on.
        SceneRequireDeviceModel.ProductsBean.UserDeviceListBean device = timingDialog.getSelectedDevice();
        // Without both a user scene and a device condition, the user scene is created first;
        // newSceneAdaptionSuccess and showUserSceneDetail then return here with hasUserScene set.
        if (hasUserScene && hasCondition) { //存在关联设备
            if (deviceCondition != null) {
                // For the device already linked: nothing if the scene runs; otherwise subtypes 139
                // and 8207 delete and re-add it (deleteSceneDeviceSuccess adds,
                // addSceneDeviceSuccess reaches linkedWifiBox), while other subtypes check the
                // wifi box first.
                if(deviceCondition.getDeviceId().equals(device.getMac())) { //所选设备即当前条件设备
                    if(isSceneRunning()){  //场景已开启，无需处理
                        return;
                    }else{
                        if(device.getSubType() == 139 || device.getSubType() == 8207){
                            mPresenter.deleteSceneDevice(deviceCondition.getDeviceId(), userSceneId, "睡眠监测器");
                        }else{
                            mPresenter.checkWifiBox(deviceCondition.getDeviceId());
                        }
                    }
                }else{ //需要删除已有的设备，再添加新设备
                    // Deleting the old condition device leads, in deleteSceneDeviceSuccess, to
                    // adding the selected one.
                    mPresenter.deleteSceneDevice(deviceCondition.getDeviceId(), userSceneId, "睡眠监测器");
                }
            } else { //添加智能场景设备
                // Reached when a condition exists but none matched the device condition key, so
                // the device is added directly.
                mPresenter.addSceneDevice(device.getMac(), sceneModel.getSceneId(), device.getSubType());
            }
        } else  { //创建用户智能场景
            mPresenter.loadNewSceneAdaption(device.getMac());
        }
    }

    /**
     * 选择智能模式
     */
    private void selectSmartTiming() {
        SharePreferencesUtil.getInt(this,"musicTiming");
        Logc.info("选中智能");
        musicPlayBar.setTime(-1);
        stopTimedPlay();
    }

    /**
     * 开始定时
     */
    public void startTimedPlay() {
        // The global timer and the bar display start and stop together; initData relies on the
        // global flag to resume the bar.
        MusicGlobalConfig.getInstance().startTimer();
        musicPlayBar.startTimer();
    }


    /**
     * 停止定时
     */
    public void stopTimedPlay() {
        MusicGlobalConfig.getInstance().stopTimer();
        musicPlayBar.stopTimer2();
    }

    /**
     * 场景是否已开启
     */
    private boolean isSceneRunning() {
        return Key.MusicConstant.RUN_STATUS_RUNNING == sceneModel.getRunStatus();
    }

    @Override
    protected void onDestroy() {
        MusicPlayerManager.getInstance(this).removeStateListener(this);
        Hetlogmanager.getInstance().onEvent("zalrivia_homemusic_mr");
        super.onDestroy();
    }

    @Override
    public void loadAlbumsSuccess(AlbumModel albumModel) {
        // setupAlbums ignores every album reply after the first that built the pages.
        ArrayList<AlbumEntity> albumEntities = albumModel.getAlbums();
        setupAlbums(albumEntities);
    }



    @Override
    public void onGetSceneSuc(List<AllSceneModel> scene) {
        // Every scene is passed to setCurrentScene in turn, so the last one in the list ends up
        // current there. Only the smart-music scene sets sceneModel: running means smart mode,
        // otherwise the 30-minute default if no timing is set. Linkable devices are requested once
        // after the loop for any non-empty list; an empty or null list only applies the default
        // timing.
        if (scene != null && scene.size() > 0) {
            for (int i = 0; i < scene.size(); i++) {
                AllSceneModel sceneModel = scene.get(i);
                mPresenter.setCurrentScene(sceneModel);
                if (Key.MusicConstant.SMART_MUSIC_SCENE.equals(sceneModel.getSceneName())) {
                    this.sceneModel = sceneModel;
                    if (isSceneRunning()) {
                        selectSmartTiming();
                    } else {
                        applyDefaultTiming();
                    }
                    if(TextUtils.isEmpty(sceneModel.getUserSceneId())){ //不存在用户自定义场景
                        hasUserScene = false;
                    }else{ //存在用户自定义智能场景
                        hasUserScene = true;
                        userSceneId = sceneModel.getUserSceneId();
                        mPresenter.loadUserScenes(userSceneId); //查询场景详情
                    }
                }
            }
            mPresenter.loadRequireDevices("SmartMusic"); //获取允许关联设备列表
        } else {
            applyDefaultTiming();
        }
    }

    @Override
    public void showUserSceneDetail(List<UserCustomSceneBean> scenes) {
        // hasCondition ends up reflecting only the last scene in the list, since each pass
        // overwrites it; deviceCondition keeps its earlier value when no condition matches.
        if(scenes == null || scenes.size() == 0){
            hasCondition = false;
        }
        if (scenes != null) {
            for (int i = 0; i < scenes.size(); i++) {
                UserCustomSceneBean model = scenes.get(i);
                if(model != null && model.getUserConditionInstances() != null && model.getUserConditionInstances().size() > 0){ //存在条件设备
                    for (int j = 0; j < model.getUserConditionInstances().size(); j++) {
                        UserConditionInstancesBean condition = model.getUserConditionInstances().get(j);
                        if(getString(R.string.condition_device_key).equals(condition.getConditionTypeKey())){
                            deviceCondition = condition;
                        }
                    }
                    hasCondition = true;
                }else{
                    hasCondition = false;
                }
            }
        }
        // Clearing the flag first makes only one detail reply continue the linking.
        if(userSceneAdapted){ //添加智能场景
            userSceneAdapted = false;
            applyTimingScene();
        }
    }


    @Override
    public void onGetRequireDeviceSuc(List<SceneRequireDeviceModel> requireDeviceList) {
        // Only the first entry named sleep monitor is used; each device gets its product id as
        // subType, which the 139 and 8207 checks later compare against.
        Logc.e(logTag, "onGetRequireDeviceSuc");
        List<SceneRequireDeviceModel.ProductsBean.UserDeviceListBean> userDeviceList = new ArrayList<>();
        for (int i = 0; i < requireDeviceList.size(); i++) {
            if ("睡眠监测器".equals(requireDeviceList.get(i).getSceneName())) { //过滤出睡眠监测器
                for (int j = 0; j < requireDeviceList.get(i).getProducts().size(); j++) {
                    //记录设备所属产品id
                    List<SceneRequireDeviceModel.ProductsBean.UserDeviceListBean> list = requireDeviceList.get(i).getProducts().get(j).getDevices();
                    for (int k = 0; k < list.size(); k++) {
                        list.get(k).setSubType(requireDeviceList.get(i).getProducts().get(j).getProductId());
                    }
                    userDeviceList.addAll(list);
                }
                break;
            }
        }

        for (int i = 0; i < userDeviceList.size(); i++) {
            // sortOrder 1 marks an entry as a real device, as opposed to a timing choice.
            userDeviceList.get(i).setSortOrder(1);
            if (deviceList.size() > 4) {
                deviceList.remove(i);
            }
        }
        // Devices go ahead of the timing entries, which stay at the end of the list.
        deviceList.addAll(0, userDeviceList);
        timingDialog.setDevices(deviceList);
    }

    @Override
    public void notLinkedWifiBox(Throwable e) {
        // Clearing the flag lets a later wifi box confirmation start the scene instead of stopping
        // it.
        pendingLink = false;
        showSwitchFailed();
    }

    @Override
    public void linkedWifiBox() {
        // With pendingLink set, the scene is stopped first and stopSceneSuccess runs
        // applyTimingScene while the dialog is still in mode 3; otherwise the scene starts and
        // startSceneSuccess applies the choice.
        if (pendingLink) {
            pendingLink = false;
            mPresenter.stopScene(userSceneId);
        } else {
            mPresenter.startScene(userSceneId);
        }
    }

    @Override
    public void stopSceneSuccess() {
        RxManage.getInstance().post("MUSIC_SCENE_OFF", null);
        // The local run status is updated so the following applyTimingScene sees a stopped scene
        // and does not return early.
        sceneModel.setRunStatus(Key.MusicConstant.RUN_STATUS_STOPPED);
        if (timingDialog.mode == 3) {
            applyTimingScene();
        } else if (timingDialog.mode == 4) {
            timingDialog.applyChoice();
        }
    }

    @Override
    public void startSceneSuccess() {
        RxManage.getInstance().post("MUSIC_SCENE_ON", null);
        // Marks the scene running so showTimingDialog later checks the condition device.
        sceneModel.setRunStatus(Key.MusicConstant.RUN_STATUS_RUNNING);
        timingDialog.applyChoice();
    }

    @Override
    public void deleteSceneDeviceSuccess(String deviceName) {
        // The name given to deleteSceneDevice comes back here; only the sleep monitor name goes on
        // to add the selected device.
        if ("睡眠监测器".equals(deviceName)) {
            mPresenter.addSceneDevice(timingDialog.getSelectedDevice().getMac(), sceneModel.getSceneId(), timingDialog.getSelectedDevice().getSubType());
        }

    }


    @Override
    public void addSceneDeviceSuccess(String macId, int subType) {
        // The scene detail is reloaded so deviceCondition reflects the new device, then the same
        // subtype branch as in onActionClicked follows.
        mPresenter.loadUserScenes(userSceneId); //查询场景详情
        if(subType == 139 || subType == 8207){
            linkedWifiBox();
        }else{
            mPresenter.checkWifiBox(macId);
        }
    }

    @Override
    public void newSceneAdaptionSuccess(NewApaption newApaption) {
        if (newApaption != null) {
            // A null reply does nothing; otherwise the new id turns into text and the detail load
            // resumes applyTimingScene via userSceneAdapted.
            userSceneId = newApaption.getUserSceneId() + "";
            hasUserScene = true;
            userSceneAdapted = true;
            mPresenter.loadUserScenes(userSceneId); //查询场景详情
        }
    }

    /**
     * 加载专辑列表,构建adapter
     *
     * @param albumEntities
     */
    private void setupAlbums(ArrayList<AlbumEntity> albumEntities) {
        // Pages are built once; a null list shows the empty state, while an empty list counts as
        // success with no tabs.
        if (fragments != null) {
            return;
        }
        if (albumEntities == null) {
            pageStateHolder.setLoadState(PageStateHolder.LoadState.EMPTY);
            return;
        } else {
            pageStateHolder.setLoadState(PageStateHolder.LoadState.SUCCESS);
        }

        fragments = new ArrayList<>();
        tabTitles = new String[albumEntities.size()];

        int currentAlbum = 0;
        for (int i = 0; i < albumEntities.size(); i++) {
            AlbumEntity entity = albumEntities.get(i);
            // Finds the tab of the current music by parsing the album id as an integer and
            // comparing it with the music's type; parseInt throws on a non-numeric id.
            if (MusicGlobalConfig.getInstance().getCurrentMusic() != null && Integer.parseInt(entity.getAlbumId()) == MusicGlobalConfig.getInstance().getCurrentMusic().getType()) {
                currentAlbum = i;
            }
            // Albums with fewer than two items use the grid fragment, others the list fragment.
            if (entity.getCount() < 2) {
                fragments.add(MusicGridFragment.newInstance(roomInfo,entity.getAlbumId(), i));
            } else {
                fragments.add(MusicListFragment.newInstance(roomInfo,entity.getAlbumId(), i));
            }
            tabTitles[i] = entity.getName();
        }
        MyPagerAdapter mAdapter = new MyPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mAdapter);
        tabLayout.setViewPager(viewPager, tabTitles);

        // A matching msgTag album wins; if none matches, the return skips currentAlbum and the
        // pager stays on its first page.
        if (!TextUtils.isEmpty(msgTag)) {
            for (int i = 0; i < tabTitles.length; i++) {
                AlbumEntity entity = albumEntities.get(i);
                if (msgTag.equals(entity.getAlbumId())) {
                    tabLayout.onPageSelected(i);
                    viewPager.setCurrentItem(i);
                    break;
                }
            }
            return;
        }
        tabLayout.onPageSelected(0);
        viewPager.setCurrentItem(currentAlbum);

    }


    @Override
    public void onError(int code, String msg) {

    }

    @Override
    public void onMusicComplete() {

    }

    @Override
    public void onMusicFocusChange(int focusChange) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBtnStartClicked() {
        // The bar's start button opens the timing dialog rather than starting playback.
        showTimingDialog();
    }

    @Override
    public void onPlayingProgress(int progress, int duration) {
        // Progress and buffering from the player are forwarded straight to the bar.
        musicPlayBar.updateProgress(progress, duration);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        Log.d(logTag, "onBufferingUpdate: " + percent);
        musicPlayBar.setBufferPercent(percent);
    }


    /**
     * Reads fragments and tabTitles, so it is only created after setupAlbums has filled both.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }


    /**
     * 未设置定时时，默认选择30分钟
     */
    public void applyDefaultTiming() {
        // Acts only when the global config holds no timing (-1), resetting it and the bar to 30.
        // If deviceList still has just the four fixed entries, index 2, the 30-minute entry, is
        // checked and the rest cleared; once devices are inserted the marks are left alone.
        if (MusicGlobalConfig.getInstance().getTimingMinutes() == -1) {
            SharePreferencesUtil.getInt(this, "musicTiming");
            MusicGlobalConfig.getInstance().resetTiming(30);
            musicPlayBar.resetTimeSetting(30);
            if (deviceList != null && deviceList.size() == 4) {
                for (int i = 0; i < deviceList.size(); i++) {
                    deviceList.get(i).setOnline(i == 2);
                }
            }
        }
    }

    //操作失败提示
    private void showSwitchFailed() {
        // No toast is shown while the page is finishing.
        if(isFinishing()) return;
        ToastUtil.showShortToast(SleepMusicActivity.this, "切换失败，当前睡眠监测器未关联空调盒子，请先关联");
    }


    private void showTimingDialog() {
        if (timingDialog != null) {
            // When the scene runs and a condition device is known, only that device is checked and
            // every other entry, timing choices included, is unchecked; busy is then set, so later
            // openings skip this refresh while the flag stays set.
            if (!timingDialog.isBusy() && deviceCondition != null && isSceneRunning()) { //场景运行中，勾选当前条件设备
                List<SceneRequireDeviceModel.ProductsBean.UserDeviceListBean> deviceList = timingDialog.getDevices();
                for(int i = 0;i<deviceList.size();i++){
                    SceneRequireDeviceModel.ProductsBean.UserDeviceListBean device = deviceList.get(i);
                    if(deviceCondition.getDeviceId().equals(device.getMac())){
                        device.setOnline(true);
                    }else{
                        device.setOnline(false);
                    }
                    deviceList.set(i,device);
                }
                timingDialog.setDevices(deviceList);
                timingDialog.setBusy(true);
            }
            timingDialog.show();
        }
    }

    /**
     * 播放音乐
     *
     * @param index
     * @param musicModel 歌曲实体
     * @param isAuto
     */
    public void playMusic(int index,MusicModel musicModel,boolean isAuto){
        // Forwards a play change to the shared bar.
        musicPlayBar.onPlayStatusChanged(index,musicModel,isAuto);
    }

    public void stopPlayback(){
        // Stops the shared player instance, not just this page.
        MusicPlayerManager.getInstance(this).stop();
    }

    /**
     * 跳转到相应的 子tab页面
     */
    public void jumpToPage(int position){
        Logc.e(logTag,"跳转相应的页面"+position);
        viewPager.setCurrentItem(position);
    }

    public void setMusicEventListener(MusicPlayBar.MusicEventListener mMusicEventListener){
        // Adds another listener on the same bar, beside this activity, which registered in
        // initData.
        musicPlayBar.addEventListener(mMusicEventListener);
    }

    @Override
    public void onPlayTimeChanged(int current, int duration) {

    }

    @Override
    public void onPlayingMusicChanged(MusicModel oldMusic, MusicModel musicModel) {

    }

    @Override
    public void onPlayModeChanged(int playMode) {

    }

    @Override
    public void onPlayBtnClicked(boolean playing, MusicModel playingMusic) {

    }
}
