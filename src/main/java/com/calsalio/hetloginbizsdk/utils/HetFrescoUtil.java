/*
 * Saves a remote image to app storage and the system gallery, preferring a copy already in the
 * Fresco disk cache. savePicture creates the target folder from getfolderPath and asks
 * getCacheImageCompatible for a cached file. It then either copies that file with copyTo or, when
 * none is cached, hands off to downLoadImage, which decodes the image and writes a JPEG itself.
 * Both paths register the file with saveImageToGallery and report through
 * ResultCallback.onSuccess, with code 0 for success and -1 for failure. The cache path reports
 * before savePicture returns; the download path reports later, on whatever thread the pipeline
 * delivers its result.
 */
package com.calsalio.hetloginbizsdk.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.cache.disk.FileCache;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.calsalio.hetloginbizsdk.R;
import com.calsalio.hetloginbizsdk.callback.ResultCallback;
import com.calsalio.log.Logc;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.channels.FileChannel;

public class HetFrescoUtil {
    /**
     * The leading slash joins it to a base directory whose path string has no trailing separator.
     */
    public static final String IMAGE_PIC_CACHE_DIR = "/images/";
    private static final String TAG = "HetFrescoUtil";

    /**
     * Copies source into dirOut as fileName plus ".jpg" using a channel transfer, whatever the
     * source format; for example, fileName "avatar" gives dirOut/avatar.jpg, and an existing file
     * there is overwritten. Returns true only when opening, the transfer and all four closes
     * succeed. A failure while closing returns false even after a complete copy, and an
     * IOException while opening or transferring also yields false.
     */
    public static boolean copyTo(File source, File dirOut, String fileName) {
        FileOutputStream fos = null;
        FileChannel fcout = null;
        FileInputStream fis = null;
        FileChannel fcin = null;
        try {
            fis = new FileInputStream(source);
            fcin = fis.getChannel();
            File desFile = new File(dirOut, fileName + ".jpg");
            fos = new FileOutputStream(desFile);
            fcout = fos.getChannel();
            fcin.transferTo(0, fcin.size(), fcout);

            return true;
        } catch (IOException e) {
            // copy failed; streams are closed below and false is returned
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
                if (fcin != null) {
                    fcin.close();
                }
                if (fos != null) {
                    fos.close();
                }
                if (fcout != null) {
                    fcout.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }

        }

        return false;
    }

