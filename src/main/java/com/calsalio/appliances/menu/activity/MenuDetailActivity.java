/*
 * Shows one menu's detail page: cover, counts, ingredients, steps, tips, a collect toggle,
 * sharing, one-key cooking on a linked device and a countdown for a cooking clock. The menu id and
 * cloud flag come from the launching Intent. initEvent asks MenuPresenter for the menu and, when
 * logged in, its collect state, and onResume asks for the clock. The presenter answers through
 * success and Failed, which branch on the request code to fill the views, set the collect icon or
 * start the countdown. A Handler and Runnable tick the remaining clock minutes once a minute, and
 * onDestroy cancels them.
 */
package com.calsalio.appliances.menu.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.appliances.baseui.ObservableScrollView;
import com.calsalio.appliances.baseui.TitleView;
import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.manager.BaseManager;
import com.calsalio.appliances.common.manager.BuildManager;
import com.calsalio.appliances.common.manager.RecyclerViewManager;
import com.calsalio.appliances.common.model.common.ClockBean;
import com.calsalio.appliances.common.model.common.ShareWebPageBean;
import com.calsalio.appliances.common.model.menu.MenuStuffBean;
import com.calsalio.appliances.common.utils.TimeUtil;
import com.calsalio.appliances.menu.R;
import com.calsalio.appliances.menu.adapter.MenuStepAdapter;
import com.calsalio.appliances.menu.adapter.MenuStuffAdapter;
import com.calsalio.appliances.menu.constant.MenuKey;
import com.calsalio.appliances.menu.model.MenuDetailBean;
import com.calsalio.appliances.menu.presenter.MenuConstract;
import com.calsalio.appliances.menu.presenter.MenuPresenter;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.basic.utils.ScreenUtils;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.basic.utils.StringUtils;
import com.calsalio.hetloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.recyclerview.divider.HorizontalDividerItemDecoration;
import com.calsalio.share.manager.CommonSharePlatform;
import com.calsalio.ui.sdk.CommonBottomDialog;
import com.calsalio.ui.sdk.CommonToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Registered under this router path so it can be opened by path as well as through
 * startMenuDetailActivity.
 */
@Route(path = "/menu/detail")
public class MenuDetailActivity extends BaseTortaNexActivity<MenuPresenter> implements MenuConstract.View {
    /**
     * Intent extra for whether the menu is a cloud menu; the alarm entry and the clock request
     * only act when it is true and the user is logged in.
     */
    private static final String KEY_IS_CLOUD_MENU = "is_cloud_menu";
    /**
     * SharedPreferences flag; once the user picks "don't prompt" in the alarm tips dialog, later
     * alarm taps go straight to AlarmSettingActivity.
     */
    private static final String KEY_DONT_PROMPT = "key_stop_prompt";
    /**
     * Request values sent to the presenter for collecting and cancelling; collectOpe holds one of
     * them as the current state and the title tap sends the other.
     */
    private static final int MENU_OPE_COLLECT     = 2;
    private static final int MENU_OPE_CANCEL      = 4;
    private ObservableScrollView mScrollContainer;
    private LinearLayout         mLlNoMenu;

    private TitleView mDetailTitle;

    private TextView         mTvOneKeyMake;
    private SimpleDraweeView mSdvMenuDetail;
    private TextView         mTvMenuName;
    private TextView         mTvCollectNum;
    private TextView         mTvScanNum;
    private TextView         mTvMenuDescribe;

    private RecyclerView      mListMarinade;
    private LinearLayout      mLlMenuIngredients;
    private RecyclerView      mListIngredients;
    private LinearLayout      mAlarmLin;
    private TextView          mTvMakingTime;
    private TextView          mTvAlarmTime;
    private RecyclerView      mListStep;
    private TextView          mTvTips;
    private LinearLayout      mLlMenuTips;

