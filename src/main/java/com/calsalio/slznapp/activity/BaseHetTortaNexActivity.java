/*
 * Base class for the app's activities. It wraps each subclass view in a shared layout with a top
 * bar, attaches a presenter, and offers loading, control and message dialogs plus toast helpers.
 * onCreate fixes the order: beforeInitView, initView (which must return a non-null view),
 * presenter lookup through TUtil, an optional ShareManager when isNeedShare returns true, top bar
 * setup and title, then initData and initEvent. Registered touch listeners see each touch before
 * normal dispatch. On Android 8.0, translucent or floating activities have their orientation
 * cleared, and later orientation requests are dropped.
 */
package com.calsalio.slznapp.activity;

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

import com.calsalio.appliances.common.base.BaseTortaNexPresenter;
import com.calsalio.appliances.common.base.BaseTortaNexView;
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
import com.calsalio.slznapp.R;
import com.calsalio.ui.sdk.CommonDialog;
import com.calsalio.ui.sdk.CommonToast;
import com.calsalio.ui.sdk.CommonTopBar;
import com.calsalio.ui.sdk.callback.CommonDialogCallback;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

public abstract class BaseHetTortaNexActivity<T extends BaseTortaNexPresenter> extends HetBaseActivity implements View.OnClickListener, BaseTortaNexView, IShareCallback {
    /**
     * Registered through addTouchListener; each one receives every event that reaches
     * dispatchTouchEvent, before the views do.
     */
    public interface TouchListener {
        public void onTouchEvent(MotionEvent event);
    }

    /**
     * Created lazily by showDialog and set back to null by hideDialog, so the next showDialog
     * builds a fresh one.
     */
    private NewCHomeLoading loadingDialog;
    /**
     * Created once and reused; success and fail are forwarded only while it is showing.
     */
    private ControlLoading controlDialog;
    /**
     * Used by isDestroyed on API 19 and lower; it is set after super.onDestroy returns.
     */
    private boolean destroyed = false;
    /**
     * Shared by showDialog, showComDialog and showMesDialog. A later call reconfigures the
     * existing instance until dismissDialog sets the field to null.
     */
    public CommonDialog commonDialog;

    /**
     * Holds the view returned by initView; subclasses may also assign it inside initView.
     */
    protected View contentView;

    public FrameLayout baseContentView;

    /**
     * dispatchTouchEvent iterates over a copy, so a listener may add or remove listeners while
     * handling an event.
     */
    private ArrayList<TouchListener> touchListeners = new ArrayList<TouchListener>();
    /**
     * May be null; every use in this class checks before calling it.
     */
    protected T presenter;
    protected CommonTopBar topBar;
    protected ShareManager shareManager;
    /**
     * The Bundle passed to onCreate, kept for subclasses.
     */
    protected Bundle savedState;

