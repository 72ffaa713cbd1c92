/*
 * Binds the user's scenes as grouped grid cards and drives their start, stop and delete requests.
 * Each child card is sized from the screen width and shows the scene image and name. It also shows
 * either an edit icon or a run-state icon, depending on editMode. A tap on the state icon goes
 * through onStatusSwitchClick to startScene or stopScene, which also send LBS circle details to
 * MapCircleService before calling SceneApi. The result callbacks hide the fragment's progress
 * dialog, reset isProcessing and play the card animation. Deleting a running non-manual scene
 * first stops it, then deletes it through two chained SceneApi calls, after which the fragment
 * refreshes.
 */
package com.calsalio.slznapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.appliances.common.base.BaseTortaNexFragment;
import com.calsalio.appliances.common.model.scene.MapCircleDetailBean;
import com.calsalio.appliances.common.model.scene.UserConditionInstancesBean;
import com.calsalio.appliances.common.model.scene.UserCustomSceneBean;
import com.calsalio.appliances.common.service.MapCircleService;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.recyclerview.group.GroupedRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.SlznApp;
import com.calsalio.slznapp.model.ExpandableGroup;
import com.calsalio.slznapp.scene.api.SceneApi;
import com.calsalio.slznapp.scene.model.NewMySceneBean;
import com.calsalio.slznapp.view.SceneOperateAnimView;
import com.calsalio.ui.sdk.CommonToast;
import com.calsalio.ui.sdk.CommonBottomDialog;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * Describe : 所有我的情景适配器
 */
public class AllMySceneAdapter extends GroupedRecyclerViewAdapter<ExpandableGroup> {
    // 是否处于编辑模式
    private boolean editMode;
    // 是否可点击按钮，避免重复点击
    private boolean isProcessing = true;
    private BaseTortaNexFragment fragment;
    /**
     * 屏幕尺寸信息
     */
    private DisplayMetrics displayMetrics;
    private int itemMargin;

    /**
     * itemMargin is converted from 9dp to pixels once here and reused as the outer margin of every
     * card.
     */
    public AllMySceneAdapter(BaseTortaNexFragment fragment, List<ExpandableGroup> groups) {
        super(fragment.getContext(), groups);
        this.fragment = fragment;
        this.displayMetrics = fragment.getResources().getDisplayMetrics();
        itemMargin= DensityUtils.dp2px(mContext, 9);
    }

    @Override
    public int getGroupCount() {
        return getGroups().size();
    }

    @Override
    public boolean hasFooter(int groupPosition) {
        return false;
    }

    @Override
    public boolean hasHeader(int groupPosition) {
        // A group gets a header only when it has at least one child; a null child list counts as
        // empty.
        return !(getGroup(groupPosition).getChildren() == null || getGroup(groupPosition).getChildren().size() <= 0);
    }

