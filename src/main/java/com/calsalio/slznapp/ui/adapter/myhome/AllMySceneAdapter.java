/*
 * Binds the user's own scenes into a grouped two-column grid and runs start, stop and delete from
 * each card. Each group bean gives a header name and a list of scene beans. bindChild sizes each
 * card from the screen width and wires the edit and switch icons to handlers. A switch tap takes
 * the shared canOperate lock and calls the scene API. On success, an animation stores the new run
 * status and rebinds the list. Scenes with location conditions also send fence details to
 * MapCircleService on start or stop, and refreshLbsScenes resends them for running scenes.
 */
package com.calsalio.slznapp.ui.adapter.myhome;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.appliances.baseui.utils.DensityUtils;
import com.calsalio.appliances.common.base.BaseTortaNexFragment;
import com.calsalio.appliances.common.model.scene.MapCircleDetailBean;
import com.calsalio.appliances.common.model.scene.UserConditionInstancesBean;
import com.calsalio.appliances.common.model.scene.UserCustomSceneBean;
import com.calsalio.appliances.common.service.MapCircleService;
import com.calsalio.appliances.scene.api.SceneApi;
import com.calsalio.appliances.scene.model.NewMySceneBean;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.recyclerview.group.GroupedRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.model.myhome.SceneGroupBean;
import com.calsalio.slznapp.ui.ApplianceApplication;
import com.calsalio.slznapp.ui.widget.myhome.SceneOperateAnimView;
import com.calsalio.ui.sdk.CommonBottomDialog;
import com.calsalio.ui.sdk.CommonToast;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class AllMySceneAdapter extends GroupedRecyclerViewAdapter {

    /**
     * Screen metrics are read once in the constructor, and widthPixels sets the card width in
     * bindChild.
     */
    private DisplayMetrics       displayMetrics;
    /**
     * When true, cards show the edit icon in place of the state icon; change it through
     * setEditMode so every card is rebound.
     */
    private boolean              editMode;     //编辑模式
    /**
     * The host fragment supplies the context and resources, the progress dialog, message display,
     * and the refresh after a delete.
     */
    private BaseTortaNexFragment    fragment;
    /**
     * 场景操作期间，不能同时操作
     */
    private boolean              canOperate    = true;
    /**
     * Not used for circle requests; each circle detail takes the name of its own condition.
     */
    private String               lbsName;
    // 左右两边的距离
    private int                  margin;

    /**
     * The list becomes the adapter's groups. margin is 9 dp in pixels and goes on the outer side
     * of each column.
     */
    public AllMySceneAdapter(BaseTortaNexFragment fragment, List<SceneGroupBean> list) {
        super(fragment.getContext(), list);
        this.fragment = fragment;
        displayMetrics = this.fragment.getResources().getDisplayMetrics();
        this.margin = DensityUtils.dip2px(mContext, 9);
    }

    @Override
    public int getGroupCount() {
        return getGroups().size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group's item list must be non-null here, because its size is read without a check.
        return ((SceneGroupBean)getGroup(groupPosition)).getItems().size();
    }

    @Override
    public boolean hasHeader(int groupPosition) {
        // A group with a null or empty item list gets no header and has no children, so it takes
        // no rows.
        return ((SceneGroupBean)getGroup(groupPosition)).getItems() != null && ((SceneGroupBean)getGroup(groupPosition)).getItems().size() > 0;
    }

    @Override
    public boolean hasFooter(int groupPosition) {
        // Footers are off for every group, which matches getFooterLayout returning 0 and
        // bindFooter doing nothing.
        return false;
    }

    @Override
    public int getHeaderLayout(int viewType) {
        return R.layout.item_my_scene_head;
    }

    @Override
    public int getFooterLayout(int viewType) {
        return 0;
    }

    @Override
    public int getChildLayout(int viewType) {
        return R.layout.item_my_scene_child;
    }

    @Override
    public void onBindHeaderViewHolder(HelperRecyclerViewHolder holder, int groupPosition, Object groupItem) {
        bindHeader(holder, groupPosition, (SceneGroupBean)groupItem);
    }

    @Override
    public void onBindFooterViewHolder(HelperRecyclerViewHolder holder, int groupPosition, Object groupItem) {
        bindFooter(holder, groupPosition, (SceneGroupBean)groupItem);
    }

    @Override
    public void onBindChildViewHolder(HelperRecyclerViewHolder holder, int groupPosition, int childPosition, Object childItem) {
        // childItem is cast to the group bean, and bindChild then picks the scene from that
        // group's item list by childPosition.
        bindChild(holder, groupPosition, childPosition, (SceneGroupBean)childItem);
    }

    public void bindHeader(HelperRecyclerViewHolder holder, int groupPosition, SceneGroupBean bean) {
        holder.setText(R.id.tv_scene_head, bean.getName());
    }

    public void bindFooter(HelperRecyclerViewHolder holder, int groupPosition, SceneGroupBean bean) {

    }

    /**
     * 判断是否处于开启状态
     */
    private boolean isRunning(NewMySceneBean newMySceneBean) {
        // Only the value 1 counts as running; animateScene writes 1 after a start and 0 after a
        // stop.
        return newMySceneBean.getRunStatus() == 1;
    }

    public void bindChild(HelperRecyclerViewHolder holder, int groupPosition, int childPosition, SceneGroupBean bean) {
        // Even child positions form the left column and odd ones the right, so the 9 dp margin
        // goes on the left of the first and the right of the second.
        int columnPosition = childPosition % 2;
        RelativeLayout relContainer = (RelativeLayout) holder.getView(R.id.rel_container);
        //计算item  宽高
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // The two cards share the screen width minus the two 9 dp outer margins. For example, 720
        // px at density 2 gives (720 - 36) / 2 = 342 px wide, and 342 * 113 / 149 = 38646 / 149 =
        // 259 px high.
        final int itemWidth = (displayMetrics.widthPixels - DensityUtils.dip2px(mContext, 18)) / 2;
        // Multiplying first keeps the 149:113 ratio; only the final integer division truncates.
        final int itemHeight = itemWidth * 113 / 149;
        layoutParams.width = itemWidth;
        layoutParams.leftMargin = columnPosition == 0  ? margin : 0;
        layoutParams.rightMargin = columnPosition == 0  ? 0 : margin;
        relContainer.setLayoutParams(layoutParams);

        final SimpleDraweeView sdvSceneSkin = (SimpleDraweeView) holder.getView(R.id.sdv_scene_skin);
        final SceneOperateAnimView animView = (SceneOperateAnimView) holder.getView(R.id.anim_view);

        // One params object sized to the card is given to both the skin image and the overlay, so
        // the overlay covers the image exactly.
        RelativeLayout.LayoutParams animParmas = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        animParmas.width = itemWidth;
        animParmas.height = itemHeight;
        sdvSceneSkin.setLayoutParams(animParmas);
        animView.setLayoutParams(animParmas);

        // The cast assumes every item is a NewMySceneBean. A null entry returns after sizing,
        // before any content or click listener is set.
        final NewMySceneBean item = (NewMySceneBean)bean.getItems().get(childPosition);
        if (item == null) {
            return;
        }

        // The overlay is reset from the bean's run status on every bind, because holders are
        // reused across cards.
        animView.setDefaultStatus(isRunning(item));

        //加载场景皮肤
        sdvSceneSkin.setImageURI(Uri.parse("" + item.getUserSceneIcon()));
        //设置alpha默认值为1， （在设置为0.5时候，需要显示）
        sdvSceneSkin.setAlpha(1f);
        //设置场景名字
        holder.setText(R.id.tv_scene_name, item.getUserSceneName());
        //可编辑图标
        final ImageView ivEdit = (ImageView)holder.getView(R.id.iv_can_edit);
        //设置场景状态图标
        final ImageView ivSceneState = (ImageView)holder.getView(R.id.iv_scene_state);
        //编辑按钮显示/隐藏
        if (editMode) {
            ivEdit.setVisibility(View.VISIBLE);
            ivSceneState.setVisibility(View.GONE);
        } else {
            ivEdit.setVisibility(View.GONE);
            ivSceneState.setVisibility(View.VISIBLE);
        }
        //设置图标内边距
        int padding = com.calsalio.basic.utils.DensityUtils.dip2px(mContext, 11);
        // Type 1 scenes are run by hand and always show the manual-run icon with 16 dp side
        // padding. Other scenes show the open or closed icon with 11 dp.
        if (item.getType() == 1) {
            padding = com.calsalio.basic.utils.DensityUtils.dip2px(mContext, 16);
            ivSceneState.setImageResource(R.mipmap.ic_hand_open);
        } else {
            ivSceneState.setImageResource(isRunning(item) ? R.mipmap.ic_scene_open : R.mipmap.ic_scene_close);
        }
        ivSceneState.setPadding(padding, 0, padding, 0);
        //编辑按钮点击事件
        ivEdit.setOnClickListener(v -> onEditClicked(sdvSceneSkin, animView, item, v));

        //场景开关
        ivSceneState.setOnClickListener(v -> onSwitchClicked(item, sdvSceneSkin, animView, v));
    }

    /**
     * onStopResult calls this only when the stop result is OK, and it takes the place of the stop
     * animation; onDeleteConfirmed uses it to delete after a stop.
     */
    private interface MyCallBack{
        void handleResult(boolean succ);
    }

    private void onEditClicked(SimpleDraweeView sdvSceneSkin, SceneOperateAnimView animView, NewMySceneBean mySceneBean, View v) {
        // The edit icon only opens the delete dialog. The skin and overlay views are passed along
        // for a stop that may run before deletion.
        showDeleteDialog(mContext, sdvSceneSkin, animView, mySceneBean);
    }

    private void onSwitchClicked(NewMySceneBean item, SimpleDraweeView sdvSceneSkin, SceneOperateAnimView animView, View v) {
        // Acts as a lock: the first tap clears canOperate, and later taps are dropped until a
        // start or stop result or error handler sets it back to true.
        if (canOperate) {
            canOperate = false;
        } else {
            return;
        }

        // Manual scenes are always started, whatever their run status, so they never go through
        // stopScene from this tap.
        if (item.getType() == 1) {//手动执行按钮
            startScene(item, sdvSceneSkin, animView);
            return;
        }
        // A null callback makes onStopResult animate the card to status 0 instead of handing the
        // result on.
        if (item.getRunStatus() == 1) {//关闭已开启的场景
            stopScene(item, sdvSceneSkin, animView, null);

        } else {//开启场景
            startScene(item, sdvSceneSkin, animView);
        }
    }

    private void showDeleteDialog(Context context, SimpleDraweeView sdvSceneSkin, SceneOperateAnimView animView, NewMySceneBean mySceneBean) {
        // A new dialog is built on each tap, and both of its buttons close it.
        final CommonBottomDialog bottomDialog = new CommonBottomDialog(context);
        final View dialogLayout = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog, null);
        final TextView tvDelete = dialogLayout.findViewById(R.id.tv_delete);
        final TextView tvCancel = dialogLayout.findViewById(R.id.tv_cancel);
        bottomDialog.setViewContent(dialogLayout);
        if (!bottomDialog.isShowing()) {
            bottomDialog.show();
        }
        tvDelete.setOnClickListener(v -> onDeleteConfirmed(mySceneBean, sdvSceneSkin, animView, context, bottomDialog, v));
        tvCancel.setOnClickListener(v -> dismissDialog(bottomDialog, v));
    }

    private void onDeleteConfirmed(NewMySceneBean mySceneBean, SimpleDraweeView sdvSceneSkin, SceneOperateAnimView animView, Context context, CommonBottomDialog bottomDialog, View v) {
        // Manual scenes are deleted at once. Running scenes are stopped first and deleted from the
        // stop callback. Stopped scenes are deleted at once.
        if (mySceneBean.getType() == 1) {//手动执行按钮，直接删除不调用停止场景接口
            deleteScene(mySceneBean.getUserSceneId());
        } else {
            if (mySceneBean.getRunStatus() == 1) {
                //先停止改场景，再删除
                stopScene(mySceneBean, sdvSceneSkin, animView,
                        (boolean succ) -> {
                            if (succ) {
                                deleteScene(mySceneBean.getUserSceneId());
                            } else {
                                ToastUtil.showToast(context, R.string.delete_fail);
                            }
                        });
            } else {
                deleteScene(mySceneBean.getUserSceneId());
            }
        }

        // The dialog closes right away, before any stop or delete call returns; outcomes show
        // through the progress dialog and toasts.
        if (bottomDialog.isShowing()) {
            bottomDialog.dismiss();
        }
    }

    private static void dismissDialog(CommonBottomDialog bottomDialog, View v) {
        if (bottomDialog.isShowing()) {
            bottomDialog.dismiss();
        }
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Rebinds every card so each one swaps between the edit icon and the state icon.
        notifyDataSetChanged();
    }

    /**
     * This is the first of two calls: deleteUserScene runs only after delete returns OK. The
     * progress dialog shown here is hidden in both the result and error handlers.
     */
    private void deleteScene(int userSceneId) {
        fragment.showDialog();

        SceneApi.getInstance().delete(userSceneId)
                .subscribe(
                        (ApiResult<Void> result) -> onDeleteResult(userSceneId, result),
                        e -> onDeleteError(e)
                );
    }

    private void onDeleteResult(int userSceneId, ApiResult<Void> result) {
        fragment.hideDialog();

        if (result.isOk()) {
            deleteUserScene(userSceneId);
        } else {
            ToastUtil.showToast(mContext, result.getMsg());
        }
    }

    private void onDeleteError(Throwable e) {
        fragment.hideDialog();
        ToastUtil.showToast(mContext, "失败");
    }

    private void deleteUserScene(int userSceneId) {
        SceneApi.getInstance().deleteUserScene(userSceneId)
                .subscribe(
                        (ApiResult<Void> result) -> onDeleteUserSceneResult(result),
                        e -> onDeleteUserSceneError(e)
                );
    }

    /**
     * On success, SCENE_OPERATE_SUCCESS is posted through RxManage, a toast is shown, and the
     * fragment reloads the list; this step shows no progress dialog.
     */
    private void onDeleteUserSceneResult(ApiResult<Void> result) {
        if (result.isOk()) {
            RxManage.getInstance().post("SCENE_OPERATE_SUCCESS", null);
            ToastUtil.showToast(mContext, R.string.delete_success);
            fragment.refresh();
        } else {
            ToastUtil.showToast(mContext, "失败");
        }
    }

    private void onDeleteUserSceneError(Throwable e) {
        ToastUtil.showToast(mContext, "失败");
    }

    /**
     * 开启场景
     */
    private void startScene(NewMySceneBean mySceneBean, final SimpleDraweeView sdvSceneSkin, final SceneOperateAnimView animView) {
        // The location lookup starts before the start call and runs on its own. Its outcome does
        // not change the start result or canOperate.
        queryLbsCircle(mySceneBean, true);
        fragment.showDialog();

        SceneApi.getInstance().start(mySceneBean.getUserSceneId())
                .subscribe(
                        (ApiResult<Void> result) -> onStartResult(mySceneBean, sdvSceneSkin, animView, result),
                        e -> onStartError(e)
                );
    }

    /**
     * Both branches reach canOperate = true. On OK, the skin fades up while the overlay animates
     * to status 1.
     */
    private void onStartResult(NewMySceneBean mySceneBean, SimpleDraweeView sdvSceneSkin, SceneOperateAnimView animView, ApiResult<Void> result) {
        fragment.hideDialog();

        if (result.isOk()) {
            ApplianceApplication.getInstance().showStartSceneDialog();
            //播放场景变化动画
            animateScene(mySceneBean, 1, sdvSceneSkin, animView);
        } else {
            fragment.showMessage(result.getCode(), result.getMsg());
        }
        canOperate = true;
    }

    private void onStartError(Throwable e) {
        fragment.hideDialog();
        CommonToast.showErrorToast(mContext, mContext.getString(R.string.execution_failed));
        canOperate = true;
    }

    /**
     * 停止场景
     */
    private void stopScene(final NewMySceneBean mySceneBean, final SimpleDraweeView sdvSceneSkin, final SceneOperateAnimView animView, MyCallBack callBack) {
        // As in startScene, the fence lookup runs alongside the stop call, this time with isStart
        // false.
        queryLbsCircle(mySceneBean, false);

        fragment.showDialog();

        SceneApi.getInstance().stop(mySceneBean.getUserSceneId())
                .subscribe(
                        (ApiResult<Void> result) -> onStopResult(callBack, mySceneBean, sdvSceneSkin, animView, result),
                        e -> onStopError(e)
                );
    }

    /**
     * With a callback, as in the delete flow, the card is not animated and the bean's run status
     * is not changed here, because deletion and a reload follow.
     */
    private void onStopResult(MyCallBack callBack, NewMySceneBean mySceneBean, SimpleDraweeView sdvSceneSkin, SceneOperateAnimView animView, ApiResult<Void> result) {
        fragment.hideDialog();

        if (result.isOk()) {
            if (null != callBack) {
                callBack.handleResult(result.isOk());
            } else {
                animateScene(mySceneBean, 0, sdvSceneSkin, animView);
            }
        } else {
            fragment.showMessage(result.getCode(), result.getMsg());
        }
        canOperate = true;
    }

    private void onStopError(Throwable e) {
        fragment.hideDialog();
        CommonToast.showErrorToast(mContext, mContext.getString(R.string.execution_failed));
        canOperate = true;
    }

    /**
     * status 1 animates toward running and 0 toward stopped. For example, progress 0.2 gives alpha
     * 0.7 when starting and 0.8 when stopping.
     */
    private void animateScene(NewMySceneBean mySceneBean, int status, final SimpleDraweeView sdvSceneSkin, final SceneOperateAnimView animView) {
        animView.startAnimation(status, new SceneOperateAnimView.IAnimHandleListener() {
            @Override
            public void onAnimationProgress(float progress) {
                if (status == 1) {
                    sdvSceneSkin.setAlpha(0.5f + progress);
                } else {
                    sdvSceneSkin.setAlpha(1f - progress);
                }
            }

            @Override
            public void onAnimationEnd() {
                // The new status is stored and the list rebound only once the animation ends.
                // Rebinding then resets the overlay and the state icon from that status.
                mySceneBean.setRunStatus(status);
                notifyDataSetChanged();
                RxManage.getInstance().post("SCENE_OPERATE_SUCCESS", null);

                // Manual scenes also show a success message once the run finishes.
                if (mySceneBean.getType() == 1) {
                    CommonToast.showErrorToast(mContext, mContext.getString(R.string.open_my_scene_success));
                }
            }
        });
    }

    /**
     * @param isStart 查询子场景，对子场景的LBS开启和停止进行操作
     *                <p>desc   : 场景中有无lbs条件，如果有，则开启lbs围栏服务，无则不管
     */
    private void queryLbsCircle(NewMySceneBean mySceneBean, final boolean isStart) {
        // Only scenes with hasLbs equal to 1 start the lookup; others send nothing to the fence
        // service.
        if (mySceneBean.getHasLbs() != 1) {
            return;
        }

        // The chain fetches sub-scenes, drops failed or empty results, emits each location
        // condition, queries its circle detail, and then starts or stops the fence service once
        // per OK detail. Any error ends the chain and is shown through the fragment.
        SceneApi.getInstance().getUserSubScene(mySceneBean.getUserSceneId())
                .filter((ApiResult<List<UserCustomSceneBean>> result) -> hasSubScenes(result))
                .flatMap((ApiResult<List<UserCustomSceneBean>> result) -> collectLbsConditions(result))
                .flatMap(bean -> queryCircleDetail(bean))
                .subscribe(
                        (ApiResult<MapCircleDetailBean> result) -> onCircleDetailResult(isStart, result),
                        e -> onLbsError(e)
                );
    }

    private static Boolean hasSubScenes(ApiResult<List<UserCustomSceneBean>> result) {
        return result.isOk() && result.getData() != null && !result.getData().isEmpty();
    }

    private Observable<UserConditionInstancesBean> collectLbsConditions(ApiResult<List<UserCustomSceneBean>> result) {
        List<UserConditionInstancesBean> itemsBeans = new ArrayList<>();
        for (UserCustomSceneBean subBean : result.getData()) {
            if (subBean.getUserConditionInstances() == null || subBean.getUserConditionInstances().isEmpty()) {
                continue;
            }

            for (UserConditionInstancesBean conditionBean : subBean.getUserConditionInstances()) {
                // Conditions match on the type key held in the string resource condition_lbs_key.
                // Unlike the refresh path, conditions without a circle id are kept here.
                if (mContext.getString(R.string.condition_lbs_key).equals(conditionBean.getConditionTypeKey())) {
                    itemsBeans.add(conditionBean);
                }
            }
        }

        return Observable.from(itemsBeans);
    }

    private Observable<ApiResult<MapCircleDetailBean>> queryCircleDetail(UserConditionInstancesBean conditionBean) {
        // The condition's value name is captured before the call and copied into the detail as its
        // move value.
        final String conditionName = conditionBean.getConditionValueName();

        return SceneApi.getInstance().queryMapCircleDetail(conditionBean.getCircleId())
                .map(result -> applyMoveValue(result, conditionName));
    }

    private static ApiResult<MapCircleDetailBean> applyMoveValue(ApiResult<MapCircleDetailBean> result, String name) {
        // Failed or empty results pass through unchanged, and the subscriber checks isOk again.
        if (result.isOk() && result.getData() != null) {
            result.getData().setMoveValue(name);
        }
        return result;
    }

    private void onCircleDetailResult(boolean isStart, ApiResult<MapCircleDetailBean> result) {
        // Details that are not OK are dropped without a message.
        if (result.isOk()) {
            MapCircleDetailBean bean = result.getData();
            startCircleService(bean, isStart);
        }
    }

    private void onLbsError(Throwable e) {
        e.printStackTrace();
        fragment.showMessage(e);
    }

    /**
     * Sends a start to the fence service for each scene that has location conditions and is
     * running. Sub-scene errors become empty results, so one failing scene does not stop the
     * others.
     */
    public void refreshLbsScenes(List<NewMySceneBean> allScenes) {
        Observable.from(allScenes)
                .filter(mySceneBean -> isLbsRunning(mySceneBean))
                .flatMap(mySceneBean -> getSubScenes(mySceneBean))
                .filter((ApiResult<List<UserCustomSceneBean>> result) -> hasSubSceneData(result))
                .flatMap((ApiResult<List<UserCustomSceneBean>> result) -> collectLbsConditionsWithCircle(result))
                .flatMap(bean -> queryCircleDetailByCondition(bean))
                .subscribe(
                        (ApiResult<MapCircleDetailBean> result) -> onCircleDetailLoaded(result),
                        Throwable::printStackTrace
                );
    }

    private static Boolean isLbsRunning(NewMySceneBean mySceneBean) {
        return mySceneBean.getHasLbs() == 1 && mySceneBean.getRunStatus() == 1;
    }

    private static Observable<ApiResult<List<UserCustomSceneBean>>> getSubScenes(NewMySceneBean mySceneBean) {
        return SceneApi.getInstance().getUserSubScene(mySceneBean.getUserSceneId())
                .onErrorResumeNext(throwable -> {
                    throwable.printStackTrace();
                    return Observable.empty();
                });
    }

    private static Boolean hasSubSceneData(ApiResult<List<UserCustomSceneBean>> result) {
        return result.isOk() && result.getData() != null && !result.getData().isEmpty();
    }

    private Observable<UserConditionInstancesBean> collectLbsConditionsWithCircle(ApiResult<List<UserCustomSceneBean>> result) {
        List<UserConditionInstancesBean> itemsBeans = new ArrayList<>();
        for (UserCustomSceneBean subBean : result.getData()) {
            if (subBean.getUserConditionInstances() == null || subBean.getUserConditionInstances().isEmpty()) {
                continue;
            }

            for (UserConditionInstancesBean conditionBean : subBean.getUserConditionInstances()) {
                if (mContext.getString(R.string.condition_lbs_key).equals(conditionBean.getConditionTypeKey())
                        && !TextUtils.isEmpty(conditionBean.getCircleId())) {
                    itemsBeans.add(conditionBean);
                }
            }
        }

        return Observable.from(itemsBeans);
    }

    private Observable<ApiResult<MapCircleDetailBean>> queryCircleDetailByCondition(UserConditionInstancesBean conditionBean) {
        final String conditionName = conditionBean.getConditionValueName();
        // A failed detail query becomes empty, so the remaining conditions are still processed.
        return SceneApi.getInstance().queryMapCircleDetail(conditionBean.getCircleId())
                .map(result -> applyMoveValue(result, conditionName))
                .onErrorResumeNext(throwable -> {
                    throwable.printStackTrace();
                    return Observable.empty();
                });
    }

    private void onCircleDetailLoaded(ApiResult<MapCircleDetailBean> result) {
        if (result.isOk()) {
            MapCircleDetailBean bean = result.getData();
            // Always true here, because refreshLbsScenes only handles scenes that are running.
            startCircleService(bean, true);
        }
    }

    /**
     * 开启地图围栏服务
     */
    private void startCircleService(MapCircleDetailBean mapCircleDetail, boolean isStart) {
        // The detail goes in the CIRCLE_DETAIL extra and the start or stop flag in STATUS_TAG, one
        // intent per circle; the same method serves both start and stop.
        Intent intent = new Intent(mContext, MapCircleService.class);
        intent.putExtra("CIRCLE_DETAIL", mapCircleDetail);
        intent.putExtra("STATUS_TAG", isStart);
        mContext.startService(intent);
    }


}
