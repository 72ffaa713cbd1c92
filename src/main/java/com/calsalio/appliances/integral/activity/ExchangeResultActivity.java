/*
 * Shows the outcome of a goods exchange. Callers start it through startExchangeResultActivity and
 * pass either a serializable result bean or null. initData treats the presence of the bean as the
 * only sign of success: with a bean it shows the success icon, points spent, points remaining and
 * navigation buttons; without one it shows the failure icon and hides those sections. initData
 * reads the fields that initView binds from mView.
 */
package com.calsalio.appliances.integral.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.integral.R;
import com.calsalio.appliances.integral.model.ExchangeGoodsResultBean;

public class ExchangeResultActivity extends BaseTortaNexActivity {

    private LinearLayout mLlBottomContainer;
    private LinearLayout mLlIntegralInfo;
    private TextView mTvSendTips;
    private TextView mTvTips;
    private ImageView mIvIcon;
    private TextView mTvRemain;
    private TextView mTvConsume;

    /**
     * Passing null as resultBean is how a failed exchange is reported; GiftActivity.exchangeFailed
     * does this.
     */
    public static void startExchangeResultActivity(Context context, ExchangeGoodsResultBean resultBean) {
        Intent intent = new Intent(context, ExchangeResultActivity.class);
        // This key must match the one read in initData.
        intent.putExtra("ExchangeGoodsResultBean", resultBean);
        context.startActivity(intent);
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        // Assigns the base class's mView so the view lookups below search this inflated layout.
        mView = View.inflate(this, R.layout.activity_exchange_result, null);
        mIvIcon = (ImageView) mView.findViewById(R.id.iv_result_icon);
        mTvTips = (TextView) mView.findViewById(R.id.tv_result_tips);
        mLlIntegralInfo = (LinearLayout) mView.findViewById(R.id.ll_integral_info);
        mTvConsume = (TextView) mView.findViewById(R.id.tv_consume_integral);
        mTvRemain = (TextView) mView.findViewById(R.id.tv_remain_integral);
        mTvSendTips = (TextView) mView.findViewById(R.id.tv_send_tips);
        mLlBottomContainer = (LinearLayout) mView.findViewById(R.id.ll_bottom_container);
        return mView;
    }

    @Override
    protected void initData() {
        super.initData();
        ExchangeGoodsResultBean receiver = (ExchangeGoodsResultBean) getIntent().getSerializableExtra("ExchangeGoodsResultBean");
        // No other field is checked; any non-null bean produces the success screen.
        if (receiver != null) {
            mIvIcon.setImageResource(R.mipmap.exchange_success);
            mTvTips.setText(R.string.exchange_success);
            mLlIntegralInfo.setVisibility(View.VISIBLE);
            mTvSendTips.setVisibility(View.VISIBLE);
            mLlBottomContainer.setVisibility(View.VISIBLE);
            // Both counts are suffixed with the localized unit string.
            mTvConsume.setText(receiver.getPointCost() + getString(R.string.integral));
            mTvRemain.setText(receiver.getPointRest() + getString(R.string.integral));

            // The two buttons are wired only on success. On failure their container is hidden, so
            // they need no listeners.
            findViewById(R.id.tv_continue_exchange).setOnClickListener(v -> toActivity(IntegralMallActivity.class));
            findViewById(R.id.tv_exchange_record).setOnClickListener(v -> toActivity(ExchangeIntegralRecordActivity.class));
        } else {
            // The failure branch hides all three sections that the success branch shows, leaving
            // only the icon and the tip.
            mIvIcon.setImageResource(R.mipmap.exchange_fail);
            mTvTips.setText(R.string.exchange_fail);
            mLlIntegralInfo.setVisibility(View.GONE);
            mTvSendTips.setVisibility(View.GONE);
            mLlBottomContainer.setVisibility(View.GONE);
        }
    }
}
