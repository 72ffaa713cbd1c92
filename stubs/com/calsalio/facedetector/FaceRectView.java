package com.calsalio.facedetector;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/** Stand-in of the face-detector module: the transparent surface over the preview where found faces are drawn. */
public class FaceRectView extends SurfaceView {
    public FaceRectView(Context context) {
        super(context);
    }

    public FaceRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
