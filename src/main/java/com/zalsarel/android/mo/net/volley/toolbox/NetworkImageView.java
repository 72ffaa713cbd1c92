/*
 * setImageUrl stores the URL and loader and loads at once, and every load first cancels the
 * previous container, so a late answer for an older URL never reaches the view. With no URL or no
 * loader, no request is made and the default image, or nothing, is shown. onDetachedFromWindow
 * cancels the request and clears the image, leaving imageContainer null so that the next onLayout
 * starts the load again.
 */
package com.zalsarel.android.mo.net.volley.toolbox;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView showing the image at a URL through an ImageLoader; mDefaultImageId is shown while
 * loading and mErrorImageId when loading fails (0: leave the view as it is).
 */
public class NetworkImageView extends ImageView {
    int mDefaultImageId;
    int mErrorImageId;
    private String url;
    private ImageLoader imageLoader;
    private ImageLoader.ImageContainer imageContainer;

    public NetworkImageView(Context context) {
        super(context);
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUrl(String url, ImageLoader imageLoader) {
        this.url = url;
        this.imageLoader = imageLoader;
        loadImage(false);
    }

    public void setDefaultImageResId(int defaultImage) {
        mDefaultImageId = defaultImage;
    }

    public void setErrorImageResId(int errorImage) {
        mErrorImageId = errorImage;
    }

    void loadImage(boolean isInLayoutPass) {
        // The cancelled container's download keeps running, but its listener is never called.
        if (imageContainer != null) {
            imageContainer.cancelRequest();
            imageContainer = null;
        }
        if (url == null || url.isEmpty() || imageLoader == null) {
            if (mDefaultImageId != 0) {
                setImageResource(mDefaultImageId);
            } else {
                setImageBitmap(null);
            }
            return;
        }
        imageContainer = imageLoader.get(url, new NetworkImageView$1(this, isInLayoutPass));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs only when no request is live, so a layout after setImageUrl has already started one
        // does nothing.
        if (imageContainer == null && url != null) {
            loadImage(true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (imageContainer != null) {
            imageContainer.cancelRequest();
            setImageBitmap(null);
            imageContainer = null;
        }
        super.onDetachedFromWindow();
    }
}
