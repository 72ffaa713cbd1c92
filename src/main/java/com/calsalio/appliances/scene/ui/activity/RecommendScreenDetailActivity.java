/*
 * Shows the detail page of a recommended scene, reached through the "/scene/recommend/detail"
 * route or through startNewScreenDetailActivity with a manageId and a sourceType. Those ids are
 * read from the intent in initData. They are passed to the presenter's getSceneDetail on every
 * onResume, on a "login_success" event and from the error page's retry button. The presenter
 * answers through the NewScreenDetailContract.View callbacks: showScreenDetailData fills the
 * collapsing header, label line, description, device grid and user explanation list, and
 * getScreenDetailFailed switches the PageStateHolder on mContainer to its error state. Pressing
 * the start button asks the presenter to adapt the scene, and the presenter can answer with
 * showMissDeviceDialog, onSceneExist, gotoMain or dismissStartSceneAnim.
 */
package com.calsalio.appliances.scene.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.manager.DeviceManager;
import com.calsalio.appliances.common.manager.RecyclerViewManager;
import com.calsalio.appliances.common.model.scene.UserSceneBean;
import com.calsalio.appliances.common.utils.PageStateHolder;
import com.calsalio.appliances.common.utils.RouteUtils;
import com.calsalio.appliances.scene.R;
import com.calsalio.appliances.scene.impl.SceneBuyDeviceDialogCallBack;
import com.calsalio.appliances.scene.model.RecommendSceneDetailBean;
import com.calsalio.appliances.scene.model.SystemSceneDevicesBean;
import com.calsalio.appliances.scene.presenter.NewScreenDetailContract;
import com.calsalio.appliances.scene.presenter.RecommendScreenDetailPresenter;
import com.calsalio.appliances.scene.ui.adapter.ScreenDeviceAdapter;
import com.calsalio.appliances.scene.ui.adapter.UserExplanationAdapter;
import com.calsalio.appliances.scene.ui.widget.MissingDeviceDialog;
import com.calsalio.appliances.scene.ui.widget.StartSceneButton;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.log.Logc;
import com.calsalio.recyclerview.AppBarStateChangeListener;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.ui.sdk.BaseAbstractDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * @description 智能场景详情
 */
@Route(path = "/scene/recommend/detail")
public class RecommendScreenDetailActivity extends BaseTortaNexActivity<RecommendScreenDetailPresenter> implements NewScreenDetailContract.View {

    private RelativeLayout mContainer;
    /**
     * Device grid of the scene, five columns wide, with pull-to-refresh and load-more both turned
     * off in initData.
     */
    private XRecyclerView rvSceneDevice;
    private SimpleDraweeView ivBg;

    private Toolbar toolbar;
    private AppBarLayout mAppBarLayout;
    private CollapsingToolbarLayout mCollapsingToolbarLayout;
    private PageStateHolder mStateHolder;
    private TextView tvSceneDesc;
    private TextView tvSceneInfo;
    private StartSceneButton mBtnStartScene;
    private TextView tvUserTip;
    /**
     * Replaced in initData by the instance that RecyclerViewManager.initXRecyclerView returns, and
     * hidden together with tvUserTip when the explanation list is empty.
     */
    private XRecyclerView rvUserExplanation;

    /**
     * Held only while a dialog exists; its dismiss listener sets this back to null, so the next
     * call builds a new dialog.
     */
    private MissingDeviceDialog mMissingDeviceDialog;
    /**
     * Read from the "sceneName" extra, which startNewScreenDetailActivity does not put, so it
     * stays null unless another caller adds it; showMessage then falls back to the scene_detail
     * string.
     */
    private String mSceneName;
    /**
     * Defaults to 0 when the intent has no "manageId" extra, and is sent unchanged with sourceType
     * in every getSceneDetail call.
     */
    private int manageId;
    private int sourceType;

    @Override
    protected View initView(LayoutInflater inflater) {
        mView = View.inflate(this, R.layout.activity_new_screen_detail, null);
        toolbar = mView.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mCollapsingToolbarLayout = (CollapsingToolbarLayout) mView.findViewById(R.id.mCollapsingToolbarLayout);
        mAppBarLayout = (AppBarLayout) mView.findViewById(R.id.mAppBarLayout);
        mContainer = (RelativeLayout) mView.findViewById(R.id.container);
        tvSceneDesc = (TextView) mView.findViewById(R.id.tv_scene_desc);
        ivBg =   mView.findViewById(R.id.iv_bg);
        rvSceneDevice =  mView.findViewById(R.id.rv_scene_device);
        rvUserExplanation = mView.findViewById(R.id.rv_user_explanation);
        tvSceneInfo = mView.findViewById(R.id.tv_scene_info);
        mBtnStartScene = mView.findViewById(R.id.btn_start_scene);
        tvUserTip = (TextView) mView.findViewById(R.id.tv_user_tip);
        // The title is white over the banner while expanded and black on the toolbar once
        // collapsed, matching the white and gray back icons that initEvent sets.
        mCollapsingToolbarLayout.setExpandedTitleColor(getResources().getColor(R.color.white));
        mCollapsingToolbarLayout.setCollapsedTitleTextColor(getResources().getColor(R.color.black));

        return mView;
    }


