/*
 * Renders family-member cards for a bathroom screen, using a separate layout for entries without
 * member info. bindMemberItem sets the avatar, the name and a card background chosen by sex. It
 * then shows either an empty state with two spinning rings and an upload prompt, or a result state
 * with up to eight labels and a score, depending on the member's beauty data. Clicks lead to the
 * beauty H5 page, or to PhotoSkinMainActivity after the user id is stored in UserIdManager. The
 * whole-card click acts only while editMode is on.
 */
package com.calsalio.slznapp.ui.adapter.bathroom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.photoskin.activity.PhotoSkinMainActivity;
import com.calsalio.photoskin.manager.UserIdManager;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.utils.HostManager;
import com.calsalio.slznapp.model.member.BeautyDataBean;
import com.calsalio.slznapp.model.member.FamilyMemberWrapBean;
import com.calsalio.slznapp.activity.CommonH5Activity;
import com.calsalio.slznapp.utils.TextTypeUtils;

import java.util.List;

public class BathRoomUserLabelAdapter extends HelperRecyclerViewAdapter {

    /**
     * Read when a card is clicked, not when it is bound, so a listener attached earlier still sees
     * the current value.
     */
    private boolean editMode;

    public BathRoomUserLabelAdapter(List data, Context mContext) {
        super(data, mContext, R.layout.item_bath_room_user_label, R.layout.view_bath_room_user_empty);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, Object itemData) {
        bindMemberItem(viewHolder, position, (FamilyMemberWrapBean) itemData);
    }

