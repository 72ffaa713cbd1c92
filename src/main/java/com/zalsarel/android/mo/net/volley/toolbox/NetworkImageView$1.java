/*
 * Image listener that shows a loaded bitmap, a default image or an error image on its owning
 * NetworkImageView; an immediate response that arrives during a layout pass is re-posted and
 * handled later.
 */
package com.zalsarel.android.mo.net.volley.toolbox;

import com.zalsarel.android.mo.net.volley.VolleyError;

class NetworkImageView$1 implements ImageLoader.ImageListener {
    final NetworkImageView this$0;
    /**
     * Whether the load was started during a layout pass; only then are immediate responses
     * deferred.
     */
    private final boolean val$isInLayoutPass;

    NetworkImageView$1(final NetworkImageView this$0, final boolean val$isInLayoutPass) {
        this.this$0 = this$0;
        this.val$isInLayoutPass = val$isInLayoutPass;

    }

    @Override
    public void onErrorResponse(final VolleyError error) {
        // A zero id means no error image is set, so the view is left unchanged.
        if (this.this$0.mErrorImageId != 0) {
            this.this$0.setImageResource(this.this$0.mErrorImageId);
        }
    }

    @Override
    public void onResponse(final ImageLoader.ImageContainer container, final boolean isImmediate) {
        if (isImmediate && this.val$isInLayoutPass) {
            // Deliver the response again after the current layout pass.
            this.this$0.post(new Runnable() {
                @Override
                public void run() {
                    // Passing false makes the re-delivery take the else branch, so it never posts
                    // again.
                    NetworkImageView$1.this.onResponse(container, false);
                }
            });
        }
        else {
            if (container.getBitmap() != null) {
                this.this$0.setImageBitmap(container.getBitmap());
                return;
            }
            // With no bitmap yet, the default image is shown only when its id is nonzero.
            if (this.this$0.mDefaultImageId != 0) {
                this.this$0.setImageResource(this.this$0.mDefaultImageId);
            }
        }
    }
}
