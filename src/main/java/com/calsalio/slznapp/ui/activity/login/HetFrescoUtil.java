/*
 * Saves a remote image as groupName.jpg in an app images directory, which is on external app
 * storage when it is mounted and in internal files otherwise. saveImage first builds Fresco's
 * encoded cache key for the URI and looks it up in the main disk cache, then in the small-image
 * disk cache. A hit is copied byte for byte with file channels. A miss starts a decoded fetch, and
 * the bitmap it returns is re-encoded as JPEG at quality 100. Every outcome is reported through
 * ILoginCallback.onSuccess, with tag 0 and a success string or tag -1 and a failure string. Fresco
 * must be initialized first, because these methods read its pipeline and caches.
 */
package com.calsalio.slznapp.ui.activity.login;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.annotation.RequiresApi;

import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.calsalio.hetloginbizsdk.callback.ILoginCallback;
import com.calsalio.log.Logc;
import com.calsalio.slznapp.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class HetFrescoUtil {
    private static final String TAG = "HetFrescoUtil";
    public static final String IMAGE_DIR = "/images/";

    /**
     * Only builds the path, which always ends in /images/, and does not create the directory;
     * callers create it with mkdir before writing.
     */
    @RequiresApi(api = Build.VERSION_CODES.FROYO)
    public static String getImageDirectory(Context ct) {
        String fileDir;
        if (isExternalStorageMounted()) {
            fileDir = ct.getExternalFilesDir(null) + IMAGE_DIR;
        } else {
            //未安装SD卡
            fileDir = ct.getFilesDir().getAbsolutePath() + IMAGE_DIR;
        }
        return fileDir;
    }

    /**
     * 保存图片到文件系统
     */
    public static void saveImage(String path, String groupName,
                                 Context activity, ILoginCallback callback) {
        // The result of mkdir is ignored, so a directory that could not be created shows up later
        // as a failed copy or write.
        String fileDir = getImageDirectory(activity);
        File mFile = new File(fileDir);
        if (!mFile.exists()) {
            mFile.mkdir();
        }
        ImageRequest imageRequest = ImageRequest.fromUri(Uri.parse(path));
        File cacheFile = null;
        // The encoded key names the undecoded bytes that Fresco keeps on disk for this URI, so an
        // image that was already loaded can be copied without downloading it again.
        CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest, null);
        if (cacheKey != null) {
            cacheFile = getCachedFile(cacheKey);
        }
        // On a cache miss the download path runs asynchronously and calls the callback itself, so
        // nothing more is reported here.
        if (cacheFile == null) {
            downloadImage(Uri.parse(path), groupName, activity, callback);
        } else {
            // Copy success is reported with tag 0; an IOException during the copy or the close is
            // reported as tag -1.
            boolean isSaveSuc = copyCachedFile(cacheFile, mFile, groupName);
            if (isSaveSuc) {
                if (callback != null)
                    callback.onSuccess(activity.getString(R.string.login_local_photo_save_success), 0);
            } else {
                if (callback != null)
                    callback.onSuccess(activity.getString(R.string.login_save_fail), -1);
            }
        }
    }

    /**
     * sd卡是否可用
     */
    public static boolean isExternalStorageMounted() {
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            return true;
        }
        return false;
    }


    /**
     * get Cache file
     */
    public static File getCachedFile(CacheKey cacheKey) {
        if (cacheKey != null) {
            if (ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cacheKey)) {
                FileBinaryResource resource = (FileBinaryResource) ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);
                File cacheFile = resource.getFile();
                return cacheFile;

            } else if (ImagePipelineFactory.getInstance().getSmallImageFileCache().hasKey(cacheKey)) {
                FileBinaryResource resource = (FileBinaryResource) ImagePipelineFactory.getInstance().getSmallImageFileCache().getResource(cacheKey);
                File cacheFile = resource.getFile();
                return cacheFile;
            }
        }
        return null;
    }


    /**
     * Writes sourceFile to targetFile/groupName.jpg, replacing any file of that name, with one
     * transferTo call over the whole source size. Returns false on an IOException while opening or
     * copying. It also returns false when a close fails, because the return in finally replaces
     * the earlier true.
     */
    public static boolean copyCachedFile(File sourceFile, File targetFile,
                                         String groupName) {
        FileInputStream inputStream = null;
        FileChannel inputChannel = null;
        FileOutputStream outputStream = null;
        FileChannel outputChannel = null;
        try {
            inputStream = new FileInputStream(sourceFile);
            inputChannel = inputStream.getChannel();
            File outputFile = new File(targetFile, groupName + ".jpg");
            outputStream = new FileOutputStream(outputFile);
            outputChannel = outputStream.getChannel();
            inputChannel.transferTo(0, inputChannel.size(), outputChannel);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            // Closes run in a fixed order, and an exception from one close skips the closes after
            // it.
            try {
                if (inputStream != null)
                    inputStream.close();
                if (inputChannel != null)
                    inputChannel.close();
                if (outputStream != null)
                    outputStream.close();
                if (outputChannel != null)
                    outputChannel.close();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * Fetches and decodes the URI through the Fresco pipeline, with progressive rendering set on
     * the request. CallerThreadExecutor runs the subscriber on whichever thread delivers the
     * result, so the file write happens on that thread. The bitmap is saved inside onNewResultImpl
     * because BaseBitmapDataSubscriber releases its reference after that method returns.
     */
    public static void downloadImage(Uri imageUri, final String group, final Context context, final ILoginCallback callback) {
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(imageUri)
                .setProgressiveRenderingEnabled(true).build();
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        DataSource<CloseableReference<CloseableImage>>
                dataSource = imagePipeline.fetchDecodedImage(imageRequest, context);
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            public void onNewResultImpl(Bitmap bitmap) {
                if (bitmap == null) {
                    Logc.e(TAG, "保存图片失败啦,无法下载图片");
                    if (callback != null) {
                        callback.onSuccess(context.getString(R.string.login_save_fail), -1);
                    }
                    return;
                }
                saveImageAfterBitmapLoader(bitmap, group, context, callback);
            }

            @Override
            public void onFailureImpl(DataSource dataSource) {
                if (callback != null) {
                    callback.onSuccess(context.getString(R.string.login_save_fail), -1);
                }
            }
        }, CallerThreadExecutor.getInstance());
    }

    /**
     * Re-encodes the bitmap as JPEG at quality 100 into the images directory as groupName.jpg,
     * replacing any file of that name. Success is reported as soon as compress returns, before the
     * flush and close in finally, and errors from those are only printed.
     */
    private static void saveImageAfterBitmapLoader(Bitmap bitmap, String groupName, Context activity, ILoginCallback callback) {

        File file = new File(getImageDirectory(activity));

        if (!file.exists()) {
            file.mkdir();
        }

        String filePath = groupName + ".jpg";

        File photo = new File(file, filePath);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(photo);
            assert bitmap != null;
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            if (callback != null) callback.onSuccess(activity.getString(R.string.login_local_photo_save_success), 0);
        } catch (IOException e) {
            e.printStackTrace();
            if (callback != null) callback.onSuccess(activity.getString(R.string.login_save_fail), -1);
        } finally {
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
