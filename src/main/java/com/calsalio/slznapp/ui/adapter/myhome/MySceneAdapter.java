/*
 * Shows the user's scenes as horizontal cards, with the last position reserved for a separate card
 * that binds no scene data. Tapping a card's state icon starts or stops the scene through SceneApi
 * while the host fragment shows a loading dialog. A shared canOperate flag blocks further taps
 * until that request returns or fails. A successful request runs the card's animation through
 * setSceneStatus, which stores the new run status, re-binds the list and posts a
 * SCENE_OPERATE_SUCCESS event. For scenes flagged with LBS, loadLbsCircle and checkLbsScenes look
 * up the location-condition circles of the scene's sub-scenes and hand each circle's details to
 * MapCircleService.
 */
package com.calsalio.slznapp.ui.adapter.myhome;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.appliances.common.base.BaseTortaNexFragment;
import com.calsalio.appliances.common.model.scene.MapCircleDetailBean;
import com.calsalio.appliances.common.model.scene.UserConditionInstancesBean;
import com.calsalio.appliances.common.model.scene.UserCustomSceneBean;
import com.calsalio.appliances.common.service.MapCircleService;
import com.calsalio.appliances.scene.api.SceneApi;
import com.calsalio.appliances.scene.model.NewMySceneBean;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.SlznApp;
import com.calsalio.slznapp.view.SceneOperateAnimView;
import com.calsalio.ui.sdk.CommonToast;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * 我的场景 Adapter
 */
public class MySceneAdapter extends HelperRecyclerViewAdapter<NewMySceneBean> {

    /**
     * Outer margin in pixels, used on the left of the first card and on the right of the last one.
     */
    private int startMargin;
    /**
     * Margin in pixels on each inner edge, so two neighbouring cards end up 2 × endMargin apart.
     */
    private int endMargin;
    private int verticalMargin;

