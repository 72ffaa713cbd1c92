/*
 * Binds each child member row: avatar, name, an optional birthday, and three summary panels for
 * sleep, ability and disposition, each of which opens a web report or starts device binding when
 * tapped. bindMemberData reads a ChildMemberWrapBean holding the member plus sleep labels and
 * ability info. Those two parts arrive separately through updateSleepLabels and
 * updateAbilityLabels, which replace them in the matching row and redraw it. Each report that
 * opens first stores the member's user id in UserIdManager, then starts CommonH5Activity with a
 * URL built by HostManager.
 */
package com.calsalio.slznapp.ui.adapter.childroom;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.appliances.common.manager.DeviceManager;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.photoskin.manager.UserIdManager;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.utils.HostManager;
import com.calsalio.slznapp.model.childroom.ChildDispositionAbilityBean;
import com.calsalio.slznapp.model.childroom.ChildLabelsBean;
import com.calsalio.slznapp.model.childroom.ChildMemberWrapBean;
import com.calsalio.slznapp.model.childroom.SleepLabelsBean;
import com.calsalio.slznapp.model.member.FamilyMemberNewBean;
import com.calsalio.slznapp.activity.CommonH5Activity;
import com.calsalio.slznapp.activity.BindSuccessActivity;
import com.calsalio.slznapp.utils.TimeUtil;

import java.util.List;

/**
 * 亲子成员数据列表
 */
public class ChildMemberDataAdapter extends HelperRecyclerViewAdapter<ChildMemberWrapBean> {


    /**
     * Called by the base adapter for each row; all the binding work happens in bindMemberData.
     */
    @Override
    protected void HelperBindData(HelperRecyclerViewHolder HelperHolder, int position, ChildMemberWrapBean item) {
        bindMemberData(HelperHolder, position, item);
    }

    /**
     * Every row uses the item_child_room_member_data layout; rows come from the base adapter's
     * list.
     */
    public ChildMemberDataAdapter(Context mContext) {
        super(mContext, R.layout.item_child_room_member_data);
    }


    /**
     * 绑定数据
     */
    protected void bindMemberData(HelperRecyclerViewHolder HelperHolder, int position, ChildMemberWrapBean wrapBean) {

        LinearLayout ll_no_data = HelperHolder.getView(R.id.ll_no_data);
        TextView tv_add_data = HelperHolder.getView(R.id.tv_add_data);

        ConstraintLayout rel_member_data = HelperHolder.getView(R.id.rel_member_data);

        // The selected flag alone drives the resting badge, whether or not the row has data.
        boolean resting = wrapBean.isSelected();
        HelperHolder.setVisible(R.id.tv_resting, resting);

        FamilyMemberNewBean member = wrapBean.getMember();
        if (member != null) {
            ((SimpleDraweeView) HelperHolder.getView(R.id.sdv_member_icon)).setImageURI(member.getHeadPictureUrl());

            HelperHolder.setText(R.id.tv_member_name, member.getNickName());
            // A null result from TimeUtil.formatBirthday hides the birthday view instead of
            // showing empty text.
            String birthday = TimeUtil.formatBirthday(member.getBirthDate(), mContext);
            if (birthday == null) {
                HelperHolder.setVisible(R.id.tv_birthday, false);
            } else {
                HelperHolder.setVisible(R.id.tv_birthday, true);
                HelperHolder.setText(R.id.tv_birthday, birthday);
            }

            // The listener reads wrapBean.getSleepLabels() at click time, so labels swapped in by
            // updateSleepLabels are seen even before the redraw. Without active labels the tap
            // starts device binding, which casts mContext to Activity, so the adapter must be
            // built with an Activity context.
            HelperHolder.setOnClickListener(R.id.ll_sleep, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SleepLabelsBean sleepLabelsBean = wrapBean.getSleepLabels();
                    if (sleepLabelsBean == null || !sleepLabelsBean.isActive()) {
                        DeviceManager.getInstance().bindDevice((Activity) mContext, bindCallback);
                    } else {
                        UserIdManager.getInstance().setUserId(member.getUserId());
                        CommonH5Activity.start(mContext, HostManager.getInstance().getH5Url("/chome/smarthome/#/data/sleep?id=" + member.getUserId()));
                    }
                }
            });

