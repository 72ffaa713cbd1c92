package com.calsalio.message.sdk.ui.base;

import android.os.Bundle;
import android.view.View;

import com.calsalio.basic.base.BaseActivity;
import com.calsalio.basic.base.BaseModel;
import com.calsalio.basic.base.BasePresenter;
import com.calsalio.message.sdk.R;
import com.calsalio.ui.sdk.CommonTopBar;
import com.calsalio.ui.sdk.CommonToast;

/**
 * Base of the message-centre screens: the layout and presenter of BaseActivity, the top bar (layout id tophead)
 * with a back arrow and the screen's title, and short tips.
 */
public abstract class BaseHetMessageActivity<T extends BasePresenter, E extends BaseModel> extends BaseActivity<T, E> {

    protected CommonTopBar tophead;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        tophead = (CommonTopBar) findViewById(R.id.tophead);
        if (tophead != null) {
            tophead.setUpNavigateMode();
            tophead.setLeftClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    protected void setTopTitle(String title) {
        if (tophead != null) {
            tophead.setTitle(title);
        }
    }

    public void tips(String msg) {
        CommonToast.showToast(this, msg);
    }

    /** Shows the back arrow on the top bar. */
    protected void setUpNavigateMode() {
        if (tophead != null) {
            tophead.setUpNavigateMode();
        }
    }

    /** Opens the target screen with the extras. */
    protected void jumpToTarget(Class<?> target, android.os.Bundle extras) {
        android.content.Intent intent = new android.content.Intent(this, target);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }
}
