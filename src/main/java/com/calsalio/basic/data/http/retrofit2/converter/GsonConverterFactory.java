/*
 * Retrofit converter factory that passes request bodies and most response bodies to Retrofit's
 * standard Gson converter, built with either a given Gson or the one from GsonUtil. Responses
 * declared as String skip Gson and return the raw body text, so a reply that is not JSON still
 * reaches the caller.
 */
package com.calsalio.basic.data.http.retrofit2.converter;

import com.calsalio.basic.utils.GsonUtil;
import com.google.gson.Gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Gson 转换：请求体和应答体按 JSON 转换（用 GsonUtil 的 Gson，或给定的 Gson）；声明为 String 的应答是原样的应答文本
 * （调用方自己解析，如菜谱详情）
 */
public class GsonConverterFactory extends Converter.Factory {

    private final retrofit2.converter.gson.GsonConverterFactory delegate;

    private GsonConverterFactory(Gson gson) {
        delegate = retrofit2.converter.gson.GsonConverterFactory.create(gson);
    }

    public static GsonConverterFactory create() {
        return create(GsonUtil.getInstance().getGson());
    }

    public static GsonConverterFactory create(Gson gson) {
        // Rejects a null Gson when the factory is built rather than on the first conversion.
        if (gson == null) {
            throw new NullPointerException("gson == null");
        }
        return new GsonConverterFactory(gson);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // The check is an identity comparison with String.class, so only a plain String return
        // type takes this path; a type such as ApiResult<String> still goes through Gson.
        if (type == String.class) {
            return ResponseBody::string;
        }
        return delegate.responseBodyConverter(type, annotations, retrofit);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        return delegate.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
    }
}