    /**
     * Read from the "menu_id" extra with -1 as the default, and passed to every presenter request.
     */
    private int              mMenuId;
    private boolean          mIsCloudMenu = false;
    private ClockBean        mClockBean;
    /**
     * Remaining clock time in whole minutes; set by both dealWithTime overloads and decremented by
     * mRunnable each minute.
     */
    private int              minsCount    = 0;
    /**
     * Current collect state, starting as cancelled until GET_MENU_OPED or GET_MENU_OPE answers.
     */
    private int              collectOpe = MENU_OPE_CANCEL;
    private boolean isCanClick = true;//收藏请求返回前不可再次操作
    private long    lastClickTime = 0;
    /**
     * Operation last sent to the presenter; success copies it into collectOpe, because the
     * response itself does not carry it.
     */
    private int opeValue   = 0;
    /**
     * Last collected state given to setCollectIcon, kept so the scroll listener can redraw the
     * right icon after changing the title background.
     */
    private boolean          mIsCollect   = false;
    private MenuStuffAdapter mMainStuffAdapter;
    private MenuStuffAdapter mAssistStuffAdapter;
    private MenuStepAdapter  mMenuStepAdapter;
    private Dialog           mAlarmDialog;

    private MenuDetailBean mMenuDetailBean;
    private List<DeviceBean> mDeviceBeanList;

