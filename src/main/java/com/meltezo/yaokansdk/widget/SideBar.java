/*
 * A vertical index bar that draws a column of labels and maps each touch to the label under the
 * finger. Touches update selectedIndex, notify the listener and fill the optional tip TextView,
 * and ACTION_UP clears all three. onDraw then redraws from selectedIndex. setLabels narrows the
 * shown labels to those found both in LETTERS and in the given array, kept in LETTERS order.
 */
package com.meltezo.yaokansdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.meltezo.yaokansdk.R;

import java.util.ArrayList;
import java.util.List;

public class SideBar extends View {
    // 触摸事件
    private OnTouchingLetterChangedListener listener;
    private static final String[] LETTERS = {
            "@", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
            "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
            "U", "V", "W", "X", "Y", "Z", "#"};

    /**
     * Starts as the full LETTERS array; both the touch mapping and the drawing divide the height
     * by its length.
     */
    public String[] labels = LETTERS;
    // 选中
    private int selectedIndex = -1;
    /* 获取画笔工具 */
    private final Paint paint = new Paint();
    // 弹出框
    private TextView tipView;

    private int paddingTop = 5;
    private int paddingBottom = 5;
    private final Context context;

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public SideBar(Context context) {
        super(context);
        this.context = context;
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float y = event.getY();
        int oldSelectIndex = selectedIndex;
        OnTouchingLetterChangedListener listener = this.listener;
        // The index scales y to the whole view height: height 560, 28 labels and y 100 give 5,
        // which is "E" in the default labels. A y slightly above the top truncates to 0, and
        // indexes outside the array are ignored below.
        int selectIndex = (int) (y / getHeight() * labels.length);

        switch (action) {
            // Covers every action except ACTION_UP; the listener and tip fire only when the finger
            // enters a different label.
            default: {
                if (oldSelectIndex != selectIndex && selectIndex >= 0 && selectIndex < labels.length) {
                    if (listener != null) {
                        listener.onLetterChanged(labels[selectIndex]);
                    }

                    if (tipView != null) {
                        tipView.setText(labels[selectIndex]);
                        tipView.setVisibility(VISIBLE);
                    }
                    selectedIndex = selectIndex;
                    // 触发重绘
                    invalidate();
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                // 抬起 清除背景色
                setBackground(new ColorDrawable(0x00000000));
                selectedIndex = -1;
                invalidate();
                if (tipView != null) {
                    tipView.setVisibility(INVISIBLE);
                }
                break;
            }
        }

        // Always true, so this view consumes the whole gesture.
        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (labels.length == 0) {
            return;
        }
        int height = getHeight() - paddingTop - paddingBottom; // 获取对应高度
        int width = getWidth(); // 获取对应宽度
        // Integer division: with 570 px of height, 5 px of padding on each side and 28 labels,
        // each slot is 20 px, and any leftover pixels go unused at the bottom.
        int singleHeight = height / labels.length; // 每个字母高度
        // Adding one slot puts each baseline at the bottom of its slot: label 0 at 25 and label 27
        // at 565 in the example above.
        int marginTop = paddingTop + singleHeight;
        /* 绘制字母表 */
        for (int i = 0; i < labels.length; i++) {
            paint.setColor(Color.rgb(240, 240, 240));
            paint.setTypeface(Typeface.DEFAULT);
            paint.setAntiAlias(true);
            paint.setTextSize(25);
            if (i == selectedIndex) {
                paint.setColor(Color.parseColor("#FFFFFF"));
                paint.setFakeBoldText(true);
            }
            // x坐标等于中间-字符串宽度的一半.
            float xPos = width / 2 - paint.measureText(labels[i]) / 2;
            float yPos = singleHeight * i + marginTop;
            // When context is non-null, this color replaces both colors set above, so the selected
            // label then stands out only by its fake bold text.
            if (context != null) {
                paint.setColor(context.getResources().getColor(R.color.ctrl_text_color));
            }
            canvas.drawText(labels[i], xPos, yPos, paint);
            // Reset so that the bold and color of a selected label do not carry over to the next
            // one.
            paint.reset();// 重置画笔
        }
    }

    public void setLabels(String[] labels) {
        // Example: {"Z", "A", "x", "A"} becomes {"A", "Z"}. Order comes from LETTERS, and unknown
        // labels and duplicates drop out; null leaves the labels unchanged. An empty result makes
        // onDraw draw nothing.
        if (labels != null) {
            List<String> tempLabels = new ArrayList<>();
            for (String label : LETTERS) {
                for (String temp : labels) {
                    if (label.equals(temp)) {
                        tempLabels.add(label);
                        break;
                    }
                }
            }
            this.labels = tempLabels.toArray(new String[]{});
            invalidate();
        }
    }


    /**
     * 向外公开的方法
     *
     * @param onTouchingLetterChangedListener OnTouchingLetterChangedListener 传递监听
     */
    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.listener = onTouchingLetterChangedListener;
    }

    /**
     * 设置字母提示控件
     *
     * @param tipView TextView 传递相应的TextView
     */
    public void setTextView(TextView tipView) {
        this.tipView = tipView;
    }

    /**
     * 实现text文本的监听
     */
    public interface OnTouchingLetterChangedListener {
        /**
         * 组件(文本)的改变事件
         *
         * @param text String 传递文本信息
         */
        void onLetterChanged(String text);
    }
}