    @Override
    public void onBindChildViewHolder(final HelperRecyclerViewHolder holder, int groupPosition, int childPosition, final ExpandableGroup group) {

        // Even child positions get the left margin and odd ones the right margin, so neighbouring
        // cards mirror each other.
        int viewType = childPosition % 2;

        RelativeLayout llContainer = (RelativeLayout) holder.getView(R.id.rel_container);
        RelativeLayout.LayoutParams itemLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Each card is half of the screen width left after 18dp; for example, on a 1080px screen
        // where 18dp is 54px, the width is (1080 - 54) / 2 = 513px.
        int width = (displayMetrics.widthPixels - DensityUtils.dpToPx(mContext, 18)) / 2;
        itemLayoutParams.width = width;
        itemLayoutParams.leftMargin=viewType==0?itemMargin:0;
        itemLayoutParams.rightMargin=viewType==0?0:itemMargin;
        llContainer.setLayoutParams(itemLayoutParams);

        final SimpleDraweeView sdvSkin = (SimpleDraweeView) holder.getView(R.id.sdv_scene_skin);
        final SceneOperateAnimView myAnimView = (SceneOperateAnimView) holder.getView(R.id.anim_view);
        // The image and the animation overlay share one params object, so they always get the same
        // size; with width 513 the height is 513 * 113 / 149 = 389px after integer division.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.width = width;
        // 宽高比 149:113
        layoutParams.height = width * 113 / 149;
        sdvSkin.setLayoutParams(layoutParams);
        myAnimView.setLayoutParams(layoutParams);

        // The cast assumes every child of these groups is a NewMySceneBean; a null entry keeps the
        // sizing already applied but skips all content binding.
        final NewMySceneBean item = (NewMySceneBean) group.getChildren().get(childPosition);
        if (item == null) return;

        // The overlay is reset to the bean's current run state on every bind, because holders are
        // reused for other scenes.
        myAnimView.setDefaultStatus(isSceneRunning(item));

        sdvSkin.setImageURI(Uri.parse(item.getUserSceneIcon() + ""));//加载网络图片
        // Alpha is set back to full because playSceneAnimation changes it while a start or stop
        // animation plays.
        sdvSkin.setAlpha(1f);
        holder.setText(R.id.tv_scene_name, item.getUserSceneName());

        ImageView ivEdit = (ImageView) holder.getView(R.id.iv_can_edit);
        ImageView ivState = (ImageView) holder.getView(R.id.iv_scene_state);
        // In edit mode the edit icon replaces the state icon; setEditMode rebinds every card to
        // switch between them.
        if (editMode) {
            ivEdit.setVisibility(View.VISIBLE);
            ivState.setVisibility(View.GONE);
        } else {
            ivEdit.setVisibility(View.GONE);
            ivState.setVisibility(View.VISIBLE);
        }
        int paddingPx = com.calsalio.basic.utils.DensityUtils.dip2px(mContext, 11f);
        // Type 1 scenes always show the hand icon and get 16dp horizontal padding instead of 11dp,
        // whatever their run status.
        if (item.getType() == 1) {
            ivState.setImageResource(R.mipmap.ic_hand_open);
            paddingPx = com.calsalio.basic.utils.DensityUtils.dip2px(mContext, 16f);
        } else {
            ivState.setImageResource(isSceneRunning(item) ? R.mipmap.ic_scene_open : R.mipmap.ic_scene_close);
        }


        ivState.setPadding(paddingPx, 0, paddingPx, 0);

        // The listeners capture this bind's views and bean, so a later animation acts on exactly
        // these views.
        ivEdit.setOnClickListener(v -> onEditClick(sdvSkin, myAnimView, item, v));

        ivState.setOnClickListener(v -> onStatusSwitchClick(item, sdvSkin, myAnimView, v));

    }

    private void onEditClick(SimpleDraweeView sdvSkin, SceneOperateAnimView myAnimView, NewMySceneBean item, View v) {
        showSceneActionDialog(mContext, sdvSkin, myAnimView, item);
    }

    private void onStatusSwitchClick(NewMySceneBean item, SimpleDraweeView sdvSkin, SceneOperateAnimView myAnimView, View v) {
        // isProcessing blocks repeated taps until the start or stop request returns; each result
        // and failure handler for those requests sets it back to true.
        if (isProcessing) {
            isProcessing = false;
            if (item.getType() == 1) {  // 手动情景
                // Type 1 scenes are only ever started from this icon, never stopped.
                startScene(item, sdvSkin, myAnimView);
            } else {
                if (item.getRunStatus() == 1) { // （自动/手动）情景-->停止
                    stopScene(item, sdvSkin, myAnimView, null);
                } else { //开启
                    startScene(item, sdvSkin, myAnimView);
                }
            }
        }
    }

