/*
 * Base activity for the MVP screens: onCreate wraps the subclass view from initView inside a
 * shared title-bar layout, obtains the presenter through TUtil.getT and binds it to this activity
 * as both Activity and view, then runs initData and initEvent. It owns one reusable CommonDialog,
 * one loading dialog and one control-progress dialog, which subclasses and BaseTortaNexFragment
 * drive through show and hide methods. It also maps errors to toasts. A ShareManager is created
 * only when isNeedShare returns true; it is fed activity results, gets its listener set again on
 * resume and is released on destroy. On API 26, translucent or floating windows have their
 * orientation requests neutralized.
 */
package com.calsalio.appliances.common.base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.calsalio.appliances.baseui.TitleView;
import com.calsalio.appliances.common.R;
import com.calsalio.appliances.common.callback.IShareCallback;
import com.calsalio.appliances.common.manager.ShareManager;
import com.calsalio.appliances.common.widget.NewCHomeLoading;
import com.calsalio.appliances.common.widget.refreshview.ControlLoading;
import com.calsalio.basic.base.HetBaseActivity;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.base.util.TUtil;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.utils.DateTimeUtils;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.basic.utils.ScreenUtils;
import com.calsalio.hetlogmanagersdk.Hetlogmanager;
import com.calsalio.share.manager.CommonSharePlatform;
import com.calsalio.ui.sdk.CommonDialog;
import com.calsalio.ui.sdk.CommonToast;
import com.calsalio.ui.sdk.callback.CommonDialogCallback;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

/**
 * Activity基类.子类无需实现沉浸式.
 * <p>
 */
