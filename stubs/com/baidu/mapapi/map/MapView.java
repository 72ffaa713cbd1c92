/* Stand-in for the Baidu map/location SDK (not served by any registry): the map view; it draws a plain background with a centre mark instead of map tiles. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private final BaiduMap mMap = new BaiduMap();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mScaleControl = true;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(Color.parseColor("#EAF1E4"));
    }

    public BaiduMap getMap() {
        return mMap;
    }

    public void showScaleControl(boolean show) {
        mScaleControl = show;
        invalidate();
    }

    /**
     * Does nothing here, while the SDK view shows or hides its zoom buttons.
     */
    public void showZoomControls(boolean show) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mMap.onSize(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setColor(Color.parseColor("#9BB58A"));
        mPaint.setStrokeWidth(2);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        canvas.drawLine(cx - 20, cy, cx + 20, cy, mPaint);
        canvas.drawLine(cx, cy - 20, cx, cy + 20, mPaint);
        if (mScaleControl) {
            float px = (float) (100 / BaiduMap.metresPerPixel(mMap.getMapStatus().zoom));
            canvas.drawLine(16, getHeight() - 16, 16 + px, getHeight() - 16, mPaint);
        }
    }
}