    /**
     * 下载图片
     */
    public static void downLoadImage(Uri uri, final String fileName, final Context context, final ResultCallback resultCallback) {
        // CallerThreadExecutor runs the subscriber below on the thread that delivers the result,
        // so the bitmap is compressed and written there.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).setProgressiveRenderingEnabled(true).build();
        DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchDecodedImage(request, context);

        dataSource.subscribe(new BaseBitmapDataSubscriber() {

            @Override
            public void onNewResultImpl(Bitmap bitmap) {
                // A null bitmap is reported as a save failure (-1) here rather than through
                // onFailureImpl.
                if (bitmap == null) {
                    Logc.info(TAG, "保存图片失败啦,无法下载图片");
                    if (resultCallback != null) {
                        resultCallback.onSuccess(context.getString(R.string.login_save_fail), -1);
                    }
                    return;
                }
                // mkdir creates only the last directory. If it cannot be made, opening the stream
                // below throws, and the catch reports -1.
                File tampFolder = new File(getfolderPath(context));
                if (!tampFolder.exists()) {
                    tampFolder.mkdir();
                }

                FileOutputStream fos = null;
                try {
                    String tempImageName = fileName + ".jpg";
                    File tempImagePath = new File(tampFolder, tempImageName);

                    fos = new FileOutputStream(tempImagePath);
                    // Quality 100 matches the .jpg suffix. The stream is flushed and closed in
                    // finally, whether or not saving succeeded.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    saveImageToGallery(context, tampFolder, tempImageName);

                    if (resultCallback != null) {
                        resultCallback.onSuccess(context.getString(R.string.login_local_photo_save_success), 0);
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    if (resultCallback != null) {
                        resultCallback.onSuccess(context.getString(R.string.login_save_fail), -1);
                    }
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

            @Override
            public void onFailureImpl(DataSource dataSource) {
                if (resultCallback != null) {
                    resultCallback.onSuccess(context.getString(R.string.login_save_fail), -1);
                }
            }
        }, CallerThreadExecutor.getInstance());
    }

    /**
     * Looks up the Fresco disk-cache file for urlOld and returns null when neither cache holds its
     * key. The direct call is linked against one getEncodedCacheKey signature. If the runtime
     * library lacks that method, the JVM throws NoSuchMethodError, and the lookup is retried by
     * reflection with an (ImageRequest, Object) signature, passing the application context as the
     * second argument.
     */
    protected static File getCacheImageCompatible(String urlOld, Context mContext) {
        ImageRequest imageRequest = ImageRequest.fromUri(Uri.parse(urlOld));
        try {
            DefaultCacheKeyFactory cacheKeyFactory = DefaultCacheKeyFactory.getInstance();
            CacheKey cacheKey;

            cacheKey = cacheKeyFactory.getEncodedCacheKey(imageRequest, null);

            return getCachedImageOnDisk(cacheKey);
        } catch (NoSuchMethodError error) {
            Logc.debug("Failed with 0.9.0 fresco API:" + error.getMessage());
            try {
                DefaultCacheKeyFactory cacheKeyFactory = DefaultCacheKeyFactory.getInstance();
                // getDeclaredMethod finds only methods declared on DefaultCacheKeyFactory itself,
                // not inherited ones.
                Method encodedCacheKey = DefaultCacheKeyFactory.class.getDeclaredMethod("getEncodedCacheKey", ImageRequest.class, Object.class);
                CacheKey cacheKey;
                cacheKey = (CacheKey) encodedCacheKey.invoke(cacheKeyFactory, imageRequest, mContext.getApplicationContext());

                Logc.debug("Trying getMainFileCache");
                // The caches are also reached by reflection, so this path does not link to
                // getMainFileCache directly. As in getCachedImageOnDisk, the main cache is checked
                // before the small-image cache.
                Method getMainCache = ImagePipelineFactory.class.getMethod("getMainFileCache");
                FileCache fileCache = (FileCache) getMainCache.invoke(ImagePipelineFactory.getInstance());
                if (fileCache.hasKey(cacheKey)) {
                    FileBinaryResource resource = (FileBinaryResource) fileCache.getResource(cacheKey);

                    Logc.debug("Success with new Fresco API DefaultCacheKeyFactory.getEncodedCacheKey & getMainFileCache");
                    return resource.getFile();
                }
                Logc.debug("Trying getSmallImageFileCache");
                Method getSmallImageFileCache = ImagePipelineFactory.class.getMethod("getSmallImageFileCache");
                FileCache smallFileCache = (FileCache) getSmallImageFileCache.invoke(ImagePipelineFactory.getInstance());
                if (smallFileCache.hasKey(cacheKey)) {
                    FileBinaryResource resource = (FileBinaryResource) smallFileCache.getResource(cacheKey);

                    Logc.debug("Success with new Fresco API DefaultCacheKeyFactory.getEncodedCacheKey & getSmallImageFileCache");
                    return resource.getFile();
                }
                Logc.debug("Success with new Fresco API, but no cache found.");
                return null;
            } catch (IllegalAccessException e) {

                Logc.debug(TAG, e.toString());
            } catch (NoSuchMethodException e) {

                Logc.debug(TAG, e.toString());
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            // Reached when reflection fails.
            throw new IllegalArgumentException("Failed in calling Fresco.");
        }
    }

    /**
     * Returns the file for cacheKey from the main disk cache, otherwise from the small-image
     * cache, otherwise null; a null key also gives null.
     */
    public static File getCachedImageOnDisk(CacheKey cacheKey) {
        File localFile = null;
        if (cacheKey != null) {
            if (ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cacheKey))
                localFile = ((FileBinaryResource) ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey)).getFile();
            else if (ImagePipelineFactory.getInstance().getSmallImageFileCache().hasKey(cacheKey)) {
                localFile = ((FileBinaryResource) ImagePipelineFactory.getInstance().getSmallImageFileCache().getResource(cacheKey)).getFile();
            }
        }
        return localFile;
    }

    /**
     * The path always ends in "/images/", so callers append a file name directly. Mounted external
     * storage selects the app-specific external files dir; otherwise the app's internal files dir is used.
     */
    public static String getfolderPath(Context context) {
        String folderPath;
        if (isExistSDCard()) {
            folderPath = context.getExternalFilesDir(null) + IMAGE_PIC_CACHE_DIR;
        } else {
            folderPath = context.getFilesDir().getAbsolutePath() + IMAGE_PIC_CACHE_DIR;
        }
        return folderPath;
    }

    /**
     * Only MEDIA_MOUNTED counts; a read-only mount or any other state returns false.
     */
    public static boolean isExistSDCard() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Inserts file/fileName into MediaStore with fileName as its title, then broadcasts a
     * media-scan request for the whole getfolderPath folder rather than the single file. Both
     * callers here pass that same folder as file. A missing file is printed, and the scan is still
     * requested.
     */
    public static void saveImageToGallery(Context context, File file, String fileName) {
        File fileImage = new File(file, fileName);
        try {
            MediaStore.Images.Media.insertImage(context.getContentResolver(), fileImage.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // 最后通知图库更新
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + getfolderPath(context))));
    }

    /**
     * @param urlOld          要保存的图片的 url
     * @param fileName        要保存的图片的名称
     * @param mContext        当前的context上下文
     * @param resultCallback  结果回调
     */
    public static void savePicture(String urlOld, String fileName, Context mContext, ResultCallback resultCallback) {
        // The folder is created up front because the cache path copies straight into it.
        final String saveFilePath = HetFrescoUtil.getfolderPath(mContext);
        final File tampFolder = new File(saveFilePath);
        if (!tampFolder.exists()) {
            tampFolder.mkdir();
        }
        try {
            // A null result means no cached copy, so the image is fetched instead, and the result
            // is then reported asynchronously by downLoadImage.
            File cacheFile = HetFrescoUtil.getCacheImageCompatible(urlOld, mContext);
            if (cacheFile == null) {
                downLoadImage(Uri.parse(urlOld), fileName, mContext, resultCallback);
            } else {
                boolean flag = HetFrescoUtil.copyTo(cacheFile, tampFolder, fileName);
                if (flag) {
                    // copyTo appended ".jpg" to fileName, so the same suffix is added here; for
                    // fileName "avatar", both names refer to avatar.jpg.
                    HetFrescoUtil.saveImageToGallery(mContext, tampFolder, fileName+".jpg");

                    if (resultCallback != null) {
                        resultCallback.onSuccess(mContext.getString(R.string.login_local_photo_save_success), 0);
                    }
                } else {
                    if (resultCallback != null) {
                        resultCallback.onSuccess(mContext.getString(R.string.login_save_fail), -1);
                    }
                }
            }
        } catch (NoSuchMethodError error) {
            // A NoSuchMethodError reaching this point is reported as a save failure with code -1.
            Logc.debug(TAG, error.toString());
            if (resultCallback != null) {
                resultCallback.onSuccess(mContext.getString(R.string.login_save_fail), -1);
            }

        }
    }
}