    /**
     * Cleared when a start or stop request is sent and set again only in that request's result or
     * error callback, so only one request runs at a time across all cards.
     */
    private boolean canOperate = true;//防快速点击判断
    /**
     * Supplies the loading dialog and the message display used by the request callbacks.
     */
    private BaseTortaNexFragment fragment;

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHodler, int position, NewMySceneBean item) {
        bindItem(viewHodler, position, item);
    }

    @Override
    public int checkLayout(NewMySceneBean item, int position) {
        // Returns 1 for the last position and 0 otherwise; the constructor passes the scene layout
        // and the whole-scene layout.
        return getViewType(item, position);
    }

    public MySceneAdapter(BaseTortaNexFragment fragment) {
        super(fragment.getContext(), R.layout.item_home_scene, R.layout.view_whole_scene);
        this.fragment = fragment;
    }

    /**
     * Converts dp to px and must run before binding, since until then all three margins are 0. For
     * example, setMarginDips(16, 6) gives 16dp outer edges, 12dp between cards and 4dp above and
     * below each card.
     */
    public void setMarginDips(int left, int right) {
        startMargin = DensityUtils.dip2px(mContext, left);
        endMargin = DensityUtils.dip2px(mContext, right);
        verticalMargin = DensityUtils.dip2px(mContext, 4.0F);

    }

    private boolean isRunning(NewMySceneBean userScene) {
        // Run status 1 means running; any other value is treated as stopped.
        return userScene.getRunStatus() == 1;
    }

    /**
     * Applies the position-dependent margins, then fills the scene views for every position except
     * the last, which keeps its whole-scene layout as inflated.
     */
    protected void bindItem(HelperRecyclerViewHolder viewHolder, int position, final NewMySceneBean userScene) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) viewHolder.itemView.getLayoutParams();

        // With a single item, position 0 is also the last one and this branch wins, so that card
        // gets startMargin on the left and endMargin on the right.
        if (position == 0) {//第一个场景（最左边）
            params.setMargins(startMargin, verticalMargin, endMargin, verticalMargin);
        } else if (position == getItemCount() - 1) {//最后一个卡片（最右边）
            params.setMargins(endMargin, verticalMargin, startMargin, verticalMargin);
        } else {//屁屁都不在的兄弟们（最可怜）
            params.setMargins(endMargin, verticalMargin, endMargin, verticalMargin);
        }
        viewHolder.itemView.setLayoutParams(params);

        if (position != getItemCount() - 1) {//场景的item
            SimpleDraweeView imgScene = viewHolder.getView(R.id.sdv_scene_skin);
            // Alpha is reset because the start or stop animation fades this view, and a recycled
            // holder keeps the last alpha it had.
            imgScene.setAlpha(1.0F);
            // Appending "" turns a null icon into the text "null" rather than passing null to
            // Uri.parse.
            imgScene.setImageURI(Uri.parse(userScene.getUserSceneIcon() + ""));

            viewHolder.setText(R.id.tv_scene_name, userScene.getUserSceneName());
            final SceneOperateAnimView animView = viewHolder.getView(R.id.anim_view);
            animView.setDefaultStatus(isRunning(userScene));
            viewHolder.setVisible(R.id.iv_sign_new, userScene.isNew());
            final ImageView imgState = viewHolder.getView(R.id.iv_scene_state);
            imgState.setVisibility(View.VISIBLE);

            // Type 1 is a manual scene, which always shows the hand icon with 16dp side padding;
            // other scenes show the open or closed icon with 11dp padding, chosen by isRunning.
            int dim = DensityUtils.dip2px(mContext, 11.0F);
            if (1 == userScene.getType()) {//手动场景
                dim = DensityUtils.dip2px(mContext, 16.0F);
                imgState.setImageResource(R.mipmap.ic_hand_open);
            } else {
                imgState.setImageResource(isRunning(userScene) ? R.mipmap.ic_scene_open : R.mipmap.ic_scene_close);
            }
            imgState.setPadding(dim, 0, dim, 0);
            imgState.setOnClickListener(v -> onSceneClick(userScene, imgScene, animView, v));
        }

    }

    /**
     * Manual scenes are always started; other scenes toggle between stop and start.
     */
    private void onSceneClick(NewMySceneBean userScene, SimpleDraweeView imgScene, SceneOperateAnimView animView, View v) {
        if (!canOperate)
            return;

        // The flag is set before either request is sent, so a second tap during the request
        // returns at the check above.
        canOperate = false;
        if (1 == userScene.getType())//手动场景
            startScene(userScene, imgScene, animView);
        else {
            if (userScene.getRunStatus() == 1) //运行中的点击关闭
                stopScene(userScene, imgScene, animView);
            else
                startScene(userScene, imgScene, animView);
        }
    }

    //最后一个item加载另一个布局
    public int getViewType(NewMySceneBean item, int position) {
        return (position == getItemCount() - 1) ? 1 : 0;
    }

    private void startScene(final NewMySceneBean userScene, final SimpleDraweeView imgScene, SceneOperateAnimView animView) {
        // The LBS lookup runs alongside the start request and does not depend on its outcome; any
        // circles it finds reach MapCircleService with status true.
        loadLbsCircle(userScene, true);
        fragment.showDialog();
        SceneApi.getInstance()
                .start(userScene.getUserSceneId())
                .subscribe(apiResult -> onStartResult(userScene, imgScene, animView, apiResult), this::onStartError);

    }

    /**
     * On an OK result, shows the app's start-scene dialog and animates the card to status 1;
     * otherwise shows the server's code and message. canOperate is restored on both paths.
     */
    private void onStartResult(NewMySceneBean userScene, SimpleDraweeView imgScene, SceneOperateAnimView animView, ApiResult apiResult) {
        fragment.hideDialog();
        if (apiResult.isOk()) {
            SlznApp.getInstance().showStartSceneDialog();
            setSceneStatus(userScene, 1, imgScene, animView);
        }else{
            fragment.showMessage(apiResult.getCode(),apiResult.getMsg());
        }

        canOperate = true;
    }

    /**
     * A failed request leaves the card unchanged and only shows the execution-failed toast.
     */
    private void onStartError(Throwable throwable) {
        fragment.hideDialog();
        CommonToast.showErrorToast(mContext, mContext.getString(R.string.execution_failed));
        canOperate = true;
    }

    private void stopScene(final NewMySceneBean userScene, final SimpleDraweeView imgScene, SceneOperateAnimView animView) {
        // Passing false tells MapCircleService, through its STATUS_TAG extra, that the scene is
        // being stopped.
        loadLbsCircle(userScene, false);
        fragment.showDialog();
        SceneApi.getInstance()
                .stop(userScene.getUserSceneId())
                .subscribe(apiResult -> onStopResult(userScene, imgScene, animView, apiResult), this::onStopError);
    }

    private void onStopResult(NewMySceneBean userScene, SimpleDraweeView imgScene, SceneOperateAnimView animView, ApiResult apiResult) {
        fragment.hideDialog();
        if (apiResult.isOk()) {
            setSceneStatus(userScene, 0, imgScene, animView);
        } else {
            fragment.showMessage(apiResult.getCode(),apiResult.getMsg());
        }
        canOperate = true;
    }

    private void onStopError(Throwable throwable) {
        fragment.hideDialog();
        CommonToast.showErrorToast(mContext, mContext.getString(R.string.execution_failed));
        canOperate = true;
    }

    /**
     * The stored run status changes only when the animation ends, so a re-bind during the
     * animation still shows the old state.
     */
    public void setSceneStatus(final NewMySceneBean userScene, final int status, final SimpleDraweeView imgScene, final SceneOperateAnimView animView) {
        animView.animateScene(status, new SceneOperateAnimView.AnimHandleListener() {

            @Override
            public void onProgress(float progress) {
                // During a start, alpha is progress + 0.5; during a stop, it is 1 − progress. For
                // example, at progress 0.2 a start shows 0.7 and a stop shows 0.8.
                imgScene.setAlpha(status == 1 ? (progress + 0.5f) : (1.0f - progress));
            }

            @Override
            public void onAnimationEnd() {
                userScene.setRunStatus(status);
                // Re-binding every item resets the alpha to 1 and redraws the state icon from the
                // new run status.
                notifyDataSetChanged();
                RxManage.getInstance().post("SCENE_OPERATE_SUCCESS", null);
                // Only manual scenes show the open-success toast once the animation ends.
                if (userScene.getType() == 1)
                    CommonToast.showErrorToast(mContext, mContext.getString(R.string.open_my_scene_success));
            }
        });
    }

    /*
     * 加载场景的lbs信息
     */
    private void loadLbsCircle(NewMySceneBean userScene, boolean status) {
        // Scenes whose LBS flag is any value other than 1 skip the lookup entirely.
        if (userScene.getHasLbs() != 1) {
            return;
        }
        // The chain fetches the sub-scenes, keeps an OK non-empty list, emits each LBS condition,
        // queries that condition's circle, and starts the circle service for each OK detail. Any
        // error ends the whole chain in onLbsError.
        SceneApi.getInstance().getUserSubScene(userScene.getUserSceneId())
                .filter(MySceneAdapter::hasUserScenes)
                .flatMap(this::extractLbsConditions)
                .flatMap(this::queryCircleDetail)
                .subscribe(response -> onCircleDetailResult(status, response), this::onLbsError);
    }

    private static Boolean hasUserScenes(ApiResult<List<UserCustomSceneBean>> response) {
        // Drops results that are not OK or that have a null or empty data list, so
        // extractLbsConditions can iterate getData without a null check.
        return response.isOk() && response.getData() != null && !response.getData().isEmpty();
    }

    private Observable<UserConditionInstancesBean> extractLbsConditions(ApiResult<List<UserCustomSceneBean>> response) {
        List<UserConditionInstancesBean> conditionBeanList = new ArrayList<>();
        for (UserCustomSceneBean bean : response.getData()) {
            if (bean.getUserConditionInstances() == null || bean.getUserConditionInstances().isEmpty()) {
                continue;
            }
            for (UserConditionInstancesBean instancesBean : bean.getUserConditionInstances()) {
                // An instance counts as location-based when its condition type key equals the
                // condition_lbs_key string resource.
                if (!mContext.getString(R.string.condition_lbs_key).equals(instancesBean.getConditionTypeKey())) {
                    continue;
                }
                conditionBeanList.add(instancesBean);
            }
        }
        return Observable.from(conditionBeanList);
    }

    private Observable<ApiResult<MapCircleDetailBean>> queryCircleDetail(UserConditionInstancesBean instancesBean) {
        // The value name is read here so it can be attached to the circle detail the server
        // returns.
        String conditionName = instancesBean.getConditionValueName();
        return SceneApi.getInstance().queryMapCircleDetail(instancesBean.getCircleId())
                .doOnNext(response -> setMoveValue(response, conditionName));
    }

    /** Copies the condition's value name into the circle detail of an OK result. */
    private static void setMoveValue(ApiResult<MapCircleDetailBean> response, String conditionName) {
        if (response.isOk() && response.getData() != null) {
            response.getData().setMoveValue(conditionName);
        }
    }

    private void onCircleDetailResult(boolean status, ApiResult<MapCircleDetailBean> response) {
        if (response.isOk()) {
            MapCircleDetailBean detailBean = response.getData();
            startCircleService(detailBean, status);
        }
    }

    private void onLbsError(Throwable throwable) {
        throwable.printStackTrace();
        // Shows the error through the fragment; unlike checkLbsScenes, a single failure here stops
        // the lookup for all remaining circles.
        fragment.showMessage(throwable);
    }

