/*
 * Binds goods into a single-layout recycler list and runs a per-row countdown for items that end
 * within a day. Each bind first cancels the Subscription stored in the countdown view's tag, so a
 * recycled row stops ticking for the item it showed before. Items with no end time, or with 86400
 * seconds or more left, hide the countdown; items past their end show an off-shelf message.
 * Otherwise an Rx interval emits the remaining seconds once a second on the main thread, and
 * updateCountdown renders them as HH:mm:ss, switching to an expiry text at zero.
 */
package com.calsalio.appliances.integral.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.appliances.common.utils.DateUtil;
import com.calsalio.appliances.integral.R;
import com.calsalio.appliances.integral.model.GoodBean;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;

public class IntegralAdapter extends HelperRecyclerViewAdapter {

    public IntegralAdapter(Context context) {
        super(context, R.layout.item_integral_record);
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int viewType, Object data) {
        bindGoods(viewHolder, viewType, (GoodBean) data);
    }

    protected void bindGoods(HelperRecyclerViewHolder holder, int position, GoodBean data) {
        String showUrl = data.getShowUrl();
        SimpleDraweeView icon = (SimpleDraweeView) holder.getView(R.id.list_icon);
        // A null URI is set for an empty URL, so a recycled row drops the previous item's image.
        icon.setImageURI(TextUtils.isEmpty(showUrl) ? null : Uri.parse(showUrl));
        holder.setText(R.id.list_title, data.getName());
        holder.setText(R.id.list_content, data.getShowPoint());
        holder.setText(R.id.list_collect_num, data.getShowExchangeTime());
        holder.setText(R.id.list_store_num, String.valueOf(data.getStore()));
        // The quick-exchange badge shows only when the flag equals 1.
        holder.setVisible(R.id.iv_purchase, data.getQuickExchange() == 1);
        /**
         * 结束倒计时
         */
        View timeView = holder.getView(R.id.tv_time_remaining);
        // The tag keyed by the view's own id holds the running countdown; it is cancelled and
        // cleared before deciding whether to start a new one.
        Object previous = timeView.getTag(R.id.tv_time_remaining);
        if (previous instanceof Subscription) {
            ((Subscription) previous).unsubscribe();
        }
        timeView.setTag(R.id.tv_time_remaining, null);
        try {
            // A zero end time is sent through the catch block, which hides both countdown views.
            if (data.getEndTime() == 0) {
                throw new Exception("结束时间为0");
            }
            Date date = DateUtil.getUtcDate();
            long nowTime = date.getTime();
            // Example: an end time 90 000 ms ahead gives remain 90; one two days ahead gives
            // 172800, which fails the check below and hides the countdown.
            int remain = (int) ((data.getEndTime() - nowTime) / 1000);
            if (remain < 86400) {
                if (remain > 0) {
                    holder.setVisible(R.id.tv_time_remaining, true);
                    holder.setVisible(R.id.tv_time_tip, true);
                    // The interval emits 0, 1, 2 and so on, starting at once; take(remain + 1)
                    // with the map yields remain down to 0. Example: remain 3 gives 3, 2, 1, 0
                    // over about three seconds.
                    Subscription subscription = Observable.interval(0, 1, TimeUnit.SECONDS)
                            .take(remain + 1).map(t -> {
                        return remain - t;
                    }).compose(RxSchedulers.io_main())
                            .subscribe(t -> updateCountdown(holder, t));
                    // Stored so the next bind of this view can unsubscribe it.
                    timeView.setTag(R.id.tv_time_remaining, subscription);
                } else {
                    holder.setVisible(R.id.tv_time_tip, false);
                    holder.setVisible(R.id.tv_time_remaining, true);
                    holder.setText(R.id.tv_time_remaining, "商品已下架");
                }
            } else {
                holder.setVisible(R.id.tv_time_remaining, false);
                holder.setVisible(R.id.tv_time_tip, false);
            }
        } catch (Exception e) {
            // Any exception in the block, including the zero end time, hides both countdown views.
            e.printStackTrace();
            holder.setVisible(R.id.tv_time_tip, false);
            holder.setVisible(R.id.tv_time_remaining, false);
        }
    }

    private void updateCountdown(HelperRecyclerViewHolder holder, Long t) {
        // Zero is the last value emitted, so the expiry text replaces the timer and stays.
        if (t == 0) {
            holder.setVisible(R.id.tv_time_tip, false);
            holder.setVisible(R.id.tv_time_remaining, true);
            holder.setText(R.id.tv_time_remaining, mContext.getString(R.string.goods_out_of_date));
            return;
        }
        // Example: t = 3725 gives hour 1, minute 2, second 5, shown as 01:02:05; since remain is
        // below 86400, hour stays under 24.
        int hour = (int) (t / 3600);
        int minute = (int) ((t % 3600) / 60);
        int second = (int) (t % 60);

        String hourStr = (hour < 10 ? "0" : "") + hour;
        String minuteStr = (minute < 10 ? "0" : "") + minute;
        String secondStr = (second < 10 ? "0" : "") + second;

        holder.setText(R.id.tv_time_remaining, hourStr.concat(":").concat(minuteStr).concat(":").concat(secondStr));
    }
}
