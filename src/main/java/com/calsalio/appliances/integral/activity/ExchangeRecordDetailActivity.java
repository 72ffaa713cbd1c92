/*
 * Shows the details of one points-exchange record, fetched by an integer id taken from the
 * launching intent. initData binds every view, reads the id and then starts getRecordDetail. When
 * the request succeeds, the result is stored in singleRecordModel, refreshDetailView copies it
 * into the views, and dismissView(false) reveals the content. When the request fails, the content
 * is hidden and an error state is shown whose button repeats the same request, so retries run
 * through the same path.
 */
package com.calsalio.appliances.integral.activity;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.utils.DateUtil;
import com.calsalio.appliances.common.utils.PageStateHolder;
import com.calsalio.appliances.integral.R;
import com.calsalio.appliances.integral.api.IntegralApi;
import com.calsalio.appliances.integral.model.SingleRecordBean;

import java.net.SocketTimeoutException;
import java.util.Date;

public class ExchangeRecordDetailActivity extends BaseTortaNexActivity {

    private LinearLayout container;
    /**
     * Built with the base class's title view; dismissView depends on it, so it must exist before
     * the first request finishes.
     */
    private PageStateHolder mPageStateHolder;
    private TextView tv_date;
    private TextView tv_status;
    private SimpleDraweeView good_icon;
    private TextView good_name;
    private TextView good_integral;
    private TextView tv_show_name_and_phone;
    private TextView tv_address;
    private TextView expressName;
    private TextView expressOrder;
    private TextView orderNo;

    /**
     * Record id to request; it stays 0 when the intent carries no "id" extra, and 0 is still sent
     * to the API.
     */
    private int id;
    private SingleRecordBean singleRecordModel;

    @Override
    protected View initView(LayoutInflater inflater) {
        return View.inflate(this, R.layout.activity_exchange_record_detail, null);
    }

    @Override
    protected void initData() {
        super.initData();
        mPageStateHolder = new PageStateHolder(this, mTitleView);
        container = (LinearLayout) findViewById(R.id.container);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_status = (TextView) findViewById(R.id.tv_status);
        good_icon = (SimpleDraweeView) findViewById(R.id.good_icon);
        good_name = (TextView) findViewById(R.id.good_name);
        good_integral = (TextView) findViewById(R.id.good_integral);
        tv_show_name_and_phone = (TextView) findViewById(R.id.tv_show_name_and_phone);
        tv_address = (TextView) findViewById(R.id.tv_address);
        expressName = (TextView) findViewById(R.id.expressName);
        expressOrder = (TextView) findViewById(R.id.expressOrder);
        orderNo = (TextView) findViewById(R.id.tv_orderNo);

        // The id must be read before getRecordDetail, because the request captures it.
        id = getIntent().getIntExtra("id", 0);
        getRecordDetail();
    }


    private void getRecordDetail() {
        // The success and error lambdas both end in dismissView, so the page always leaves its
        // loading state.
        IntegralApi.getInstance().getUserExchangeRecord(id).subscribe(recordModelApiResult -> {
            singleRecordModel = recordModelApiResult.getData();
            refreshDetailView();
            dismissView(false);
        }, (e) -> {
            // A timeout calls timeOutFinish, but dismissView(true) still runs right after it.
            if (e instanceof SocketTimeoutException) {
                timeOutFinish();
            }
            dismissView(true);
        });
    }

    private void refreshDetailView() {
        // If the response has no data, the views keep their layout defaults, yet
        // dismissView(false) still shows the container.
        if (singleRecordModel != null) {
            // The order time is read as epoch milliseconds, formatted with the year-to-minute
            // pattern, parsed back, passed through getLocalDate and formatted again. The displayed
            // value therefore carries only year through minute.
            tv_date.setText(DateUtil.format(DateUtil.getLocalDate(DateUtil.parse(DateUtil.format(new Date(singleRecordModel.getOrderTime()), "yyyy年MM月dd日 HH:mm"), "yyyy年MM月dd日 HH:mm")), "yyyy年MM月dd日 HH:mm"));
            orderNo.setText(singleRecordModel.getOrderNum());
            tv_status.setText(singleRecordModel.getDeliveryStatusStr());
            String goodUrl = singleRecordModel.getGoodUrl();
            // A null or empty URL leaves the drawee's current image in place rather than clearing
            // it.
            if (!TextUtils.isEmpty(goodUrl)) {
                good_icon.setImageURI(Uri.parse(goodUrl));
            }
            good_name.setText(singleRecordModel.getGoodName());
            // The point count is followed by the localized unit string; for example, 500 becomes
            // "500" plus that unit.
            good_integral.setText(singleRecordModel.getGoodPoint() + getString(R.string.integral));
            tv_show_name_and_phone.setText(singleRecordModel.getReceiver() + "  " + singleRecordModel.getPhone());
            tv_address.setText(singleRecordModel.getAddress());
            // Only null falls back to the placeholder text. An empty string is shown as an empty
            // string.
            if(singleRecordModel.getExpressName()!=null){
                expressName.setText(singleRecordModel.getExpressName());
            }else {
                expressName.setText(getString(R.string.mo_deliver_record));
            }
            if(singleRecordModel.getExpressOrder()!=null){
                expressOrder.setText(singleRecordModel.getExpressOrder());
            }else {
                expressOrder.setText(getString(R.string.mo_deliver_record));
            }
        }

    }

    private void dismissView(boolean hasException) {
        if (hasException) {
            container.setVisibility(View.GONE);
            // Each tap on the error button calls getRecordDetail again with the same id.
            mPageStateHolder.setLoadState(PageStateHolder.LoadState.ERROR).setErrorButtonClickListener(view -> getRecordDetail());
        } else {
            container.setVisibility(View.VISIBLE);
            mPageStateHolder.setLoadState(PageStateHolder.LoadState.SUCCESS);
        }
    }
}
