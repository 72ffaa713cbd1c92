/*
 * Binds exchange-history records into a recycler list with two row layouts, chosen from each
 * record's type. checkLayout maps type 1 to the first layout given to the super constructor and
 * type 2 to the second, and HelperBindData then fills the row with the local order time, image,
 * name and points. Plain goods rows show a delivery status; ticket rows show the ticket code if
 * one exists. The ticket row's copy button puts that code on the system clipboard and shows a
 * toast.
 */
package com.calsalio.appliances.integral.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.appliances.common.utils.DateUtil;
import com.calsalio.appliances.integral.R;
import com.calsalio.appliances.integral.model.ExchangeRecordBean;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.ui.sdk.CommonToast;

import java.util.Date;

public class ExchangeRecordAdapter extends HelperRecyclerViewAdapter {
    private Context context;

    public ExchangeRecordAdapter(Context context) {
        // Layout order matters: index 0 is the plain-goods row and index 1 the code row, matching
        // getLayoutIndex.
        super(context, R.layout.item_exchange_history, R.layout.item_code_exchange_history);
        this.context = context;
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int viewType, Object data) {
        bindRecord(viewHolder, viewType, (ExchangeRecordBean) data);
    }

    protected void bindRecord(HelperRecyclerViewHolder holder, int position, ExchangeRecordBean data) {
        // The order time is formatted, parsed back, shifted by DateUtil.getLocalDate and formatted
        // again; the pattern has no seconds, so the first round trip drops them.
        String timeStr = DateUtil.format(new Date(data.getOrderTime()), "yyyy年MM月dd日 HH:mm");
        Date date = DateUtil.parse(timeStr, "yyyy年MM月dd日 HH:mm");
        Date localDate = DateUtil.getLocalDate(date);
        String localTimeStr = DateUtil.format(localDate, "yyyy年MM月dd日 HH:mm");
        holder.setText(R.id.tv_date, localTimeStr);

        String showUrl = data.getGoodUrl();
        SimpleDraweeView icon = (SimpleDraweeView) holder.getView(R.id.good_icon);
        // A null URI is set for an empty URL, so a recycled row does not keep the previous
        // record's image.
        icon.setImageURI(TextUtils.isEmpty(showUrl) ? null : Uri.parse(showUrl));
        holder.setText(R.id.good_name, data.getGoodName());

        holder.setText(R.id.good_integral, data.getShowPoint());
        // type = 1 表示普通商品
        if (data.getType() == 1) {
            // Type 1 rows are enabled and type 2 rows disabled; any other type leaves the enabled
            // state the recycled view already had.
            holder.getConvertView().setEnabled(true);
            holder.setText(R.id.tv_status, data.getDeliveryStatusStr());
        }

        // type = 2 是票商品, 绑定票号码，如果没兑换则不显示票码
        if (data.getType() == 2) {
            holder.getConvertView().setEnabled(false);
            String exchangeCode = data.getExchangeCode();
            // A null code clears the text and hides the copy button, so a recycled row shows no
            // other record's code; an empty code is still shown after the label.
            if (exchangeCode == null) {
                holder.setText(R.id.tv_code, "");
                holder.setVisible(R.id.tv_copy_code, false);
            } else {
                holder.setText(R.id.tv_code, mContext.getString(R.string.ticket_code).concat(":").concat(exchangeCode));
                holder.setVisible(R.id.tv_copy_code, true);
                // The lambda captures this record, so the copy uses the code of the row as last
                // bound.
                holder.setOnClickListener(R.id.tv_copy_code, v -> {
                    copyExchangeCode(data, v);
                });
            }
        }
    }

    private void copyExchangeCode(ExchangeRecordBean data, View v) {
        ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip label is a fixed string; only the code text is copied.
        ClipData clip = ClipData.newPlainText("Label", data.getExchangeCode());// 创建普通字符型ClipData
        clipboard.setPrimaryClip(clip);// 将ClipData内容放到系统剪贴板里。
        CommonToast.showToast(mContext, mContext.getString(R.string.copy_success));
    }

    @Override
    public int checkLayout(Object o, int position) {
        return getLayoutIndex((ExchangeRecordBean) o, position);
    }

    public int getLayoutIndex(ExchangeRecordBean data, int position) {
        // Example: type 1 gives index 0 and type 2 gives 1; any other type gives an index outside
        // the two layouts passed to the constructor.
        return data.getType() - 1;
    }
}
