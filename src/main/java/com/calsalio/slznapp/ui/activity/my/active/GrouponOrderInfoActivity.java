/*
 * Fetches and displays the order number and shipping details of a group-purchase order identified
 * by the "activity_id" extra. initData passes the extra to IntegralApi; a successful response goes
 * to showOrderInfo, and an error is printed and shown in a toast. The views are filled only when
 * the result reports ok, so a response that is not ok leaves the inflated layout unchanged.
 */
package com.calsalio.slznapp.ui.activity.my.active;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.integral.api.IntegralApi;
import com.calsalio.appliances.integral.model.ExpressBean;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.slznapp.R;

/**
 * 团购订单物流信息
 */

public class GrouponOrderInfoActivity extends BaseTortaNexActivity {

    private TextView orderNumView;
    private TextView expressInfoView;
    private TextView expressNumView;

    public static void start(Context context, String activityId){
        Intent intent = new Intent(context,GrouponOrderInfoActivity.class);
        intent.putExtra("activity_id",activityId);
        context.startActivity(intent);
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        mView = View.inflate(this,R.layout.activity_groupon_order_info,null);
        orderNumView = mView.findViewById(R.id.tv_order_num);
        expressInfoView = mView.findViewById(R.id.tv_express_info);
        expressNumView = mView.findViewById(R.id.tv_express_num);
        return mView;
    }

    @Override
    protected void initData() {
        super.initData();

        // A missing extra reaches the request as null.
        loadOrderInfo(getIntent().getStringExtra("activity_id"));

    }

    private void loadOrderInfo(String activityId) {
        // Errors are printed and shown to the user; the views keep the text they were
        // inflated with.
        IntegralApi.getInstance().getGroupOrderInfo(activityId)
                .subscribe(result -> {
                    showOrderInfo(result);
                },throwable -> {
                    throwable.printStackTrace();
                    // Falls back to toString when the throwable has no message, so the toast never
                    // gets null text.
                    String message = throwable.getMessage() != null ? throwable.getMessage() : throwable.toString();
                    Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                });
    }

    private void showOrderInfo(ApiResult<ExpressBean> result) {
        if (result.isOk()){
            ExpressBean expressBean = result.getData();
            // The bean is used without a null check, so an ok result is expected to carry data.
            orderNumView.setText(String.format(getString(R.string.order_number), expressBean.getOrderId()));

            // As on the redemption screen, the carrier and tracking number lines are hidden
            // together when either value is null.
            if (expressBean.getExpressName() == null || expressBean.getExpressNo() == null) {
                expressInfoView.setVisibility(View.GONE);
                expressNumView.setVisibility(View.GONE);
            } else {
                expressInfoView.setText(String.format(getString(R.string.express_info), expressBean.getExpressName()));
                expressNumView.setText(String.format(getString(R.string.express_number), expressBean.getExpressNo()));
            }
        }
    }
}
