/*
 * Draws one of two looks, chosen in onDraw by the rotating flag: a set of stroked ovals fanned
 * around the centre whose width breathes, or a gradient ring that spins. startSpin animates the
 * degree property from 0 to 1 and back forever, and each setDegree call redraws the ovals narrower
 * or wider. startRotating stops that, switches to the ring and attaches a view RotateAnimation.
 * Until onSizeChanged runs, drawing uses the 100px defaults and a null shader, since that method
 * sets the size, radius and gradient both looks use.
 */
package com.calsalio.slznapp.ui.widget.common;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import androidx.annotation.Nullable;

import com.calsalio.slznapp.R;

/**
 * {@link RotateCircleView}
 * 这是一个旋转未连续的不完整圆形view
 *
 * {@link RotateCircleView#setDegree(float)} 的参数degree控制内部椭圆向小矩形收缩的进度，
 * 由 {@link RotateCircleView#startSpin()} 中的ObjectAnimator驱动
 *
 */
public class RotateCircleView extends View {
    private final static String TAG = RotateCircleView.class.getSimpleName();
    private int circleCount;
    //圆的数量
    private int animDuration;
    //动画的总时长
    private float minWidthRatio;
    //内部小矩形占大矩形的百分比
    private int viewWidth = 100;
    private int viewHeight = 100;
    private int strokeColor;
    private float innerWidth;
    private float strokeWidth;
    private float radius = 0f;
    private Shader shader;
    private int startColor, endColor,innerColor;
    private Paint strokePaint;
    private Paint fillPaint;
    private int rotateDuration;//旋转一周的时间
    private float degree = 0f;
    private ObjectAnimator animator;
    private RotateAnimation rotateAnimation;
    private boolean rotating = false;

    public RotateCircleView(Context context) {
        this(context, null);
    }

    public RotateCircleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public RotateCircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    //初始化画笔
    private void init(Context context, AttributeSet attrs) {
        readAttributes(context, attrs);
        initPaints(context);
    }

