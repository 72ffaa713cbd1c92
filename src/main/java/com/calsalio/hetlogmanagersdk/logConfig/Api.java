package com.calsalio.hetlogmanagersdk.logConfig;

import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.data.http.okhttp.listener.UploadProgressListener;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.GsonUtil;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import rx.Observable;

/**
 * Uploads of the log SDK: a zip of log files to the app's file upload (type says what it holds), and a zip
 * of statistics events to the collection upload. Both are signed multipart posts with the access token; the
 * listener hears the bytes written.
 */
public class Api {

    private static final Api INSTANCE = new Api();

    public static Api getInstance() {
        return INSTANCE;
    }

    /**
     * @param type     what the file holds (4 log text, 7 zipped logs)
     * @param path     the upload path
     * @param fileKey  the multipart name of the file
     */
    public Observable<ApiResult<String>> uploadFile(int type, String path, String fileKey,
                                                    UploadProgressListener listener, File file) {
        HetParamsMerge merge = new HetParamsMerge().setPath(path).sign(true).accessToken(true).timeStamp(true)
                .add("type", String.valueOf(type)).addPart("type", String.valueOf(type));
        return post(path, merge, fileKey, listener, file);
    }

    /** Uploads collected statistics (type as for uploadFile) to the collection service. */
    public Observable<ApiResult<String>> uploadCollectionFile(int type, String path, String fileKey,
                                                              UploadProgressListener listener, File file) {
        HetParamsMerge merge = new HetParamsMerge().setPath(path).sign(true).accessToken(true).timeStamp(true)
                .add("dataType", String.valueOf(type)).addPart("dataType", String.valueOf(type));
        return post(path, merge, fileKey, listener, file);
    }

    private Observable<ApiResult<String>> post(final String path, final HetParamsMerge merge, final String fileKey,
                                               final UploadProgressListener listener, final File file) {
        return Observable.fromCallable(() -> {
            MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (MultipartBody.Part part : merge.buildParts()) {
                body.addPart(part);
            }
            body.addFormDataPart(fileKey, file.getName(),
                    counting(RequestBody.create(MediaType.parse("application/octet-stream"), file), listener));
            Request request = new Request.Builder().url(okhttp3.HttpUrl.get(AppGlobalHost.getHost()).resolve(path))
                    .post(body.build()).build();
            try (Response response = OkHttpManager.getClient().newCall(request).execute()) {
                ApiResult<String> result = GsonUtil.getInstance().getGson().fromJson(response.body().string(),
                        new TypeToken<ApiResult<String>>() {
                        }.getType());
                return result;
            }
        }).compose(RxSchedulers.<ApiResult<String>>io_main());
    }

    /** The body, telling the listener how many bytes went out. */
    private static RequestBody counting(final RequestBody body, final UploadProgressListener listener) {
        if (listener == null) {
            return body;
        }
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() throws IOException {
                return body.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                final long total = contentLength();
                BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                    long written;

                    @Override
                    public void write(Buffer source, long byteCount) throws IOException {
                        super.write(source, byteCount);
                        written += byteCount;
                        listener.onRequestProgress(written, total);
                    }
                });
                body.writeTo(counting);
                counting.flush();
            }
        };
    }
}
