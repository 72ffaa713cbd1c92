/*
 * Binds one card per family member showing avatar, nickname, a sleep summary and a health summary,
 * and routes taps either to web pages or to device binding. HelperBindData delegates to
 * bindMemberPlaceholder, which sets the avatar and name, calls bindSleepInfo and bindHealthItems,
 * and attaches the two click handlers. Each web page is opened only after the member's id is
 * stored in the shared UserIdManager, with a URL built by HostManager and shown in
 * CommonH5Activity. Tapping sleep data for a member without devices instead starts DeviceManager
 * binding, whose success callback opens BindSuccessActivity with the bound device.
 */
package com.calsalio.slznapp.ui.adapter.elderlyroom;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.appliances.common.manager.DeviceManager;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.photoskin.manager.UserIdManager;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.utils.HostManager;
import com.calsalio.slznapp.model.elderlyroom.HealthItemBean;
import com.calsalio.slznapp.model.member.FamilyMemberNewBean;
import com.calsalio.slznapp.model.member.SleepDataBean;
import com.calsalio.slznapp.activity.CommonH5Activity;
import com.calsalio.slznapp.activity.BindSuccessActivity;

import java.math.BigDecimal;
import java.util.ArrayList;

public class ElderlyMemberDataAdapter extends HelperRecyclerViewAdapter<FamilyMemberNewBean> {

    public ElderlyMemberDataAdapter(Context context) {
        super(context, R.layout.item_elderlyroom_member_data);
    }

