/*
 * Uploads, looks up and reads objects in cloud storage over plain HTTP with the shared OkHttp
 * client, each as an Rx Observable built from a blocking callable that runs on the io scheduler
 * and delivers to the main thread. Every upload entry point funnels into the private upload
 * method, whose subscriptions are collected in one CompositeSubscription that release
 * unsubscribes. One instance is shared through getInstance, and initialize only picks the bucket
 * that getBucketUrl hands to every request, read afresh each time.
 */
package com.calsalio.tencentsdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.data.http.retrofit2.exception.ServerException;
import com.calsalio.basic.utils.MD5;
import com.calsalio.library.tencent.ITencentSDK;
import com.calsalio.log.Logc;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Pictures in the Tencent cloud object storage: uploads a file under a key made of its content's MD5 and answers
 * the object's address; turns a stored key into an address (after checking the object is there); reads an
 * object. The storage is addressed by plain HTTP (PUT to upload, HEAD to look up, GET to read) at the bucket
 * address: the system property {@code slzn.cos} when set, else the release or (initialize with isDev) the test
 * bucket. Results arrive on the main thread; progress in percent too.
 */
public class TencentManager implements ITencentSDK {

    /** Points the storage at this machine (e.g. http://127.0.0.1:18090/). */
    public static final String COS_PROPERTY = "slzn.cos";
    public static final String RELEASE_BUCKET = "https://cos.vendor.example/";
    public static final String DEV_BUCKET = "https://cos-dev.vendor.example/";
    /** Folder of the app's uploads in the bucket. */
    public static final String KEY_PREFIX = "app/";

    /**
     * Written once under the class lock and read without it; volatile lets threads that skip the
     * lock see the fully built manager.
     */
    private static volatile TencentManager instance;

    private final Context context;
    private boolean isDev;
    /**
     * Guarded by this, and swapped for a fresh set once unsubscribed, because an unsubscribed
     * CompositeSubscription unsubscribes anything added to it at once.
     */
    private CompositeSubscription uploads = new CompositeSubscription();

