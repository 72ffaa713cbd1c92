/*
 * Bitmap helpers for blurred backgrounds and screenshots. A view is drawn into a bitmap. An image
 * is loaded from Fresco's disk cache, with a network fallback. A bitmap can be shrunk and blurred
 * with RenderScript, resized with a matrix, or saved as a JPEG compressed under a size limit.
 * getBitMBitmap and returnBitmap share the static mBitmap to tell whether the cache lookup
 * produced an image, so each call depends on that shared field.
 */
package com.calsalio.appliances.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.RequiresApi;

import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.calsalio.basic.utils.NetworkUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 模糊背景工具类
 */
public class BlurBitmapUtil {

    /**
     * returnBitmap sets it, and getBitMBitmap resets it at the start of each call. A non-null
     * value after the lookup means the cache served the image.
     */
    private static Bitmap mBitmap = null;

    /**
     * 图片缩放比例
     */
    private static final float BITMAP_SCALE = 0.5f;
    /**
     * 模糊半径
     */
    private static final float BLUR_RADIUS = 5f;

    /**
     * 返回用于背景的View的Bitmap
     * @param v 用于取得背景的View
     * @return Bitmap
     */
    public static Bitmap createViewBitmap(View v)
    {
        // 建立对应 View 大小的 Bitmap, 用于存取 View 中的图像
        int height;
        // For a ScrollView the first child's height is used, so the whole scrollable content is
        // captured and not just the visible part.
        if(v instanceof ScrollView){
            //若为ScrollView，使用其子View的实际高度
            height = ((ScrollView)v).getChildAt(0).getHeight();
        }else{
            //使用View自身的高度
            height = v.getHeight();
        }
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), height, Bitmap.Config.ARGB_8888);

        // 让 Bitmap 与 Canvas 作连结
        Canvas canvas = new Canvas(bitmap);

        // 描绘 View 中的图像, 并更新到 Bitmap.
        v.draw(canvas);

        return bitmap;
    }


    /**
     * 使用Fresco图片缓存库获取图片
     * @param  context 上下文
     * @param  urlpath 图片URL地址
     * @param  iBitmapListener 图片回调接口
     */
    public static void getBitMBitmap(final Context context, String urlpath, IBitmapListener iBitmapListener){

        // Reset first so a value left from an earlier call is not taken as a cache hit.
        mBitmap = null;
        /*
        *  直接Fresco图片缓存库获取图片
        */
        returnBitmap(Uri.parse(urlpath),iBitmapListener);

        /*
        *  若直接获取不到图片,则上网获取图片
        */
        if (mBitmap == null && NetworkUtil.isNetworkAvailable(context)) {

            // If a cached file exists but fails to decode, the listener gets null and this
            // download still runs. The listener is then called on this new thread, not on the
            // caller's thread as with a cache hit. A failed decode passes null, and an IOException
            // means the listener is not called.
            new Thread(() -> {
                try {
                    URL url = new URL(urlpath);
                    HttpURLConnection con = (HttpURLConnection) url.openConnection();
                    con.setDoInput(true);
                    con.connect();
                    InputStream is = con.getInputStream();
                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                    iBitmapListener.onBitmap(bitmap);
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }).start();
        }
    }

    /**
     * 图片处理
     * @param orulGe   原图片
     * @param context 上下文
     * @return Bitmap
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static Bitmap getBlurBitmap(Context context, Bitmap orulGe)
    {
        //1、缩小图片
        Bitmap bitmap = Bitmap.createScaledBitmap(orulGe, Math.round(orulGe.getWidth()*BITMAP_SCALE), Math.round(orulGe.getHeight()*BITMAP_SCALE), false);
        //2、新建一个 Bitmap 作为模糊处理的输出.
        Bitmap outBitmap = Bitmap.createBitmap(bitmap);
        //3、初始化 Intrinsic Blur.
        RenderScript rs = RenderScript.create(context);
        // The image is halved before the blur, so 1080x1920 becomes 540x960, and the result stays
        // at that reduced size. U8_4 is the element for four 8-bit channels per pixel. A radius of
        // 5 is inside the 0 to 25 range ScriptIntrinsicBlur accepts.
        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation tmpIn = Allocation.createFromBitmap(rs, bitmap);
        Allocation tmpOut = Allocation.createFromBitmap(rs, outBitmap);
        //4、执行模糊及复制
        theIntrinsic.setRadius(BLUR_RADIUS);
        theIntrinsic.setInput(tmpIn);
        theIntrinsic.forEach(tmpOut);
        // The blurred pixels are copied back before the allocations and the RenderScript context
        // are destroyed.
        tmpOut.copyTo(outBitmap);
        tmpIn.destroy();
        tmpOut.destroy();
        theIntrinsic.destroy();
        rs.destroy();
        return outBitmap;
    }

    /**
     * 调整图片的尺寸
     *
     * @param bm        要调整的图片
     * @param newWidth  新宽度
     * @param newHeight 新高度
     * @return 新的图片
     */
    public static Bitmap resizeBitmap(Bitmap bm, int newWidth, int newHeight)
    {
        // 获得图片的宽高
        int width = bm .getWidth();
        int height = bm.getHeight();
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        // Separate x and y factors do not keep the aspect ratio. For example, resizing 200x100 to
        // 100x100 gives factors of 0.5 and 1.0.
        float scaleHeight = ((float) newHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
    }


    private static void returnBitmap(Uri uri, IBitmapListener iBitmapListener) {

        // The cache key is the full URL string, so the lookup hits only if Fresco cached the image
        // under that exact string.
        com.facebook.cache.common.CacheKey cacheKey = new SimpleCacheKey(uri.toString());
        FileBinaryResource resource = (FileBinaryResource) Fresco.getImagePipelineFactory()
                .getMainFileCache().getResource(cacheKey);
        // When nothing is cached, mBitmap stays null and no listener is called, which sends
        // getBitMBitmap to the network.
        if (null == resource) {
            return;
        }

        File file = resource.getFile();
        if (file != null) {
            mBitmap = BitmapFactory.decodeFile(file.getPath());
            iBitmapListener.onBitmap(mBitmap);
        }

    }

    public interface IBitmapListener {
        void onBitmap(Bitmap bitmap);
    }


    /**
     * 截图主方法
     * @param v 截图控件对象
     * @return 保存的图片路径
     */
    public static String saveBitmap(View v){
        // A view capture is saved with a 256 KB limit.
        Bitmap bitmap = createViewBitmap(v);
        return saveBitmap(bitmap,256);
    }

    /**
     * 本地自动压缩图片
     * @param bitmap
     * @param sizeKB 图片大小,单位(kb)
     * @return 保存的图片路径，失败返回null
     */
    public static String saveBitmap(Bitmap bitmap,int sizeKB){
        if(bitmap==null){
            return null;
        }

        // Files go under TortaNex/Download on external storage, named by the current time in
        // milliseconds.
        String fileName = Environment.getExternalStorageDirectory() +"/TortaNex/Download/"+System.currentTimeMillis()+".jpg";

        //获取保存目录
        File path=new File(fileName.substring(0, fileName.lastIndexOf("/")));
        if(!path.exists()){
            if(!path.mkdirs()){
                return null;
            }
        }
        // Quality drops by 6 while the size in whole KB exceeds sizeKB: 100, 94, ... 10, 4.
        // Integer division means 256.9 KB counts as 256. The loop stops at 4, so the file can
        // still be larger than sizeKB.
        int quality = 100;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        //循环判断压缩后图片是否大于sizeKB,大于继续压缩
        while(baos.toByteArray().length / 1024>sizeKB&&quality>6) {
            // 重置baos即清空baos
            baos.reset();
            // 按quality%压缩，把压缩后的数据存放到baos中
            quality=quality-6;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        // Null is returned when writing fails.
        try (FileOutputStream fos = new FileOutputStream(fileName)) {
            fos.write(baos.toByteArray());
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return fileName;
    }

}
