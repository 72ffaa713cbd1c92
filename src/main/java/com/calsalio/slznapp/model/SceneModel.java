/*
 * ViewModel that fetches scene lists through SceneApi. All scenes go into sceneLiveData and user
 * scenes go into userSceneLiveData. fetchScenes and fetchScenePage both write sceneLiveData, with
 * the paged call taking the list out of the page result, and the last one to finish wins. Each
 * fetch publishes to the LiveData first and then calls the optional onNext callback. A bad result
 * or a thrown error goes to the optional onError callback and leaves the LiveData unchanged.
 * filterScenesByType is a stateless helper that never touches the LiveData.
 */
package com.calsalio.slznapp.model;

import android.os.Build;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import cn.tortanex.sdk.sceneapi.SceneApi;
import cn.tortanex.sdk.sceneapi.response.SceneBean;

import com.calsalio.log.Logc;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import rx.functions.Action1;

/**
 * Holds the scene lists in static LiveData, so every instance shares the same data.
 */
public class SceneModel extends ViewModel {
    /**
     * Because these fields are static, clearing one ViewModel instance does not reset them.
     */
    public final static MutableLiveData<List<SceneBean>> userSceneLiveData;
    public final static MutableLiveData<List<SceneBean>> sceneLiveData;

    static {
        userSceneLiveData = new MutableLiveData<>();
        sceneLiveData = new MutableLiveData<>();
    }

    /**
     * Filters scenes from a list by the given user scene type. Uses the stream api on Android 7 and above,
     * a plain loop otherwise.
     * @return A list that contains the matching scenes. If the list is null or empty, return null.
     */
    public static List<SceneBean> filterScenesByType(List<SceneBean> list, int type){
        if (list == null || list.size() <= 0) return null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Both branches return a new list. For example, scenes with types 1, 2, 1 filtered by
            // type 1 give a list of the first and third scenes.
            return list.stream().filter(s -> s.getUserSceneType() == type).collect(Collectors.toList());
        } else {
            List<SceneBean> result = new ArrayList<>();
            for (SceneBean scene : list) {
                if (scene.getUserSceneType() == type) result.add(scene);
            }
            return result;
        }
    }

    public LiveData<List<SceneBean>> getSceneLiveData() {
        return sceneLiveData;
    }

    public LiveData<List<SceneBean>> getUserSceneLiveData() {
        return userSceneLiveData;
    }

    public void clear(){
        // Empties both lists in place without setValue, so observers get no update. Because the
        // data is static, every instance sees the emptied lists.
        if (userSceneLiveData.getValue() != null) userSceneLiveData.getValue().clear();
        if (sceneLiveData.getValue() != null) sceneLiveData.getValue().clear();
    }

    public void fetchScenes(Action1<List<SceneBean>> onNext, Action1<Object> onError){
        new SceneApi().listScenes(1, -987).subscribe(
                result -> {
                    // A null result, a not-ok result or missing data all go to onError as a
                    // message string, which is why onError takes Object.
                    if (result == null || !result.isOk() || result.getData() == null) {
                        if (onError != null) onError.call("Unexpected request result: " + result);
                    } else {
                        // setValue runs before onNext, so the callback can already read the new
                        // value from the LiveData.
                        sceneLiveData.setValue(result.getData());
                        if (onNext != null) onNext.call(result.getData());
                    }
                }, throwable -> {
                    // A thrown error is turned into a message string for onError, and its stack
                    // trace is also printed.
                    if (onError != null) onError.call("Request failed: " + throwable);
                    throwable.printStackTrace();
                }
        );
    }

    public void fetchScenePage(Action1<List<SceneBean>> onNext, Action1<Object> onError){
        new SceneApi().listScenesPaged(1, -987, -987, -987).subscribe(
                result -> {
                    if (result == null || !result.isOk() || result.getData() == null) {
                        if (onError != null) onError.call("Unexpected request result: " + result);
                    } else {
                        // Only the page's list is stored, replacing whatever fetchScenes left. No
                        // other page information is kept.
                        sceneLiveData.setValue(result.getData().getList());
                        if (onNext != null) onNext.call(result.getData().getList());
                    }
                }, throwable -> {
                    if (onError != null) onError.call("Request failed: " + throwable);
                    throwable.printStackTrace();
                }
        );
    }

    public void loadUserScenes() {
        // Both callbacks are null-checked before use, so with two nulls only userSceneLiveData
        // receives the result.
        fetchUserScenes(null, null);
    }

    /**
     * This function loads the user-added scenes from the server.
     */
    public void fetchUserScenes(Action1<List<SceneBean>> onNext, Action1<Throwable> onError) {
        new SceneApi().listUserScenes().subscribe(
                result -> {
                    // Here onError receives a Throwable rather than a message string. A not-ok
                    // result is logged and leaves userSceneLiveData unchanged.
                    if (!result.isOk()) {
                        Logc.error("ERROR in get user scene list: " + result);
                        if (onError != null) onError.call(new Throwable("Request returns no result:" + result));
                        return;
                    }
                    // As in the other fetches, the list is published before onNext runs.
                    userSceneLiveData.setValue(result.getData());
                    if (onNext != null) onNext.call(result.getData());
                },
                throwable -> {
                    // Errors from the request reach onError as the original throwable, unwrapped.
                    if (onError != null) onError.call(throwable);
                    throwable.printStackTrace();
                }
        );
    }
}
