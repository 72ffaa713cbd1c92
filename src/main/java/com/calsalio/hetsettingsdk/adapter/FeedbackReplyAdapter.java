/*
 * Fills the reply list on the feedback detail page, one item_feedback_detail row per reply. A
 * reply whose user id matches the signed-in user shows the feedback category or product name and
 * the user's avatar. Any other reply shows the replier's name and a fixed avatar. Pictures
 * attached to a reply go in a nested grid through FeedbackPictureAdapter in detail mode, and
 * tapping one opens PhotoPreviewActivity at that picture.
 */
package com.calsalio.hetsettingsdk.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetsettingsdk.R;
import com.calsalio.hetsettingsdk.bean.FeedbackBean;
import com.calsalio.hetsettingsdk.bean.FeedbackReplyBean;
import com.calsalio.hetsettingsdk.constant.DateUtil;
import com.calsalio.hetsettingsdk.ui.activity.feedback.PhotoPreviewActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Des: 意见反馈详情回复列表适配器
 */

public class FeedbackReplyAdapter extends RecyclerView.Adapter<FeedbackReplyAdapter.ReplyHolder> {
    private Context context;
    private List<FeedbackReplyBean> replies;
    private HetUserInfoBean userInfo;
    /**
     * Category labels indexed by feedback type minus one, supplied by the caller.
     */
    private String[] questionTypes;
    private FeedbackBean feedback;
    private int feedbackType;

    public FeedbackReplyAdapter(Context context, HetUserInfoBean info, String[] types, FeedbackBean feedback) {
        this.context = context;
        userInfo = info;
        questionTypes = types;
        this.feedback = feedback;
        // The feedback type is read once, when the adapter is created. Every row the user wrote
        // uses this value.
        feedbackType = feedback.getFeedbackType();
        replies = new ArrayList<>();
    }

    @Override
    public void onBindViewHolder(final ReplyHolder holder, int position) {
        final FeedbackReplyBean bean = replies.get(position);
        String userId = bean.getReplyUser().getUserId();
        // Replies whose user has no id are shown as an empty row.
        if (userId == null) {
            holder.nameView.setText("");
            holder.descView.setText("");
            holder.timeView.setText("");
            holder.avatarView.setImageURI((Uri) null);
            holder.pictureGrid.setVisibility(View.GONE);
            return;
        }
        if (userId.equals(userInfo.getUserId())) {//我的回复
            // An out-of-range type uses questionTypes[4] when the array has at least five entries,
            // and otherwise the "others" string resource. For example, with six labels and type 0,
            // the label at index 4 is shown.
            if (feedbackType <= 0 || feedbackType > questionTypes.length) {
                if (4 < questionTypes.length) {
                    holder.nameView.setText(questionTypes[4]);
                } else {
                    holder.nameView.setText(R.string.common_setting_others);
                }
            } else {
                String name = questionTypes[feedbackType - 1];
                // For type 2, the product name replaces the category label.
                if (feedbackType == 2) {
                    name = feedback.getProduct().getProductName();
                }
                holder.nameView.setText(name);
            }
            holder.descView.setText(bean.getReplyContent().trim());
            holder.avatarView.setImageURI(Uri.parse(userInfo.getAvatar()));
        } else {
            holder.nameView.setText(bean.getReplyUser().getUserName());
            holder.descView.setText(bean.getReplyContent().trim());
            // Replies from anyone other than the signed-in user always get the bundled xiaoc
            // avatar, whoever replied.
            holder.avatarView.setImageResource(R.mipmap.xiaoc);
        }
        // Same format, convert, parse and format sequence as FeedbackAdapter, so the time shows as
        // "yyyy-MM-dd HH:mm".
        String time = DateUtil.convertTime(DateUtil.formatDate(new Date(bean.getReplyTime()), "yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm");
        time = DateUtil.formatDate(DateUtil.parseDate(time), "yyyy-MM-dd HH:mm");
        holder.timeView.setText(time);
        final ArrayList<String> picUrls = bean.getFeedbackPicUrls();
        if (picUrls != null && picUrls.size() > 0) {
            holder.pictureGrid.setVisibility(View.VISIBLE);
            // A new nested adapter in detail mode is built on every bind. It resolves each path to
            // a URL and shows no delete buttons.
            FeedbackPictureAdapter adapter = new FeedbackPictureAdapter(context, picUrls, true);
            adapter.setPictureListener(new FeedbackPictureAdapter.PictureClickListener() {
                @Override
                public void onPictureClick(View view, String path, int position) {
                    Intent intent = new Intent(context, PhotoPreviewActivity.class);
                    // The preview gets the full list of this reply's picture URLs, the tapped
                    // index and the detail flag.
                    intent.putStringArrayListExtra("extra_photos", picUrls);
                    intent.putExtra("extra_current_item", position);
                    intent.putExtra("extra_from_detail", true);
                    context.startActivity(intent);
                }
            });
            holder.pictureGrid.setAdapter(adapter);
        } else {
            holder.pictureGrid.setVisibility(View.GONE);
        }
    }

    @Override
    public ReplyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_feedback_detail, parent, false);
        return new ReplyHolder(view);
    }

    /**
     * The items are copied into the adapter's own list, so later changes to newReplies do not
     * affect the rows shown.
     */
    public void setReplies(List<FeedbackReplyBean> newReplies) {
        replies.clear();
        replies.addAll(newReplies);
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        if (replies != null) {
            return replies.size();
        }
        return 0;
    }

    public static class ReplyHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView avatarView;
        TextView nameView;
        TextView timeView;
        TextView descView;
        GridView pictureGrid;

        public ReplyHolder(View itemView) {
            super(itemView);
            avatarView = (SimpleDraweeView) itemView.findViewById(R.id.iv_avatar);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            descView = (TextView) itemView.findViewById(R.id.tv_desc);
            pictureGrid = (GridView) itemView.findViewById(R.id.gv_feedback_picture);
        }
    }
}