    //读入格式属性
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RotateCircleView);
        // The numeric indexes are positions in the R.styleable.RotateCircleView array, so they
        // must keep that array's order. Dimensions come back in pixels, and the 3f and 2f defaults
        // are already pixels.
        innerWidth = ta.getDimension(9, 3f);
        startColor = ta.getColor(7,context.getResources().getColor(R.color.tab_pressed_color_alpha0));
        endColor = ta.getColor(6,context.getResources().getColor(R.color.tab_pressed_color));
        innerColor = ta.getColor(5,Color.WHITE);
        rotateDuration = ta.getInteger(8, 2000);
        //边框颜色
        int colorInt = context.getResources().getColor(R.color.tab_pressed_color);
        strokeColor = ta.getColor(0,colorInt);
        //边框宽度
        strokeWidth = ta.getDimension(4,2f);
        //画的圆数量
        circleCount = ta.getInteger(3, 4);
        //动画时长
        animDuration = ta.getInteger(1, 600);
        //内部小矩形占大矩形的百分比
        minWidthRatio = ta.getFloat(2, 0.8f);
        ta.recycle();
    }

    //初始化paint
    private void initPaints(Context context) {
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(strokeColor);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setStyle(Paint.Style.STROKE);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // While a shader is set it supplies the colour and only the paint's alpha still applies,
        // so the outer disc is the sweep gradient whatever colour this is.
        fillPaint.setColor(endColor);
        fillPaint.setStrokeWidth(innerWidth);
        //画的是实心圆
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeCap(Paint.Cap.ROUND);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        // Example: a 200x120 view gets radius 60, centred on (100, 60), and the sweep gradient
        // turns once from startColor to endColor around that centre.
        radius = Math.min(viewWidth, viewHeight) * 0.5f;
        shader = new SweepGradient(viewWidth * 0.5f, viewHeight * 0.5f, startColor,endColor);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    public void setMinWidthRatio(float minWidthRatio) {
        this.minWidthRatio = minWidthRatio;
        postInvalidate();
    }

    public void setCircleNumbers(int circleCount) {
        this.circleCount = circleCount;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(rotating)
            drawGradientCircle(canvas);
        else
            drawSegments(canvas);

    }
    //画开始闪烁的内部圈圈
    private void drawSegments(Canvas canvas){
        canvas.save();
        for (int count = 0; count < circleCount; count++) {
            // Rotations add up inside save/restore. With 4 ovals each step is 45 degrees, giving
            // 45, 90, 135 and 180; an oval looks the same after a half turn, so n ovals spread
            // over 180 degrees space their axes evenly.
            canvas.rotate(360.0f / (circleCount * 2), viewWidth * 0.5f, viewHeight * 0.5f);
            //为什么要分别设置矩形的left和right
            //便于设置为动态变化的宽度
            int rectLeft = (int) ((viewWidth - viewWidth * minWidthRatio) * 0.5 * degree);
            int rectTop = 0;
            int rectRight = (int) (viewWidth - (viewWidth - viewWidth * minWidthRatio) * 0.5f * degree);
            int rectBottom = viewHeight;
            drawOval(canvas, rectLeft, rectTop, rectRight, rectBottom);
        }
        canvas.restore();
    }
    //画旋转的内部圈圈
    private void drawGradientCircle(Canvas canvas){
        // The outer disc uses the gradient. The shader is then cleared and the colour set to
        // innerColor, so the smaller disc covers the middle in a plain colour and leaves a ring
        // innerWidth thick.
        fillPaint.setShader(shader);
        float fillCircleX = viewWidth * 0.5f;
        float fillCircleY = viewHeight * 0.5f;
        float fillRadius = radius ;
        canvas.drawCircle(fillCircleX,fillCircleY,fillRadius ,fillPaint);
        fillPaint.setColor(innerColor);
        fillPaint.setShader(null);
        canvas.drawCircle(fillCircleX,fillCircleY,radius - innerWidth,fillPaint);

    }

    //画椭圆
    private void drawOval(Canvas canvas, float left, float top, float right, float bottom) {
        RectF rect = new RectF(left, top, right, bottom);
        canvas.drawOval(rect, strokePaint);
    }

    //degree的set方法供动画使用
    public void setDegree(float degree) {
        // ObjectAnimator finds this method through the property name "degree", so renaming it
        // stops the breathing animation.
        this.degree = degree;
        postInvalidate();
    }


    //开始转动
    public void startSpin() {
        // Each call builds a new animator: 0 to 1 over animDuration, then back, forever, at a
        // constant rate.
        animator = ObjectAnimator.ofFloat(this, "degree", 0f, 1f);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(animDuration);
        animator.start();
    }

    //停止转动
    public void stopSpin() {
        // Stops the oval animation, drops the rotation object, then clears the view's animation so
        // it stops turning.
        stopDegreeAnimation();
        cancelRotation();
        clearAnimation();
    }

    public void stopDegreeAnimation(){
        if (animator != null) {
            // The animator is cancelled and released only while it runs; one that never started or
            // has already ended stays referenced.
            if (animator.isRunning()) {
                animator.cancel();
                animator.end();
                animator = null;
            }
        }
    }

    public void cancelRotation(){
        if(rotateAnimation !=null){
            rotateAnimation.cancel();
            rotateAnimation = null;
        }

    }

    public void startRotating(){
        // Stopping first clears any running oval animation and old rotation before ring mode
        // begins.
        stopSpin();
        rotating = true;
        postInvalidate();
        // The pivot is half the view's own width and height, so the ring turns about its centre
        // once every rotateDuration milliseconds and restarts at 0 each turn.
        rotateAnimation =new RotateAnimation(0F, 360F,
                Animation.RELATIVE_TO_SELF, 0.5F,
                Animation.RELATIVE_TO_SELF, 0.5F);
        rotateAnimation.setDuration(rotateDuration);
        rotateAnimation.setRepeatMode(ValueAnimator.RESTART);
        rotateAnimation.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        this.setAnimation(rotateAnimation);
        rotateAnimation.start();
    }

    /**
     * Only switches which look onDraw paints; it starts and stops no animation.
     */
    public void setRotating(boolean rotating){
        this.rotating = rotating;
        postInvalidate();
    }





}
