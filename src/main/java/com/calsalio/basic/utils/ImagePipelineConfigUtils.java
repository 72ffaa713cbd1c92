/*
 * Builds a Fresco pipeline configuration. Its main disk cache lives in an image folder under the
 * app cache directory and is capped in size. Downsampling and network resize and rotate are
 * enabled so large images are decoded smaller.
 */
package com.calsalio.basic.utils;

import android.content.Context;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.imagepipeline.core.ImagePipelineConfig;

/**
 * Fresco 图片加载配置：磁盘缓存在应用缓存目录 image/ 下，最多 40MB，可缩放并降采样。
 */
public class ImagePipelineConfigUtils {

    /**
     * 40 × 1024 × 1024 = 41,943,040 bytes.
     */
    private static final long MAX_DISK_CACHE = 40L * 1024 * 1024;

    public static ImagePipelineConfig getDefaultImagePipelineConfig(Context context) {
        DiskCacheConfig disk = DiskCacheConfig.newBuilder(context)
                .setBaseDirectoryPath(context.getApplicationContext().getCacheDir())
                .setBaseDirectoryName("image")
                .setMaxCacheSize(MAX_DISK_CACHE)
                .build();
        // Downsampling decodes images nearer to their display size, which lowers memory use for
        // large sources.
        return ImagePipelineConfig.newBuilder(context)
                .setMainDiskCacheConfig(disk)
                .setDownsampleEnabled(true)
                .setResizeAndRotateEnabledForNetwork(true)
                .build();
    }
}
