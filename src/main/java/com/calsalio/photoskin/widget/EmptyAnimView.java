/*
 * A placeholder overlay that switches among the content, loading, empty and error states for one
 * bound view. Each show method records the status, shows or hides the bound view and this layout,
 * and loads the matching Lottie animation and texts. Texts and animation asset names come from XML
 * attributes, with string resources and fixed asset names as defaults. The retry button and the
 * root click call a named method on a caller object by reflection. With no network, the button
 * shows loading briefly and then the error state again.
 */
package com.calsalio.photoskin.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.airbnb.lottie.LottieAnimationView;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.photoskin.R;

import java.lang.reflect.Method;

/**
 * <pre>
 * desc   : 无数据占位图
 * </pre>
 */
public class EmptyAnimView extends RelativeLayout {
    /**
     * 显示正常状态
     */
    public static final int STATUS_CONTENT = 1;
    /**
     * 显示数据加载中
     */
    public static final int STATUS_LOADING = 2;
    /**
     * 显示空布局
     */
    public static final int STATUS_EMPTY = 3;
    /**
     * 显示错误
     */
    public static final int STATUS_ERROR = 4;

    /**
     * Optional; when it is null, the show methods change only this overlay.
     */
    private View bindView; // 被绑定的view 比如listview recyclerview
    private View overlayView; // 盖在被绑定view上面的布局
    //---------------------------- 需暴露给外部调用的view start -------------------------------
    private LottieAnimationView animView;
    private TextView promptView;
    private Button clickButton;
    //---------------------------- 需暴露给外部调用的view end ---------------------------------

    //---------------------------- 需暴露给外部用来改变状态的变量 start -------------------------------
    private int status = STATUS_CONTENT; // 状态
    /**
     * These fields are read only when a show method runs, so a setter changes the display from the
     * next showLoading, showEmpty or showError call onward.
     */
    private String clickText; //点击按钮的文字
    private String loadingText;//加载动画的提示语
    private String emptyText;  //空提示语
    private String errText; //未联网的提示语
    private String loadingAnimJsonName; //加载动画json名称
    private String emptyAnimJsonName; //空数据动画json名称
    private String errAnimJsonName; //未联网动画json名称
    //---------------------------- 需暴露给外部用来改变状态的变量 end -------------------------------

    private Handler handler = new Handler(Looper.getMainLooper()); // 内部任务执行对象

    /**
     * One shared instance, so removeCallbacks can cancel a pending error display on the next click
     * and on detach.
     */
    private Runnable errorRunnable = new Runnable() { // 异步显示错误的内部runnable
        @Override
        public void run() {
            showError();
        }
    };

    private EmptyAnimView(Context context) {
        super(context);
    }

