/*
 * Binds the living-room atmosphere scene cards and turns a tap on a card into server calls. An
 * added, valid card is started through SceneApi with a progress animation. An added card that is
 * no longer valid is re-adapted, and then started if the new result is valid. A card not yet added
 * is adapted, saved through KitchenApi, and the list is reloaded from the owning view. The adapt
 * type from setAdaptType is shared state read by both adaptation requests, so it should be set
 * before the user taps. Results reach the user through toasts, a start dialog, a redrawn list and
 * a SCENE_OPERATE_SUCCESS event.
 */
package com.calsalio.slznapp.ui.adapter.livingroom;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.calsalio.appliances.scene.api.SceneApi;
import com.calsalio.appliances.scene.model.SceneAdaptationBean;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.log.Logc;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.api.KitchenApi;
import com.calsalio.slznapp.model.livingroom.LivingAtmosphereBean;
import com.calsalio.slznapp.SlznApp;
import com.calsalio.slznapp.ui.fragment.livingroon.LivingAtmosphereView;
import com.calsalio.slznapp.view.SceneOperateAnimView;
import com.calsalio.slznapp.utils.GlideRoundTransform;

import java.util.List;

import rx.functions.Action1;

public class LivingAtmosphereAdapter extends HelperRecyclerViewAdapter<LivingAtmosphereBean> {

    /**
     * 业务接口
     */
    private LivingAtmosphereView atmosphereView;
    /**
     * 模板场景类型
     */
    private int adaptType;


    /**
     * Uses the view's context for inflation, Glide and toasts, and keeps the view so
     * modifyAtmosphere can ask it to reload the list after a save.
     */
    public LivingAtmosphereAdapter(List<LivingAtmosphereBean> mList, LivingAtmosphereView view) {
        super(mList, view.getContext(), R.layout.item_living_atmosphere);
        this.atmosphereView = view;
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, LivingAtmosphereBean item) {
        bindAtmosphereItem(viewHolder, position, item);
    }

