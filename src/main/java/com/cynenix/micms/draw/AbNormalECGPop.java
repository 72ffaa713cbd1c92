/*
 * Shows an ECG strip in a full-width popup. The Context constructor inflates the layout, finds the
 * EcgWaveView and sets up the window. drawWave then rebuilds that view's scale, bitmaps and grid,
 * loads the samples, and returns the popup so it can be shown in the same chain. The no-argument
 * constructor sets up neither a layout nor the wave view.
 */
package com.cynenix.micms.draw;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.cynenix.micms.R;

public class AbNormalECGPop extends PopupWindow {
    private Context context;
    private View rootView;

    private EcgWaveView waveView;

    public AbNormalECGPop() {}

    public AbNormalECGPop(Context context) {
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = mInflater.inflate(R.layout.abnormal_rhythm_pop, null);

        setContentView(rootView);

        waveView = rootView.findViewById(R.id.piece_ecg_wave);

        //设置window的弹出方式
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new BitmapDrawable());
        // Focusable lets the content view receive the back key handled below, and outside touches
        // dismiss the popup.
        setFocusable(true);
        setOutsideTouchable(true);
        setTouchable(true);
        setAnimationStyle(R.style.popwindow_anim_style);

        getContentView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Consumes only the back key's down event while the popup is showing, so the up
                // event and other keys pass on.
                if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && isShowing()){
                    dismiss();
                    return true;
                }

                return false;
            }
        });
    }

    private void resetWave() {
        // The rect's right and bottom come from the layout-params width and height, not from the
        // view's measured size.
        Rect rect = new Rect(waveView.getLeft(), waveView.getTop(), waveView.getLayoutParams().width, waveView.getLayoutParams().height);

        waveView.setBgRect(rect);

        waveView.resetScale();

        waveView.createBitmaps();

        waveView.drawGrid();

        waveView.invalidate();
    }

    public AbNormalECGPop drawWave(short[] data) {
        // The reset runs first, so the samples are drawn against a fresh scale, bitmaps and grid.
        resetWave();

        waveView.setData(data);

        waveView.redrawGrid();

        waveView.invalidate();

        return this;
    }
}