    private TencentManager(Context context) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    /**
     * Only the first call's context is kept; later calls return the same instance.
     */
    public static TencentManager getInstance(Context context) {
        if (instance == null) {
            synchronized (TencentManager.class) {
                if (instance == null) {
                    instance = new TencentManager(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void initialize(Context context, boolean isDev) {
        this.isDev = isDev;
    }

    /** The bucket's address, ending in "/". */
    public String getBucketUrl() {
        // A non-empty property wins over isDev and is read on every call, so setting it at runtime
        // affects the next request. A missing trailing slash is added so keys can be appended
        // directly.
        String url = System.getProperty(COS_PROPERTY);
        if (TextUtils.isEmpty(url)) {
            url = isDev ? DEV_BUCKET : RELEASE_BUCKET;
        }
        return url.endsWith("/") ? url : url + "/";
    }

    // ---- upload ----

    public void uploadFile(File file, Subscriber<String> subscriber) {
        upload(file, null, subscriber, false, false, 0);
    }

    @Override
    public void uploadFile(Context context, File filePath, Subscriber subscriber) {
        uploadFile(filePath, castSubscriber(subscriber));
    }

    public void upload(File file, Action1<Integer> progress, Subscriber<String> subscriber) {
        upload(file, progress, subscriber, false, false, 0);
    }

    @Override
    public void uploadFileWithProgress(Context context, File filePath, Action1<Integer> callback, Subscriber subscriber) {
        upload(filePath, callback, castSubscriber(subscriber));
    }

    /**
     * Retries twice after a network failure; with isSaveDb the address is remembered for the file's content, and
     * the same content is not uploaded again.
     */
    @Override
    public void uploadFileWithRetry(Context context, File filePath, Action1<Integer> callback, Subscriber subscriber, boolean isSaveDb) {
        upload(filePath, callback, castSubscriber(subscriber), false, isSaveDb, 2);
    }

    /**
     * As {@link #uploadFileWithRetry}; with compress a picture is first scaled to at most 1280 px and stored as
     * JPEG of quality 80.
     */
    @Override
    public void uploadFileWithOptions(Context context, File filePath, Action1<Integer> callback, Subscriber subscriber, boolean compress, boolean isSaveDb) {
        upload(filePath, callback, castSubscriber(subscriber), compress, isSaveDb, 2);
    }

    /**
     * The callable runs once per subscription, so a retry repeats every step (file check,
     * compression, MD5, remembered-address lookup, PUT), with progress starting again from zero.
     */
    private void upload(final File source, final Action1<Integer> progress, Subscriber<String> subscriber,
                        final boolean compress, final boolean isSaveDb, int retries) {
        Observable<String> task = Observable.fromCallable(() -> {
            if (source == null || !source.isFile()) {
                throw new IOException("no such file: " + source);
            }
            // With compress, the MD5 and key are taken from the compressed copy, so the key
            // follows what is actually sent.
            File file = compress ? compress(source) : source;
            String md5 = MD5.fileMD5(file);
            if (TextUtils.isEmpty(md5)) {
                throw new IOException("cannot read " + file);
            }
            // A file named Photo.JPG whose MD5 is abc gets the key app/abc.jpg, so the same
            // content with the same extension maps to the same object.
            String key = KEY_PREFIX + md5 + extension(file.getName());
            if (isSaveDb) {
                // A remembered address skips the PUT; progress still jumps to 100 so a progress
                // bar completes.
                String saved = uploaded().getString(key, null);
                if (saved != null) {
                    report(progress, 100);
                    return saved;
                }
            }
            String url = getBucketUrl() + key;
            Request request = new Request.Builder().url(url).put(new ProgressBody(file, progress)).build();
            // try-with-resources closes the response and frees the connection although its body is
            // never read; a non-2xx code fails the task with the server's code and message.
            try (Response response = OkHttpManager.getClient().newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    throw new ServerException(response.code(), response.message());
                }
            }
            // Saved only after a successful PUT, so a failed upload is tried again next time.
            if (isSaveDb) {
                uploaded().edit().putString(key, url).apply();
            }
            Logc.info("TencentManager", "uploaded " + file.getName() + " to " + url);
            return url;
        });
        if (retries > 0) {
            // count is 1 at the first failure, so with retries 2 the task reruns after the first
            // and second IOException, and the third reaches the subscriber; any other exception is
            // passed on at once.
            task = task.retry((count, e) -> count <= retries && e instanceof IOException);
        }
        Subscription s = task.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
        // Shares the lock with release, so an upload started during release lands in a live set
        // and the next release can still stop it.
        synchronized (this) {
            if (uploads.isUnsubscribed()) {
                uploads = new CompositeSubscription();
            }
            uploads.add(s);
        }
    }

    private SharedPreferences uploaded() {
        return context.getSharedPreferences("tencent_uploads", Context.MODE_PRIVATE);
    }

    private static String extension(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot).toLowerCase();
    }

    /**
     * Returns the original file when its size cannot be read or it fails to decode, so
     * non-pictures go up untouched; otherwise writes a new JPEG to the cache directory.
     */
    private File compress(File file) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return file;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Doubles the sample size while one more halving still leaves the longer side at 1280 or
        // above: 4000x3000 stops at 2, since 4000/4 = 1000 < 1280, and decodes at 2000x1500.
        while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= 1280) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) {
            return file;
        }
        File out = new File(context.getCacheDir(), "cos_" + System.nanoTime() + ".jpg");
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
        } finally {
            bitmap.recycle();
        }
        return out;
    }

    private static void report(Action1<Integer> progress, int percent) {
        if (progress != null) {
            AndroidSchedulers.mainThread().createWorker().schedule(() -> progress.call(percent));
        }
    }

    /** The file as request body, reporting each new whole percent written. */
    private static class ProgressBody extends RequestBody {
        private final File file;
        private final Action1<Integer> progress;

        ProgressBody(File file, Action1<Integer> progress) {
            this.file = file;
            this.progress = progress;
        }

        @Override
        public MediaType contentType() {
            return MediaType.parse("application/octet-stream");
        }

        @Override
        public long contentLength() {
            return file.length();
        }

        /**
         * Runs on the thread executing the call; flushing after each chunk of at most 8192 bytes
         * keeps the percent close to what has reached the connection.
         */
        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            long total = file.length();
            long written = 0;
            int last = -1;
            try (Source source = Okio.source(file)) {
                long n;
                while ((n = source.read(sink.buffer(), 8192)) != -1) {
                    sink.flush();
                    written += n;
                    // A 20000-byte file reports 40, 81 and 100 after chunks of 8192, 8192 and 3616
                    // bytes.
                    int percent = total == 0 ? 100 : (int) (written * 100 / total);
                    if (percent != last) {
                        last = percent;
                        report(progress, percent);
                    }
                }
            }
            // An empty file never enters the loop and leaves last at -1, so its single 100 comes
            // from here.
            if (last != 100) {
                report(progress, 100);
            }
        }
    }

    // ---- look up ----

    /**
     * The address of a stored key (or of an address of this bucket), once the storage has the object; any other
     * address is passed on as it is.
     */
    public void getFileUrl(Context context, String fileNameKey, Subscriber<String> subscriber) {
        // Not retried and not added to the upload set, so release does not stop it; an empty key
        // reaches onError as an IOException.
        Observable.fromCallable(() -> {
            if (TextUtils.isEmpty(fileNameKey)) {
                throw new IOException("no key");
            }
            String bucket = getBucketUrl();
            // A full address outside the current bucket comes back without any request; a bare key
            // or an address inside the bucket is checked with HEAD.
            boolean isUrl = fileNameKey.startsWith("http://") || fileNameKey.startsWith("https://");
            if (isUrl && !fileNameKey.startsWith(bucket)) {
                return fileNameKey;
            }
            // A leading slash is dropped so it does not double the bucket's own: /app/a.jpg
            // becomes the bucket address plus app/a.jpg.
            String url = isUrl ? fileNameKey : bucket + (fileNameKey.startsWith("/") ? fileNameKey.substring(1) : fileNameKey);
            Request request = new Request.Builder().url(url).head().build();
            try (Response response = OkHttpManager.getClient().newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    throw new ServerException(response.code(), "no object " + fileNameKey);
                }
            }
            return url;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    public void resolveImageUrl(Context context, String path, Subscriber<String> subscriber) {
        getFileUrl(context, path, subscriber);
    }

    public void getPicUrl(Context context, String fileNameKey, Subscriber subscriber) {
        getFileUrl(context, fileNameKey, castSubscriber(subscriber));
    }

    @Override
    public void queryData(Context context, String fileNameKey, Subscriber<String> subscriber) {
        getFileUrl(context, fileNameKey, subscriber);
    }

    /**
     * The stored object's content as text.
     */
    @Override
    public void fetchData(Context context, String fileNameKey, Subscriber<String> subscriber) {
        Observable.fromCallable(() -> {
            // Anything starting with http is fetched as given, and any other key is appended to
            // the bucket address unchanged; the whole body is read into a string on the io thread.
            String url = fileNameKey.startsWith("http") ? fileNameKey : getBucketUrl() + fileNameKey;
            try (Response response = OkHttpManager.getClient().newCall(new Request.Builder().url(url).build()).execute()) {
                if (!response.isSuccessful()) {
                    throw new ServerException(response.code(), "no object " + fileNameKey);
                }
                return response.body() == null ? "" : response.body().string();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * Stops the uploads that are still running; their subscribers hear nothing more.
     */
    public synchronized void release() {
        uploads.unsubscribe();
        uploads = new CompositeSubscription();
    }

    /**
     * Unchecked: the raw Subscriber must in fact accept String, as a mismatch surfaces only when
     * onNext is handed the result.
     */
    @SuppressWarnings("unchecked")
    private static Subscriber<String> castSubscriber(Subscriber subscriber) {
        return (Subscriber<String>) subscriber;
    }
}