    /**
     * Uses reflection to set the private mActivityInfo orientation to -1,
     * SCREEN_ORIENTATION_UNSPECIFIED. If the field can't be reached, it prints the stack trace and
     * returns false.
     */
    private boolean fixOrientation() {
        try {
            Field f = Activity.class.getDeclaredField("mActivityInfo");
            f.setAccessible(true);
            ActivityInfo p = (ActivityInfo) f.get(this);
            p.screenOrientation = -1;
            f.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void initPresenter() {
        if (presenter != null) {
            presenter.setActivity(this);
            presenter.setV(this);
        }
    }

    /**
     * Reads the internal Window styleable array and calls the hidden static
     * ActivityInfo.isTranslucentOrFloating on this theme's attributes. Any reflection failure
     * yields false.
     */
    private boolean isTranslucentOrFloating() {
        boolean isTranslucentOrFloating = false;
        try {
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable")
                    .getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating",
                    TypedArray.class);
            m.setAccessible(true);
            isTranslucentOrFloating = (boolean) m.invoke(null, ta);
            m.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }

    public void addTouchListener(TouchListener listener) {
        touchListeners.add(listener);
    }

    public void removeTouchListener(TouchListener listener) {
        touchListeners.remove(listener);
    }

    @Override
    public void close() {
        this.finish();
    }

    public void dismissControlDialog() {
        if (controlDialog != null && controlDialog.isShowing()) {
            controlDialog.dismiss();
        }
    }

    public void dismissDialog() {
        // Skipped while finishing, in which case the field keeps its dialog.
        if (commonDialog != null && !isFinishing()) {
            commonDialog.dismiss();
            commonDialog = null;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        for (TouchListener listener : new ArrayList<TouchListener>(touchListeners)) {
            listener.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Only a non-empty ApiException message is shown as it is. Any other error, or an ApiException
     * without a message, becomes the generic network error text.
     */
    public String handleException(Throwable e) {
        String msg = getString(R.string.network_error);
        if (e instanceof ApiException) {
            if (!TextUtils.isEmpty(e.getMessage())) {
                msg = e.getMessage();
            }
        }
        return msg;
    }

    /**
     * Ends the control dialog in its fail state instead of dismissing it.
     */
    public void hideControlDialog() {
        if (controlDialog != null && controlDialog.isShowing()) {
            controlDialog.fail();
        }
    }

    @Override
    public void hideDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * The default only warns when offline; subclasses call super and continue.
     */
    protected void initData() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            CommonToast.showToast(this, getString(R.string.network_error));
        }
    }

    protected void initEvent() {

    }

    protected abstract View initView(LayoutInflater inflater);

    protected boolean isNeedShare() {
        return false;
    }

    @Override
    public boolean isActive() {
        return !isDestroyed();
    }

    @Override
    public boolean isDestroyed() {
        // Above API 19 the framework answer is used; otherwise the flag set in onDestroy is
        // returned.
        if (Build.VERSION.SDK_INT > 19) {
            return super.isDestroyed();
        } else {
            return destroyed;
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(shareManager!=null) {
            shareManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    protected void beforeInitView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Done before super.onCreate, so the orientation is already cleared when the framework
        // sets up the activity.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O
                && isTranslucentOrFloating()) {
            // 清除透明或浮动主题 Activity 的方向设置
            fixOrientation();
        }
        super.onCreate(savedInstanceState);
        savedState = savedInstanceState;
        beforeInitView();
        LayoutInflater inflater = LayoutInflater.from(this);
        // Shared shell holding the top bar and the content container. It is inflated without a
        // parent and set as the content view below.
        View mainView = inflater.inflate(R.layout.activity_het_base, null);
        contentView = initView(inflater);
        // A subclass that returns null stops creation here, before anything is added or shown.
        if (contentView == null) {
            throw new IllegalArgumentException("Activity should implement initView method and cannot return null");
        }
        baseContentView = mainView.findViewById(R.id.base_content_view);
        baseContentView.addView(contentView);
        setContentView(mainView);
        // The presenter is obtained after the view hierarchy exists and before initData, so
        // subclasses can use it there.
        presenter = (T) TUtil.getT(this, 0);
        initPresenter();

        if (isNeedShare()) {
            shareManager = new ShareManager(this);
            shareManager.setShareCallback(this);
        }

        // topBar is null until this point, so earlier setTitle calls only set the window title.
        topBar = mainView.findViewById(R.id.tophead);
        topBar.applyDefaultStyle();
        topBar.setIsTint(true);
        ScreenUtils.initStatusBarColorTransparent1(this, false);
        // Re-applies the activity label so it lands in the top bar.
        setTitle(getTitle());

        // Runs last, when views, presenter, share manager and top bar are all in place.
        initData();
        initEvent();
    }

    @Override
    protected void onDestroy() {
        // Dialogs are dismissed before super.onDestroy so that none stays attached to the
        // destroyed window.
        hideDialog();
        dismissControlDialog();
        if (commonDialog != null) {
            commonDialog.dismiss();
        }
        super.onDestroy();
        // Set after super.onDestroy, so on old SDKs isDestroyed still returns false while the
        // framework destroy runs.
        destroyed = true;
        if (presenter != null) {
            presenter.onDestroy();
        }
        if (shareManager != null) {
            shareManager.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each pause records the class name as a page name, and each resume records it as a
        // fragment name.
        Hetlogmanager.getInstance().recordPageName(getClass().getName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        Hetlogmanager.getInstance().recordFragmentName(this.getClass().getName());
        if (shareManager != null) {
            // The share listener is set again on every resume while sharing is enabled.
            shareManager.setShareListener();//分享监听
        }
    }

    @Override
    public void onShareCancel(CommonSharePlatform platform, String result) {
    }

    @Override
    public void onShareFailure(CommonSharePlatform platform, String result) {
        tips(result);
    }

    @Override
    public void onShareSuccess(CommonSharePlatform platform, String result) {
        // Besides the toast, a successful share is broadcast as "share_success" with a null
        // payload.
        RxManage.getInstance().post("share_success",null);
        tips(result);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The presenter's onStart runs after the activity's own onStart.
        TUtil.setActivity(this, 0);
        if (presenter != null) {
            presenter.onStart();
        }
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Android 8.0 上透明或浮动主题的 Activity 不设置方向
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O
                && isTranslucentOrFloating()) {
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // With a top bar, the title is shown there and the window title is then cleared to null.
        if (topBar != null) {
            topBar.setTitle(title.toString());
            super.setTitle(null);
        }
    }

    /**
     * Title-and-message dialog in which an empty or null button text hides that button.
     */
    public void showComDialog(String title, String str, String okConfirm, String noConfirm, CommonDialogCallback callback) {
        if (commonDialog == null) {
            commonDialog = new CommonDialog(mContext);
        }
        commonDialog.setDialogType(CommonDialog.DialogType.TitleWithMes);
        if (TextUtils.isEmpty(okConfirm)) {
            commonDialog.setConfirmVisiable(View.GONE);
        } else
            commonDialog.setConfirmText(okConfirm);

        if (TextUtils.isEmpty(noConfirm)) {
            commonDialog.setCancleVisiable(View.GONE);
        } else
            commonDialog.setCancleText(noConfirm);

        commonDialog.setTitle(title);
        commonDialog.setMessage(str);
        commonDialog.setMessageGravity(1);
        commonDialog.setDialogCallback(callback);
        commonDialog.show();
    }

    public void showControlDialog() {
        // Built once and cancelable by back or an outside touch; it is not shown while finishing.
        if (controlDialog == null) {
            controlDialog = new ControlLoading(this);
            controlDialog.setCanceledOnTouchOutside(true);
            controlDialog.setCancelable(true);
        }
        if (!isFinishing()) {
            controlDialog.show();
        }
    }

    @Override
    public void showDialog() {
        if (loadingDialog == null) {
            loadingDialog = new NewCHomeLoading(this);
            loadingDialog.setCanceledOnTouchOutside(true);
            loadingDialog.setCancelable(true);
        }
        if (!isFinishing()) {
            loadingDialog.show();
        }
    }

    /**
     * Same as showComDialog but without a title.
     */
    public void showMesDialog(String str, String okConfirm, String noConfirm, CommonDialogCallback callback) {
        if (commonDialog == null) {
            commonDialog = new CommonDialog(mContext);
        }
        commonDialog.setDialogType(CommonDialog.DialogType.OnlyMes);
        if (TextUtils.isEmpty(okConfirm)) {
            commonDialog.setConfirmVisiable(View.GONE);
        } else
            commonDialog.setConfirmText(okConfirm);

        if (TextUtils.isEmpty(noConfirm)) {
            commonDialog.setCancleVisiable(View.GONE);
        } else
            commonDialog.setCancleText(noConfirm);

        commonDialog.setMessage(str);
        commonDialog.setMessageGravity(1);
        commonDialog.setDialogCallback(callback);
        commonDialog.show();
    }

    @Override
    public void showMessage(int code, String msg) {
        // For this one code, the message text is passed through DateTimeUtils.utc2BeiJingTime
        // before the toast.
        if (code == 100021006) {
            msg = DateTimeUtils.utc2BeiJingTime(msg);
        }
        CommonToast.showToast(this, msg);
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP brings forward an instance already on the back stack and finishes
     * the activities above it.
     */
    public void startActivityForResult(Class<?> clazz, int code) {
        Intent intent = new Intent(this, clazz);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, code);
    }

    public void succControlDialog() {
        if (controlDialog != null && controlDialog.isShowing()) {
            controlDialog.success();
        }
    }

    /**
     * Shows the timeout toast and closes the screen.
     */
    protected void timeOutFinish() {
        CommonToast.showToast(this, getString(R.string.request_timeout));
        finish();
    }

    public void toActivity(Class<?> activity) {
        Intent intent = new Intent(this, activity);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void showMessage(Throwable e) {
        // null is ignored. Timeouts get their own text, and any other error without an
        // ApiException message gets the network text.
        if (e != null) {
            if (e instanceof ApiException && !TextUtils.isEmpty(e.getMessage())) {
                CommonToast.showDefaultToast(this, e.getMessage());
            } else if (e instanceof SocketTimeoutException) {
                CommonToast.showDefaultToast(this, getString(R.string.request_timeout));
            } else {
                CommonToast.showDefaultToast(this, getString(R.string.network_error));
            }
        }
    }

    public void showDialog(String title, String str, String confirm, CommonDialogCallback callback) {
        if (commonDialog == null) {
            commonDialog = new CommonDialog(mContext);
        }
        // Only the confirm text is set here; the cancel button is not touched.
        commonDialog.setDialogType(CommonDialog.DialogType.TitleWithMes);
        commonDialog.setConfirmText(confirm);
        commonDialog.setTitle(title);
        commonDialog.setMessage(str);
        commonDialog.setMessageGravity(1);
        commonDialog.setDialogCallback(callback);
        commonDialog.show();
    }
}
