/*
 * Inflates view_map_circle into this LinearLayout and shows a distance label in metres.
 */
package com.calsalio.appliances.scene.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.calsalio.appliances.scene.R;

public class MapCircle extends LinearLayout {

    private TextView mTvLength;

    public MapCircle(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_map_circle, this);
        mTvLength = view.findViewById(R.id.tv_length);
    }

    /**
     * The length is shown as whole metres with an "m" suffix, e.g. 200 becomes "200m".
     */
    public void setLength(int length) {
        mTvLength.setText(length + "m");
    }
}
