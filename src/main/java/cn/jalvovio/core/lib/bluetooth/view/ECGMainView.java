package cn.jalvovio.core.lib.bluetooth.view;

import android.content.Context;
import android.widget.LinearLayout;

import java.util.List;

/**
 * The whole recording as rows of ECGView strips, one per drawn segment; it is drawn off-screen
 * and saved as the report image (BitmapUtil.saveViewImage). removeAllViews starts a new record.
 */
public class ECGMainView extends LinearLayout {
    /** Height of one strip in pixels. */
    public static final int ROW_HEIGHT = 160;
    /** Width of the saved image in pixels. */
    public static final int ROW_WIDTH = 1000;

    public ECGMainView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    /**
     * Adds one strip: points scaled so that max spans the strip height, size points per strip.
     */
    public void drawWave(List<Float> points, int max, float size) {
        ECGView row = new ECGView(getContext());
        row.setData(points);
        row.setEcgDataMax(max);
        row.setEcgDataSize(size);
        addView(row, new LayoutParams(ROW_WIDTH, ROW_HEIGHT));
    }
}