    public EmptyAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public EmptyAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public EmptyAnimView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(attrs);
    }

    /**
     * 读取自定义属性
     */
    private void readAttributes(AttributeSet attrs) {
        // Defaults of 0 mean only the XML attributes and the theme supply values; the array is
        // recycled right after the seven string reads.
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.EmptyAnimView, 0, 0);
        // 读取自定义xml属性
        clickText = a.getString(R.styleable.EmptyAnimView_clickText);
        loadingText = a.getString(R.styleable.EmptyAnimView_promptLoadingText);
        emptyText = a.getString(R.styleable.EmptyAnimView_promptEmptyText);
        errText = a.getString(R.styleable.EmptyAnimView_promptErrText);
        loadingAnimJsonName = a.getString(R.styleable.EmptyAnimView_loadingAnimJsonName);
        emptyAnimJsonName = a.getString(R.styleable.EmptyAnimView_emptyAnimJsonName);
        errAnimJsonName = a.getString(R.styleable.EmptyAnimView_errAnimJsonName);
        a.recycle();
        initViews();
    }

    /**
     * 初始化所需控件
     */
    private void initViews() {
        // Null and empty attributes both fall back to defaults, so afterward every text and asset
        // name is non-empty unless a setter later replaces it.
        if (TextUtils.isEmpty(clickText)) {
            clickText = getContext().getString(R.string.refresh_reset);
        }
        if (TextUtils.isEmpty(loadingText)) {
            loadingText = getContext().getString(R.string.refresh_loading);
        }
        if (TextUtils.isEmpty(emptyText)) {
            emptyText = getContext().getString(R.string.have_no_datas);
        }
        if (TextUtils.isEmpty(errText)) {
            errText = getContext().getString(R.string.network_load_fail);
        }
        if (TextUtils.isEmpty(loadingAnimJsonName)) {
            loadingAnimJsonName = "beauty_loading.json";
        }
        if (TextUtils.isEmpty(emptyAnimJsonName)) {
            emptyAnimJsonName = "beauty_empty.json";
        }
        if (TextUtils.isEmpty(errAnimJsonName)) {
            errAnimJsonName = "beauty_no_network.json";
        }
        // xml布局
        overlayView = LayoutInflater.from(getContext()).inflate(R.layout.layout_empty_view, null);
        animView = (LottieAnimationView) overlayView.findViewById(R.id.empty_view_anim);
        // Looping applies to every animation later set on this view, the empty and error ones
        // included.
        animView.loop(true);
        promptView = (TextView) overlayView.findViewById(R.id.empty_view_prompt);
        clickButton = (Button) overlayView.findViewById(R.id.empty_view_click);
        // The layout was inflated with no parent, so its root's own layout params are dropped;
        // these wrap-content params center it instead.
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(overlayView, params);
    }

    //-----------------------------------------提供给外部调用的方法 start------------------------------------------
    // 绑定view
    public void setBindView(View bindView) {
        this.bindView = bindView;
    }

    /**
     * 显示正在加载布局
     */
    public void showLoading() {
        status = STATUS_LOADING;
        if (bindView != null) {
            bindView.setVisibility(GONE); // 隐藏
        }
        setVisibility(VISIBLE); // 显示
        overlayView.setVisibility(VISIBLE); // 显示
        animView.setVisibility(VISIBLE); // 显示
        // setAnimation loads the named asset, so each state change loads the file again.
        animView.setAnimation(loadingAnimJsonName); // loading加载动画
        // showEmpty and showError do not reset the speed, so after showLoading their animations
        // also play at 2.0.
        animView.setSpeed(2.0f); // 2倍速加载
        animView.playAnimation();
        // The prompt is hidden here, so loadingText is set on the view but not shown.
        promptView.setVisibility(GONE); // 隐藏
        promptView.setText(loadingText);
        clickButton.setVisibility(GONE); // 隐藏
    }

    /**
     * 显示正常布局(未操作上述动作前)
     */
    public void showContent() {
        status = STATUS_CONTENT;
        if (bindView != null) {
            bindView.setVisibility(VISIBLE); // 显示
        }
        // Hides the whole overlay; animView keeps its own visibility, and the next show call makes
        // it visible again.
        setVisibility(GONE); // 隐藏
        overlayView.setVisibility(GONE); // 隐藏
        animView.cancelAnimation();
    }

    /**
     * 显示空数据布局
     */
    public void showEmpty() {
        status = STATUS_EMPTY;
        if (bindView != null) {
            bindView.setVisibility(GONE); // 隐藏
        }
        setVisibility(VISIBLE); // 显示
        overlayView.setVisibility(VISIBLE); // 显示
        animView.setVisibility(VISIBLE); // 显示
        animView.setAnimation(emptyAnimJsonName); // 空数据动画
        animView.playAnimation();
        promptView.setVisibility(VISIBLE); // 显示
        promptView.setText(emptyText);
        // Unlike in showError, the retry button stays hidden.
        clickButton.setVisibility(GONE); // 隐藏
    }

    /**
     * 显示错误布局
     */
    public void showError() {
        status = STATUS_ERROR;
        if (bindView != null) {
            bindView.setVisibility(GONE); // 隐藏
        }
        setVisibility(VISIBLE); // 显示
        overlayView.setVisibility(VISIBLE); // 显示
        animView.setVisibility(VISIBLE); // 显示
        animView.setAnimation(errAnimJsonName);
        animView.playAnimation();
        promptView.setVisibility(VISIBLE); // 显示
        promptView.setText(errText);
        // The text is read from clickText on each call, so a setClickText made before this call
        // takes effect here.
        clickButton.setVisibility(VISIBLE); // 显示
        clickButton.setText(clickText);
    }

    /**
     * 点击按钮反馈到父类需要做的操作
     */
    public void setClickMethod(final Object obj, final String method, final Object... objects) {
        // Replaces any earlier listener, so only the latest obj and method are called.
        clickButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling first keeps repeated taps from stacking pending error displays.
                handler.removeCallbacks(errorRunnable); // 移除显示错误的任务
                // Offline case: shows loading, then the error state 100 ms later on the main
                // thread, and the target method is not called.
                if (!NetworkUtil.isNetworkAvailable(getContext())) {
                    showLoading(); // 显示正在加载
                    handler.postDelayed(errorRunnable, 100); // 延时100ms显示错误
                    return;
                }
                int size = objects.length;
                Class[] classes = new Class[size];
                for (int i = 0; i < size; i++) {
                    // Parameter types are the runtime classes of the arguments, so primitives
                    // arrive boxed: a method declared with int is not found for an Integer
                    // argument, and a null argument throws NullPointerException here, before the
                    // try.
                    classes[i] = objects[i].getClass();
                }
                try {
                    // getDeclaredMethod searches only the object's own class and not its
                    // superclasses; setAccessible allows private methods to be called.
                    Method meth = obj.getClass().getDeclaredMethod(method, classes);
                    meth.setAccessible(true);
                    meth.invoke(obj, objects);
                } catch (Exception e) {
                    // Lookup failures and exceptions thrown by the target method, wrapped by
                    // invoke, are printed and swallowed.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 整个根布局点击后需要执行的动作
     */
    public void setRootClickMethod(final Object object, final String method, final Object... objects) {
        // Makes the same reflective call as setClickMethod, but on a tap anywhere on this layout,
        // with no network check and no loading step.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int size = objects.length;
                Class[] classes = new Class[size];
                for (int i = 0; i < size; i++) {
                    classes[i] = objects[i].getClass();
                }
                try {
                    Method meth = object.getClass().getDeclaredMethod(method, classes);
                    meth.setAccessible(true);
                    meth.invoke(object, objects);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Holds the state of the last show method called, and STATUS_CONTENT before any call.
     */
    public int getStatus() {
        return status;
    }

    public View getBindView() {
        return bindView;
    }

    public LottieAnimationView getAnimView() {
        return animView;
    }

    public TextView getPromptyView() {
        return promptView;
    }

    public Button getClickView() {
        return clickButton;
    }

    public String getClickText() {
        return clickText;
    }

    /**
     * Returns this for chaining; like the other setters, it only stores the value.
     */
    public EmptyAnimView setClickText(String clickText) {
        this.clickText = clickText;
        return this;
    }

    public String getEmptyAnimJsonName() {
        return emptyAnimJsonName;
    }

    public EmptyAnimView setEmptyAnimJsonName(String emptyAnimJsonName) {
        this.emptyAnimJsonName = emptyAnimJsonName;
        return this;
    }

    public String getEmptyText() {
        return emptyText;
    }

    public EmptyAnimView setEmptyText(String emptyText) {
        this.emptyText = emptyText;
        return this;
    }

    public String getErrAnimJsonName() {
        return errAnimJsonName;
    }

    public EmptyAnimView setErrAnimJsonName(String errAnimJsonName) {
        this.errAnimJsonName = errAnimJsonName;
        return this;
    }

    public String getErrText() {
        return errText;
    }

    public EmptyAnimView setErrText(String errText) {
        this.errText = errText;
        return this;
    }

    public String getLoadingAnimJsonName() {
        return loadingAnimJsonName;
    }

    public EmptyAnimView setLoadingAnimJsonName(String loadingAnimJsonName) {
        this.loadingAnimJsonName = loadingAnimJsonName;
        return this;
    }

    public String getLoadingText() {
        return loadingText;
    }

    public EmptyAnimView setLoadingText(String loadingText) {
        this.loadingText = loadingText;
        return this;
    }
    //-----------------------------------------提供给外部调用的方法 end------------------------------------------

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (handler != null) {
            // Drops a pending error display so it cannot run after detach; the status then stays
            // at loading.
            handler.removeCallbacks(errorRunnable); // 移除显示错误的任务
        }
    }
}
