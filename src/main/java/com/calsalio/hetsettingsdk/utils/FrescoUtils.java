/*
 * Loads images into Fresco drawee views from a local file path or from a URL string, and sets up
 * the Fresco pipeline the first time either load method runs. Both load methods take the same
 * path: they return early on an empty source or a null view, initialize the pipeline with the
 * view's context, build an ImageRequest resized to the given width and height, and attach a
 * controller that reuses the view's previous controller. The static initialized flag is the only
 * shared state, and it turns initialize into a no-op after its first complete run.
 */
package com.calsalio.hetsettingsdk.utils;

import android.content.Context;
import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class FrescoUtils {
    /**
     * Set only after Fresco.initialize returns, so if that call throws, the next load tries the
     * setup again.
     */
    private static boolean initialized = false;

    public static void initialize(Context context) {
        if (initialized)
            return;

        ImagePipelineConfig imagePipelineConfig = ImagePipelineConfig
                .newBuilder(context)
                .setDownsampleEnabled(true)
                .build();
        Fresco.initialize(context, imagePipelineConfig);

        initialized = true;
    }

    public static void loadFile(SimpleDraweeView simpleDraweeView, String path, int width, int height) {
        // A null or empty path returns before anything is loaded, so the view keeps whatever it
        // showed before.
        if (path == null || "".equals(path))
            return;

        if (simpleDraweeView == null)
            return;

        initialize(simpleDraweeView.getContext());

        // The path is set on a file-scheme URI through the builder rather than parsed, so it is
        // taken as a plain filesystem path and not read as URI syntax.
        Uri imageUri = new Uri.Builder().scheme("file")
                .path(path)
                .build();
        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(imageUri)
                .setLocalThumbnailPreviewsEnabled(true)
                .setResizeOptions(new ResizeOptions(width, height))
                .build();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest)
                .setOldController(simpleDraweeView.getController())
                .setControllerListener(new BaseControllerListener<ImageInfo>())
                .build();

        simpleDraweeView.setController(controller);
    }

    public static void loadUrl(SimpleDraweeView simpleDraweeView, String url, int width, int height) {
        if (url == null || "".equals(url))
            return;

        if (simpleDraweeView == null)
            return;

        initialize(simpleDraweeView.getContext());

        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(url))
                .setResizeOptions(new ResizeOptions(width, height))
                .build();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest)
                .setOldController(simpleDraweeView.getController())
                .setControllerListener(new BaseControllerListener<ImageInfo>())
                .build();

        simpleDraweeView.setController(controller);
    }
}