/*
 * 检查运行中的lbs场景
 * */
    public void checkLbsScenes(List<NewMySceneBean> scenes) {
        // Repeats the circle lookup for every scene that has LBS and is running, sending status
        // true to the service for each circle found.
        Observable.from(scenes)
                .filter(MySceneAdapter::isLbsRunning)
                .flatMap(MySceneAdapter::fetchSubScenes)
                .filter(MySceneAdapter::hasSceneData)
                .flatMap(this::extractLbsInstances)
                .flatMap(this::queryCircleForCondition)
                .subscribe(this::onCircleDetailLoaded, Throwable::printStackTrace);
    }

    private static Boolean isLbsRunning(NewMySceneBean scene) {
        return scene.getHasLbs() == 1 && scene.getRunStatus() == 1;
    }

    private static Observable<ApiResult<List<UserCustomSceneBean>>> fetchSubScenes(NewMySceneBean scene) {
        return SceneApi.getInstance().getUserSubScene(scene.getUserSceneId())
                .onErrorResumeNext(throwable -> {
                    throwable.printStackTrace();
                    return Observable.empty();
                });
    }

    private static Boolean hasSceneData(ApiResult<List<UserCustomSceneBean>> result) {
        // Equivalent to isOk() && data is not null && data is not empty.
        return !(!result.isOk() || result.getData() == null || result.getData().isEmpty());
    }

    private Observable<UserConditionInstancesBean> extractLbsInstances(ApiResult<List<UserCustomSceneBean>> result) {
        List<UserConditionInstancesBean> instancesList = new ArrayList<>();
        for (UserCustomSceneBean data : result.getData()) {
            if (data.getUserConditionInstances() == null || data.getUserConditionInstances().isEmpty()) {
                continue;
            }
            for (UserConditionInstancesBean instance : data.getUserConditionInstances()) {
                if (mContext.getString(R.string.condition_lbs_key).equals(instance.getConditionTypeKey())
                        && !TextUtils.isEmpty(instance.getCircleId())) {
                    instancesList.add(instance);
                }
            }
        }
        return Observable.from(instancesList);
    }

    private Observable<ApiResult<MapCircleDetailBean>> queryCircleForCondition(UserConditionInstancesBean instance) {
        String conditionName = instance.getConditionValueName();
        return SceneApi.getInstance().queryMapCircleDetail(instance.getCircleId())
                .doOnNext(result -> setMoveValue(result, conditionName))
                .onErrorResumeNext(throwable -> {
                    throwable.printStackTrace();
                    return Observable.empty();
                });
    }

    private void onCircleDetailLoaded(ApiResult<MapCircleDetailBean> result) {
        if (result.isOk()) {
            MapCircleDetailBean detailBean = result.getData();
            startCircleService(detailBean, true);
        }
    }


    /**
     * Sends the detail bean and the start or stop flag to MapCircleService under the keys
     * CIRCLE_DETAIL and STATUS_TAG.
     */
    private void startCircleService(MapCircleDetailBean circleDetailBean, boolean status) {
        {
            Intent intent = new Intent(mContext, MapCircleService.class);
            intent.putExtra("CIRCLE_DETAIL", circleDetailBean);
            intent.putExtra("STATUS_TAG", status);
            mContext.startService(intent);
        }
    }

}
