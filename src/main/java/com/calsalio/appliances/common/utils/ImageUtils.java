package com.calsalio.appliances.common.utils;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * Drawing helpers for views: a rounded, outlined background made in code.
 */
public class ImageUtils {

    /**
     * Gives the view a background of the fill colour with a 1 dp outline of the stroke colour and
     * corners of radiusDp (0: square). Both colours are colour resources.
     */
    public static void setShape(Context context, View view, int strokeColorRes, int fillColorRes, float radiusDp) {
        float density = context.getResources().getDisplayMetrics().density;
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setColor(ContextCompat.getColor(context, fillColorRes));
        shape.setStroke(Math.max(1, Math.round(density)), ContextCompat.getColor(context, strokeColorRes));
        shape.setCornerRadius(radiusDp * density);
        view.setBackground(shape);
    }
}
