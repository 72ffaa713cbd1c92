/*
 * Draws a score gauge from two same-sized bitmaps. The normal bitmap is drawn as the background.
 * Inside an offscreen layer, a pie wedge starting at 145 degrees is drawn, and the selected bitmap
 * is composited onto it with SRC_IN, so only the wedge-shaped part of the selected image shows. A
 * caption and the number go on top. setCurrentVal starts an 800 ms animation from 0 to the new
 * value, and every frame stores the value and requests a redraw. The number's colour follows the
 * target value, not the animated one.
 */
package com.calsalio.slznapp.ui.widget.health;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.RequiresApi;

import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.slznapp.R;

/**
 * 弧形的总进度视图
 */
public class ArcProgressView extends View {


    // 两个图源
    private Bitmap normalBitmap;
    private Bitmap selectedBitmap;

    /**
     * Animated value that onDraw uses for the wedge and the number.
     */
    private int currentValue;
    /**
     * Last value passed to animateTo; it decides the number's colour band.
     */
    private int targetValue;
    private ValueAnimator animator;

    private int bitmapWidth;
    private int bitmapHeight;

    private PorterDuffXfermode xfermode;

    private Paint arcPaint;
    private Paint textPaint;
    private RectF arcRect;
    private Context context;

    public ArcProgressView(Context context) {
        this(context, null);
    }

    public ArcProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * 初始化视图
     *
     * @param context
     */
    private void initView(Context context) {
        this.context = context;
        normalBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.bg_progress_normal);
        selectedBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.bg_progress_selected);
        // The normal bitmap's size sets the layer bounds, the arc rectangle and the text
        // positions; the view's measured size is never used when drawing.
        bitmapWidth = normalBitmap.getWidth();
        bitmapHeight = normalBitmap.getHeight();

        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setColor(Color.RED);
        arcPaint.setXfermode(xfermode);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);

        arcRect = new RectF();
    }


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onDraw(Canvas canvas) {
        // A previous onDraw leaves SRC_IN on the paint; with it still set, the background bitmap
        // would only appear where pixels already exist.
        arcPaint.setXfermode(null);
        canvas.drawBitmap(normalBitmap, 0, 0, arcPaint);

        // The offscreen layer means SRC_IN masks the selected bitmap only by the wedge drawn in
        // this layer, not by the background drawn below it.
        int sc = canvas.saveLayer(0, 0, bitmapWidth, bitmapHeight, null);
        // 圆弧矩形
        arcRect.left = 0;
        // The top is moved up by half the width minus height, using integer division; for example,
        // width 300 and height 200 give top -50 and bottom 300.
        arcRect.top = -(bitmapWidth - bitmapHeight )/ 2;
        arcRect.right = bitmapWidth;
        arcRect.bottom = bitmapWidth;

        arcPaint.setXfermode(null);
        // The sweep is 5/6 of a degree per point up to 60, then 5 degrees per point above 60: 30
        // gives 25, 60 gives 50, 61 gives 55, 80 gives 150 (+4 = 154), and 100 gives 250. A value
        // of 0 is drawn as 5 degrees.
        int step = currentValue>60?(currentValue - 60)*5:currentValue;
        float sweepAngle = currentValue == 0? 5.0f : (currentValue > 60? 50f+step:5f  * currentValue / 6f);
        if(currentValue>75&&currentValue<95){
            sweepAngle += 4;//弥补偏差
        }
        // useCenter true draws a filled pie slice from the centre, so the mask covers the full
        // radius; 145 degrees is measured clockwise from the 3 o'clock direction.
        canvas.drawArc(arcRect, 145, sweepAngle, true, arcPaint);

        arcPaint.setXfermode(xfermode);
        canvas.drawBitmap(selectedBitmap, 0, 0, arcPaint);
        canvas.restoreToCount(sc);

        textPaint.setColor(getResources().getColor(R.color.color_5e));
        textPaint.setTextSize(DensityUtils.sp2px(context, 14));
        canvas.drawText(context.getString(R.string.health_score), bitmapWidth / 2, bitmapHeight - DensityUtils.dip2px(context, 33), textPaint);
        // The colour bands are 60 and below, 61 to 89, and 90 and above.
        if(targetValue <=60){
            textPaint.setColor(getResources().getColor(R.color.color_ff5540));
        }else if(targetValue > 60 && targetValue< 90){
            textPaint.setColor(getResources().getColor(R.color.color_ff9a38));
        }else{
            textPaint.setColor(getResources().getColor(R.color.color_2cc153));
        }
        textPaint.setTextSize(DensityUtils.sp2px(context, 40));
        // The baseline is lowered by a third of the text height so the number sits roughly centred
        // on the bitmap's middle.
        canvas.drawText(""+currentValue, bitmapWidth / 2, bitmapHeight /2 + getTextHeight(textPaint)/3.0f, textPaint);
    }

    private float getTextHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // ascent is negative, so this difference is the full line height of the font.
        return fm.descent - fm.ascent;
    }

    public void setCurrentVal(int val) {
        animateTo(val);
    }

    private void animateTo(int val) {
        // A value of 0, or a repeat of the current target, returns without animating; currentValue
        // keeps whatever it last showed.
        if (val == 0 || val == targetValue) {
            return;
        }
        targetValue = val;
        if (animator != null) {
            animator.cancel();
        }
        // Each new target restarts from 0 rather than from the shown value, after any running
        // animation is cancelled.
        animator = ValueAnimator.ofInt(0, targetValue);
        animator.setDuration(800);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(this::onValueAnimated);
        animator.start();
    }

    private void onValueAnimated(ValueAnimator animation) {
        currentValue = (int) animation.getAnimatedValue();
        postInvalidate();
    }


}
