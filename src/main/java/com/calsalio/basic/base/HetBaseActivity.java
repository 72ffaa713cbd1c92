/*
 * Base of all screens. It registers each screen with ActivityManager and subscribes to the logout
 * event, whose handler finishes the screen by default. On destroy it cancels everything in
 * mRxManage and unregisters the screen.
 */
package com.calsalio.basic.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.calsalio.basic.utils.ActivityManager;

/**
 * 全部界面的基类：登记到 {@link ActivityManager}；收到退出登录事件（{@link #EVENT_LOGIN_EXIT}）时调用
 * {@link #onLoginoutListener(String)}（默认关闭界面）；界面结束时取消 mRxManage 中的订阅。
 */
public class HetBaseActivity extends AppCompatActivity {

    /** 退出登录事件名 */
    public static final String EVENT_LOGIN_EXIT = "hetLoginExit";

    protected Context mContext;
    protected RxManage mRxManage = new RxManage();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        ActivityManager.getInstance().addActivity(this);
        // Adding the subscription to mRxManage means onDestroy cancels it. A non-null payload
        // reaches the handler as its string form, and a null payload stays null.
        mRxManage.add(RxBus.getInstance().register(EVENT_LOGIN_EXIT, o -> onLoginoutListener(o == null ? null : String.valueOf(o))));
    }

    /**
     * 退出登录时调用，默认关闭界面
     */
    protected void onLoginoutListener(String loginout) {
        finish();
    }

    /**
     * 提示文字
     */
    public void tips(String msg) {
        // A null message is skipped, and so is any message once the screen is finishing.
        if (msg != null && !isFinishing()) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    /**
     * 关闭界面
     */
    public void closeActivity() {
        finish();
    }

    @Override
    protected void onDestroy() {
        mRxManage.clear();
        ActivityManager.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
