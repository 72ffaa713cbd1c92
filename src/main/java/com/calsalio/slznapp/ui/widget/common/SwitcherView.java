/*
 * Shows a list of strings one at a time in a TextSwitcher on a fixed period. A java.util.Timer
 * fires scrollTask on its own thread, and the task posts to the handler so advanceText and setText
 * run on the thread that built the view. A press pauses switching through onTouch. Expected order:
 * setResource, then startAutoSwitch, then release; after release scrollTask is cancelled and null,
 * so switching must not be started again.
 */
package com.calsalio.slznapp.ui.widget.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.calsalio.slznapp.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 自定义切换文本
 */

public class SwitcherView extends TextSwitcher implements View.OnTouchListener, ViewSwitcher.ViewFactory {
    private static final int DEFAULT_TEXT_SIZE = 16;
    /**
     * Created on the constructing thread, so posted work runs on that thread's looper; release
     * nulls it to stop the timer task from posting.
     */
    private Handler handler = new Handler();
    private ArrayList<String> items = new ArrayList<String>();//列表数据
    private int currentIndex = 0;//当前数据下标
    private TextView textView;
    private int textSize = 0;//默认没有字体大小，可以由用户进行设置
    private int leftPadding = 0;//默认左间距为0
    private int textColor = 0xff000000;//默认黑色
    private int interval = 2000;//滚动切换，间隔时间 默认2秒
    private boolean autoScrollEnabled = true;
    private Timer timer;
    TimerTask scrollTask = new TimerTask() {
        public void run() {
            // Reading the field once means the null check and the post see the same value even if
            // release nulls the field in between.
            Handler h = handler;
            if (h == null) return;
            h.post(() -> {
                if (autoScrollEnabled)
                    advanceText();
            });
        }
    };

    public SwitcherView(Context context) {
        this(context, null);
    }

    public SwitcherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SwitcherView);
        textColor = ta.getColor(2, textColor);
        interval = ta.getInt(1, interval);
        textSize = ta.getDimensionPixelSize(3, spToPx(DEFAULT_TEXT_SIZE));
        leftPadding = ta.getDimensionPixelSize(0, spToPx(0));
        // Example: with scaledDensity 3 the 16sp default becomes 48px and converts back to 16sp
        // here, because makeView sets the size in sp.
        textSize = pxToSp(textSize);
        ta.recycle();
        setOnTouchListener(this);
    }

    @Override
    public View makeView() {
        textView = new TextView(getContext());

        //设置字体大小，用户可以设置不同的字体大小
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        //设置字体颜色，用户可以设置成不同的颜色
        textView.setTextColor(textColor);
        //设置为单行
        textView.setSingleLine();
        //TextView左边的间隔
        textView.setPadding(leftPadding, 0, 0, 0);
        //设置TextView显示时候的样式，比如省略号显示在末尾。
        textView.setEllipsize(TextUtils.TruncateAt.END);
        //设置TextView 垂直居中显示
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        textView.setLayoutParams(params);
        return textView;
    }

    /**
     * 把数据传给自定义View
     *
     * @param item 要轮播显示的文本列表
     */
    public void setResource(ArrayList<String> item) {
        // Keeps the caller's list itself and resets currentIndex.
        items = item;
        currentIndex = 0;
    }

    private void advanceText() {
        // The index moves before the text is set, and the first timer run has no delay. For three
        // items the texts shown are items 1, 2, 0, 1 and so on; with one item the index wraps
        // straight back to 0.
        if (items != null && items.size() > 0) {
            currentIndex++;
            if (currentIndex > items.size() - 1) {
                currentIndex = 0;
            }
            setText(items.get(currentIndex));//切换文本
        }
    }

    public void startAutoSwitch() {//启动动画切换

        // While a timer exists, repeat calls do nothing, so the factory and animations are set
        // only once.
        if (timer == null) {
            setFactory(this);
            setInAnimation(getContext(), R.anim.switcher_vertical_in);
            setOutAnimation(getContext(), R.anim.switcher_vertical_out);
            timer = new Timer();
            // The first run fires at once, then again every interval milliseconds (2000 unless the
            // attribute sets it).
            timer.schedule(scrollTask, 0, interval);
        }

    }

    public String getCurrentItem() {
        if (items != null && items.size() > 0) {
            return items.get(getCurrentIndex());
        }
        return "";
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void release() {
        // Removes any posted switch that has not yet run before the handler is dropped.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        if (timer != null) {
            timer.cancel();
            scrollTask.cancel();
            timer = null;
            scrollTask = null;
        }
        if (items != null && items.size() > 0) {
            // Because items is that list, clearing it also empties the list given to setResource.
            items.clear();
            items=null;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Pressing pauses auto switching and lifting or a cancel resumes it. Returning false lets the
            // touch carry on to other handlers.
            autoScrollEnabled = false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            autoScrollEnabled = true;
        }
        return false;
    }

    public int spToPx(int spVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spVal, getResources().getDisplayMetrics());
    }

    public int dpToPx(int dpVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal, getResources().getDisplayMetrics());
    }

    public int pxToSp(float pxVal) {
        final float scale = getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxVal / scale + 0.5f);
    }
}
