/*
 * Shows atmosphere scenes as header-titled groups of picture cards and starts, adds or re-checks a
 * scene when its state button is tapped. Each bind sizes the card from the screen width and wires
 * two clicks. The state button picks startScene, reAdaptScene or adaptScene from the bean's
 * addedStatus and validity. The card itself opens a bundled H5 page. All three flows go through
 * SceneApi and report back through the owning fragment's dialog, message and reload methods.
 * startScene ends in a progress animation, marks the bean as running, rebinds and posts an event.
 */
package com.calsalio.slznapp.ui.adapter.livingroom;

import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.appliances.baseui.utils.DensityUtils;
import com.calsalio.appliances.scene.api.SceneApi;
import com.calsalio.appliances.scene.model.SceneAdaptationBean;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.log.Logc;
import com.calsalio.recyclerview.group.GroupedRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.api.KitchenApi;
import com.calsalio.slznapp.model.livingroom.LivingAtmosphereBean;
import com.calsalio.slznapp.model.ExpandableGroup;
import com.calsalio.slznapp.SlznApp;
import com.calsalio.slznapp.activity.CommonH5Activity;
import com.calsalio.slznapp.ui.fragment.livingroon.LivingAtmosphereSceneFragment;
import com.calsalio.slznapp.view.SceneOperateAnimView;

import java.util.List;

import rx.functions.Action1;

public class AtmosphereSceneAdapter extends GroupedRecyclerViewAdapter {
    /**
     * Read once in the constructor; its widthPixels drives every card width in bindChildView.
     */
    private DisplayMetrics displayMetrics;
    /**
     * Forwarded unchanged to the adaptation calls and into both H5 page URLs.
     */
    private int sceneType;
    /**
     * Gives this adapter its progress dialog, error messages and loadData reload after a
     * successful adaptation.
     */
    private LivingAtmosphereSceneFragment fragment;

    /**
     * Reads the context and resources from the fragment, so the fragment must already be attached
     * when the adapter is built.
     */
    public AtmosphereSceneAdapter(LivingAtmosphereSceneFragment fragment,List<ExpandableGroup> sceneGroupBeans,int sceneType) {
        super(fragment.getContext(),sceneGroupBeans);
        this.fragment = fragment;
        displayMetrics = fragment.getResources().getDisplayMetrics();
        this.sceneType = sceneType;
    }

    @Override
    public int getGroupCount() {
        return getGroups().size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The child count is the item list size, so getChildren() must not be null for any group that
        // is counted.
        return ((ExpandableGroup)getGroup(groupPosition)).getChildren().size();
    }

    @Override
    public boolean hasHeader(int groupPosition) {
        // A header is drawn only for a group with a non-null, non-empty item list, so empty groups
        // show no title.
        return ((ExpandableGroup)getGroup(groupPosition)).getChildren()!=null
                && ((ExpandableGroup)getGroup(groupPosition)).getChildren().size() >0;
    }

    @Override
    public boolean hasFooter(int groupPosition) {
        return false;
    }

    @Override
    public int getHeaderLayout(int viewType) {
        return R.layout.item_page_scene_head;
    }

    @Override
    public int getFooterLayout(int viewType) {
        return 0;
    }

    @Override
    public int getChildLayout(int viewType) {
        return R.layout.item_atmo;
    }

    @Override
    public void onBindHeaderViewHolder(HelperRecyclerViewHolder holder, int groupPosition, Object item) {
        bindHeaderView(holder,groupPosition, (ExpandableGroup)item);
    }

    @Override
    public void onBindFooterViewHolder(HelperRecyclerViewHolder holder, int groupPosition, Object item) {
        bindFooterView(holder,groupPosition,(ExpandableGroup) item);
    }

    @Override
    public void onBindChildViewHolder(HelperRecyclerViewHolder holder, int groupPosition, int childPosition, Object item) {
        bindChildView(holder,groupPosition,childPosition, (ExpandableGroup) item);
    }
    public void bindHeaderView(HelperRecyclerViewHolder holder, int groupPosition, ExpandableGroup item){
        holder.setText(R.id.tv_head,item.getHeader());
    }
    public void bindFooterView(HelperRecyclerViewHolder holder, int groupPosition, ExpandableGroup item){}