    public static void startNewScreenDetailActivity(Context context, int manageId, int sourceType) {
        Intent intent = new Intent(context, RecommendScreenDetailActivity.class);
        intent.putExtra("manageId", manageId);
        intent.putExtra("sourceType", sourceType);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {
        super.initData();
        initRxManager();
        // The plain title bar is visible only while offline, so some title stays on screen when no
        // detail loads; showScreenDetailData hides it again.
        mTitleView.setVisibility(NetworkUtil.isConnected(this) ? View.GONE : View.VISIBLE);
        mStateHolder = new PageStateHolder(mContainer);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 5);
        rvSceneDevice.setLayoutManager(gridLayoutManager);
        rvSceneDevice.setPullRefreshEnabled(false);
        rvSceneDevice.setLoadingMoreEnabled(false);
        rvUserExplanation = new RecyclerViewManager().initXRecyclerView(this, rvUserExplanation, false, false);

        // getSceneDetail uses these fields as they stand, so any request sent before this line
        // would carry the default 0 for both ids.
        manageId = getIntent().getIntExtra("manageId", 0);
        sourceType = getIntent().getIntExtra("sourceType", 0);
        mSceneName = getIntent().getStringExtra("sceneName");
    }

    private void initRxManager() {
        // Any "login_success" event posted through RxManage reloads the detail with the current
        // ids.
        RxManage.getInstance().register("login_success", event -> {
            Logc.info("manageId === " + manageId);
            mPresenter.getSceneDetail(manageId, sourceType);
        });
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mAppBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                // The expanded state shows the white back icon over the banner; the collapsed
                // state and every intermediate state use the gray one.
                if (state == State.EXPANDED) {
                    toolbar.setNavigationIcon(R.mipmap.ic_title_back_white);
                } else if (state == State.COLLAPSED) {
                    toolbar.setNavigationIcon(R.mipmap.ic_title_back_gray);
                } else {
                    toolbar.setNavigationIcon(R.mipmap.ic_title_back_gray);
                }
            }
        });
        // The button only forwards the tap to the presenter; whether it is enabled depends on
        // isRun in showScreenDetailData, and its animation is stopped through
        // dismissStartSceneAnim.
        mBtnStartScene.setOnStartSceneListener(() -> {
            mPresenter.userSceneAdaptation();
        });
        toolbar.setNavigationOnClickListener(view -> finish());
    }

    @Override
    protected void onResume() {
        // Reloading on each resume refreshes isRun and the device list when the user returns from
        // pages this screen opens, such as bind success or the scene editor.
        super.onResume();
        mPresenter.getSceneDetail(manageId, sourceType);
    }


    /**
     * 展示详情数据
     *
     * @param data
     */
    @Override
    public void showScreenDetailData(RecommendSceneDetailBean data) {
        mTitleView.setVisibility(View.GONE);
        mStateHolder.setLoadState(PageStateHolder.LoadState.SUCCESS);
        // The banner is set only when present, so an empty value leaves the image the view already
        // holds.
        if (!TextUtils.isEmpty(data.getBanner())) {
            ivBg.setImageURI(Uri.parse(data.getBanner()));
        }
        mCollapsingToolbarLayout.setTitle(data.getSceneName());
        mCollapsingToolbarLayout.setCollapsedTitleGravity(Gravity.CENTER);
        List<String> labelName = data.getLabelName();
        if (labelName != null && labelName.size() > 0) {
            // At most five labels are shown: seven labels a to g give "#a  #b  #c  #d  #e  ", with
            // two spaces after each; a null or empty list leaves the previous text untouched.
            labelName = labelName.size() > 5 ? labelName.subList(0, 5) : labelName;
            StringBuilder sb = new StringBuilder();
            for (String s : labelName) {
                sb.append("#").append(s).append("  ");
            }
            tvSceneDesc.setText(sb.toString());
        }
        tvSceneInfo.setText(data.getSceneDesc());

        // Only an isRun of 0 enables the button; any other value, such as 1, disables it.
        if (data.getIsRun() == 0) {
            mBtnStartScene.setEnabled(true);
        } else {
            mBtnStartScene.setEnabled(false);
        }

        List<RecommendSceneDetailBean.SceneDeviceVOBean> sceneDeviceVO = data.getSceneDeviceVO();
        // A null or empty device list keeps the adapter set earlier instead of clearing the grid.
        if (sceneDeviceVO != null && sceneDeviceVO.size() > 0) {
            setDeviceRv(sceneDeviceVO);
        }
        String sceneIcon = data.getSceneIcon();
        // The sceneIcon field holds the JSON text of the user explanation list, which
        // setUserExplanation parses.
        if (!TextUtils.isEmpty(sceneIcon)) {
            setUserExplanation(sceneIcon);
        }

    }

    @Override
    public void getScreenDetailFailed() {
        // The retry button repeats the same request with the same ids.
        mStateHolder.setLoadState(PageStateHolder.LoadState.ERROR)
                .setErrorButtonClickListener(view -> mPresenter.getSceneDetail(manageId, sourceType));
    }

    /**
     * Builds the missing-device dialog only when none is held, with the buy button shown according
     * to mIsHomeSpace; buying opens the mall page for this scene, and confirming starts device
     * binding through addDevice. Later calls made while a dialog is held do nothing, so the first
     * call's device list and scene ids stay in use.
     */
    @Override
    public void showMissDeviceDialog(final int sceneId, final String sceneName, ArrayList<SystemSceneDevicesBean> listDevice, boolean mIsHomeSpace) {
        if (mMissingDeviceDialog == null) {
            mMissingDeviceDialog = new MissingDeviceDialog(this);
            mMissingDeviceDialog.showBuyButton(mIsHomeSpace);
            mMissingDeviceDialog.setListAndClick(listDevice, new SceneBuyDeviceDialogCallBack() {
                @Override
                public void buyDevice(String... params) {
                    RouteUtils.startMallPageActivity(sceneId, sceneName);
                }

                @Override
                public void onConfirmClick(String... params) {
                    addDevice();
                }
            });
            mMissingDeviceDialog.setOnDismissListener(dialog -> mMissingDeviceDialog = null);
        }
    }

    @Override
    public void gotoMain() {
        RouteUtils.startMainActivity();
    }

    @Override
    public void dismissStartSceneAnim() {
        mBtnStartScene.dismissAnim();
    }

    @Override
    public void onSceneExist(UserSceneBean userSceneBean) {
        // The tip is formatted with the name of the scene that already exists; confirming opens
        // SceneConditionActionActivity on that existing scene.
        showMesDialog(String.format(getString(R.string.scene_exist_tip), userSceneBean.getSceneName()), getString(R.string.go_edit), getString(R.string.cancel), new BaseAbstractDialog.CommonDialogCallBack() {

            @Override
            public void onCancelClick() {
                dismissDialog();
            }

            @Override
            public void onConfirmClick(String... dialogTag) {
                SceneConditionActionActivity.startConditionActionActivity(mContext, userSceneBean);
                dismissDialog();
            }
        });
    }

    /**
     * Starts the binding flow of DeviceManager; on success it opens the bind success page and
     * posts "device_bind" with the value 1 through RxManage, while onFailed does nothing.
     */
    private void addDevice(){
        DeviceManager.getInstance().bindDevice(this, new DeviceManager.DeviceBindCallback() {
            @Override
            public void onSuccess(DeviceBean deviceBean) {
                RouteUtils.startBindSuccessActivity(deviceBean);
                RxManage.getInstance().post("device_bind", 1);
            }

            @Override
            public void onFailed(Throwable e) {
            }
        });

    }

    private void setDeviceRv(List<RecommendSceneDetailBean.SceneDeviceVOBean> sceneDeviceVO) {
        // Every call creates a new adapter that replaces the grid's previous one.
        ScreenDeviceAdapter screenDeviceAdapter = new ScreenDeviceAdapter(sceneDeviceVO, this);
        rvSceneDevice.setAdapter(screenDeviceAdapter);
    }


    /**
     * 用户说明
     *
     * @param data
     */
    private void setUserExplanation(String data) {
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // UserExplanationBean objects rather than untyped maps.
        Type listType = new TypeToken<List<RecommendSceneDetailBean.UserExplanationBean>>() {
        }.getType();
        // Gson throws JsonSyntaxException on text that is not valid JSON, and this method does not
        // catch it.
        List<RecommendSceneDetailBean.UserExplanationBean> userExplanationBeans = new Gson().fromJson(data, listType);
        // A null result, as for the JSON literal null, or an empty array hides both the tip and
        // the list.
        if (userExplanationBeans == null || userExplanationBeans.size() == 0) {
            tvUserTip.setVisibility(View.GONE);
            rvUserExplanation.setVisibility(View.GONE);
        } else {
            tvUserTip.setVisibility(View.VISIBLE);
            rvUserExplanation.setVisibility(View.VISIBLE);
            UserExplanationAdapter adapter = new UserExplanationAdapter(userExplanationBeans, this);
            rvUserExplanation.setAdapter(adapter);
        }
    }

    @Override
    public void showMessage(Throwable throwable) {
        super.showMessage(throwable);
        // The title bar shows the scene name when one was passed in, otherwise the generic scene
        // detail string, so the title bar that initData shows while offline carries a label.
        mTitleView.setTitleText(mSceneName == null ? getString(R.string.scene_detail) : mSceneName);
    }


}