            // Ability and disposition taps open their reports whether or not labels exist, using
            // the member captured at bind time.
            HelperHolder.setOnClickListener(R.id.ll_ability, v -> openAbilityReport(member, v));
            HelperHolder.setOnClickListener(R.id.ll_dispo, v -> openDispositionReport(member, v));

        }

        SleepLabelsBean sleepLabels = wrapBean.getSleepLabels();
        ChildDispositionAbilityBean abilityInfo = wrapBean.getAbilityInfo();
        // Both sleep labels and ability info are required; if either is null the no-data view
        // replaces the data panel and the label texts are left as they are.
        if (sleepLabels == null || abilityInfo == null) {
            ll_no_data.setVisibility(View.VISIBLE);
            rel_member_data.setVisibility(View.GONE);
            return;
        }

        // Three cases: a non-empty description gives the three-line text from buildSleepFlag;
        // otherwise isActive picks no_sleep_data_lines when true and no_sleep_devices_lines when
        // false.
        if (!TextUtils.isEmpty(sleepLabels.getSleepLabelDesc())) {
            HelperHolder.setText(R.id.tv_sleep_flag, buildSleepFlag(sleepLabels));
        } else if (sleepLabels.isActive()) {
            HelperHolder.setText(R.id.tv_sleep_flag, mContext.getString(R.string.no_sleep_data_lines));
        } else {
            HelperHolder.setText(R.id.tv_sleep_flag, mContext.getString(R.string.no_sleep_devices_lines));
        }

        String mergeAbilityLabels = joinAbilityLabels(abilityInfo);
        // Null means the ability list was null or empty, so the to_test_ability prompt replaces
        // the labels.
        if (mergeAbilityLabels == null) {
            HelperHolder.setText(R.id.tv_ability_flag, mContext.getString(R.string.to_test_ability));
        } else {
            HelperHolder.setText(R.id.tv_ability_flag, mergeAbilityLabels);
        }

        String mergeDispositionLabels = joinDispositionLabels(abilityInfo);
        if (mergeDispositionLabels == null) {
            HelperHolder.setText(R.id.tv_dispo_flag, mContext.getString(R.string.to_test_dispo));
        } else {
            HelperHolder.setText(R.id.tv_dispo_flag, mergeDispositionLabels);
        }

        // Both visibilities are set on every full bind because a recycled holder may still show
        // the no-data view from an earlier row.
        ll_no_data.setVisibility(View.GONE);
        rel_member_data.setVisibility(View.VISIBLE);


    }

    /**
     * Stores the member id in UserIdManager, then opens the ability report route with the same id
     * as its query value.
     */
    private void openAbilityReport(FamilyMemberNewBean member, View v) {
        UserIdManager.getInstance().setUserId(member.getUserId());
        CommonH5Activity.start(mContext, HostManager.getInstance().getH5Url("/chome/smarthome/#/childRoom/ability/report?id=" + member.getUserId()));
    }

    private void openDispositionReport(FamilyMemberNewBean member, View v) {
        UserIdManager.getInstance().setUserId(member.getUserId());
        CommonH5Activity.start(mContext, HostManager.getInstance().getH5Url("/chome/smarthome/#/childRoom/disposition/report?id=" + member.getUserId()));
    }

    /**
     * 合成睡眠标签
     */
    private String buildSleepFlag(SleepLabelsBean labelsBean) {
        // Builds three lines: the label id put into format_sleep_flag, the duration from
        // formatSleepDuration applied to the label type value, and the description. It is only
        // called when the description is non-empty.
        int sleepValue = labelsBean.getSleepLabelId();
        int sleepTime = labelsBean.getSleepLabelType();
        String quality = labelsBean.getSleepLabelDesc();
        StringBuilder flagBuilder = new StringBuilder();
        flagBuilder.append(String.format(mContext.getString(R.string.format_sleep_flag), sleepValue));
        flagBuilder.append('\n').append(formatSleepDuration(sleepTime));
        flagBuilder.append('\n').append(quality);
        return flagBuilder.toString();
    }

    /**
     * 合并成能力标签
     */
    private String joinAbilityLabels(ChildDispositionAbilityBean abilityBean) {
        // Each name gets a leading newline and the first character is cut off, so names A and B
        // give "\nA\nB" and then "A\nB", one label per line.
        List<ChildLabelsBean> abilityLabels = abilityBean.getAbilityLabels();
        if (abilityLabels == null || abilityLabels.isEmpty()) {
            return null;
        }

        StringBuilder labelBuilder = new StringBuilder();
        for (ChildLabelsBean bean : abilityLabels) {
            labelBuilder.append('\n').append(bean.getLabelName());
        }

        return labelBuilder.substring(1);
    }

    /**
     * 合成性格
     */
    private String joinDispositionLabels(ChildDispositionAbilityBean dispositionBean) {
        // Joins in the same way as joinAbilityLabels, but over getHabitLabels.
        List<ChildLabelsBean> dispositionLabels = dispositionBean.getHabitLabels();
        if (dispositionLabels == null || dispositionLabels.isEmpty()) {
            return null;
        }

        StringBuilder labelBuilder = new StringBuilder();
        for (ChildLabelsBean bean : dispositionLabels) {
            labelBuilder.append('\n').append(bean.getLabelName());
        }

        return labelBuilder.substring(1);
    }

    /**
     * Shared by every row's sleep tap. A successful bind opens BindSuccessActivity with the new
     * device, and a failure leaves the screen as it is.
     */
    DeviceManager.DeviceBindCallback bindCallback = new DeviceManager.DeviceBindCallback() {

        @Override
        public void onSuccess(DeviceBean deviceBean) {
            BindSuccessActivity.start(mContext, deviceBean);
        }

        @Override
        public void onFailed(Throwable throwable) {
        }
    };

    /**
     * 更新睡眠标签
     */
    public void updateSleepLabels(SleepLabelsBean sleepLabels, String userId) {
        // Only the first row whose member user id equals userId is changed and redrawn; an unknown
        // id changes nothing. Rows without a member are skipped; a member needs a non-null user id here.
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getMember() != null && mList.get(i).getMember().getUserId().equals(userId)) {
                mList.get(i).setSleepLabels(sleepLabels);
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * 更新能力标签
     */
    public void updateAbilityLabels(ChildDispositionAbilityBean abilityInfo, String userId) {
        // Matches rows the same way as updateSleepLabels and replaces only the ability info. The
        // row leaves its no-data view only once both parts are non-null.
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getMember() != null && mList.get(i).getMember().getUserId().equals(userId)) {
                mList.get(i).setAbilityInfo(abilityInfo);
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * The value is split by 60 into two numbers, so 450 gives "7" and "30"; zero fills both slots
     * of format_sleep_hour_min with "--".
     */
    private String formatSleepDuration(int sleepTime) {
        if (sleepTime == 0) {
            return String.format(mContext.getString(R.string.format_sleep_hour_min), "--", "--");
        }

        int hours = sleepTime / 60;
        int minutes = sleepTime % 60;
        return String.format(mContext.getString(R.string.format_sleep_hour_min), hours + "", minutes + "");
    }
}