    public void bindChildView(HelperRecyclerViewHolder holder, int groupPosition, int childPosition, ExpandableGroup item){
        RelativeLayout cvRoot = holder.getView(R.id.cv_root);
        // Fresh params are built on every bind, so any size or margins set elsewhere are replaced.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // Two columns share the screen after 22dp and 20dp are taken off; e.g. 1080 px wide with
        // dip2px results of 66 and 60 gives (1080-126)/2 = 477 px.
        int itemWidth = (displayMetrics.widthPixels - DensityUtils.dip2px(mContext,22) - DensityUtils.dip2px(mContext,20))/2;
        layoutParams.width = itemWidth;
        // 11dp on each side plus 24dp below separates the cards.
        layoutParams.leftMargin = layoutParams.rightMargin = DensityUtils.dip2px(mContext,11);
        layoutParams.bottomMargin = DensityUtils.dip2px(mContext,24);
        cvRoot.setLayoutParams(layoutParams);
        SimpleDraweeView ivScene = holder.getView(R.id.iv_scene);
        SceneOperateAnimView animView = holder.getView(R.id.anim_view);
        final LivingAtmosphereBean sceneBean = (LivingAtmosphereBean) item.getChildren().get(childPosition);
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams1.width = itemWidth;
        // The picture keeps a 149:112 ratio; a 477 px width gives 477*112/149 = 358 px high, using
        // integer division.
        layoutParams1.height = itemWidth * 112 / 149;
        ivScene.setLayoutParams(layoutParams1);
        animView.setLayoutParams(layoutParams1);
        // With an empty icon URL no image is set, so a recycled view keeps its earlier picture.
        if (!TextUtils.isEmpty(sceneBean.sceneIcon)) {
            ivScene.setImageURI(sceneBean.sceneIcon);
        }
        holder.setText(R.id.tv_scene_name, sceneBean.sceneName);
        // The animation view is hidden on every bind, including the rebind caused by
        // notifyDataSetChanged after a start.
        animView.setVisibility(View.GONE);
        ImageView ivOpen = holder.getView(R.id.iv_scene_state);
        ivOpen.setImageResource(R.mipmap.ic_hand_open);
        // An added scene that is valid starts at once, and an added but invalid one is re-adapted
        // first. A scene not yet added gets adapted, which also adds it.
        ivOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sceneBean.addedStatus == 1) {   //场景添加后 判断场景合法性来决定点击按钮响应事件
                    if (sceneBean.validity == 1) {
                        startScene(sceneBean, animView);
                    } else {
                        reAdaptScene(sceneBean.sceneId, animView);
                    }
                } else {    //点击按钮之后 添加场景
                    adaptScene(sceneBean.sceneId);
                }
            }
        });
        // An added scene opens the detail page keyed by userSceneId, with 0 and sceneType after
        // it. Otherwise the intro page opens, keyed by the catalogue sceneId.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sceneBean.addedStatus == 1) {   //场景添加后 跳转到场景详情页
                    CommonH5Activity.start(mContext, "file:///android_asset/scene/index.html#/scene/detail/" + sceneBean.userSceneId + "/0/" + sceneType + "?type=1");
                } else {
                    CommonH5Activity.start(mContext, "file:///android_asset/scene/index.html#/scene/intro/" + sceneBean.sceneId + "/" + sceneType + "?type=1");
                }
            }
        });
    }

    /**
     * Shows the dialog, asks the server to start the user scene and then hides the dialog on
     * success, failure and error alike. Only a successful result plays the animation, which then
     * updates the bean.
     */
    private void startScene(final LivingAtmosphereBean bean, final SceneOperateAnimView animView){
        fragment.showDialog();
        // userSceneId must hold a decimal integer; Integer.parseInt throws before the request is
        // made otherwise.
        SceneApi.getInstance().start(Integer.parseInt(bean.userSceneId))
                .subscribe(new Action1()
                {
                    @Override
                    public void call(Object result)
                    {
                        onResult((ApiResult)result);

                    }


                    public void onResult(ApiResult apiResult) {

                        if (apiResult.isOk()) {
                            fragment.hideDialog();
                            if (apiResult.isOk()) {
                                SlznApp.getInstance().showStartSceneDialog();
                                // Runs from progress 0; all follow-up work waits for the
                                // animation's end callback.
                                playSceneAnimation(0,animView,new IAnimationEndListener() {

                                    @Override
                                    public void onAnimationEnd() {
                                        // Marks the bean as running and rebinds every row so the
                                        // change shows.
                                        bean.runStatus = 1;
                                        notifyDataSetChanged();

                                        // Tells other subscribers of this event name that a scene
                                        // was operated.
                                        RxManage.getInstance().post("SCENE_OPERATE_SUCCESS",null);

                                        ToastUtil.showToast(mContext,"启动成功");
                                    }
                                });
                            }else {
                                ToastUtil.showShortToast(mContext,apiResult.getMsg());
                            }
                        } else
                        {
                            fragment.hideDialog();
                            ToastUtil.showToast(mContext, R.string.start_error);
                        }

                    }
                }, new Action1() {
                    @Override
                    public void call(Object throwable) {
                        onError((Throwable)throwable);
                    }


                    public void onError(Throwable throwable) {
                        fragment.hideDialog();
                        Logc.info("startUserScene error>>>" +  throwable.toString());
                        ToastUtil.showToast(mContext, R.string.start_error);
                    }
                });
    }

    /**
     * Runs two requests in a chain under one dialog. The first adapts the catalogue scene for this
     * sceneType, and the second saves the user scene it returns as the atmosphere. The dialog is
     * hidden on every exit path of either request.
     */
    private void adaptScene(int sceneId){
        fragment.showDialog();
        SceneApi.getInstance().sceneAdaptation(sceneId, sceneType)
                .subscribe(new Action1()
                {
                    @Override
                    public void call(Object result)
                    {
                        onResult((ApiResult)result);

                    }


                    public void onResult(ApiResult<SceneAdaptationBean> adaptationBean) {

                        if (adaptationBean.isOk()) {
                            final SceneAdaptationBean adaptation = adaptationBean.getData();
                            // Uses the userSceneId and sceneId from the adaptation result, not the
                            // id that was clicked.
                            KitchenApi.getInstance().modifyAtmosphere(adaptation.getUserSceneId(), adaptation.getSceneId())
                                    .subscribe(new Action1() {
                                                   @Override
                                                   public void call(Object result) {
                                                       onResult((ApiResult) result);
                                                   }

                                                   public void onResult(ApiResult result) {
                                                       fragment.hideDialog();
                                                       if (result.isOk()) {
                                                           // An adaptation that came back invalid still gets
                                                           // saved. The user sees the start-error toast and the
                                                           // list reloads anyway.
                                                           if (adaptation.getValidity() != 1) {
                                                               ToastUtil.showToast(mContext, R.string.start_error);
                                                           }
                                                           fragment.loadData();
                                                       } else {
                                                           // Server rejections pass their code and message to
                                                           // the fragment. Thrown errors only show the generic
                                                           // start-error toast.
                                                           fragment.showMessage(result.getCode(), result.getMsg());
                                                       }
                                                   }
                                               }, new Action1() {
                                                   @Override
                                                   public void call(Object throwable) {
                                                       onError((Throwable) throwable);
                                                   }


                                                   public void onError(Throwable throwable) {
                                                       fragment.hideDialog();
                                                       Logc.info("modifyAtmosphere error>>>" + throwable.toString());
                                                       ToastUtil.showToast(mContext, R.string.start_error);
                                                   }
                                               }
                                    );
                        } else
                        {
                            // The dialog is hidden here because the second request never runs.
                            fragment.hideDialog();
                            fragment.showMessage(adaptationBean.getCode(),adaptationBean.getMsg());
                        }

                    }
                }, new Action1() {
                    @Override
                    public void call(Object throwable) {
                        onError((Throwable)throwable);
                    }


                    public void onError(Throwable throwable) {
                        fragment.hideDialog();
                        Logc.info("userSceneAdaptation error>>>" +  throwable.toString());
                        ToastUtil.showToast(mContext, R.string.start_error);
                    }
                });
    }

    /**
     * Shows no dialog of its own; the dialog appears only if the re-check passes and startScene
     * runs.
     */
    private void reAdaptScene(int sceneId, final SceneOperateAnimView animView){
        SceneApi.getInstance().sceneReAdaptation(sceneId, sceneType)
                .subscribe(new Action1()
                {
                    @Override
                    public void call(Object result)
                    {
                        onResult((ApiResult)result);

                    }


                    public void onResult(ApiResult<SceneAdaptationBean> adaptationBean) {
                        if (adaptationBean.isOk()) {
                            SceneAdaptationBean bean = adaptationBean.getData();
                            if (bean.getValidity() == 1) {
                                // Builds a new bean from the adaptation result, so the runStatus
                                // update in startScene lands on this object rather than on the
                                // list's bean.
                                LivingAtmosphereBean sceneBean = new LivingAtmosphereBean(bean);
                                startScene(sceneBean, animView);
                            } else {
                                // A re-check that is still invalid just shows the start-error
                                // toast, and no start is tried.
                                ToastUtil.showToast(mContext, R.string.start_error);
                            }
                        }else {
                            ToastUtil.showShortToast(mContext,adaptationBean.getMsg());
                        }

                    }
                }, new Action1() {
                    @Override
                    public void call(Object throwable) {
                        onError((Throwable)throwable);
                    }


                    public void onError(Throwable throwable) {
                        Logc.info("reAdapter error>>>" +  throwable.toString());
                        ToastUtil.showToast(mContext, R.string.start_error);
                    }
                });
    }


    /**
     * Callback used by startScene to run its bean update, rebind, event and toast after the
     * animation finishes.
     */
    public interface IAnimationEndListener{
        void onAnimationEnd();
    }
    /**
     * Wraps SceneOperateAnimView.animateScene and passes on only its end event, while progress
     * updates are dropped.
     */
    void playSceneAnimation(int startProgress,final SceneOperateAnimView animView,final IAnimationEndListener endListener){
        animView.animateScene(startProgress, new SceneOperateAnimView.AnimHandleListener() {
            @Override
            public void onProgress(float progress) {}

            @Override
            public void onAnimationEnd() {
                // A null listener is allowed; the animation then just runs with no follow-up.
                if (endListener!=null){
                    endListener.onAnimationEnd();
                }
            }
        });
    }
}
