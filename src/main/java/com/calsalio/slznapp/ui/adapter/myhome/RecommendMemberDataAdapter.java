/*
 * Binds one card per family member: avatar, nickname, formatted birthday and four data categories
 * (sleep, health, beauty, sport), and sends each tap to a destination screen. bindMemberData reads
 * the member info and the flag info from a FamilyMemberWrapBean. The flag's business data decides
 * whether the data panel or the no-data panel is visible. Taps open H5 pages whose URLs come from
 * HostManager, open UserDataActivity, or start the device binding flow, whose success opens
 * BindSuccessActivity. updateMemberFlag lets a caller replace one member's flag info later and
 * redraw only that row.
 */
package com.calsalio.slznapp.ui.adapter.myhome;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.appliances.common.manager.DeviceManager;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.photoskin.manager.UserIdManager;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.utils.HostManager;
import com.calsalio.slznapp.model.member.BeautyDataBean;
import com.calsalio.slznapp.model.member.BusinessDataBean;
import com.calsalio.slznapp.model.member.FamilyMemberFlagBean;
import com.calsalio.slznapp.model.member.FamilyMemberNewBean;
import com.calsalio.slznapp.model.member.FamilyMemberWrapBean;
import com.calsalio.slznapp.model.member.HealthDataBean;
import com.calsalio.slznapp.model.member.MotionDataBean;
import com.calsalio.slznapp.model.member.SleepDataBean;
import com.calsalio.slznapp.activity.CommonH5Activity;
import com.calsalio.slznapp.activity.BindSuccessActivity;
import com.calsalio.slznapp.ui.activity.myhome.UserDataActivity;
import com.calsalio.slznapp.utils.TimeUtil;

public class RecommendMemberDataAdapter extends HelperRecyclerViewAdapter {

    /**
     * Used for strings, colours and activity launches. openSleepData casts it to Activity, so the
     * adapter must be built with an Activity context whenever the sleep tile can start device
     * binding.
     */
    private Context context;

    public RecommendMemberDataAdapter(Context context) {
        // Registers two layouts with the base adapter; checkLayout below chooses between them for
        // each item.
        super(context, R.layout.item_recommend_member_info, R.layout.view_empty_member_recommend);
        this.context = context;
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder helper, int position, Object item) {
        // Every item in the list must be a FamilyMemberWrapBean; any other type throws
        // ClassCastException here.
        bindMemberData(helper, position, (FamilyMemberWrapBean) item);
    }

    @Override
    public int checkLayout(Object item, int pos) {
        // Delegates to resolveLayoutType, which returns 1 for an item without member info and 0
        // otherwise.
        return resolveLayoutType((FamilyMemberWrapBean) item, pos);
    }