    /**
     * 刷新lbs圆圈
     */
    public void refreshLbsCircles(List<NewMySceneBean> userSceneBeanList) {
        // For every scene with hasLbs 1 that is running, this loads its sub-scenes and picks the
        // LBS conditions that carry a circle id. It then fetches each circle's detail and starts
        // MapCircleService with status true. Errors from each per-scene and per-circle request are
        // turned into an empty stream, so one failing request does not stop the others.
        Observable.from(userSceneBeanList)
                .filter(userSceneBean -> {
                    return userSceneBean.getHasLbs() == 1 && userSceneBean.getRunStatus() == 1;
                })
                .flatMap(userSceneBean -> {
                    return SceneApi.getInstance().getUserSubScene(userSceneBean.getUserSceneId())
                            .onErrorResumeNext(throwable -> {
                                throwable.printStackTrace();
                                return Observable.empty();
                            });
                })
                .filter(s -> {
                    // Only successful results with a non-empty sub-scene list continue; the rest
                    // are dropped without notice.
                    if (s.isOk() && s.getData() != null && !s.getData().isEmpty()) {
                        return true;
                    }
                    return false;
                })
                .flatMap(this::extractLbsConditionsWithCircle)
                .flatMap(bean -> {
                    return fetchCircleDetailForCondition(bean)
                            .onErrorResumeNext(throwable -> {
                                throwable.printStackTrace();
                                return Observable.empty();
                            });
                })
                .subscribe(result -> {
                    onCircleDetailLoadedOpen(result);
                }, Throwable::printStackTrace);
    }

    /**
     * Flattens all condition instances of the sub-scenes into a stream of those whose type key
     * equals the condition_lbs_key string and whose circle id is non-empty; sub-scenes with null
     * or empty instance lists contribute nothing.
     */
    private Observable<UserConditionInstancesBean> extractLbsConditionsWithCircle(ApiResult result) {
        ArrayList<UserConditionInstancesBean> temp = new ArrayList<>();
        for (UserCustomSceneBean bean : (List<UserCustomSceneBean>) result.getData()) {
            if (bean.getUserConditionInstances() != null && !bean.getUserConditionInstances().isEmpty()) {
                for (UserConditionInstancesBean instancesBean : bean.getUserConditionInstances()) {
                    if (mContext.getString(R.string.condition_lbs_key).equals(instancesBean.getConditionTypeKey())
                            && !TextUtils.isEmpty(instancesBean.getCircleId())) {
                        temp.add(instancesBean);
                    }
                }
            }
        }
        return Observable.from(temp);
    }

    private Observable<ApiResult<MapCircleDetailBean>> fetchCircleDetailForCondition(UserConditionInstancesBean userConditionInstancesBean) {
        final String valueName = userConditionInstancesBean.getConditionValueName();
        // doOnNext runs applyMoveValue before the result reaches the subscriber, so the service
        // receives the detail with moveValue already set.
        return SceneApi.getInstance().queryMapCircleDetail(userConditionInstancesBean.getCircleId())
                .doOnNext(result -> applyMoveValue(result, valueName));
    }

    /**
     * Copies the condition's value name onto the circle detail as its move value; a failed result
     * or a null detail is left untouched.
     */
    private void applyMoveValue(ApiResult result, String valueName) {
        if (result != null && result.isOk()) {
            MapCircleDetailBean circleDetail = (MapCircleDetailBean) result.getData();
            if (circleDetail != null) {
                circleDetail.setMoveValue(valueName);
            }
        }
    }

    /**
     * Failed results are ignored; successful ones start the service with status true.
     */
    private void onCircleDetailLoadedOpen(ApiResult result) {
        if (result.isOk()) {
            MapCircleDetailBean circleDetail = (MapCircleDetailBean) result.getData();
            startCircleService(circleDetail, true);
        }
    }

    /**
     * startScene calls this with status true and stopScene with false; scenes without hasLbs 1
     * skip it. Unlike refreshLbsCircles, it keeps LBS conditions even without a circle id and has
     * no per-request error recovery. Any error therefore ends the chain in onLbsError, which
     * reports it through the fragment.
     */
    private void updateLbsService(NewMySceneBean item, boolean status) {
        if (item.getHasLbs() != 1) {
            return;
        }
        SceneApi.getInstance().getUserSubScene(item.getUserSceneId())
                .filter(s -> {
                    if (s.isOk() && s.getData() != null && !s.getData().isEmpty()) {
                        return true;
                    }
                    return false;
                })
                .flatMap(this::extractLbsConditions)
                .flatMap(bean -> {
                    return fetchCircleDetail(bean);
                })
                .subscribe(result -> {
                    onCircleDetailLoaded(status, result);
                }, e -> {
                    onLbsError(e);
                });
    }

