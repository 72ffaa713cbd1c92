/*
 * Backs the simulator-scene list: paged loading, per-scene rule loading, deletion, and saving one
 * edited rule. Each goes through SceneApi, with its subscription stored in mRxManage and its
 * callbacks acting only while checkActive() is true. Loading and deleting show and hide the
 * dialog, while saving runs without the dialog and tells the view nothing on success.
 */
package com.calsalio.appliances.scene.presenter;

import com.calsalio.appliances.common.model.scene.UserCustomSceneBean;
import com.calsalio.appliances.scene.R;
import com.calsalio.appliances.scene.api.SceneApi;
import com.calsalio.appliances.scene.model.simulator.SimulatorSceneItemBean;
import com.calsalio.appliances.scene.model.simulator.SimulatorSceneWrapBean;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.GsonUtil;

import java.util.List;

import rx.functions.Action1;

public class SceneSimulationPresenter extends SceneSimulationConstract.Presenter {
    @Override
    public void onStart() {

    }


    @Override
    public void getSimulatorSceneList(int pageIndex, int pageSize) {
        mView.showDialog();
        mRxManage.add(SceneApi.getInstance().getSimulatorSceneList(pageIndex, pageSize).subscribe(new Action1<ApiResult<SimulatorSceneWrapBean>>() {
            @Override
            public void call(ApiResult<SimulatorSceneWrapBean> result) {
                if (checkActive()) {
                    mView.hideDialog();
                    if (result.isOk()) {
                        mView.showSimulatorSceneList(result.getData());
                    } else {
                        // onFailed is called on both failure paths, a not-ok answer here and a
                        // throwable below, so the view gets the same failure signal either way.
                        mView.onFailed();
                        mView.showMessage(result.getCode(), result.getMsg());
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if (checkActive()) {
                    mView.hideDialog();
                    mView.onFailed();
                    mView.showMessage(throwable);
                }
            }
        }));
    }



    @Override
    public void getSimulatorSceneDetail(final int sceneId) {
        mView.showDialog();
        // sceneId is captured by the callback and passed back beside the rules, tying the result
        // to the scene that was asked for.
        mRxManage.add(SceneApi.getInstance().getSimulatorSceneDetail(sceneId).subscribe(new Action1<ApiResult<List<UserCustomSceneBean>>>() {
            @Override
            public void call(ApiResult<List<UserCustomSceneBean>> result) {
                if (checkActive()) {
                    mView.hideDialog();
                    if (result.isOk()) {
                        mView.showSimulatorSceneDetail(sceneId, result.getData());
                    } else {
                        mView.showMessage(result.getCode(), result.getMsg());
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if (checkActive()) {
                    mView.hideDialog();
                    mView.showMessage(throwable);
                }
            }
        }));
    }

    @Override
    public void commitSimulatorScene(SimulatorSceneItemBean itemBean, UserCustomSceneBean rule) {
        // Sends the scene id as text, so 42 becomes "42", along with the item's name and picture
        // URL and the rule serialised to JSON through GsonUtil. There is no showDialog here; only
        // a not-ok answer or a throwable reaches the view, and a successful save is silent.
        mRxManage.add(SceneApi.getInstance().commitOrEditSimulatorInfo(String.valueOf(itemBean.getSceneId()), itemBean.getSceneName(),
                itemBean.getPictureUrl(), GsonUtil.getInstance().toJson(rule)).subscribe(result -> {
            if (checkActive() && !result.isOk()) {
                mView.showMessage(result.getCode(), result.getMsg());
            }
        }, throwable -> {
            if (checkActive()) {
                mView.showMessage(throwable);
            }
        }));
    }

    @Override
    public void deleteSimulatorScene(final SimulatorSceneItemBean itemBean) {
        mView.showDialog();
        mRxManage.add(SceneApi.getInstance().deleteSimulatorScene(itemBean.getSceneId()).subscribe(new Action1<ApiResult<String>>() {
            @Override
            public void call(ApiResult<String> result) {
                if (checkActive()) {
                    mView.hideDialog();
                    if (result.isOk()) {
                        mView.deleteSuccess(itemBean);

                        // Success shows the localized delete_success string alongside the server
                        // code instead of the server message, after deleteSuccess has received the
                        // caller's own itemBean.
                        mView.showMessage(result.getCode(), activity.getString(R.string.delete_success));
                    } else {
                        // Failure likewise replaces the server message with the delete_fail
                        // resource string, keeping only the code.
                        mView.showMessage(result.getCode(), activity.getString(R.string.delete_fail));
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if (checkActive()) {
                    mView.hideDialog();
                    mView.showMessage(throwable);
                }
            }
        }));
    }

}