    protected void bindMemberData(HelperRecyclerViewHolder helper,
                                  int position, final FamilyMemberWrapBean item) {
        final LinearLayout llNoData = (LinearLayout) helper.getView(R.id.ll_no_data);
        final TextView tvAddData = (TextView) helper.getView(R.id.tv_add_data);
        final RelativeLayout relMemberData = (RelativeLayout) helper.getView(R.id.rel_member_data);

        // This is set on every bind, not only when the item is checked, so a recycled row never
        // keeps the resting tag of a previous member.
        helper.setVisible(R.id.tv_resting,item.isChecked());

        final FamilyMemberNewBean memberBean = item.getMemberInfo();
        // Without member info, the header and the four category tiles get no values and no
        // listeners; resolveLayoutType gives such items type 1.
        if (memberBean != null) {
            SimpleDraweeView sdvIcon = (SimpleDraweeView) helper.getView(R.id.sdv_member_icon);
            sdvIcon.setImageURI(memberBean.getHeadPictureUrl());
            helper.setText(R.id.tv_member_name, memberBean.getNickName());
            // formatBirthday returning null hides the birthday view rather than leaving an old
            // value in it.
            String birthday = TimeUtil.formatBirthday(memberBean.getBirthDate(), context);
            if (birthday == null) {
                helper.setVisible(R.id.tv_birthday, false);
            } else{
                helper.setVisible(R.id.tv_birthday, true);
                helper.setText(R.id.tv_birthday, birthday);
            }
            // Only the sleep tile receives the wrapper item, because its target depends on the
            // flag's enabled state at the moment of the tap.
            helper.setOnClickListener(R.id.rl_sleep, v -> openSleepData(item, memberBean, v));

            helper.setOnClickListener(R.id.rl_health, v -> openHealthData(memberBean, v));

            helper.setOnClickListener(R.id.rl_beauty, v -> openBeautyData(memberBean, v));

            helper.setOnClickListener(R.id.rl_sport, v -> openSportData(memberBean, v));
        }
        final FamilyMemberFlagBean flag = item.getFlagInfo();
        // With no flag info, both panels keep whatever visibility they already had.
        if (flag != null) {
            BusinessDataBean businessDataBean = flag.getBusinessData();
            // The flag is present but has no business data, so the no-data panel is shown and its
            // add button opens the member's data page.
            if (businessDataBean == null) {
                llNoData.setVisibility(View.VISIBLE);
                relMemberData.setVisibility(View.GONE);
                tvAddData.setOnClickListener(v -> openUserData(memberBean, v));
            } else {
                llNoData.setVisibility(View.GONE);
                relMemberData.setVisibility(View.VISIBLE);
                // 统计没有数据的分类数
                int sum = 0;
                // Each of the four categories below follows the same pattern. A non-empty label is
                // shown in the data colour. Otherwise a default string is shown in the placeholder
                // colour and sum grows by one.
                SleepDataBean sleepDataBean = businessDataBean.getSleepData();
                if (sleepDataBean != null && !TextUtils.isEmpty(sleepDataBean.getLableName())) {
                    // Commas become line breaks, so a label of "a,b" is shown as two lines, "a"
                    // and "b".
                    helper.setText(R.id.tv_sleep_flag, sleepDataBean.getLableName().replaceAll(",", "\n"));
                    helper.setTextColor(R.id.tv_sleep_flag, ContextCompat.getColor(context, R.color.color_848484));
                } else {
                    sum++;
                    // Only sleep has two placeholder texts. The flag's enabled state picks between
                    // them, the same state openSleepData uses to choose between the sleep page and
                    // device binding.
                    if (flag.isEnabled()) {
                        helper.setText(R.id.tv_sleep_flag, context.getString(R.string.default_sleep_flag1));
                        helper.setTextColor(R.id.tv_sleep_flag, ContextCompat.getColor(context, R.color.color_C6C6C6));
                    } else {
                        helper.setText(R.id.tv_sleep_flag, context.getString(R.string.default_sleep_flag));
                        helper.setTextColor(R.id.tv_sleep_flag, ContextCompat.getColor(context, R.color.color_C6C6C6));
                    }
                }
                HealthDataBean healthDataBean = businessDataBean.getHealthData();
                if (healthDataBean != null && !TextUtils.isEmpty(healthDataBean.getHealthValue())) {
                    helper.setText(R.id.tv_health_flag, healthDataBean.getHealthValue().replaceAll(",", "\n"));
                    helper.setTextColor(R.id.tv_health_flag, ContextCompat.getColor(context, R.color.color_848484));
                } else {
                    helper.setText(R.id.tv_health_flag, context.getString(R.string.default_health_flag));
                    helper.setTextColor(R.id.tv_health_flag, ContextCompat.getColor(context, R.color.color_C6C6C6));
                    sum++;
                }
                BeautyDataBean beautyDataBean = businessDataBean.getBeautyData();
                if (beautyDataBean != null && !TextUtils.isEmpty(beautyDataBean.getBeautyCode())) {
                    helper.setText(R.id.tv_beauty_flag, beautyDataBean.getBeautyCode().replaceAll(",", "\n"));
                    helper.setTextColor(R.id.tv_beauty_flag, ContextCompat.getColor(context, R.color.color_848484));
                } else {
                    helper.setText(R.id.tv_beauty_flag, context.getString(R.string.default_beauty_flag));
                    helper.setTextColor(R.id.tv_beauty_flag, ContextCompat.getColor(context, R.color.color_C6C6C6));
                    sum++;
                }
                MotionDataBean motionDataBean = businessDataBean.getMotionData();
                if (motionDataBean != null && !TextUtils.isEmpty(motionDataBean.getMotionType())) {
                    helper.setText(R.id.tv_sport_flag, motionDataBean.getMotionType().replaceAll(",", "\n"));
                    helper.setTextColor(R.id.tv_sport_flag, ContextCompat.getColor(context, R.color.color_848484));
                } else {
                    helper.setText(R.id.tv_sport_flag, context.getString(R.string.default_sport_flag));
                    helper.setTextColor(R.id.tv_sport_flag, ContextCompat.getColor(context, R.color.color_C6C6C6));
                    sum++;
                }
                // sum reaches 4 only when all four categories are empty. The card then falls back
                // to the no-data panel, as it does for missing business data, and the add button
                // opens UserDataActivity through openMemberDetail.
                if (sum == 4) {
                    llNoData.setVisibility(View.VISIBLE);
                    relMemberData.setVisibility(View.GONE);
                    tvAddData.setOnClickListener(v -> openMemberDetail(memberBean, v));
                }
            }
        }
        // This listener is set for every item, including items without member info.
        helper.setOnClickListener(R.id.tv_add_member, v -> addMember(v));
    }