    private Observable<ApiResult<MapCircleDetailBean>> fetchCircleDetail(UserConditionInstancesBean userConditionInstancesBean) {
        final String valueName = userConditionInstancesBean.getConditionValueName();
        return SceneApi.getInstance().queryMapCircleDetail(userConditionInstancesBean.getCircleId())
                .doOnNext(result -> applyMoveValue(result, valueName));
    }

    private void onLbsError(Throwable e) {
        e.printStackTrace();
        fragment.showMessage(e);
    }

    private void onCircleDetailLoaded(boolean status, ApiResult result) {
        if (result.isOk()) {
            MapCircleDetailBean circleDetail = (MapCircleDetailBean) result.getData();
            startCircleService(circleDetail, status);
        }
    }

    /**
     * The detail and the start or stop flag reach MapCircleService as intent extras under
     * CIRCLE_DETAIL and STATUS_TAG; each circle causes its own startService call.
     */
    private void startCircleService(MapCircleDetailBean circleDetail, boolean isStart) {
        Intent intent = new Intent(mContext, MapCircleService.class);
        intent.putExtra("CIRCLE_DETAIL", circleDetail);
        intent.putExtra("STATUS_TAG", isStart);
        mContext.startService(intent);
    }

    private Observable<UserConditionInstancesBean> extractLbsConditions(ApiResult result) {
        ArrayList<UserConditionInstancesBean> temp = new ArrayList<>();
        for (UserCustomSceneBean bean : (List<UserCustomSceneBean>) result.getData()) {
            if (bean.getUserConditionInstances() != null && !bean.getUserConditionInstances().isEmpty()) {
                for (UserConditionInstancesBean instancesBean : bean.getUserConditionInstances()) {
                    if (mContext.getString(R.string.condition_lbs_key).equals(instancesBean.getConditionTypeKey())) {
                        temp.add(instancesBean);
                    }
                }
            }
        }
        return Observable.from(temp);
    }

    @Override
    public void onBindFooterViewHolder(HelperRecyclerViewHolder holder, int groupPosition, ExpandableGroup group) {

    }

    @Override
    public void onBindHeaderViewHolder(HelperRecyclerViewHolder holder, int groupPosition, ExpandableGroup group) {
        holder.setText(R.id.tv_scene_head, group.getHeader());
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Reads the child list size directly, so unlike hasHeader this expects a non-null list.
        return getGroup(groupPosition).getChildren().size();
    }

    @Override
    public int getHeaderLayout(int viewType) {
        return R.layout.item_my_scene_head;
    }

    @Override
    public int getChildLayout(int viewType) {
        return R.layout.item_my_scene_child;
    }

    @Override
    public int getFooterLayout(int viewType) {
        // No footer layout is given; hasFooter always returns false.
        return 0;
    }

    /**
     * 删除情景确认
     */
    private void onDeleteConfirmed(final NewMySceneBean itemBean, final Context context, boolean isSuccess) {
        // onStopResult invokes this callback only after a successful stop, so the delete request
        // follows the stop.
        if (isSuccess) {
            deleteSceneWithConfirm(itemBean.getUserSceneId());
        } else {
            ToastUtil.showToast(context, R.string.delete_fail);
        }
    }

