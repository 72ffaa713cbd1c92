/*
 * Fills the view below a repeating wave outline that slides sideways as progress runs from 0 to 1.
 * onSizeChanged derives waveWidth from the width and waveCount, and onDraw builds the path from
 * waveWidth, waveHeight and progress. startWave drives setProgress through an ObjectAnimator,
 * which is stopped when the view is detached.
 */
package com.calsalio.slznapp.ui.widget.common;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.core.view.ViewCompat;

import com.calsalio.slznapp.R;

public class WaveView extends View {
    private int viewWidth;
    private int viewHeight;
    private int waveCount =4;
    private float waveHeight = 30f;
    private float waveWidth = 0f;
    private float progress=0.5f;
    private int color = Color.parseColor("#FF4081");
    private Paint paint;
    private ObjectAnimator animator;
    private long duration = 500;
    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    public WaveView(Context context) {
        this(context,null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    private void init(Context context,AttributeSet attrs){
        readAttributes(context,attrs);
        initPaint();
    }

    private void readAttributes(Context context,AttributeSet attrs){
        TypedArray ta = context.obtainStyledAttributes(attrs,R.styleable.WaveView);
        color =ta.getColor(1,Color.parseColor("#FF4081"));
        // readAttributes runs in every constructor, so these defaults of 3 waves, 20px height and
        // 500ms replace the field initial values.
        waveCount =ta.getInteger(2,3);
        waveHeight =ta.getDimensionPixelSize(3,20);
        duration = ta.getInteger(0,500);
        ta.recycle();
    }

    private void initPaint(){
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight =h;
        // Integer division applies: a 1000px width with 3 waves gives 333px. waveCount must be
        // above zero, or this throws ArithmeticException.
        waveWidth = w/waveCount;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        //裁切这个矩形之外的不进行绘制
        canvas.clipRect(0,0,viewWidth,viewHeight);
        Path path = new Path();
        //控制进度
        path.moveTo(-(1-progress) * waveWidth,  waveHeight/2);
        // Each pass adds a crest and a trough, one waveWidth in all. waveCount + 1 passes from a
        // start no further left than -waveWidth reach waveCount * waveWidth or beyond, which is
        // the width less the pixels lost to integer division.
        for(int i=0;i<=waveCount;i++){
            //控制水波形状
            path.rQuadTo(waveWidth*0.25f,-waveHeight/2,waveWidth*0.5f,0);
            path.rQuadTo(waveWidth*0.25f,waveHeight/2,waveWidth*0.5f,0);

        }
        // These lines close the shape down the right edge, along the bottom and up the left side,
        // so the fill covers the area under the wave.
        path.lineTo(viewWidth,viewHeight);
        path.lineTo(0,viewHeight);
        path.lineTo(0,0);
        path.close();
        canvas.drawPath(path,paint);
        canvas.restore();

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the animator so it no longer drives redraws for a detached view.
        stopWave();
    }

    public void setProgress(float progress){
        this.progress = progress;
        ViewCompat.postInvalidateOnAnimation(this);
    }

    public void startWave(){
        // Stopping first keeps a repeat call from leaving the previous animator running alongside
        // the new one.
        stopWave();
        animator = ObjectAnimator.ofFloat(this,"progress",0f,1f);
        animator.setDuration(duration);
        animator.setRepeatMode(ObjectAnimator.RESTART);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    public void stopWave(){
        if(animator!=null){
            if(animator.isRunning()){
                animator.cancel();
            }
        }
    }
}
