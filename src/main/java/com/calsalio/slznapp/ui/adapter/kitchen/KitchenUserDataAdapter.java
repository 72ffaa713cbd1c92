/*
 * Fills one card per family member with a nickname, an avatar, one randomly picked tag and four
 * business labels: sleep, beauty, health and sport. The base adapter calls HelperBindData and
 * checkLayout, which forward to bindItem and getLayoutType. Items without member info get type 1.
 * Each business label is hidden when its data or string is null or empty; otherwise it shows the
 * text before the first comma. Each bind also sets a click listener on tv_add_member that opens a
 * web page.
 */
package com.calsalio.slznapp.ui.adapter.kitchen;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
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

import java.util.List;
import java.util.Random;

public class KitchenUserDataAdapter extends HelperRecyclerViewAdapter<FamilyMemberWrapBean> {


    /**
     * Passes item_user_kitchen_data and layout_kitchen_user_empty to the base adapter and keeps no
     * fields of its own.
     */
    public KitchenUserDataAdapter(List list, Context context) {
        super(list, context, R.layout.item_user_kitchen_data, R.layout.layout_kitchen_user_empty);

    }


    protected void bindItem(HelperRecyclerViewHolder holder, int position, FamilyMemberWrapBean item) {
        FamilyMemberNewBean member = item.getMemberInfo();
        // Missing member info skips the name and the avatar. An empty nickname or avatar URL
        // leaves those views unchanged.
        if (member != null) {
            if (!TextUtils.isEmpty(member.getNickName()))
                holder.setText(R.id.tv_ruler, member.getNickName());
            SimpleDraweeView draweeView = (SimpleDraweeView) holder.getView(R.id.iv_icon);
            if (!TextUtils.isEmpty(member.getHeadPictureUrl())) {
                draweeView.setImageURI(Uri.parse(member.getHeadPictureUrl()));
            }
        }

        FamilyMemberFlagBean flagBean = item.getFlagInfo();
        if (flagBean != null) {
            //label
            //标签
            List<String> tag = flagBean.getTags();
            // A new Random is made on every bind, so the tag shown can change whenever the holder
            // is bound again. With tags [a, b, c], nextInt(3) yields 0 to 2 and picks any one of
            // them.
            if (tag != null && tag.size() > 0) {
                holder.getView(R.id.tv_input_label).setVisibility(View.VISIBLE);
                //随机取一个tag
                holder.setText(R.id.tv_input_label, tag.get(new Random().nextInt(tag.size())));
            } else {
                holder.getView(R.id.tv_input_label).setVisibility(View.GONE);
            }
            //业务标签
            BusinessDataBean data = flagBean.getBusinessData();
            // When getBusinessData() returns null, none of the four label views below is touched.
            if (data != null) {
                SleepDataBean sleep = data.getSleepData();
                if (sleep != null) {
                    String sleepTag = sleep.getLableName();
                    if (!TextUtils.isEmpty(sleepTag)) {
                        holder.getView(R.id.tv_label_sleep).setVisibility(View.VISIBLE);
                        // Only the part before the first comma is kept: "deep,light" becomes
                        // "deep". A string without a comma is shown whole.
                        if (sleepTag.contains(",")) {
                            sleepTag = sleepTag.substring(0,sleepTag.indexOf(","));
                            holder.setText(R.id.tv_label_sleep, sleepTag);
                        } else
                            holder.setText(R.id.tv_label_sleep, sleepTag);
                    } else {
                        holder.getView(R.id.tv_label_sleep).setVisibility(View.GONE);
                    }
                } else {
                    holder.getView(R.id.tv_label_sleep).setVisibility(View.GONE);
                }
                //美容标签
                BeautyDataBean beauty = data.getBeautyData();
                // The beauty, health and sport labels repeat the sleep logic with getBeautyCode,
                // getHealthValue and getMotionType.
                if (beauty != null) {
                    String beautyTag = beauty.getBeautyCode();
                    if (!TextUtils.isEmpty(beautyTag)) {
                        holder.getView(R.id.tv_label_beauty).setVisibility(View.VISIBLE);
                        if (beautyTag.contains(",")) {
                            beautyTag = beautyTag.substring(0,beautyTag.indexOf(","));
                            holder.setText(R.id.tv_label_beauty, beautyTag);
                        } else
                            holder.setText(R.id.tv_label_beauty, beautyTag);
                    } else {
                        holder.getView(R.id.tv_label_beauty).setVisibility(View.GONE);
                    }
                } else {
                    holder.getView(R.id.tv_label_beauty).setVisibility(View.GONE);
                }


                //健康标签
                HealthDataBean health = data.getHealthData();
                if (health != null) {
                    String healthTag = health.getHealthValue();
                    if (!TextUtils.isEmpty(healthTag)) {
                        holder.getView(R.id.tv_label_health).setVisibility(View.VISIBLE);
                        // A value that starts with a comma, such as ",x", gives an empty
                        // substring, so the label stays visible but shows no text.
                        if (healthTag.contains(",")) {
                            healthTag = healthTag.substring(0,healthTag.indexOf(","));
                            holder.setText(R.id.tv_label_health, healthTag);
                        } else
                            holder.setText(R.id.tv_label_health, healthTag);
                    } else {
                        holder.getView(R.id.tv_label_health).setVisibility(View.GONE);
                    }
                } else {
                    holder.getView(R.id.tv_label_health).setVisibility(View.GONE);
                }

                //运动标签
                MotionDataBean motion = data.getMotionData();
                // A null MotionDataBean hides the sport label, the same as an empty motion type
                // does.
                if (motion != null) {
                    String motionTag = motion.getMotionType();
                    if (!TextUtils.isEmpty(motionTag)) {
                        holder.getView(R.id.tv_label_sport).setVisibility(View.VISIBLE);
                        if (motionTag.contains(",")) {
                            motionTag = motionTag.substring(0,motionTag.indexOf(","));
                            holder.setText(R.id.tv_label_sport, motionTag);
                        } else
                            holder.setText(R.id.tv_label_sport, motionTag);
                    } else {
                        holder.getView(R.id.tv_label_sport).setVisibility(View.GONE);
                    }
                } else {
                    holder.getView(R.id.tv_label_sport).setVisibility(View.GONE);
                }

            }
        }

        // The listener is set again on every bind and points at this adapter's method, so every
        // card opens the same add-member page whatever its position.
        holder.setOnClickListener(R.id.tv_add_member, this::openAddMember);

    }

    /**
     * Builds the page URL from HostManager plus a fixed path and starts CommonH5Activity with the
     * base class's mContext.
     */
    private void openAddMember(View view) {
        CommonH5Activity.start(mContext, HostManager.getInstance().getH5Url("/chome/smarthome/#/member/add"));
    }

    /**
     * Only getMemberInfo() decides the type: 1 when it is null and 0 otherwise. Flag info plays no
     * part.
     */
    public int getLayoutType(FamilyMemberWrapBean item, int position) {
        if(item.getMemberInfo()==null){
            return 1;
        }else{
            return 0;
        }
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder helperRecyclerViewHolder, int i, FamilyMemberWrapBean familyMemberWrapBean) {
        bindItem(helperRecyclerViewHolder,i, familyMemberWrapBean);
    }

    @Override
    public int checkLayout(FamilyMemberWrapBean familyMemberWrapBean, int i) {
        return getLayoutType(familyMemberWrapBean,i);
    }
}
