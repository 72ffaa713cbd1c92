/*
 * Loads a province and city list in two hops, and looks up a location from a province and a city.
 * appJsonFile fetches a list of file entries and downloads the file URL of the second entry on a
 * new thread. Back on the main thread it decodes the body as text and parses it with Gson into
 * ProvincesBean objects for the view. Errors go to getCountryCityFailed, which receives code 0 and
 * an empty message when the error is not an ApiException. getLocation only relays the ApiResult to
 * mView.Success or mView.Failed.
 */
package com.calsalio.hetloginbizsdk.presenter;

import com.google.gson.Gson;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.http.HttpApi;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetloginbizsdk.api.location.GetLocationContract;
import com.calsalio.hetloginbizsdk.bean.AppJsonFileBean;
import com.calsalio.hetloginbizsdk.bean.LocationBean;
import com.calsalio.hetloginbizsdk.bean.ProvincesBean;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class GetLocationPresenter extends GetLocationContract.Presenter{

    @Override
    public void onStart() {

    }

    @Override
    public void appJsonFile() {
        mRxManage.add(mModel.appJsonFile()
                .flatMap(new Func1<ApiResult<List<AppJsonFileBean>>, Observable<ResponseBody>>() {
                    @Override
                    public Observable<ResponseBody> call(ApiResult<List<AppJsonFileBean>> result) {
                        HttpApi httpApi = new HttpApi();
                        List<AppJsonFileBean> list = result.getData();
                        Observable<ResponseBody> missing = Observable.error(new IllegalStateException("No app JSON file entry"));
                        // Index 1 is used, so at least two entries are needed. With two entries,
                        // list.get(1)'s URL is downloaded. With one entry or a null list, the
                        // IllegalStateException error goes to the error handler and is reported as
                        // (0, "").
                        return list==null?missing:list.size()>1?httpApi.doGetUrl(list.get(1).getFileUrl()):missing;
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseBody>() {
            @Override
            public void call(ResponseBody body) {
                // A null body reaches neither getCountryCitySuccess nor getCountryCityFailed.
                if(body!=null) {
                    BufferedSource source = null;
                    try {
                        source = body.source();
                        // Requesting Long.MAX_VALUE bytes makes okio read the whole response into
                        // the source's buffer, so the string below holds the full JSON.
                        source.request(Long.MAX_VALUE); // Buffer the entire body.
                        Buffer buffer = source.buffer();
                        Charset UTF8 = Charset.forName("UTF-8");
                        Charset charset = UTF8;
                        MediaType contentType = body.contentType();
                        if (contentType != null) {
                            // charset(UTF8) returns the charset declared in the Content-Type
                            // header, or UTF-8 when the header has none.
                            charset = contentType.charset(UTF8);
                        }
                        // Reading from a clone leaves the source buffer itself unconsumed.
                        String resultString = buffer.clone().readString(charset);
                        List<ProvincesBean> list = parseList(resultString, ProvincesBean.class);
                        mView.getCountryCitySuccess(list);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A decoding or Gson failure is reported with code 0 and an empty message,
                        // the same as non-API errors.
                        mView.getCountryCityFailed(0,"");
                    } finally {
                        // Closing in finally releases the response whether parsing succeeded or
                        // not.
                        body.close();
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if(throwable instanceof ApiException) {
                    ApiException apiException = (ApiException) throwable;
                    mView.getCountryCityFailed(apiException.getCode(), apiException.getMessage());
                }else {
                    mView.getCountryCityFailed(0,"");
                }
            }
        }));
    }

    @Override
    public void getLocation(String p, String c) {
        mRxManage.add(mModel.getLocation(p,c).subscribe(new Action1<ApiResult<LocationBean>>() {
            @Override
            public void call(ApiResult<LocationBean> result) {
                if(result.isOk()){
                    mView.Success(result.getData());
                }else {
                    mView.Failed(result.getCode(), result.getMsg());
                }

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // The cast expects the model's errors to be ApiException instances.
                ApiException apiException = (ApiException)throwable;
                mView.Failed(apiException.getCode(),apiException.getMessage());
            }
        }));
    }

    /**
     * Gson needs the full generic type to build element objects. For example, parseList(json,
     * ProvincesBean.class) passes List<ProvincesBean> rather than a raw List, so each element is
     * built as a ProvincesBean.
     */
    public <T> List<T> parseList(String jsonString, Class<T> cls) {
        Type type = new ListParameterizedType(cls);
        Gson gson = new Gson();
        List<T> list = gson.fromJson(jsonString, type);
        return list;
    }

    /**
     * A minimal ParameterizedType describing List<type>: the raw type is List, the single type
     * argument is the given class, and there is no owner type.
     */
    private class ListParameterizedType implements ParameterizedType {
        Class type;

        public ListParameterizedType(Class type) {
            this.type = type;
        }

        @Override
        public Type[] getActualTypeArguments() {
            return new Type[]{type};
        }

        @Override
        public Type getOwnerType() {
            return null;
        }

        @Override
        public Type getRawType() {
            return List.class;
        }
    }
}
