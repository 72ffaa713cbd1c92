/*
 * Draws a callout in one of two modes: a single text in a translucent rounded box that pops in
 * with an overshooting scale, or a stack of up to four plain labels. Either mode can be followed
 * by a dashed leader line that first grows a short horizontal stub from the box edge and then
 * reaches toward a target point. showText or showLabels stores the geometry and starts animateIn.
 * Its update listener picks the mode and scale, and when it ends it starts animateLine only if the
 * target X is non-zero. Every animator writes into shared fields and requests a redraw, so onDraw
 * renders whatever those fields hold at that moment.
 */
package com.calsalio.photoskin.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.calsalio.basic.utils.DensityUtils;

import java.util.List;

public class DashedLineView extends View {
    public static final int DEFAULT_DURATION = 1000;
    private Paint linePaint;
    private Paint textPaint;
    private Path path;
    private Context context;
    /**
     * Y of the horizontal stub, taken from the rightY argument.
     */
    private int lineY;
    /**
     * Target of the leader line; animateLine overwrites pointX and pointY frame by frame, so after
     * the animation they hold the reached position.
     */
    private int pointX;
    private int pointY;
    /**
     * Ends of the horizontal stub, 10 dp apart once laid out; endX is then animated outward from
     * startX.
     */
    private int startX;
    private int endX;
    /**
     * Top-left corner of the text box, or the reference row for stacked labels.
     */
    private int anchorX;
    private int anchorY;
    private int boxWidth;
    private int boxHeight;
    private String text;
    /**
     * Current pop-in factor from animateIn, applied only in single mode.
     */
    private float scale;
    /**
     * Kept in a field so a new line animation can cancel the previous one before replacing it.
     */
    private AnimatorSet animatorSet = new AnimatorSet();
    /**
     * drawLine is set when the pop-in ends; singleMode and multiMode are set on the first pop-in
     * frame, so nothing draws before animateIn runs.
     */
    private boolean drawLine;
    private boolean singleMode;
    private boolean multiMode;
    private List<String> labels;