    @SuppressLint("SetTextI18n")
    protected void bindMemberItem(HelperRecyclerViewHolder helper, int position, FamilyMemberWrapBean item) {
        SimpleDraweeView mUserIconSDV = (SimpleDraweeView) helper.getView(R.id.user_icon);
        TextView mTvUserRole = (TextView) helper.getView(R.id.tv_user_role);
        ImageView mIvCardBg = (ImageView) helper.getView(R.id.iv_card_bg);
        View mIvCardBg1 = helper.getView(R.id.iv_card_bg_1);
        View mIvCardBg2 = helper.getView(R.id.iv_card_bg_2);
        View mTvStartUpload = helper.getView(R.id.tv_photo_skin);
        if (item.getMemberInfo() != null) {
            // A sex value of 1 picks ic_bathroom_label_nan; every other value, including 0, uses
            // ic_bathroom_label.
            if(item.getMemberInfo().getSex() == 1) {
                mIvCardBg.setImageResource(R.mipmap.ic_bathroom_label_nan);
            } else {
                mIvCardBg.setImageResource(R.mipmap.ic_bathroom_label);
            }
            // An empty URL or nickname clears that view.
            if (!TextUtils.isEmpty(item.getMemberInfo().getHeadPictureUrl())) {
                mUserIconSDV.setImageURI(Uri.parse(item.getMemberInfo().getHeadPictureUrl()));
            } else {
                // The cast selects the Uri overload of setImageURI, since a bare null would be
                // ambiguous between the Uri and String versions.
                mUserIconSDV.setImageURI((Uri) null);
            }

            if (!TextUtils.isEmpty(item.getMemberInfo().getNickName())) {
                mTvUserRole.setText(item.getMemberInfo().getNickName());
            } else {
                mTvUserRole.setText("");
            }
        }
        if (item.getFlagInfo() != null) {

            ConstraintLayout con_empty = (ConstraintLayout) helper.getView(R.id.con_empty);
            Group mGroupPoint = (Group) helper.getView(R.id.group_point);
            TextView tv_empty_tip = (TextView) helper.getView(R.id.tv_empty_tip);

            TextView mTvLabel1 = (TextView) helper.getView(R.id.tv_label_1);
            TextView mTvLabel2 = (TextView) helper.getView(R.id.tv_label_2);
            TextView mTvLabel3 = (TextView) helper.getView(R.id.tv_label_3);
            TextView mTvLabel4 = (TextView) helper.getView(R.id.tv_label_4);
            TextView mTvLabel5 = (TextView) helper.getView(R.id.tv_label_5);
            TextView mTvLabel6 = (TextView) helper.getView(R.id.tv_label_6);
            TextView mTvLabel7 = (TextView) helper.getView(R.id.tv_label_7);
            TextView mTvLabel8 = (TextView) helper.getView(R.id.tv_label_8);
            TextView mTvPoint = (TextView) helper.getView(R.id.tv_point);

            // Sets the DIN typeface from TextTypeUtils on the score view on every bind.
            mTvPoint.setTypeface(TextTypeUtils.loadDinFont(mContext));

            // Label views in display order. The comma-separated check results are assigned by
            // index, so the first value goes into tv_label_1.
            TextView[] tvLabels = {mTvLabel1,mTvLabel2,mTvLabel3,mTvLabel4,mTvLabel5,mTvLabel6,mTvLabel7,mTvLabel8};
            // Once flag info is present, getBusinessData() must not be null, or this line throws.
            BeautyDataBean beautyDataBean = item.getFlagInfo().getBusinessData().getBeautyData();
            //如果是空数据
            if (beautyDataBean == null || beautyDataBean.isEmpty()) {
                // Empty state: the data views are hidden, and the avatar, name, tip, upload prompt
                // and both ring views are shown.
                con_empty.setVisibility(View.GONE);
                mGroupPoint.setVisibility(View.GONE);

                mIvCardBg.setVisibility(View.VISIBLE);

                for (TextView mTvLabel : tvLabels) {
                    mTvLabel.setVisibility(View.GONE);
                }

                mUserIconSDV.setVisibility(View.VISIBLE);
                mTvUserRole.setVisibility(View.VISIBLE);
                tv_empty_tip.setVisibility(View.VISIBLE);
                mTvStartUpload.setVisibility(View.VISIBLE);
                mIvCardBg1.setVisibility(View.VISIBLE);
                mIvCardBg2.setVisibility(View.VISIBLE);
                //启动动画
                startClockwiseSpin(mIvCardBg1);
                startCounterSpin(mIvCardBg2);
            } else {

                // Result state: the upload prompt, tip and rings are hidden, while the avatar,
                // name and card background stay visible.
                mUserIconSDV.setVisibility(View.VISIBLE);
                mTvUserRole.setVisibility(View.VISIBLE);
                con_empty.setVisibility(View.GONE);
                mIvCardBg.setVisibility(View.VISIBLE);
                mTvStartUpload.setVisibility(View.GONE);
                mIvCardBg1.setVisibility(View.GONE);
                mIvCardBg2.setVisibility(View.GONE);
                tv_empty_tip.setVisibility(View.GONE);

                for (TextView mTvLabel : tvLabels) {
                    mTvLabel.setVisibility(View.GONE);
                }
                mGroupPoint.setVisibility(View.GONE);
                // Labels and score are hidden first; they are only filled when the check result is non-empty.
                if (!TextUtils.isEmpty(beautyDataBean.getCheckResult())) {

                    String numPoint = beautyDataBean.getPoint();
                    // The point group is shown with the number only when getPoint() is non-empty.
                    if (TextUtils.isEmpty(numPoint)) {
                        mGroupPoint.setVisibility(View.GONE);
                    } else {
                        mGroupPoint.setVisibility(View.VISIBLE);
                        mTvPoint.setText(numPoint);
                    }

                    String checkResult = beautyDataBean.getCheckResult();
                    // For example, "dry,oily" gives two values shown in tv_label_1 and tv_label_2,
                    // and the other labels stay hidden from the loop above. split drops trailing
                    // empty strings, so "a,b," also gives two values. A value longer than 6
                    // characters is cut to its first 5 plus "...", so "abcdefg" shows as
                    // "abcde...", while a 6-character value is shown whole.
                    if (checkResult.contains(",")) {
                        String[] checkArray = checkResult.split(",");
                        for (int j = 0; j < checkArray.length; j++) {
                            tvLabels[j].setVisibility(View.VISIBLE);
                            if (checkArray[j].length() > 6) {
                                tvLabels[j].setText(checkArray[j].substring(0, 5) + "...");
                            } else {
                                tvLabels[j].setText(checkArray[j]);
                            }
                        }
                    } else {
                        // With no comma, the whole check result goes into tv_label_1 under the
                        // same 6/5 truncation rule.
                        mTvLabel1.setVisibility(View.VISIBLE);
                        if (checkResult.length() > 6) {
                            mTvLabel1.setText(checkResult.substring(0, 5) + "...");
                        } else {
                            mTvLabel1.setText(checkResult);
                        }
                    }

                }
            }
        }

        // A new listener is set on every bind and replaces the one on the recycled view, so it
        // always uses the item bound at that moment.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing outside edit mode or for an entry without member info.
                if (!editMode || item.getMemberInfo() == null) {
                    return;
                }

                // Uses the same test as the bind: non-empty beauty data opens the H5 beauty page
                // with the member's user id as the id query value; otherwise the photo skin flow
                // starts for that member.
                if (item.getFlagInfo() != null && item.getFlagInfo().getBusinessData().getBeautyData() != null && !item.getFlagInfo().getBusinessData().getBeautyData().isEmpty()) {
                    CommonH5Activity.start(mContext, HostManager.getInstance().getH5Url("/chome/smarthome/#/data/beauty?id=" + item.getMemberInfo().getUserId()));
                } else {
                    // The intent carries no extras, so the member's id is passed only by setting
                    // it in UserIdManager before the activity starts.
                    UserIdManager.getInstance().setUserId(item.getMemberInfo().getUserId());
                    mContext.startActivity(new Intent(mContext, PhotoSkinMainActivity.class));
                }
            }
        });
        // The con_empty click goes to openPhotoSkin without checking editMode, unlike the
        // whole-card click.
        helper.setOnClickListener(R.id.con_empty, (View.OnClickListener) v -> openPhotoSkin(item, v));
        helper.setOnClickListener(R.id.con_add_member, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the member-add H5 page, handing its path to getH5Url to build the full
                // address.
                CommonH5Activity.start(mContext, HostManager.getInstance().getH5Url("/chome/smarthome/#/member/add"));
            }
        });
    }

    /**
     * Does the same as the photo skin path of the card click, but without the edit-mode check.
     */
    private void openPhotoSkin(FamilyMemberWrapBean bean, View v) {
        UserIdManager.getInstance().setUserId(bean.getMemberInfo().getUserId());
        mContext.startActivity(new Intent(mContext, PhotoSkinMainActivity.class));
    }

    @Override
    public int checkLayout(Object itemData, int position) {
        // Gives the base adapter a per-item layout type through resolveLayout.
        return resolveLayout((FamilyMemberWrapBean) itemData, position);
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Rebinds every row after the mode changes.
        notifyDataSetChanged();
    }

    /**
     * Returns 1 for an entry without member info and 0 for one with it.
     */
    public int resolveLayout(FamilyMemberWrapBean bean, int position) {
        if (bean.getMemberInfo() == null) {
            return 1;
        }
        return 0;
    }

    /**
     * 开启动画
     *
     * @param view 使用的view
     */
    private void startClockwiseSpin(View view) {
        // Turns from 0 to 360 degrees about the view's centre (0.5 of its own width and height).
        // The linear interpolator keeps the speed constant. A 2000 ms duration with repeatCount 1
        // runs twice, about 4 s in all, and because fillAfter is false the view goes back to 0
        // degrees afterwards.
        RotateAnimation mAnim = new RotateAnimation(
                0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mAnim.setInterpolator(new LinearInterpolator());
        mAnim.setDuration(2 * 1000);
        mAnim.setRepeatCount(1);
        //动画执行完后，是否停在结束时的位置上
        mAnim.setFillAfter(false);
        view.setAnimation(mAnim);
    }

    private void startCounterSpin(View view) {
        // The mirror of startClockwiseSpin: it turns from 360 back to 0 degrees with the same
        // pivot, speed, timing and repeat.
        RotateAnimation mAnim = new RotateAnimation(
                360, 0,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mAnim.setInterpolator(new LinearInterpolator());
        mAnim.setDuration(2 * 1000);
        mAnim.setRepeatCount(1);
        //动画执行完后，是否停在结束时的位置上
        mAnim.setFillAfter(false);
        view.setAnimation(mAnim);
    }
}
