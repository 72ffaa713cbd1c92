/*
 * Draws a translucent dark overlay with rounded top corners and a transparent circular hole at its
 * centre. The hole's radius is animated to show a scene being switched on or off. onMeasure
 * derives the largest radius and setDefaultStatus fixes a still state. startAnimation grows or
 * shrinks the hole over 500 ms, reporting progress during the first half and then the end to a
 * listener.
 */
package com.calsalio.slznapp.ui.widget.myhome;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.calsalio.basic.utils.DensityUtils;

/**
 * 开启/关闭动画（扩散圆效果）
 */
public class SceneOperateAnimView extends View {
    private Paint paint;
    private Context context;

    private static final long ANIM_DURATION_MS = 500L;
    private int viewWidth;
    private int viewHeight;
    /**
     * Half the view diagonal, rounded up, so a centred circle of this radius reaches all four
     * corners.
     */
    private int maxRadius;
    private float currentRadius;
    /**
     * This is reapplied on every measure, so the still state is kept across a resize.
     */
    private boolean defaultVisible = true;
    /**
     * Set when an animation starts and cleared at its halfway point or its end; it gates progress
     * callbacks.
     */
    private boolean animating = false;

    /**
     * 扩散动画更新接口
     */
    public interface IAnimHandleListener {

        /**
         * 动画进行中回调进度
         */
        void onAnimationProgress(float progress);

        void onAnimationEnd2();
    }

    public SceneOperateAnimView(Context context) {
        this(context, null);
    }

    public SceneOperateAnimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SceneOperateAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }

    private void initPaint(Context context) {
        this.context = context;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();

        // Example: a 300 by 400 view has a diagonal of 500, giving a radius of 250.
        maxRadius = (int) Math.ceil(Math.sqrt(viewWidth * viewWidth + viewHeight * viewHeight) / 2f);
        // Resets the radius for the new size. A measure during an animation briefly puts the still
        // state back until the next update.
        setDefaultStatus(defaultVisible);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // CLEAR then erases pixels only in this offscreen layer, so the hole shows whatever lies
        // behind the view once the layer is merged back.
        int layerId = canvas.saveLayer(0, 0, viewWidth, viewHeight, null, Canvas.ALL_SAVE_FLAG);
        paint.setColor(0x4D000000);

        int paddingBottom = DensityUtils.dip2px(context, 4f);
        // The rectangle runs 4dp past the bottom edge, so its bottom corners fall outside the
        // layer and only the top corners appear rounded.
        RectF rect = new RectF(0, 0, viewWidth, viewHeight + paddingBottom);
        canvas.drawRoundRect(rect, paddingBottom, paddingBottom, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        paint.setColor(0xFF66AAFF);
        canvas.drawCircle(viewWidth / 2, viewHeight / 2, currentRadius, paint);
        paint.setXfermode(null);

        canvas.restoreToCount(layerId);
    }

    /**
     * 在没有动画的情况下，重置半径，true为最大半径，false为0
     */
    public void setDefaultStatus(boolean flag) {
        defaultVisible = flag;
        currentRadius = flag ? maxRadius : 0;
        postInvalidate();
    }

    /**
     * 触发场景操作（开启/关闭）
     *
     * @param sceneStatusCode 场景操作代码; 1代表场景开启, 其他值代表场景关闭
     */
    public void startAnimation(int sceneStatusCode, final IAnimHandleListener listener) {
        // Without a listener, no animation runs at all.
        if (null == listener) {
            return;
        }
        // Code 1 grows the hole from 0 to maxRadius, clearing the overlay. Any other code shrinks
        // it back to 0, covering the view.
        float startRadius = (sceneStatusCode == 1) ? 0 : maxRadius;
        float endRadius = (sceneStatusCode == 1) ? maxRadius : 0;
        ValueAnimator animator = ValueAnimator.ofFloat(startRadius, endRadius);
        animator.setDuration(ANIM_DURATION_MS);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addUpdateListener(animation -> onAnimationUpdate(listener, animation));
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                listener.onAnimationEnd2();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        animator.start();
    }

    private void onAnimationUpdate(IAnimHandleListener listener, ValueAnimator animation) {
        currentRadius = (Float) animation.getAnimatedValue();
        long time = animation.getCurrentPlayTime();
        // Progress is sent only up to half the duration. Example: at 200 ms progress is 0.4, and
        // at 260 ms the flag is cleared, so no further progress callbacks arrive.
        if (time > ANIM_DURATION_MS / 2 && animating) {
            animating = false;
        }
        if (animating) {
            float progress = time / (1.0f * ANIM_DURATION_MS);
            listener.onAnimationProgress(progress);
        }
        postInvalidate();
    }
}