    /**
     * Shared by every sleep tap that starts device binding. A successful bind opens
     * BindSuccessActivity with the bound device, and onFailed does nothing.
     */
    DeviceManager.DeviceBindCallback bindCallback = new DeviceManager.DeviceBindCallback() {
        @Override
        public void onSuccess(DeviceBean deviceBean) {
            BindSuccessActivity.start(context, deviceBean);
        }

        @Override
        public void onFailed(Throwable throwable) {
        }
    };

    //打开睡眠详情
    private void openSleepData(final FamilyMemberWrapBean item, FamilyMemberNewBean memberBean, View v) {
        // The flag is read from the item at tap time, so a flag replaced by updateMemberFlag is
        // seen even before the row is rebound.
        FamilyMemberFlagBean flag = item.getFlagInfo();
        if (flag != null && flag.isEnabled()){
            // The user id is stored in UserIdManager before the H5 page opens, and the same id is
            // also passed in the URL's id query parameter.
            UserIdManager.getInstance().setUserId(memberBean.getUserId());
            CommonH5Activity.start(context, HostManager.getInstance().getH5Url("/chome/smarthome/#/data/sleep?id=" + memberBean.getUserId()));
        }else {
            // This cast requires the adapter's context to be an Activity.
            DeviceManager.getInstance().bindDevice((Activity) context, bindCallback);
        }
    }

    //打开健康详情
    private void openHealthData(FamilyMemberNewBean memberBean, View v) {
        // Follows the same pattern as the sleep page: store the user id, then open the H5 path
        // with the id appended.
        UserIdManager.getInstance().setUserId(memberBean.getUserId());
        CommonH5Activity.start(context, HostManager.getInstance().getH5Url("/chome/smarthome/#/data/health?id=" + memberBean.getUserId()));
    }

    //打开美容详情
    private void openBeautyData(FamilyMemberNewBean memberBean, View v) {
        UserIdManager.getInstance().setUserId(memberBean.getUserId());
        CommonH5Activity.start(context, HostManager.getInstance().getH5Url("/chome/smarthome/#/data/beauty?id=" + memberBean.getUserId()));
    }

    //打开运动详情
    private void openSportData(FamilyMemberNewBean memberBean, View v) {
        UserIdManager.getInstance().setUserId(memberBean.getUserId());
        CommonH5Activity.start(context, HostManager.getInstance().getH5Url("/chome/smarthome/#/data/sport?id=" + memberBean.getUserId()));
    }

    //打开成员数据页面
    private void openUserData(FamilyMemberNewBean memberBean, View v) {
        // Used when the flag has no business data at all.
        UserDataActivity.start(context, memberBean);
    }

    //打开成员数据页面
    private void openMemberDetail(FamilyMemberNewBean memberBean, View v) {
        // Used when business data exists but all four categories are empty; it opens the same
        // UserDataActivity as openUserData.
        UserDataActivity.start(context, memberBean);
    }

    //添加家庭成员
    private void addMember(View v) {
        // Opens the add-member H5 page; no member data is passed to it.
        CommonH5Activity.start(context, HostManager.getInstance().getH5Url("/chome/smarthome/#/member/add"));
    }

    /**
     * Finds the first row whose member user id equals userId, stores the new flag on it and
     * rebinds only that row. If no row matches, nothing changes. getUserId is called on each item
     * until a match, so every item checked must have member info.
     */
    public void updateMemberFlag(FamilyMemberFlagBean flag, String userId) {
        for (int i = 0; i < mList.size(); i++) {
            if (((FamilyMemberWrapBean) mList.get(i)).getMemberInfo().getUserId().equals(userId)) {
                ((FamilyMemberWrapBean) mList.get(i)).setFlagInfo(flag);
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Returns type 1 for an item with no member info and 0 for a normal member card; pos is not
     * used.
     */
    public int resolveLayoutType(FamilyMemberWrapBean deviceInfoBean, int pos) {
        if (deviceInfoBean.getMemberInfo() == null) {
            return 1;
        } else {
            return 0;
        }
    }
}