    protected void bindAtmosphereItem(HelperRecyclerViewHolder viewHolder, int position, final LivingAtmosphereBean item) {
        ViewGroup.LayoutParams params = viewHolder.itemView.getLayoutParams();
        // The cast assumes the item view's layout params were made by the RecyclerView; margins
        // are 5dp left and right, 10dp top and none at the bottom, converted to pixels for the
        // device density.
        RecyclerView.LayoutParams newParams = (RecyclerView.LayoutParams) params;
        newParams.setMargins(DensityUtils.dip2px(mContext, 5f), DensityUtils.dip2px(mContext, 10f), DensityUtils.dip2px(mContext, 5f), 0);
        viewHolder.itemView.setLayoutParams(newParams);

        viewHolder.setText(R.id.tv_mode_name, item.sceneName);
        ImageView ivBg = viewHolder.getView(R.id.iv_bg);
        // The image is center-cropped, then rounded with radius 4 by GlideRoundTransform; the grey
        // color shows while loading and when the load fails.
        Glide.with(mContext)
                .load(item.atmosphereIcon)
                .transform(new CenterCrop(), new GlideRoundTransform(mContext, 4))
                .placeholder(R.color.color_f1f1f1).error(R.color.color_f1f1f1)
                .into(ivBg);

        final SceneOperateAnimView animView = (SceneOperateAnimView) viewHolder.getView(R.id.anim_view);
        // Resetting the animation view on every bind keeps a recycled row from showing the run
        // animation of the item it held before.
        animView.setVisibility(View.GONE);
        animView.setDefaultStatus(false);
        //模板点击
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There are three cases: added and valid starts at once; added but invalid is
                // re-adapted first; not added is adapted and saved. Only the first case makes the
                // animation view visible before its request is sent.
                if (item.addedStatus == 1) { //已添加过模板
                    if (item.validity == 1) {//模板可用
                        animView.setVisibility(View.VISIBLE);
                        startScene(item, animView);
                    } else {//模板不可用，执行重适配操作
                        reAdaptScene(item.sceneId, animView);
                    }
                } else {
                    //模板点击未添加，执行模板适配
                    requestAdaptation(item.sceneId);
                }

            }
        });
    }


    /**
     * 更改适配氛围灯模式
     *
     * @param adaptType
     */
    public void setAdaptType(int adaptType) {
        // Stays 0 until set; the value is sent unchanged with both sceneAdaptation and
        // sceneReAdaptation.
        this.adaptType = adaptType;
    }


    /**
     * 模板适配
     * sceneId      模板场景id
     */
    private void requestAdaptation(int sceneId) {
        // On success the adaptation is not started here; it goes to modifyAtmosphere, which saves
        // it and reloads the list. A server error shows the server's message, and a thrown error
        // shows the generic start error.
        SceneApi.getInstance().sceneAdaptation(sceneId, adaptType)
                .subscribe(new Action1<ApiResult<SceneAdaptationBean>>() {
                    @Override
                    public void call(ApiResult<SceneAdaptationBean> apiResult) {
                        if (apiResult.isOk()) {
                            //成功，若 valid=1，可进行场景启动，否则提示适配失败
                            SceneAdaptationBean adaptation = apiResult.getData();
                            modifyAtmosphere(adaptation);
                        } else {
                        	ToastUtil.showShortToast(mContext, apiResult.getMsg());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logc.printError("userSceneAdaptation error>>>" + throwable.toString());
                        ToastUtil.showToast(mContext, R.string.start_error);
                    }
                });
    }

    /**
     * 新增适配氛围灯
     */
    private void modifyAtmosphere(final SceneAdaptationBean adaptation) {
        // Links the user scene id from the adaptation to its template scene id. The list is
        // reloaded after any successful save, even when the adaptation is invalid; in that case
        // the start error toast is shown as well.
        KitchenApi.getInstance().modifyAtmosphere(adaptation.getUserSceneId(), adaptation.getSceneId())
                .subscribe(new Action1<ApiResult>() {
                    @Override
                    public void call(ApiResult apiResult) {
                        if (apiResult.isOk()) {
                            if (adaptation.getValidity() != 1) {
                                ToastUtil.showToast(mContext, R.string.start_error);
                            }
                            atmosphereView.getAtmosphereList();
                        } else {
                        	ToastUtil.showShortToast(mContext, apiResult.getMsg());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logc.printError("modifyAtmosphere error>>>" + throwable.toString());
                        ToastUtil.showToast(mContext, R.string.start_error);
                    }
                });
    }


    /**
     * 执行场景启动
     *
     * @param item    场景条
     * @param animView 启动动画
     */
    private void startScene(final LivingAtmosphereBean item, final SceneOperateAnimView animView) {
        // userSceneId is a String and must hold a decimal integer, or parseInt throws before any
        // request is sent.
        SceneApi.getInstance().start(Integer.parseInt(item.userSceneId))
                .subscribe(new Action1<ApiResult>() {
                    @Override
                    public void call(ApiResult apiResult) {
                        if (apiResult.isOk()) {
                            SlznApp.getInstance().showStartSceneDialog();
                            // The item is marked running, the list is redrawn and the success
                            // event is posted only when the animation ends, not when the server
                            // replies.
                            playAnimation(1, animView, new IAnimationEndListener() {
                                @Override
                                public void onAnimationEnd() {
                                    item.runStatus = 1;
                                    notifyDataSetChanged();
                                    RxManage.getInstance().post("SCENE_OPERATE_SUCCESS", null);
                                    ToastUtil.showToast(mContext, "启动成功");
                                }
                            });
                        } else {
                            // Hides the animation view that the click made visible, because no
                            // animation will run and end it.
                            animView.setVisibility(View.GONE);
                            ToastUtil.showToast(mContext, R.string.start_error);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        animView.setVisibility(View.GONE);
                        Logc.printError("startUserScene error>>>" + throwable.toString());
                        ToastUtil.showToast(mContext, R.string.start_error);
                    }
                });
    }

    /**
     * 重新适配场景
     * sceneId      模板id
     */
    private void reAdaptScene(final int sceneId, final SceneOperateAnimView animView) {
        SceneApi.getInstance().sceneReAdaptation(sceneId, adaptType)
                .subscribe(new Action1<ApiResult<SceneAdaptationBean>>() {
                    @Override
                    public void call(ApiResult<SceneAdaptationBean> apiResult) {
                        if (apiResult.isOk()) {
                            //valid = 1：执行start
                            SceneAdaptationBean adapation = apiResult.getData();
                            if (adapation.getValidity() == 1) {
                                // A new bean is built from the adaptation result so startScene
                                // gets the new user scene id; the tapped list item itself is not
                                // changed on this path.
                                LivingAtmosphereBean builder = new LivingAtmosphereBean(adapation);
                                startScene(builder, animView);
                            } else {
                                ToastUtil.showToast(mContext, R.string.start_error);
                            }
                        } else {
                        	ToastUtil.showShortToast(mContext, apiResult.getMsg());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logc.printError("reAdapter error>>>" + throwable.toString());
                        ToastUtil.showToast(mContext, R.string.start_error);
                    }
                });
    }


    /**
     * Callback run once the scene animation reports that it has ended.
     */
    public interface IAnimationEndListener {
        void onAnimationEnd();
    }

    /**
     * 动画播放
     *
     * @param valid     动画状态
     */
    void playAnimation(int valid, SceneOperateAnimView animView, IAnimationEndListener listener) {
        // Only the end of the animation is forwarded; progress updates are ignored. A null
        // listener is allowed and means nothing runs at the end.
        animView.animateScene(valid, new SceneOperateAnimView.AnimHandleListener() {
            @Override
            public void onProgress(float ratio) {
            }

            @Override
            public void onAnimationEnd() {
                if (listener != null) {
                    listener.onAnimationEnd();
                }
            }
        });
    }
}