    /**
     * Shared by every row; after a successful bind it opens the success screen for the DeviceBean
     * that DeviceManager returns.
     */
    DeviceManager.DeviceBindCallback bindCallBack = new DeviceManager.DeviceBindCallback() {
        @Override
        public void onSuccess(DeviceBean bean) {
            BindSuccessActivity.start(mContext, bean);
        }

        @Override
        public void onFailed(Throwable throwable) {
        }
    };

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder holder, int position, FamilyMemberNewBean item) {
        bindMemberPlaceholder(holder, position, item);
    }

    /**
     * Sets every view of the row on each call, so a recycled view holder carries nothing over from
     * the member it showed before.
     */
    protected void bindMemberPlaceholder(HelperRecyclerViewHolder holder, int position, FamilyMemberNewBean item) {
        SimpleDraweeView headSelect = holder.getView(R.id.sdv_member_icon);
        // An empty URL clears the image view.
        if (!TextUtils.isEmpty(item.getHeadPictureUrl())) {
            headSelect.setImageURI(Uri.parse(item.getHeadPictureUrl()));
        } else {
            headSelect.setImageURI((Uri) null);
        }
        holder.setText(R.id.tv_member_name, item.getNickName());

        bindSleepInfo(holder, item);

        bindHealthItems(holder, item);

        // Listeners are replaced on every bind and capture this item, so a tap acts on the member
        // this row was last bound to; the holder's setOnClickListener returns the holder, which
        // allows the chain.
        holder.setOnClickListener(R.id.ll_sleep_data, (view) -> {
            openSleepData(item, view);

        }).setOnClickListener(R.id.ll_health_data, (view) -> {
            openHealthData(item, view);
        });
    }

    private void openSleepData(FamilyMemberNewBean item, View view) {
        // Having devices decides between the web sleep page and device binding; the page URL
        // carries the member's user id as its id query parameter.
        if (item.isHasDevices()) {
            // Stores the member's id in the UserIdManager singleton before opening the page,
            // replacing any id set by an earlier tap.
            UserIdManager.getInstance().setUserId(item.getUserId());
            CommonH5Activity.start(mContext, HostManager.getInstance().getH5Url("/chome/smarthome/#/data/sleep?id=" + item.getUserId()));
        } else {
            // no device yet: start binding one
            DeviceManager.getInstance().bindDevice((Activity) mContext, bindCallBack);
        }
    }


    /**
     * Unlike the sleep page, the health page opens whether or not the member has devices, with the
     * same id handoff first.
     */
    private void openHealthData(FamilyMemberNewBean item, View view) {
        UserIdManager.getInstance().setUserId(item.getUserId());
        CommonH5Activity.start(mContext, HostManager.getInstance().getH5Url("/chome/smarthome/#/data/health?id=" + item.getUserId()));
    }

    /**
     * Four outcomes. No device shows grey add-device prompts. A device with neither rate shows a
     * grey no-report message. Otherwise the texts turn darker, each present rate is formatted and
     * a missing one is hidden. A device with a null sleepDataBean shows the grey no-report message.
     */
    private void bindSleepInfo(HelperRecyclerViewHolder holder, FamilyMemberNewBean item) {
        // Both rate views are made visible first because a recycled row may have had one hidden by
        // an earlier member with only one rate.
        holder.setVisible(R.id.tv_breathRate, true);
        holder.setVisible(R.id.tv_heartRate, true);
        if (item.isHasDevices()) {
            SleepDataBean sleepDataBean = item.getSleepDataBean();
            if (sleepDataBean != null) {
                String breathRate = sleepDataBean.getBreathRate();
                String heartRate = sleepDataBean.getHeartRate();

                // TextUtils.isEmpty treats null and "" alike, so a rate that is null or empty
                // counts as missing.
                if (TextUtils.isEmpty(breathRate) && TextUtils.isEmpty(heartRate)) {
                    holder.setText(R.id.tv_breathRate, mContext.getString(R.string.string_no_sleep_report));
                    holder.setText(R.id.tv_heartRate, mContext.getString(R.string.string_report));
                    holder.setTextColor(R.id.tv_breathRate, mContext.getResources().getColor(R.color.color_c6c6c6));
                    holder.setTextColor(R.id.tv_heartRate, mContext.getResources().getColor(R.color.color_c6c6c6));
                } else {
                    holder.setTextColor(R.id.tv_breathRate, mContext.getResources().getColor(R.color.color_848484));
                    holder.setTextColor(R.id.tv_heartRate, mContext.getResources().getColor(R.color.color_848484));
                    if (!TextUtils.isEmpty(breathRate)) {
                        // The rate string is inserted as-is through the resource's format pattern;
                        // for example breathRate "16" fills its placeholder with 16.
                        holder.setText(R.id.tv_breathRate, String.format(mContext.getString(R.string.string_breathRate), breathRate));
                    } else {
                        holder.setVisible(R.id.tv_breathRate, false);
                    }

                    if (!TextUtils.isEmpty(heartRate)) {
                        holder.setText(R.id.tv_heartRate, String.format(mContext.getString(R.string.string_heartRate), heartRate));
                    } else {
                        holder.setVisible(R.id.tv_heartRate, false);
                    }
                }
            } else {
                holder.setText(R.id.tv_breathRate, mContext.getString(R.string.string_no_sleep_report));
                holder.setText(R.id.tv_heartRate, mContext.getString(R.string.string_report));
                holder.setTextColor(R.id.tv_breathRate, mContext.getResources().getColor(R.color.color_c6c6c6));
                holder.setTextColor(R.id.tv_heartRate, mContext.getResources().getColor(R.color.color_c6c6c6));
            }
        } else {
            holder.setTextColor(R.id.tv_breathRate, mContext.getResources().getColor(R.color.color_c6c6c6));
            holder.setTextColor(R.id.tv_heartRate, mContext.getResources().getColor(R.color.color_c6c6c6));
            holder.setText(R.id.tv_breathRate, mContext.getString(R.string.string_add_sleep_report));
            holder.setText(R.id.tv_heartRate, mContext.getString(R.string.string_Monitor));
        }
    }

    /**
     * Builds one text per tracked health item from the member's list. Each flag starts true and
     * turns false once its item has a non-empty count, so the three flags together tell whether
     * any of the three values exists.
     */
    private void bindHealthItems(HelperRecyclerViewHolder holder, FamilyMemberNewBean item) {
        ArrayList<HealthItemBean> healthItemBeans = item.getHealthItemBeans();

        StringBuilder cholesterolValue = new StringBuilder();
        StringBuilder lowPressureValue = new StringBuilder();
        StringBuilder highPressureValue = new StringBuilder();
        boolean isShowCholesterolValue = true;
        boolean isShowLowPressureValue = true;
        boolean isShowHighPressureValue = true;


        if (healthItemBeans != null && healthItemBeans.size() > 0) {

            for (HealthItemBean healthItemBean : healthItemBeans) {
                String result = healthItemBean.getCount();

                String listKey = healthItemBean.getListKey();
                // A null list key would throw here; keys other than the three below are ignored,
                // and a repeated key appends a second entry to the same builder with no separator.
                switch (listKey) {
                    case "lowPressure":
                        String lowPressureValueStr;
                        if (!TextUtils.isEmpty(result)) {
                            // Truncates toward zero to a whole number: a count of "85.7" becomes
                            // "85" and "-85.7" becomes "-85". A count that is not a decimal number
                            // throws NumberFormatException.
                            lowPressureValueStr = new BigDecimal(result).setScale(0, BigDecimal.ROUND_DOWN).toString();
                            // The text is name, range, a space, value and unit run together; with
                            // name "Low", range "(60-90)", count "85.7" and unit "mmHg" the line
                            // reads "Low(60-90) 85mmHg".
                            lowPressureValue.append(healthItemBean.getName())
                                    .append(healthItemBean.getRange()).append(" ")
                                    .append(lowPressureValueStr)
                                    .append(healthItemBean.getUnit());
                            isShowLowPressureValue = false;
                        } else {
                            // An empty count keeps the same layout but puts "-" where the value
                            // would be, and leaves the flag true.
                            lowPressureValue.append(healthItemBean.getName())
                                    .append(healthItemBean.getRange()).append(" ")
                                    .append("-")
                                    .append(healthItemBean.getUnit());
                        }

                        break;
                    case "heightPressure":
                        String highPressureValueStr;
                        if (!TextUtils.isEmpty(result)) {
                            highPressureValueStr = new BigDecimal(result).setScale(0, BigDecimal.ROUND_DOWN).toString();
                            highPressureValue.append(healthItemBean.getName())
                                    .append(healthItemBean.getRange()).append(" ")
                                    .append(highPressureValueStr)
                                    .append(healthItemBean.getUnit());
                            isShowHighPressureValue = false;
                        } else {
                            highPressureValue.append(healthItemBean.getName())
                                    .append(healthItemBean.getRange()).append(" ")
                                    .append("-")
                                    .append(healthItemBean.getUnit());
                        }
                        break;
                    case "totalCholesterol":
                        // Cholesterol is shown exactly as received, without the truncation applied
                        // to the pressures.
                        if (!TextUtils.isEmpty(result)) {
                            cholesterolValue.append(healthItemBean.getName())
                                    .append(healthItemBean.getRange()).append(" ")
                                    .append(result)
                                    .append(healthItemBean.getUnit());
                            isShowCholesterolValue = false;
                        } else {
                            cholesterolValue.append(healthItemBean.getName())
                                    .append(healthItemBean.getRange()).append(" ")
                                    .append("-")
                                    .append(healthItemBean.getUnit());
                        }
                        break;
                }
            }
        }

        // True when the list is null or empty or none of the three items has a count; the card
        // then shows a grey fetch prompt instead of placeholders.
        if (isShowCholesterolValue && isShowLowPressureValue && isShowHighPressureValue) {
            holder.setText(R.id.tv_cholesterol, "去获取");
            holder.setText(R.id.tv_lowPressure, mContext.getResources().getString(R.string.health_report));
            // Cleared so a recycled row does not keep the high-pressure text of a previous member.
            holder.setText(R.id.tv_heightPressure, "");
            holder.setTextColor(R.id.tv_cholesterol, mContext.getResources().getColor(R.color.color_c6c6c6));
            holder.setTextColor(R.id.tv_lowPressure, mContext.getResources().getColor(R.color.color_c6c6c6));
            holder.setTextColor(R.id.tv_heightPressure, mContext.getResources().getColor(R.color.color_c6c6c6));
        } else {
            // At least one value exists, so all three texts are shown darker; an item absent from
            // the list shows an empty string and an item without a count shows its "-" line.
            holder.setTextColor(R.id.tv_cholesterol, mContext.getResources().getColor(R.color.color_848484));
            holder.setTextColor(R.id.tv_lowPressure, mContext.getResources().getColor(R.color.color_848484));
            holder.setTextColor(R.id.tv_heightPressure, mContext.getResources().getColor(R.color.color_848484));
            holder.setText(R.id.tv_cholesterol, cholesterolValue.toString());
            holder.setText(R.id.tv_lowPressure, lowPressureValue.toString());
            holder.setText(R.id.tv_heightPressure, highPressureValue.toString());
        }
    }


}