    /**
     * Created on the thread that builds the activity, so mRunnable runs there and may touch the
     * views.
     */
    private Handler mHandler = new Handler();
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Each tick removes one minute and splits the rest into hours and minutes for the int
            // overload, e.g. minsCount 91 becomes 90, shown as 1 hour 30 minutes, and the next
            // tick is posted 60 seconds later.
            if (minsCount > 1){
                minsCount--;
                int hours = minsCount / 60;
                int mins = minsCount - hours * 60;
                dealWithTime(hours, mins);
                mHandler.postDelayed(this, 1000 * 60);
            } else {
                // Once the count is no longer above one, ticking stops and the label returns to
                // the default alarm text.
                mHandler.removeCallbacks(mRunnable);
                mTvAlarmTime.setText(getString(R.string.alarm_time));
            }
        }
    };

    /**
     * Puts the two extras that initData reads back; the id key is a literal here and in initData,
     * so both must change together.
     */
    public static void startMenuDetailActivity(Activity context, int menuId, boolean isCloudMenu) {
        Intent intent = new Intent(context, MenuDetailActivity.class);
        intent.putExtra("menu_id", menuId);
        intent.putExtra(KEY_IS_CLOUD_MENU, isCloudMenu);
        context.startActivity(intent);
    }

    @Override
    protected View initView(LayoutInflater layoutInflater) {
        View rootView = View.inflate(this, R.layout.activity_menu_detail, null);
        mScrollContainer = rootView.findViewById(R.id.scroll_container);
        mLlNoMenu = rootView.findViewById(R.id.ll_no_menu);

        mDetailTitle = rootView.findViewById(R.id.title_menu_detail);
        //一键制作
        mTvOneKeyMake = rootView.findViewById(R.id.tv_one_key_make);
        //图片
        mSdvMenuDetail = rootView.findViewById(R.id.sdv_menu_detail);
        // 菜单名字
        mTvMenuName = rootView.findViewById(R.id.tv_menu_name);
        // 菜单收藏数量
        mTvCollectNum = rootView.findViewById(R.id.tv_collect_num);
        // 菜单浏览数量
        mTvScanNum = rootView.findViewById(R.id.tv_scan_num);
        // 菜单描述
        mTvMenuDescribe = rootView.findViewById(R.id.tv_menu_describe);
        // 主要原料列表
        mListMarinade = rootView.findViewById(R.id.list_marinade);
        // 辅助原料layout
        mLlMenuIngredients = rootView.findViewById(R.id.ll_menu_ingredients);
        // 辅助原料列表
        mListIngredients = rootView.findViewById(R.id.list_ingredients);
        // 闹钟
        mAlarmLin =  rootView.findViewById(R.id.ll_alarm);
        // 制作时间
        mTvMakingTime = rootView.findViewById(R.id.tv_making_time);
        // 闹钟时间
        mTvAlarmTime = rootView.findViewById(R.id.tv_alarm_time);
        // 多步骤列表
        mListStep = rootView.findViewById(R.id.list_step);
        //小贴士layout
        mLlMenuTips = rootView.findViewById(R.id.ll_menu_tips);
        // 小贴士
        mTvTips = rootView.findViewById(R.id.tv_tips);
        return rootView;
    }

    @Override
    protected void initData() {
        super.initData();
        initTitle();
        BuildManager.setStatusBarColorLayout(this, mBaseContent, mDetailTitle, R.color.translate);
        // Must run before initEvent, which sends mMenuId in its presenter requests.
        mMenuId = getIntent().getIntExtra("menu_id", -1);
        mIsCloudMenu = getIntent().getBooleanExtra(KEY_IS_CLOUD_MENU, false);
        initRecyclerView();
    }

    private void initTitle() {
        // The base title bar is hidden and mDetailTitle, laid over the cover image, is used in its
        // place with a transparent background.
        mTitleView.setVisibility(View.GONE);
        mDetailTitle.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        // The search-icon slot of the title is used as the collect toggle.
        mDetailTitle.setSearchIconWithListener(view -> {
            long currentTime = Calendar.getInstance().getTimeInMillis();
            // Taps within 1000 ms of the last accepted tap only show a "too fast" toast;
            // lastClickTime moves only when a tap is accepted.
            if (currentTime - lastClickTime > 1000) {
                lastClickTime = currentTime;
                if (TokenManager.getInstance().isLogin()) {
                    // isCanClick is false while a collect request is pending, so a second request
                    // is not sent until success or Failed resets it.
                    if (isCanClick) {
                        // Sends the opposite of the current state, e.g. collectOpe 2 (collected)
                        // sends 4 (cancel); opeValue keeps it for success to apply.
                        int ope = collectOpe == MENU_OPE_COLLECT ? MENU_OPE_CANCEL : MENU_OPE_COLLECT;
                        opeValue = ope;
                        getMenuOpe(ope);
                    }
                } else {
                    CommonToast.showToast(this, getString(R.string.collect_nologin_tips));
                    HetLoginActivity.startHetLoginActy(this, null, null, 0);
                }
            } else {
                CommonToast.showToast(this,getString(R.string.operating_too_fast));
            }
        }, R.mipmap.ic_title_no_collect_icon);

        // Sharing needs the loaded menu for its name, intro, cover and id, so taps before
        // GET_MENU_BYID succeeds do nothing.
        mDetailTitle.setRightIconWithListener(view -> {
            if (mMenuDetailBean != null) {
                shareWebPage();
            }
        }, R.mipmap.share);
    }

    private void initRecyclerView() {
        // The three lists are set up the same way, each with a 1-pixel-margin divider in the same
        // colour.
        mListMarinade = new RecyclerViewManager().initLinearRecyclerView(this, mListMarinade);
        mListMarinade.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mContext)
                .color(ContextCompat.getColor(mContext, R.color.color_d6dbe1))
                .margin(1).build());
        mListIngredients = new RecyclerViewManager().initLinearRecyclerView(this, mListIngredients);
        mListIngredients.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mContext)
                .color(ContextCompat.getColor(mContext, R.color.color_d6dbe1))
                .margin(1).build());
        mListStep = new RecyclerViewManager().initLinearRecyclerView(this, mListStep);
        mListStep.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mContext)
                .color(ContextCompat.getColor(mContext, R.color.color_d6dbe1))
                .margin(1).build());
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // Switches the title bar between two looks as the page scrolls past the cover: opaque
        // white with the menu name and dark status bar, or transparent with no title.
        mScrollContainer.setOnScollChangedListener((scrollView, x, y, oldX, oldY) -> {
            // Threshold is 132 dp less the status bar height, e.g. at density 3 with a 72 px
            // status bar it is 396 - 72 = 324 px of scroll.
            int start = DensityUtils.dp2px(this, 132) - ScreenUtils.getStatusBarHeight(this);
            if (y >= start) {
                mDetailTitle.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                // Called after the background colour is set because setCollectIcon reads
                // mDetailTitle.isOpaque() to pick the grey or white outline icon.
                setCollectIcon(mIsCollect);
                if (mMenuDetailBean != null) {
                    mDetailTitle.setTitleText(mMenuDetailBean.getName());
                }
                mDetailTitle.setRightResId(R.mipmap.ic_share_icon);
                BuildManager.setStatusBarColorLayout(this, mBaseContent, mDetailTitle, R.color.black);
            } else {
                mDetailTitle.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
                setCollectIcon(mIsCollect);
                mDetailTitle.setTitleText("");
                mDetailTitle.setRightResId(R.mipmap.share);
                BuildManager.setStatusBarColorLayout(this, mBaseContent, mDetailTitle, R.color.translate);

            }
        });

        // Both views use this activity's onClick, which dispatches on view id.
        mTvOneKeyMake.setOnClickListener(this);
        mAlarmLin.setOnClickListener(this);

        // Adapters start empty and are filled by refreshView when GET_MENU_BYID succeeds.
        mMainStuffAdapter = new MenuStuffAdapter(this);
        mListMarinade.setAdapter(mMainStuffAdapter);
        mAssistStuffAdapter = new MenuStuffAdapter(this);
        mListIngredients.setAdapter(mAssistStuffAdapter);
        mMenuStepAdapter = new MenuStepAdapter(this);
        mListStep.setAdapter(mMenuStepAdapter);

        // The collect state is only asked for when logged in, otherwise the icon keeps its initial
        // not-collected look.
        if (TokenManager.getInstance().isLogin()) {
            opeValue = 2;
            mPresenter.getMenuOped(2, mMenuId);
        }
        mPresenter.getMenuByMenuId(this, mMenuId);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.tv_one_key_make) {//一键制作
            // Nothing happens until the menu has loaded; the button is only visible when the
            // device list is non-empty.
            if (mDeviceBeanList != null) {
                int deviceSize = mDeviceBeanList.size();
                // With one device it jumps at once; with more, names are added in list order, so a
                // tapped row position is also the index into mDeviceBeanList.
                if (deviceSize == 1) {
                    jumpToH5(0);
                } else {
                    List<String> deviceNameList = new ArrayList<>();
                    for (int i = 0; i < deviceSize; i++) {
                        deviceNameList.add(mDeviceBeanList.get(i).getDeviceName());
                    }
                    CommonBottomDialog bottomDialog = new CommonBottomDialog(this);
                    View dialogView = View.inflate(this, R.layout.dialog_menu_device, null);
                    ListView listView = dialogView.findViewById(R.id.lv_device);
                    listView.setAdapter(
                            new ArrayAdapter<Object>(this, R.layout.tv_device_name, deviceNameList.toArray()));
                    listView.setOnItemClickListener((parent, view, position, id) -> jumpToH5(position));
                    bottomDialog.setContentView(dialogView);
                    bottomDialog.show();
                }
            }
        } else if (viewId == R.id.ll_alarm) {
            // The alarm entry only responds for logged-in users on a cloud menu, the same
            // condition onResume uses to show the alarm label.
            if (TokenManager.getInstance().isLogin() && mIsCloudMenu) {
                if (SharePreferencesUtil.getBoolean(this, KEY_DONT_PROMPT)) {
                    AlarmSettingActivity.startAlarmSettingActivity(this, mMenuDetailBean, mClockBean);
                } else {
                    showAlarmDialog();
                }
            }
        } else if (viewId == R.id.tv_stop_prompt) {
            // This and the next two branches handle the tips dialog buttons, which showAlarmDialog
            // wires to this same listener.
            dismissAlarmDialog();
            // Stored before opening the settings screen so later alarm taps skip the dialog.
            SharePreferencesUtil.putBoolean(this, KEY_DONT_PROMPT, true);
            AlarmSettingActivity.startAlarmSettingActivity(this, mMenuDetailBean, mClockBean);
        } else if (viewId == R.id.tv_to_set) {
            dismissAlarmDialog();
            AlarmSettingActivity.startAlarmSettingActivity(this, mMenuDetailBean, mClockBean);
        } else if (viewId == R.id.tv_close) {
            dismissAlarmDialog();
        }
    }

    /**
     * 跳转到H5界面
     */
    private void jumpToH5(int position) {
        DeviceBean deviceBean = mDeviceBeanList.get(position);
        // A status of 2 shows the offline toast; any other value hands the device and menu id to
        // the jump callback held by BaseManager.
        if (deviceBean.getOnlineStatus() == 2) {
            CommonToast.showMessageToast(this, getString(R.string.device_already_offline));
        } else {
            BaseManager.getInstance().getJumpIntentCallback().onDeviceJump(this, deviceBean, mMenuId);
        }
    }

    /**
     * 显示提示框
     */
    private void showAlarmDialog() {
        // The dialog is built once and reused; it cannot be closed by touching outside, only by
        // its buttons.
        if (mAlarmDialog == null) {
            mAlarmDialog = new Dialog(this, R.style.CustomDialogStyle);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_menu_alarm_tips, null);
            View tvDontPrompt = view.findViewById(R.id.tv_stop_prompt);
            tvDontPrompt.setOnClickListener(this);
            View tvSet = view.findViewById(R.id.tv_to_set);
            tvSet.setOnClickListener(this);
            View tvClose = view.findViewById(R.id.tv_close);
            tvClose.setOnClickListener(this);
            mAlarmDialog.setContentView(view);
            mAlarmDialog.setCanceledOnTouchOutside(false);
        }
        // Skipped while the activity is finishing, when a dialog cannot be shown.
        if (!isFinishing()) {
            mAlarmDialog.show();
        }
    }

    private void dismissAlarmDialog() {
        if (mAlarmDialog != null && mAlarmDialog.isShowing()) {
            mAlarmDialog.dismiss();
        }
    }

    private void shareWebPage() {
        // The share link is built from the host, this menu's id, the app id and BaseManager's
        // extra URL parameters.
        String url = BaseManager.getInstance().getHost() + "/manages/mobile/cHousehold/cookbook/page/recipeDetails.html?menuId=" + mMenuDetailBean.getMenuId() + "&appId=" + BaseManager.getInstance().getAppId() +  BaseManager.getInstance().getUrlParams();

        // The same URL is passed for both link arguments of ShareWebPageBean, and the app name is
        // the third argument.
        ShareWebPageBean shareWebPageBean = new ShareWebPageBean(mMenuDetailBean.getName(), mMenuDetailBean.getIntro(), getString(R.string.app_name), url, url, mMenuDetailBean.getCover());
        mShareManager.shareWebPage(shareWebPageBean);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including a return from AlarmSettingActivity, so the clock is
        // asked for again; otherwise the alarm label is hidden.
        if (TokenManager.getInstance().isLogin() && mIsCloudMenu) {
            mPresenter.getClock(mMenuId);
            mTvAlarmTime.setVisibility(View.VISIBLE);
        } else {
            mTvAlarmTime.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels pending ticks so mRunnable does not keep reposting and writing to the label
        // after the activity is gone.
        mHandler.removeCallbacks(mRunnable);
        super.onDestroy();
    }

    /**
     * 启动定时器
     */
    private void startTime(String startTime, int mins) {
        try {
            // Finish time is the clock's start time, parsed with this pattern, plus its length in
            // minutes; any parse error lands in the catch and no countdown starts.
            long finishTime = TimeUtil.parseMillis(startTime, "yyyy-MM-dd HH:mm:ss") + mins * 60 * 1000;
            long recentlyTime = finishTime - System.currentTimeMillis();
            if (recentlyTime > 0) {
                long oneMini = 1000L * 60L;
                // The part of a minute left over, e.g. 5,430,000 ms left gives 30,000 ms, so the
                // first tick comes when exactly 90 whole minutes remain and later ticks fall on
                // minute boundaries.
                long cutSeconds = recentlyTime % oneMini;
                dealWithTime(recentlyTime);
                mHandler.removeCallbacks(mRunnable);
                // Earlier ticks are removed first so repeated GET_CLOCK answers do not start
                // parallel countdowns.
                mHandler.postDelayed(mRunnable, cutSeconds);
            } else {
                // A clock that has already finished is dropped, so AlarmSettingActivity receives
                // null for it.
                mClockBean = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理定时器显示
     */
     private void dealWithTime(long recentlyTime) {
        // Converts milliseconds to minutes and hours, and rounds the leftover minutes up, e.g.
        // 5,430,000 ms is 90.5 minutes, giving 1 hour and ceil(30.5) = 31 minutes, so minsCount
        // becomes 91.
        double timeBulk = (double) recentlyTime / (double) 1000 / (double) 60;
        double hours = timeBulk / (double) 60;
        int firstInt = (int) hours;
        int secondInt = firstInt * 60;
        int thirdInt = (int) Math.ceil(timeBulk - (double) secondInt);
        // Rounding up can reach 60, e.g. 3,599,500 ms gives 0 hours and ceil(59.99) = 60 minutes,
        // which becomes 1 hour and 0 minutes with minsCount 60.
        if (thirdInt >= 60) {
            firstInt++;
            secondInt = firstInt * 60;
            thirdInt = 0;
        }
        // When both parts are zero the label and minsCount keep their previous values.
        if (firstInt != 0 || thirdInt != 0) {
            StringBuilder result = new StringBuilder();
            if (firstInt != 0) {
                result.append(firstInt);
                result.append(getString(R.string.hours));
            }
            if (thirdInt != 0) {
                result.append(thirdInt);
                result.append(getString(R.string.mins));
            }
            // secondInt already holds the hours in minutes, so this is the total number of
            // remaining minutes.
            minsCount = secondInt + thirdInt;
            result.append(getString(R.string.alarm));
            mTvAlarmTime.setText(result.toString());
        }
    }

    /**
     * 处理显示闹钟时间
     */
    private void dealWithTime(int hours, int mins) {
        // Formats a label from hours and minutes and resets minsCount to their total; zero parts
        // are left out of the text, and 0 hours 0 minutes changes nothing.
        if (hours != 0 || mins != 0) {
            StringBuilder alarmTime = new StringBuilder();
            if (hours != 0) {
                alarmTime.append(hours);
                alarmTime.append(getString(R.string.hours));
            }
            if (mins != 0) {
                alarmTime.append(mins);
                alarmTime.append(getString(R.string.mins));
            }
            minsCount = hours * 60 + mins;
            alarmTime.append(getString(R.string.alarm));
            mTvAlarmTime.setText(alarmTime.toString());
        }
    }

    /**
     * 刷新界面
     */
    private void refreshView() {
        if (mMenuDetailBean != null) {
            // Without a cover the image view is set to the black colour resource instead of
            // loading a URI.
            if (!StringUtils.isNull(mMenuDetailBean.getCover())) {
                mSdvMenuDetail.setImageURI(Uri.parse(mMenuDetailBean.getCover()));
            } else {
                mSdvMenuDetail.setBackgroundDrawable(null);
                mSdvMenuDetail.setImageResource(R.color.black);
            }

            mTvMenuName.setText(mMenuDetailBean.getName());
            // Counts are turned into strings because setText with an int would be taken as a
            // string resource id.
            mTvCollectNum.setText(mMenuDetailBean.getCollect() + "");
            mTvScanNum.setText(mMenuDetailBean.getViews() + "");
            if (TextUtils.isEmpty(mMenuDetailBean.getIntro())) {
                mTvMenuDescribe.setVisibility(View.GONE);
            } else {
                mTvMenuDescribe.setText(mMenuDetailBean.getIntro());
                mTvMenuDescribe.setVisibility(View.VISIBLE);
            }

            mTvMakingTime.setText(mMenuDetailBean.getCookingTime());

            if (TextUtils.isEmpty(mMenuDetailBean.getTips())) {
                mLlMenuTips.setVisibility(View.GONE);
            } else {
                mTvTips.setText(mMenuDetailBean.getTips());
                mLlMenuTips.setVisibility(View.VISIBLE);
            }

            // Ingredients are split by type into the main and assist lists, and steps are shown in
            // the order the bean returns them.
            mMainStuffAdapter.setListAll(getStuffLists(0));
            mAssistStuffAdapter.setListAll(getStuffLists(1));
            mMenuStepAdapter.setListAll(mMenuDetailBean.getStepList());
            // The assist section is hidden when no ingredient has type 1.
            if (mAssistStuffAdapter.getList().size() > 0) {
                mLlMenuIngredients.setVisibility(View.VISIBLE);
            } else {
                mLlMenuIngredients.setVisibility(View.GONE);
            }
        }
    }

    private void menuEmptyView() {
        // No-menu state: the title is made opaque with a dark status bar, the collect and share
        // icons are hidden, and the scroll content gives way to the empty layout.
        BuildManager.setStatusBarColorLayout(this, mBaseContent, mDetailTitle, R.color.black);
        mDetailTitle.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        mDetailTitle.setSearchVisible(View.GONE);
        mDetailTitle.setRightVisible(View.GONE);
        mScrollContainer.setVisibility(View.GONE);
        mLlNoMenu.setVisibility(View.VISIBLE);
    }

    /**
     * 根据原料类型（0为主料，1为辅料）获取原料列表
     *
     * @return List<MenuStuffBean>
     */
    private List<MenuStuffBean> getStuffLists(int stuffType) {
        // Always returns a new list, empty when the menu has not loaded or no ingredient matches
        // the type.
        List<MenuStuffBean> menuStuffBeanList = new ArrayList<>();
        if (mMenuDetailBean != null) {
            for (MenuStuffBean stuffBean : mMenuDetailBean.getStuffList()) {
                if (stuffBean.getStuffType() == stuffType) {
                    menuStuffBeanList.add(stuffBean);
                }
            }
        }
        return menuStuffBeanList;
    }

    private void getMenuOpe(int opeFlag) {
        // Blocks further collect taps until success or Failed answers this request.
        isCanClick = false;
       mPresenter.getMenuOpe(this, opeFlag, mMenuId);
    }

    @Override
    public void success(int reqCode, int subCode, Object obj) {
        if (MenuKey.TypeKey.GET_MENU_OPE == reqCode) {
            // The request has returned, so taps are allowed again and the sent operation becomes
            // the current state.
            isCanClick = true;
            collectOpe = opeValue;
            if (opeValue == MENU_OPE_COLLECT) {
                CommonToast.showMessageToast(this, getString(R.string.collect_suc));
                setCollectIcon(true);
            } else if (opeValue == MENU_OPE_CANCEL) {
                CommonToast.showMessageToast(this, getString(R.string.un_collect_suc));
                setCollectIcon(false);
            }
        }

        // A successful load shows the content and hides the empty layout before filling the views.
        if (MenuKey.TypeKey.GET_MENU_BYID == reqCode) {
            mScrollContainer.setVisibility(View.VISIBLE);
            mLlNoMenu.setVisibility(View.GONE);
            mMenuDetailBean = (MenuDetailBean) obj;
            refreshView();
            if (mMenuDetailBean != null) {
                // The one-key button is shown only when the menu lists at least one device;
                // onClick relies on the same list.
                mDeviceBeanList = mMenuDetailBean.getDeviceList();
                if (mDeviceBeanList != null && mDeviceBeanList.size() > 0) {
                    mTvOneKeyMake.setVisibility(View.VISIBLE);
                } else {
                    mTvOneKeyMake.setVisibility(View.GONE);
                }
            } else {
                mTvOneKeyMake.setVisibility(View.GONE);
            }
        }

        if (MenuKey.TypeKey.GET_MENU_OPED == reqCode) {
            // The presenter returns a number here; 0 means not collected and any other value means
            // collected.
            int collect = (int) obj;
            if (collect == 0) {
                collectOpe = MENU_OPE_CANCEL;
                setCollectIcon(false);
            } else {
                collectOpe = MENU_OPE_COLLECT;
                setCollectIcon(true);
            }
        }

        if (MenuKey.TypeKey.GET_CLOCK == reqCode) {
            // A null clock stops any countdown and shows the default alarm text; otherwise the
            // countdown starts from the clock's start time and length.
            mClockBean = (ClockBean) obj;
            if (mClockBean != null) {
                startTime(mClockBean.getStartTime(), mClockBean.getMinutes());
            } else {
                mHandler.removeCallbacks(mRunnable);
                mTvAlarmTime.setText(getString(R.string.alarm_time));
            }
        }
    }

    /**
     * Records the state for the scroll listener, then picks the filled icon for collected, or a
     * grey or white outline icon depending on whether the title is opaque.
     */
    private void setCollectIcon(boolean isCollect){
        mIsCollect = isCollect;
        if (isCollect) {
            mDetailTitle.setSearchResId(R.mipmap.ic_title_collect_icon);
        } else {
            if (mDetailTitle.isOpaque()) {
                mDetailTitle.setSearchResId(R.mipmap.ic_title_no_collect_icon_gray);
            } else {
                mDetailTitle.setSearchResId(R.mipmap.ic_title_no_collect_icon);
            }
        }
    }

    @Override
    public void Failed(int reqCode, int errorCode, String errorMsg) {
        // A failed collect request only re-enables taps; collectOpe and the icon keep their
        // earlier state.
        if (MenuKey.TypeKey.GET_MENU_OPE == reqCode) {
            isCanClick = true;
        }

        if (MenuKey.TypeKey.GET_MENU_BYID == reqCode) {
            // This one error code switches to the no-menu view; any other error keeps the content
            // layout and shows the error message.
            if (errorCode == 100010200) {
                menuEmptyView();
            } else {
                mScrollContainer.setVisibility(View.VISIBLE);
                mLlNoMenu.setVisibility(View.GONE);
                showMessage(errorCode, getString(R.string.network_error));
            }
        }
    }

    @Override
    public void onShareSuccess(CommonSharePlatform commonSharePlatform, String s) {
        super.onShareSuccess(commonSharePlatform, s);
        // After the share SDK reports success, the presenter is told that this menu was shared.
        mPresenter.menuShare(mMenuId);
    }

    @Override
    protected boolean isNeedShare() {
        // Returns true for the base activity, which provides mShareManager and the onShareSuccess
        // callback used above.
        return true;
    }
}
