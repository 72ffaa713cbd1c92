/*
 * Overlays a status panel for loading, empty and error states on a screen and switches it against
 * a bound content view. The public constructors inflate the panel into a hidden FrameLayout and
 * attach it to an activity or a parent view at match-parent size. Each show method records
 * mStatus, hides or shows the bound view, and sets the panel's image, prompt and button.
 * buttonClick wires the retry button. When the network is unavailable, it shows loading and then
 * the error 100 ms later. Otherwise it calls a named method on a target object through reflection.
 */
package com.calsalio.appliances.common.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsalio.appliances.baseui.R;
import com.calsalio.appliances.baseui.utils.NetworkUtils;

import java.lang.reflect.Method;

public class EmptyAnimView {

    /**
     * These status codes are stored in mStatus and returned by getStatus.
     */
    public final static int STATUS_CONTENT = 1;

    public final static int STATUS_LOADING = 2;

    public final static int STATUS_EMPTY = 3;

    public final static int STATUS_ERR = 4;

    private View mContentView;

    private FrameLayout rootView;

    private ImageView mImageView;

    private TextView mPromptyView;

    private TextView mClickView;

    private int mStatus = STATUS_CONTENT;

    //绑定view，可以是单一控件也可以是一个容器
    private View mBindView;

    /**
     * Bound to the main looper, so the delayed showErr runs on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private String mClickText;
    private String mLoadingText;
    private String mEmptyText;
    private String mErrText;

    /**
     * The same Runnable instance is both posted and removed, which lets removeCallbacks cancel a
     * pending showErr.
     */
    private Runnable mRunnable = this::showErr;

    public EmptyAnimView(Activity activity, View... views) {
        // Inflates the panel with the application context rather than the activity.
        this(activity.getApplicationContext(), views);
        activity.addContentView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public EmptyAnimView(ViewGroup parentView, View... views) {
        this(parentView.getContext(), views);
        parentView.addView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private EmptyAnimView(Context context, View... views) {
        initView(context);
    }

    private void initView(Context context) {
        // The text fields are still null during construction, so the defaults always load here.
        // Setters called later replace them.
        if (TextUtils.isEmpty(mClickText)) {
            mClickText = context.getString(R.string.retry);
        }
        if (TextUtils.isEmpty(mLoadingText)) {
            mLoadingText = context.getString(R.string.cb_loading);
        }
        if (TextUtils.isEmpty(mEmptyText)) {
            mEmptyText = context.getString(R.string.have_no_datas);
        }
        if (TextUtils.isEmpty(mErrText)) {
            mErrText = context.getString(R.string.network_error);
        }
        mContentView = LayoutInflater.from(context).inflate(com.calsalio.appliances.common.R.layout.layout_error_view, null);
        mImageView = mContentView.findViewById(com.calsalio.appliances.common.R.id.iv_page_error);
        mPromptyView = mContentView.findViewById(com.calsalio.appliances.common.R.id.tv_page_error);
        mClickView = mContentView.findViewById(com.calsalio.appliances.common.R.id.btn_page_error);

        rootView = new FrameLayout(context);
        rootView.addView(mContentView);
        // The panel stays hidden until a show method runs.
        rootView.setVisibility(View.GONE);//默认隐藏

    }

    public void bindView(View bindView) {
        mBindView = bindView;
    }

    public void buttonClick(final Context context, final Object base, final String runName, final Object... arguments) {
        mClickView.setOnClickListener(v -> {
            //移除尚未执行的错误提示
            mHandler.removeCallbacks(mRunnable);

            if (!NetworkUtils.isNetworkAvailable(context)) {
                showLoading();
                // For example, a tap while offline shows loading at once and the error 100 ms
                // later.
                mHandler.postDelayed(mRunnable, 100);//延迟100ms显示err
                return;
            }

            // The method is looked up by each argument's runtime class. An Integer argument
            // therefore matches only a parameter declared as Integer, not int. Arguments must be
            // non-null.
            Class[] clazz = new Class[arguments.length];
            for (int i = 0; i < clazz.length; i++) {
                clazz[i] = arguments[i].getClass();
            }

            try {
                // getDeclaredMethod searches only the target's own class, not its superclasses.
                // Lookup and invocation failures are printed and otherwise ignored.
                Method method = base.getClass().getDeclaredMethod(runName, clazz);
                method.setAccessible(true);
                method.invoke(base, arguments);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

    }

    public View getBindView() {
        return mBindView;
    }

    public String getClickText() {
        return mClickText;
    }

    public TextView getClickView() {
        return mClickView;
    }

    public String getEmptyText() {
        return mEmptyText;
    }

    public String getErrText() {
        return mErrText;
    }

    public ImageView getImageView() {
        return mImageView;
    }

    public String getLoadingText() {
        return mLoadingText;
    }

    public TextView getPromptyView() {
        return mPromptyView;
    }

    public int getStatus() {
        return mStatus;
    }

    /**
     * These setters only store text, which takes effect on the next show call.
     */
    public EmptyAnimView setClickText(String clickText) {
        mClickText = clickText;
        return this;
    }

    public EmptyAnimView setEmptyText(String emptyText) {
        mEmptyText = emptyText;
        return this;
    }

    public EmptyAnimView setErrText(String errText) {
        mErrText = errText;
        return this;
    }

    public EmptyAnimView setLoadingText(String loadingText) {
        mLoadingText = loadingText;
        return this;
    }

    public void showContent() {
        mStatus = STATUS_CONTENT;
        if (mBindView != null) {
            mBindView.setVisibility(View.VISIBLE);
        }
        rootView.setVisibility(View.GONE);
        // Hides both the overlay and its content, leaving the bound view as the visible one.
        mContentView.setVisibility(View.GONE);
    }

    public void showEmpty() {

        mStatus = STATUS_EMPTY;

        if (mBindView != null) {
            mBindView.setVisibility(View.GONE);
        }

        rootView.setVisibility(View.VISIBLE);
        mContentView.setVisibility(View.VISIBLE);

        mImageView.setVisibility(View.VISIBLE);
        mPromptyView.setVisibility(View.VISIBLE);
        mPromptyView.setText(mEmptyText);
        mClickView.setVisibility(View.GONE);

    }

    public void showErr() {

        mStatus = STATUS_ERR;

        if (mBindView != null) {
            mBindView.setVisibility(View.GONE);
        }

        rootView.setVisibility(View.VISIBLE);
        mContentView.setVisibility(View.VISIBLE);
        mImageView.setVisibility(View.VISIBLE);
        mPromptyView.setVisibility(View.VISIBLE);
        mPromptyView.setText(mErrText);
        mClickView.setVisibility(View.VISIBLE);
        mClickView.setText(mClickText);

    }

    public void showLoading() {

        mStatus = STATUS_LOADING;

        if (mBindView != null) {
            mBindView.setVisibility(View.GONE);
        }

        rootView.setVisibility(View.VISIBLE);
        mContentView.setVisibility(View.VISIBLE);
        mImageView.setVisibility(View.VISIBLE);
        // The prompt is hidden but still receives the loading text, so the text appears only if a
        // caller reveals the prompt through getPromptyView.
        mPromptyView.setVisibility(View.GONE);
        mPromptyView.setText(mLoadingText);
        mClickView.setVisibility(View.GONE);
    }
}
