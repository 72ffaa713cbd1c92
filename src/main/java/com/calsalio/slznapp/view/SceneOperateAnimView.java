package com.calsalio.slznapp.view;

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
 * Draws a translucent dark panel with a transparent circle cut from its centre. At radius 0 the
 * panel covers everything; at maxRadius it is fully cut away.
 */
public class SceneOperateAnimView extends View {
    private static final long ANIM_DURATION = 500;

    private boolean sceneOpened = true;
    private float radius;
    private Paint paint;
    private Context context;
    private int viewWidth;
    private int viewHeight;
    private int maxRadius;
    private boolean animating = false;

    public SceneOperateAnimView(Context context) {
        this(context, null);
    }

    public SceneOperateAnimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SceneOperateAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        this.context = context;
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * Progress is reported only during the first half, up to 250 ms, so values run from 0 to 0.5.
     * After that animating stays false until the next start.
     */
    private void onAnimationUpdate(final AnimHandleListener handleListener,
                                   ValueAnimator animation) {
        radius = (float) animation.getAnimatedValue();
        long currentDuration = animation.getCurrentPlayTime();
        if(currentDuration > ANIM_DURATION/2 && animating){
            animating = false;
        }
        if(animating) {
            handleListener.onProgress((float) currentDuration / (float) ANIM_DURATION);
        }
        postInvalidate();
    }

    /**
     * A null listener means no animation. Before the first measure maxRadius is 0. A new call does
     * not cancel a running animator, and both then write radius. sceneOpened is left unchanged.
     */
    public void animateScene(int operateState, final AnimHandleListener handleListener){
        if(handleListener == null){
            return;
        }
        // state 1 opens the scene: the cleared circle grows from 0 to maxRadius
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(operateState == 1 ? 0 : maxRadius, operateState == 1 ? maxRadius : 0);
        valueAnimator.setDuration(ANIM_DURATION);
        valueAnimator.setInterpolator(new AccelerateInterpolator());
        valueAnimator.addUpdateListener(animation -> onAnimationUpdate(handleListener, animation));

        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                handleListener.onAnimationEnd();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The offscreen layer keeps CLEAR from erasing whatever lies behind this view.
        int saveCount = canvas.saveLayer(0, 0, viewWidth, viewHeight, null, Canvas.ALL_SAVE_FLAG);
        paint.setColor(0x4D000000);
        int offset = DensityUtils.dip2px(context, 4);
        // Extending the rect offset below the bottom pushes the lower corners out of the layer, so
        // only the top corners look rounded.
        canvas.drawRoundRect(new RectF(0, 0, viewWidth, viewHeight + offset), offset, offset,
                paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        paint.setColor(0xFF66AAFF);
        canvas.drawCircle(viewWidth/2, viewHeight/2, radius, paint);
        paint.setXfermode(null);

        canvas.restoreToCount(saveCount);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        // Half the diagonal, rounded up, so the circle reaches the corners. Example: 300 x 400
        // gives 250.
        maxRadius = (int) Math.ceil(Math.sqrt(viewWidth * viewWidth + viewHeight * viewHeight)/2);
        // Every measure resets radius from sceneOpened, and only setDefaultStatus changes that
        // flag.
        setDefaultStatus(sceneOpened);
    }

    public void setDefaultStatus(boolean isShow){
        sceneOpened = isShow;
        this.radius = sceneOpened ? maxRadius : 0;
        postInvalidate();
    }

    public interface AnimHandleListener {
        void onProgress(float progress);

        void onAnimationEnd();
    }
}
