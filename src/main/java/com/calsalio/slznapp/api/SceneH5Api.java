/*
 * Runs a scene request described by a JSON string. The string is parsed into SceneH5ParamBean, its
 * parameters are copied into a TreeMap, and its url is requested by GET or POST through
 * SceneH5Service. The result reaches the caller's Retrofit callback asynchronously.
 */
package com.calsalio.slznapp.api;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.slznapp.model.SceneH5ParamBean;

import java.lang.reflect.Type;
import java.util.TreeMap;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;

public class SceneH5Api {
    private static SceneH5Api instance;
    /**
     * Created with the single instance, from the Retrofit instance RetrofitManager returns for
     * this class's tag.
     */
    private SceneH5Service service = RetrofitManager.getRetrofit(new OkHttpTag(this.getClass().getName())).create(SceneH5Service.class);

    private SceneH5Api() {
    }


    public static SceneH5Api getInstance() {
        if (instance == null) {
            synchronized (SceneH5Api.class) {
                if (instance == null) {
                    instance = new SceneH5Api();
                }
            }
        }
        return instance;
    }

    /**
     * 解析场景参数，并按其中的请求方式（GET/POST）请求其中的地址
     *
     * @param execParams
     * @param callback
     */
    public void sendSceneData(String execParams, Callback<ResponseBody> callback) {

        // Empty input or an empty JSON object returns at once, and the callback is never invoked.
        if (TextUtils.isEmpty(execParams) || execParams.equals("{}")) {
            return;
        }
        SceneH5ParamBean sceneBean = GsonUtil.getInstance().toObject(execParams, SceneH5ParamBean.class);

        // A parse that yields null also returns without calling the callback.
        if (sceneBean == null) return;

        TreeMap<String, String> mParam = null;

        mParam = sceneBean.getParams();
        TreeMap<String, String> map_param = new TreeMap<String, String>();
        if (mParam != null && !TextUtils.isEmpty(mParam.toString())) {
            if (((Object) mParam) instanceof String) {
                if (!TextUtils.isEmpty(mParam.toString()) && !mParam.equals("{}")) {
                    Type type = new TypeToken<TreeMap<String, String>>() {
                    }.getType();
                    TreeMap<String, String> params = GsonUtil.getInstance().toObject(mParam.toString(), type);
                    map_param = params;
                }
            } else {
                // The parsed params are copied into a fresh map instead of being shared with the
                // bean.
                map_param.putAll(mParam);
            }
        }
        Call<ResponseBody> call=null;
        // Matching ignores case, so post or Post also selects POST; a missing, empty or other
        // value falls back to GET.
        if (!TextUtils.isEmpty(sceneBean.getMethod()) && sceneBean.getMethod().toUpperCase().equals("POST")) {
             call = service.postScene(sceneBean.getUrl(), map_param);
        } else {
            call = service.getScene(sceneBean.getUrl(), map_param);
        }
        call.enqueue(callback);
    }

}