    /**
     * Sets the 100 x 20 dp box size, a dashed line paint with 8 px dashes and 3 px gaps, and a 14
     * sp text paint.
     */
    public DashedLineView(Context context) {
        super(context);
        this.context = context;
        boxWidth = dpToPx(100);
        boxHeight = dpToPx(20);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(Color.parseColor("#8b706d"));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2);
        linePaint.setPathEffect(new DashPathEffect(new float[]{8, 3}, 0));
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(DensityUtils.sp2px(this.context, 14));
        textPaint.setColor(Color.parseColor("#461d18"));
        path = new Path();
    }

    /**
     * Sets up the line paint and path, with 10 px dashes and 5 px gaps.
     */
    public DashedLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(Color.parseColor("#8b706d"));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2);
        linePaint.setPathEffect(new DashPathEffect(new float[]{10, 5}, 0));
        path = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (singleMode) {
            // Scales around the middle of the box so the pop-in grows from its centre rather than
            // from its corner.
            canvas.scale(scale, scale, anchorX + (textPaint.measureText(text) + dpToPx(10)) / 2, anchorY + boxHeight / 2);
            // textPaint doubles as the fill for the translucent background and is switched back to
            // the text colour before the text is drawn.
            textPaint.setColor(Color.parseColor("#bfffffff"));
            // The box is the text width plus 12 dp of padding wide, boxHeight tall, and has a 15
            // dp corner radius.
            RectF rectF = new RectF(anchorX, anchorY, anchorX + textPaint.measureText(text) + dpToPx(12), anchorY + boxHeight);
            canvas.drawRoundRect(rectF, dpToPx(15), dpToPx(15), textPaint);
            textPaint.setColor(Color.parseColor("#461d18"));
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            float fontTotalHeight = fontMetrics.bottom - fontMetrics.ascent;
            // offy shifts the baseline so the span from ascent to bottom is centred: with ascent
            // -40 and bottom 10 the span is 50, offy is 25 - 10 = 15, and the glyphs run from
            // centre - 25 to centre + 25.
            float offy = fontTotalHeight / 2 - fontMetrics.bottom;
            float newy = anchorY + boxHeight / 2.0f + offy;
            // Leaves half of the 12 dp padding on the left.
            float newx = anchorX + dpToPx(12) / 2;
            canvas.drawText(text, newx,
                    newy, textPaint);
        }

        if (multiMode) {
            textPaint.setColor(Color.parseColor("#461d18"));
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            float fontTotalHeight = fontMetrics.bottom - fontMetrics.ascent;
            float offy = fontTotalHeight / 2 - fontMetrics.bottom;

            float newx = anchorX + dpToPx(12) / 2;
            float newy = anchorY + boxHeight / 2.0f + offy;
            // Rows are boxHeight apart and centred on anchorY + boxHeight / 2. Two labels sit at 0
            // and 1 box heights below anchorY, three at -0.5, 0.5 and 1.5, and four at -1, 0, 1
            // and 2, each plus offy. With more than four labels no case matches, so every row
            // keeps the initial centred baseline.
            for (int i = 0; i < labels.size(); ++i) {
                switch (labels.size()) {
                    case 1:
                        newy = anchorY + boxHeight / 2.0f + offy;
                        break;
                    case 2:
                        newy = i == 1 ? anchorY + boxHeight + offy : anchorY + offy;
                        break;
                    case 3:
                        newy = i == 2 ? anchorY + boxHeight * 3 / 2.0f + offy : i == 1 ? anchorY + boxHeight / 2.0f + offy : anchorY - boxHeight / 2.0f + offy;
                        break;
                    case 4:
                        newy = i == 3 ? anchorY + boxHeight * 2 + offy : i == 2 ? anchorY + boxHeight + offy : i == 1 ? anchorY + offy : anchorY - boxHeight + offy;
                        break;
                }
                // An empty label is skipped but still keeps its row.
                if (!TextUtils.isEmpty(labels.get(i))) {
                    canvas.drawText(labels.get(i), newx, newy, textPaint);
                }
            }
        }

        if (drawLine) {
            // The path is rebuilt on every frame from the animated fields.
            path.reset();
            path.moveTo(startX, lineY);
            path.lineTo(endX, lineY);
            //两点一线
            if (Math.abs(startX - endX) == DensityUtils.dip2px(context, 10)) {
                // The diagonal to the target is appended only once the stub length equals
                // DensityUtils.dip2px(context, 10), so only the horizontal part shows while
                // animateLine is still growing the stub from startX.
                path.lineTo(pointX, pointY);
            }
            canvas.drawPath(path, linePaint);
        }
    }


    /**
     * rightX only decides the side. A target to its right puts the stub on the box's right edge,
     * text width plus 12 dp from anchorX, pointing right; otherwise the stub starts at anchorX and
     * points left. Either way the stub is 10 dp long. A pointX of 0 means no leader line is drawn.
     */
    public void showText(int pointX, int pointY, int rightX, int rightY, int leftX, int leftY, String text) {
        this.pointX = pointX;
        this.pointY = pointY;
        this.lineY = rightY;
        this.anchorX = leftX;
        this.anchorY = leftY;
        this.text = text;
        if (pointX > rightX) { // right

            startX = (int) (anchorX + textPaint.measureText(this.text) + dpToPx(12));
            endX = startX + dpToPx(10);
        } else { //left
            startX = anchorX;
            endX = startX - dpToPx(10);
        }
        animateIn();
    }


    /**
     * Uses the same geometry as showText, sized by the first label's width. labels is stored
     * before the emptiness check, so a null or empty list replaces the old labels but returns
     * without starting any animation.
     */
    public void showLabels(int pointX, int pointY, int rightX, int rightY, int leftX, int leftY, List<String> labels) {
        this.pointX = pointX;
        this.pointY = pointY;
        this.lineY = rightY;
        this.anchorX = leftX;
        this.anchorY = leftY;
        this.labels = labels;
        if (labels == null || labels.size() == 0) {
            return;
        }
        if (pointX > rightX) { // right

            startX = (int) (anchorX + textPaint.measureText(this.labels.get(0)) + dpToPx(12));
            endX = startX + dpToPx(10);
        } else { //left
            startX = anchorX;
            endX = startX - dpToPx(10);
        }
        animateIn();

    }

    private void animateIn() {
        // Drives scale through 0, 1.08, 0.96 and 1.0 over 500 ms, an overshoot followed by a
        // settle. The mode flags are chosen inside the listener from whether labels is non-empty,
        // so a view that only received showText draws the single box.
        ValueAnimator animatorIn = ValueAnimator.ofFloat(0, 1.08f, 0.96f, 1.0f);
        animatorIn.setDuration(500);
        animatorIn.setInterpolator(new LinearInterpolator());
        animatorIn.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float cur = (Float) valueAnimator.getAnimatedValue();
                if (labels != null && labels.size() > 0) {
                    multiMode = true;
                    singleMode = false;
                } else {
                    multiMode = false;
                    singleMode = true;
                }
                scale = cur;
                postInvalidate();
            }
        });
        animatorIn.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // A zero target X means text only; otherwise the line animation follows the
                // pop-in.
                drawLine = pointX != 0;
                if (drawLine) {
                    animateLine();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animatorIn.start();
    }

    private void animateLine() {
        // Reads endX's laid-out value now, before animatorEndX starts changing it, so the tip
        // starts at the stub's outer end.
        ValueAnimator animatorOut = ValueAnimator.ofInt(endX, pointX);
        animatorOut.setInterpolator(new LinearInterpolator());
        animatorOut.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int curX = (Integer) valueAnimator.getAnimatedValue();
                // No redraw is requested here because the paired Y animator, with the same timing,
                // requests it.
                pointX = curX;
            }
        });
        ValueAnimator animatorOutY = ValueAnimator.ofInt(lineY, pointY);
        animatorOutY.setInterpolator(new LinearInterpolator());
        animatorOutY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int curY = (Integer) valueAnimator.getAnimatedValue();
                pointY = curY;
                postInvalidate();
            }
        });
        // Grows the stub from startX out to its full endX.
        ValueAnimator animatorEndX = ValueAnimator.ofInt(startX, endX);
        animatorEndX.setInterpolator(new LinearInterpolator());
        animatorEndX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int curEndX = (Integer) valueAnimator.getAnimatedValue();
                endX = curEndX;
                postInvalidate();
            }
        });

        // Cancelling first stops an earlier line animation from writing into the same fields.
        animatorSet.cancel();
        animatorSet = new AnimatorSet();
        // The stub grows first, then the tip's X and Y move together. setDuration on the set gives
        // each child 333 ms.
        animatorSet.play(animatorOut)
                .with(animatorOutY)
                .after(animatorEndX);
        animatorSet.setDuration(333);
        animatorSet.start();
    }

    private int dpToPx(int dp) {
        return DensityUtils.dp2px(context, dp);
    }
}