    /**
     * 弹出确认删除场景对话框
     */
    private void showSceneActionDialog(final Context context,
                                       final SimpleDraweeView sdvSkin,
                                       final SceneOperateAnimView myAnimView,
                                       NewMySceneBean itemBean) {

        CommonBottomDialog dialog;
        // A new bottom dialog with layout_dialog as its content is built on each edit tap, and its
        // buttons are wired after it is shown.
        dialog = new CommonBottomDialog(context);
        View v = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog, null);
        dialog.setViewContent(v);
        if (!dialog.isShowing()) {
            dialog.show();
        }
        TextView tv_delete = (TextView) v.findViewById(R.id.tv_delete);
        TextView tv_cancel = (TextView) v.findViewById(R.id.tv_cancel);
        // Both buttons close the dialog; delete also starts the delete flow in
        // onDeleteDialogConfirm.
        tv_delete.setOnClickListener(v1 -> onDeleteDialogConfirm(itemBean, sdvSkin, myAnimView, context, dialog, v1));
        tv_cancel.setOnClickListener(v12 -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Type 1 scenes and stopped scenes are deleted at once. A running scene of any other type is
     * first stopped through stopScene with a callback, so its delete waits for the stop to succeed
     * and no stop animation plays. The dialog is dismissed straight away in every case, without
     * waiting for the requests.
     */
    private void onDeleteDialogConfirm(final NewMySceneBean itemBean, final SimpleDraweeView sdvSkin, final SceneOperateAnimView myAnimView, final Context context, final CommonBottomDialog dialog, View view) {

        //删除
        if (itemBean.getType() == 1) {  // 手动情景
            deleteSceneWithConfirm(itemBean.getUserSceneId());
        } else {    // （自动/手动）情景
            if (itemBean.getRunStatus() == 1) { // 执行中
                // This path does not pass the isProcessing gate, but onStopResult still sets
                // isProcessing back to true.
                stopScene(itemBean, sdvSkin, myAnimView, isSuccess -> onDeleteConfirmed(itemBean, context, isSuccess));
            } else { // 已停止
                deleteSceneWithConfirm(itemBean.getUserSceneId());
            }
        }
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 是否正在运行
     */
    private boolean isSceneRunning(NewMySceneBean item) {
        // Only a run status of 1 counts as running; any other value is treated as stopped.
        return item.getRunStatus() == 1;
    }

    /**
     * 设置是否处于编辑状态
     */
    public void setEditMode(boolean edit) {
        this.editMode = edit;
        // Rebinding every card makes all edit and state icons switch together.
        notifyDataSetChanged();
    }

    /**
     * 开启此情景
     */
    private void startScene(NewMySceneBean item, SimpleDraweeView sdvSkin, SceneOperateAnimView myAnimView) {
        // The LBS service update starts before the start request and neither waits for it nor
        // depends on its outcome.
        updateLbsService(item, true);
        // This progress dialog is hidden again in onStartResult or onStartFailed.
        fragment.showDialog();
        SceneApi.getInstance().start(item.getUserSceneId())
                .subscribe(result -> onStartResult(item, sdvSkin, myAnimView, result),
                        this::onStartFailed);
    }

    /**
     * 停止指定情景<br/>
     * 描述：逻辑关联到删除，当指定情景处于执行状态时，删除执行【停止】<br/>
     * 反之，直接删除即可
     */
    private void stopScene(NewMySceneBean item,
                           SimpleDraweeView sdvSkin,
                           SceneOperateAnimView myAnimView,
                           OnResultCallback callBack) {
        updateLbsService(item, false);
        fragment.showDialog();
        // A non-null callBack takes the place of the stop animation on success; taps on the state
        // icon pass null.
        SceneApi.getInstance().stop(item.getUserSceneId())
                .subscribe(result -> onStopResult(callBack, item, sdvSkin, myAnimView, result),
                        this::onStopFailed);
    }

    /**
     * 删除指定情景
     */
    private void deleteSceneWithConfirm(final int sceneId) {
        // Deletion takes two requests: delete, then, on success, deleteUserScene through
        // deleteUserScene2; the progress dialog covers only the first one.
        fragment.showDialog();
        SceneApi.getInstance().delete(sceneId)
                .subscribe(result -> onDeleteResult(sceneId, result),
                        this::onDeleteError);
    }


    /**
     * 删除指定情景
     */
    private void deleteUserScene2(final int sceneId) {
        // Success posts SCENE_OPERATE_SUCCESS through RxManage, shows a toast and asks the
        // fragment to refresh; any failure only shows a toast.
        SceneApi.getInstance().deleteUserScene(sceneId).subscribe(this::onDeleteUserSceneResult,
                this::onDeleteUserSceneError);
    }

    /**
     * Animates the card toward runStatus and writes that status into the bean only when the
     * animation ends, so the bean keeps its old status while the animation plays.
     */
    private void playSceneAnimation(NewMySceneBean item, int runStatus, SimpleDraweeView sdvSkin, SceneOperateAnimView myAnimView) {
        myAnimView.animateScene(runStatus, new SceneOperateAnimView.AnimHandleListener() {
            @Override
            public void onProgress(float playTime) {
                // When starting, the image alpha is 0.5 + playTime; when stopping, it is 1 -
                // playTime, so a playTime of 0.25 gives 0.75 either way.
                sdvSkin.setAlpha(runStatus == 1 ? 0.5f + playTime : 1 - playTime);
            }

            @Override
            public void onAnimationEnd() {
                // Setting the status and redrawing all cards updates the state icon; the posted
                // event informs other SCENE_OPERATE_SUCCESS listeners, and only type 1 scenes get
                // the success toast.
                item.setRunStatus(runStatus);
                notifyDataSetChanged();
                RxManage.getInstance().post("SCENE_OPERATE_SUCCESS", null);
                if (item.getType() == 1) {
                    CommonToast.showToast(mContext, mContext.getString(R.string.open_my_scene_success));
                }

            }
        });
    }

    private interface OnResultCallback {
        void onResult(boolean isSuccess);
    }

    /**
     * The dialog is hidden in both outcomes; only a successful first delete goes on to
     * deleteUserScene2, otherwise the server message is shown.
     */
    private void onDeleteResult(final int sceneId, ApiResult apiResult) {
        fragment.hideDialog();
        if (apiResult.isOk()) {
            deleteUserScene2(sceneId);
        } else {
            ToastUtil.showToast(mContext, apiResult.getMsg());
        }
    }

    private void onDeleteError(Throwable throwable) {
        fragment.hideDialog();
        ToastUtil.showToast(mContext, "失败");
    }

    private void onDeleteUserSceneResult(ApiResult apiResult) {
        if (apiResult.isOk()) {
            RxManage.getInstance().post("SCENE_OPERATE_SUCCESS", null);
            ToastUtil.showToast(mContext, R.string.delete_success);
            fragment.refresh();
        } else {
            ToastUtil.showToast(mContext, "失败");
        }
    }

    private void onDeleteUserSceneError(Throwable throwable) {
        ToastUtil.showToast(mContext, "失败");
    }

    private void onStartResult(NewMySceneBean item, SimpleDraweeView sdvSkin, SceneOperateAnimView myAnimView, ApiResult apiResult) {
        fragment.hideDialog();
        // On success the app-level start dialog is shown and the card animates to run status 1;
        // otherwise the fragment reports the code and message.
        if (apiResult.isOk()) {
            SlznApp.getInstance().showStartSceneDialog();

            playSceneAnimation(item, 1, sdvSkin, myAnimView);
        } else {
            fragment.showMessage(apiResult.getCode(), apiResult.getMsg());
        }
        // This reset runs after both outcomes, so the state icon accepts taps again.
        isProcessing = true;
    }

    /**
     * Request errors end like unsuccessful results: the dialog is hidden and taps are re-enabled,
     * but a generic execution_failed toast is shown instead of the server message.
     */
    private void onStartFailed(Throwable throwable) {
        fragment.hideDialog();
        CommonToast.showToast(mContext, mContext.getString(R.string.execution_failed));
        isProcessing = true;
    }

    /**
     * On success either the callback takes over, as in the delete flow, or the card animates to
     * run status 0.
     */
    private void onStopResult(OnResultCallback callBack, NewMySceneBean item, SimpleDraweeView sdvSkin, SceneOperateAnimView myAnimView, ApiResult apiResult) {
        fragment.hideDialog();
        if (apiResult.isOk()) {
            if (callBack != null) {
                callBack.onResult(apiResult.isOk());
            } else {
                playSceneAnimation(item, 0, sdvSkin, myAnimView);
            }
        } else {
            fragment.showMessage(apiResult.getCode(), apiResult.getMsg());
        }
        isProcessing = true;
    }

    private void onStopFailed(Throwable throwable) {
        fragment.hideDialog();
        CommonToast.showToast(mContext, mContext.getString(R.string.execution_failed));
        isProcessing = true;
    }

}
