/*
 * Shows a redemption result from the extras written by start. A failure sets only the failure
 * title, while a success shows either a code for a virtual item or the order and shipping details
 * for a physical one. The extra keys in start and initData must stay identical, because initData
 * reads them back by the same strings and falls back to false or null when a key is missing.
 * Tapping the title bar's left control opens MainActivity with the argument 1 instead of closing
 * this screen.
 */
package com.calsalio.slznapp.ui.activity.my.active;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.integral.model.ExpressBean;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.activity.MainActivity;

/**
 * 兑换成功
 */

public class ExpressInfoActivity extends BaseTortaNexActivity {

    private TextView tipView;
    private TextView orderNumView;
    private TextView expressInfoView;
    private TextView expressNumView;

    public static void start(Context context, boolean success, boolean isVirtual, String code, ExpressBean expressBean) {
        Intent intent = new Intent(context, ExpressInfoActivity.class);
        intent.putExtra("isVirtual", isVirtual);
        intent.putExtra("codeNum", code);
        intent.putExtra("ExpressBean", expressBean);
        intent.putExtra("success", success);
        context.startActivity(intent);
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        mView = View.inflate(this, R.layout.activity_redeem_success, null);
        tipView = mView.findViewById(R.id.tv_tip);
        orderNumView = mView.findViewById(R.id.tv_order_num);
        expressInfoView = mView.findViewById(R.id.tv_express_info);
        expressNumView = mView.findViewById(R.id.tv_express_num);
        return mView;
    }

    @Override
    protected void initData() {
        super.initData();

        // A missing "success" extra counts as failure, so the views stay as inflated and only the
        // title changes.
        if (getIntent().getBooleanExtra("success", false)) {
            setTitle(R.string.redeem_success);

            if (getIntent().getBooleanExtra("isVirtual", false)) {
                orderNumView.setVisibility(View.GONE);
                expressInfoView.setVisibility(View.GONE);
                expressNumView.setVisibility(View.GONE);

                // codeNum is null if the caller passed none, and String.format then writes the
                // text "null" into the tip.
                String codeNum = getIntent().getStringExtra("codeNum");
                tipView.setText(String.format(getString(R.string.code_number), codeNum));
            } else {
                orderNumView.setVisibility(View.VISIBLE);
                expressInfoView.setVisibility(View.VISIBLE);
                expressNumView.setVisibility(View.VISIBLE);

                tipView.setText(getString(R.string.send_out_tips));

                // This branch reads the bean without a null check, so a caller passing success
                // true and isVirtual false must supply a non-null ExpressBean.
                ExpressBean expressBean = (ExpressBean) getIntent().getSerializableExtra("ExpressBean");
                orderNumView.setText(String.format(getString(R.string.order_number), expressBean.getOrderId()));

                // The carrier name and tracking number are shown only as a pair: if either is null
                // both lines are hidden, while the order number line stays visible.
                if (expressBean.getExpressName() == null || expressBean.getExpressNo() == null) {
                    expressInfoView.setVisibility(View.GONE);
                    expressNumView.setVisibility(View.GONE);
                } else {
                    expressInfoView.setText(String.format(getString(R.string.express_info), expressBean.getExpressName()));
                    expressNumView.setText(String.format(getString(R.string.express_number), expressBean.getExpressNo()));
                }
            }
        } else {
            setTitle(R.string.redeem_failed);
        }


    }

    @Override
    protected void initEvent() {
        super.initEvent();

        mTitleView.setLeftOnClickListener(view -> returnToMain(view));
    }

    private void returnToMain(View view) {
        MainActivity.start(mContext, 1);
    }
}