public abstract class BaseTortaNexActivity<T extends BaseTortaNexPresenter> extends HetBaseActivity
        implements View.OnClickListener, BaseTortaNexView, IShareCallback {
    /**
     * Assigned in onCreate after initView returns, so it is still null inside beforeInitView and
     * initView; every use here checks for null in case TUtil.getT yields none.
     */
    protected T mPresenter;
    /**
     * Looked up in the base layout after setContentView; until then setTitle only updates the
     * window title.
     */
    protected TitleView mTitleView;
    /***
     * 当前视图
     */
    protected View mView;
    /**
     * Created only when isNeedShare returns true; otherwise it stays null and every share hook
     * below is skipped.
     */
    protected ShareManager mShareManager;
    public FrameLayout mBaseContent;
    /**
     * One dialog shared by showComDialog, showMesDialog and the four-argument showDialog; each
     * call reconfigures the same instance, and dismissDialog nulls it so the next call builds a
     * new one.
     */
    public CommonDialog mCommonDialog;
    /**
     * Own destroyed flag, set in onDestroy, which isDestroyed consults only on API 19 and below.
     */
    private boolean isDestroyed = false;
    private ControlLoading mControlDialog;
    private NewCHomeLoading mCHomeDialog;
    protected Bundle savedInstanceState;
    /**
     * These listeners receive each touch event in dispatchTouchEvent before normal dispatch.
     */
    private ArrayList<MyTouchListener> myTouchListeners = new ArrayList<>();

    /**
     * Uses reflection on Activity's private mActivityInfo to set screenOrientation to -1,
     * ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, which drops any fixed orientation from the
     * manifest. Returns true on success, or false after printing the stack trace if the field
     * cannot be reached.
     */
    private boolean fixOrientation() {
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo o = (ActivityInfo) field.get(this);
            o.screenOrientation = -1;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void initPresenter() {
        if (mPresenter != null) {
            mPresenter.setActivity(this);
            mPresenter.setV(this);
        }
    }

    /**
     * On API 26 exactly, a translucent or floating activity ignores the request entirely, in line
     * with the orientation cleared by fixOrientation in onCreate; every other case goes to the
     * platform.
     */
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O
                && isTranslucentOrFloating()) {
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    /**
     * Reads the internal Window styleable array and calls the hidden static
     * ActivityInfo.isTranslucentOrFloating with this activity's styled attributes. Any reflection
     * failure is printed and reported as false, so the API 26 orientation handling then does not
     * apply.
     */
    private boolean isTranslucentOrFloating() {
        boolean result = false;
        try {
            int[] styleableRes = (int[]) Class.forName(
                    "com.android.internal.R$styleable").getField("Window")
                    .get(null);
            final TypedArray typedArray = obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating",
                    TypedArray.class);
            m.setAccessible(true);
            result = (boolean) m.invoke(null, typedArray);
            m.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 关闭View
     */
    @Override
    public void close() {
        finish();
    }

    /**
     * 关闭控制中对话框
     */
    public void dismissControlDialog() {
        // Dismisses directly, unlike hideControlDialog and succControlDialog, which call fail()
        // and success() on the dialog; nothing happens when it is not showing.
        if (this.mControlDialog != null && this.mControlDialog.isShowing()) {
            this.mControlDialog.dismiss();
        }
    }

    public void dismissDialog() {
        // Skipped while the activity is finishing, in which case the reference is kept.
        if (mCommonDialog != null && !isFinishing()) {
            mCommonDialog.dismiss();
            mCommonDialog = null;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 分发
        for (MyTouchListener listener : myTouchListeners) {
            // Listeners return nothing, so they observe the event but cannot consume it;
            // registering or unregistering from inside onTouchEvent would change the list during
            // this loop and throw ConcurrentModificationException.
            listener.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 处理网络异常错误信息
     */
    public String handleException(Throwable throwable) {
        // Defaults to the network_error string, and only an ApiException with a non-empty message
        // replaces it, so timeouts also read as network errors here, unlike in
        // showMessage(Throwable).
        String errorString = getString(R.string.network_error);
        if (throwable instanceof ApiException) {
            if (!TextUtils.isEmpty(throwable.getMessage())) {
                errorString = throwable.getMessage();
            }
        }
        return errorString;
    }

    /**
     * 隐藏控制中对话框
     */
    public void hideControlDialog() {
        if (this.mControlDialog != null && this.mControlDialog.isShowing()) {
            // Reports failure through the dialog's fail() instead of dismissing it, and only while
            // it is showing.
            this.mControlDialog.fail();
        }
    }

    /**
     * 关闭加载动画方法
     */
    @Override
    public void hideDialog() {
        // Nulling the reference means the next showDialog creates a fresh NewCHomeLoading.
        if (this.mCHomeDialog != null) {
            this.mCHomeDialog.dismiss();
            mCHomeDialog = null;
        }
    }

    /**
     * Must return the subclass content view; it runs before the presenter and title view exist,
     * and a null result makes onCreate throw IllegalArgumentException.
     */
    protected abstract View initView(LayoutInflater layoutInflater);

    /**
     * 初始化View之前执行
     */
    protected void beforeInitView() {
    }

    ;

    /**
     * 初始化数据
     */
    protected void initData() {
        // 当前没有网络时先提示一次
        if (!NetworkUtil.isNetworkAvailable(this)) {
            CommonToast.showToast(this, getString(R.string.network_error));
        }
    }

    protected void initEvent() {
    }

    ;

    @Override
    public boolean isActive() {
        // BaseTortaNexPresenter.checkActive reads this, so a presenter sees the view as inactive
        // once onDestroy has run.
        return !isDestroyed();
    }

    @Override
    public boolean isDestroyed() {
        // Above API 19 the platform's own state answers; on older versions the field set in
        // onDestroy does.
        if (Build.VERSION.SDK_INT > 19) {
            return super.isDestroyed();
        }
        return isDestroyed;
    }

    /**
     * Subclasses return true to get a ShareManager; the value is read once, in onCreate.
     */
    protected boolean isNeedShare() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mShareManager != null) {
            mShareManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the cleared orientation is already in mActivityInfo when
        // the superclass's onCreate runs.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O
                && isTranslucentOrFloating()) {
            fixOrientation();
        }
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;

        beforeInitView();
        // 包含TitleBar的布局
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        // The base layout carries the title bar, and the subclass view is added into its
        // base_content_view container.
        View parentView = layoutInflater.inflate(R.layout.activity_base, null);
        // 子Activity布局
        mView = initView(layoutInflater);
        if (null == mView) {
            throw new IllegalArgumentException(
                    "Activity should implement initView method and cannot return null");
        }
        mBaseContent = parentView.findViewById(R.id.base_content_view);
        mBaseContent.addView(mView);
        this.setContentView(parentView);
        // Presenter setup follows setContentView, so initView cannot use the presenter, while
        // initData and initEvent can.
        mPresenter = TUtil.getT(this, 0);
        initPresenter();
        if (isNeedShare()) {
            mShareManager = new ShareManager(this);
            mShareManager.setShareCallback(this);
        }
        // The title view is found only now; setTitle(getTitle()) then copies the activity label
        // into it and clears the window's own title.
        mTitleView = parentView.findViewById(R.id.title);
        ScreenUtils.initStatusBarColorTransparent1(this, false);
        setTitle(getTitle());
        initData();
        initEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag is set after super.onDestroy and before the presenter clears its RxManage
        // subscriptions.
        isDestroyed = true;
        if (mPresenter != null)
            mPresenter.onDestroy();
        if (mShareManager != null) {
            mShareManager.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        Hetlogmanager.getInstance().recordPageName(this.getClass()
                .getName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Hetlogmanager.getInstance().recordFragmentName(this.getClass()
                .getName());
        MobclickAgent.onResume(this);
        // The share listener is set again each time the activity resumes.
        if (mShareManager != null) {
            mShareManager.setShareListener();
        }
    }

    @Override
    public void onShareCancel(CommonSharePlatform platform, String error) {

    }

    @Override
    public void onShareFailure(CommonSharePlatform platform, String error) {
        tips(error);
    }

    @Override
    public void onShareSuccess(CommonSharePlatform platform, String message) {
        // Posts a share_success event with a null payload through the global RxManage before
        // showing the message; the fragment's onShareSuccess posts no such event.
        RxManage.getInstance().post("share_success", null);
        tips(message);
    }

    @Override
    protected void onStart() {
        super.onStart();
        TUtil.setActivity(this, 0);
        // The presenter's onStart runs on every onStart of the activity, not only the first.
        if (mPresenter != null) {
            this.mPresenter.onStart();
        }
    }

    public void registerMyTouchListener(MyTouchListener listener) {
        // There is no duplicate check: a listener added twice is called twice per event and needs
        // two unregister calls to be removed.
        myTouchListeners.add(listener);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // Once mTitleView exists the text goes to the TitleView and the window title is cleared,
        // so title must not be null here because toString is called on it.
        if (null != mTitleView) {
            mTitleView.setTitleText(title.toString());
            super.setTitle(null);
        }
    }

    /**
     * Title-and-message form of the shared dialog; an empty confirmText or cancelText hides that
     * button instead of setting its text.
     */
    public void showComDialog(String title, String message, String confirmText, String cancelText, CommonDialogCallback iCommonDialogClick) {
        if (mCommonDialog == null) {
            mCommonDialog = new CommonDialog(mContext);
        }
        mCommonDialog.setDialogType(CommonDialog.DialogType.TitleWithMes);
        if (TextUtils.isEmpty(confirmText)) {
            mCommonDialog.setConfirmVisiable(View.GONE);
        } else {
            mCommonDialog.setConfirmText(confirmText);
        }

        if (TextUtils.isEmpty(cancelText)) {
            mCommonDialog.setCancleVisiable(View.GONE);
        } else {
            mCommonDialog.setCancleText(cancelText);
        }
        mCommonDialog.setTitle(title);
        mCommonDialog.setMessage(message);
        mCommonDialog.setDisplayMode(1);
        mCommonDialog.setClickCallback(iCommonDialogClick);

        mCommonDialog.show();
    }

    /**
     * 显示控制中对话框
     */
    public void showControlDialog() {
        // Created once and reused; it can be cancelled by back or by an outside tap, and show is
        // skipped while finishing.
        if (this.mControlDialog == null) {
            this.mControlDialog = new ControlLoading(this);
            this.mControlDialog.setCanceledOnTouchOutside(true);// 点击外部窗口是否关闭对话框
            this.mControlDialog.setCancelable(true);// 对话框是否可关闭
        }
        if (!isFinishing()) {
            this.mControlDialog.show();
        }
    }

    /**
     * 显示加载动画方法
     */
    @Override
    public void showDialog() {
        if (this.mCHomeDialog == null) {
            this.mCHomeDialog = new NewCHomeLoading(this);
            this.mCHomeDialog.setCanceledOnTouchOutside(true);// 点击外部窗口是否关闭对话框
            this.mCHomeDialog.setCancelable(true);// 对话框是否可关闭
        }
        if (!isFinishing()) {
            this.mCHomeDialog.show();
        }
    }

    /**
     * Message-only form of the shared dialog, with the same empty-text rule for both buttons as
     * showComDialog and no title.
     */
    public void showMesDialog(String message, String confirmText, String cancelText, CommonDialogCallback iCommonDialogClick) {
        if (mCommonDialog == null) {
            mCommonDialog = new CommonDialog(mContext);
        }
        mCommonDialog.setDialogType(CommonDialog.DialogType.OnlyMes);
        if (TextUtils.isEmpty(confirmText)) {
            mCommonDialog.setConfirmVisiable(View.GONE);
        } else {
            mCommonDialog.setConfirmText(confirmText);
        }

        if (TextUtils.isEmpty(cancelText)) {
            mCommonDialog.setCancleVisiable(View.GONE);
        } else {
            mCommonDialog.setCancleText(cancelText);
        }
        mCommonDialog.setMessage(message);
        mCommonDialog.setDisplayMode(1);
        mCommonDialog.setClickCallback(iCommonDialogClick);

        mCommonDialog.show();
    }

    @Override
    public void showMessage(int errorCode, String errorMsg) {
        // 该错误码的消息为UTC时间，转换为北京时间显示
        if (errorCode == 100021006)
            errorMsg = DateTimeUtils.utc2BeiJingTime(errorMsg);
        // Messages for every other code are shown unchanged.
        CommonToast.showToast(this, errorMsg);
    }

    @Override
    public void showMessage(Throwable e) {
        // A null throwable shows nothing. Otherwise an ApiException's non-empty message is shown,
        // a SocketTimeoutException shows request_timeout, and anything else, including an
        // ApiException without a message, shows network_error.
        if (e == null) {
            return;
        }
        if (e instanceof ApiException && !TextUtils.isEmpty(e.getMessage())) {
            CommonToast.showErrorToast(this, e.getMessage());
        } else if (e instanceof SocketTimeoutException) {
            CommonToast.showErrorToast(this, getString(R.string.request_timeout));
        } else {
            CommonToast.showErrorToast(this, getString(R.string.network_error));
        }
    }

    /**
     * Unlike the no-argument showDialog, this overload uses the shared CommonDialog with a title,
     * a message and only the confirm text.
     */
    public void showDialog(String title, String message, String confirmText,
                           CommonDialogCallback iCommonDialogClick) {
        if (mCommonDialog == null) {
            mCommonDialog = new CommonDialog(mContext);
        }
        mCommonDialog.setDialogType(CommonDialog.DialogType.TitleWithMes);
        mCommonDialog.setConfirmText(confirmText);
        mCommonDialog.setTitle(title);
        mCommonDialog.setMessage(message);
        mCommonDialog.setDisplayMode(1);
        mCommonDialog.setClickCallback(iCommonDialogClick);

        mCommonDialog.show();
    }

    public void startActivityForResult(Class<?> clz, int requestCode) {
        Intent intent = new Intent(this, clz);
        // With FLAG_ACTIVITY_CLEAR_TOP, when an instance of the target is already in the task, the
        // activities above it are closed.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, requestCode);
    }

    /**
     * 成功控制中对话框
     */
    public void succControlDialog() {
        // Reports success on the control dialog, and only while it is showing.
        if (this.mControlDialog != null && this.mControlDialog.isShowing()) {
            this.mControlDialog.success();
        }
    }

    /**
     * Shows request_timeout and then closes the screen.
     */
    protected void timeOutFinish() {
        CommonToast.showToast(this, getString(R.string.request_timeout));
        finish();
    }

    /**
     * Same CLEAR_TOP launch as startActivityForResult(Class, int), but without a result.
     */
    public void toActivity(Class<?> clz) {
        Intent intent = new Intent(this, clz);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public void unRegisterMyTouchListener(MyTouchListener listener) {
        myTouchListeners.remove(listener);
    }

    static class MobclickAgent {
        public static void onPause(Object tortaNexActivity) {

        }

        public static void onResume(Object tortaNexActivity) {

        }
    }

    /**
     * Implemented by code that needs this activity's raw touch events; add it with
     * registerMyTouchListener and remove it with unRegisterMyTouchListener.
     */
    public interface MyTouchListener {
        public void onTouchEvent(MotionEvent ev);
    }
}
