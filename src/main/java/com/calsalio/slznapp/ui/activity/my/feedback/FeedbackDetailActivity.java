/*
 * Shows one feedback thread and lets the user reply to it. The original feedback from the
 * "feedbackBean" extra is always the first row, and server replies follow oldest to newest. The
 * presenter loads replies 10 per page. Pulling down at the top fetches the next page and inserts
 * it just below the original feedback; load-more at the bottom loads nothing. Sending stores the
 * trimmed text in pendingText and calls submitReply. On success, onReplySubmitted appends the
 * reply locally and posts "feedback_update" so the record list reloads.
 */
package com.calsalio.slznapp.ui.activity.my.feedback;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.manager.RecyclerViewManager;
import com.calsalio.appliances.common.utils.DateUtil;
import com.calsalio.basic.base.RxManage;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.model.my.helpfeedback.FeedbackBean;
import com.calsalio.slznapp.model.my.helpfeedback.FeedbackReplyBean;
import com.calsalio.slznapp.model.my.helpfeedback.FeedbackReplyListBean;
import com.calsalio.slznapp.presenter.my.FeedbackDetailConstract;
import com.calsalio.slznapp.presenter.my.FeedbackDetailPresenter;
import com.calsalio.ui.sdk.CommonToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class FeedbackDetailActivity extends BaseTortaNexActivity<FeedbackDetailPresenter> implements FeedbackDetailConstract.View {
    private int feedbackId;
    private XRecyclerView recyclerView;
    private MyAdapter adapter;
    private FeedbackBean feedback;
    /**
     * The last page response. Its pager decides whether a pull-down fetches another page.
     */
    private FeedbackReplyListBean replyListBean;
    /**
     * After a refresh, index 0 always holds the row built from the original feedback, and later
     * pages are inserted after it.
     */
    private List<FeedbackReplyBean> replies = new ArrayList<>();
    private int pageIndex = 1;
    private final int refreshType = 1;
    private final int loadMoreType = 2;
    private EditText contentEdit;
    private LinearLayout topLayout;
    private LinearLayout feedbackLayout;
    private HetUserInfoBean userInfo;
    /**
     * Scratch value written while binding the current user's rows.
     */
    private String displayContent;
    private String pendingText;
    /**
     * Indexed by feedbackType - 1 in bindReply.
     */
    String []  typeNames;
    int feedbackType;

    @Override
    protected View initView(LayoutInflater inflater) {
        return View.inflate(this, R.layout.activity_feedback_detail2, null);
    }

    @Override
    protected void initData() {
        super.initData();
        userInfo = HetUserManager.getInstance().getUserInfo();
        // The extra is required; without it the next line throws on a null bean.
        feedback = (FeedbackBean) getIntent().getSerializableExtra("feedbackBean");
        feedbackId = feedback.getFeedbackId();
        // Five labels, so feedbackType 1 to 5 maps to indexes 0 to 4. Type 2 shows the product
        // name instead of its label. The last label is padded with five leading spaces.
        String[] tnames = {getString(R.string.suggestion_desc), getString(R.string.hardware_device), getString(R.string.network_rel), getString(R.string.suggestion_), "     " + getString(R.string.others)};
        feedbackType=feedback.getFeedbackType();
        typeNames=tnames;
        contentEdit = (EditText) this.findViewById(R.id.et_content);
        TextView sendButton = (TextView) this.findViewById(R.id.tv_send);
        sendButton.setOnClickListener(this);
        topLayout = (LinearLayout) this.findViewById(R.id.ll_top);
        feedbackLayout = (LinearLayout) this.findViewById(R.id.ll_feedback);
        topLayout.setOnClickListener(clickedView -> onTopClick(clickedView));

        recyclerView = (XRecyclerView) findViewById(R.id.feedback_detail_list);
        recyclerView = new RecyclerViewManager().initXRecyclerView(FeedbackDetailActivity.this, recyclerView, true, false);

        adapter = new MyAdapter(FeedbackDetailActivity.this);
        recyclerView.setAdapter(adapter);
        // The adapter starts with the same empty list that showReplyList fills.
        adapter.setListAll(replies);

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Pull-down does not reload. After 1.5 seconds it asks for the next page, and the
                // code places that page above the replies already shown.
                new Handler().postDelayed(() -> loadMoreReplies(), 1500);
            }

            private void loadMoreReplies() {
                if (replyListBean != null && replyListBean.getPager() != null) {
                    // When the pager says no page remains, only the refresh indicator is stopped.
                    if (!replyListBean.getPager().isHasNextPage()) {
                        recyclerView.refreshComplete();
                        return;
                    }
                }
                // Incremented before requesting; onFailed steps it back if the request fails.
                pageIndex++;
                loadReplies(loadMoreType);
            }

            @Override
            public void onLoadMore() {
                // The bottom load-more indicator is closed immediately, so nothing loads from that
                // end.
                recyclerView.loadMoreComplete();
            }
        });

        adapter.setOnItemClickListener((itemView, data, position) -> onItemClick(itemView, data, position));

        View divider = View.inflate(this, R.layout.item_divider, null);
        recyclerView.addHeaderView(divider);

        // The first load uses type 1, the refresh code, with page 1.
        loadReplies(1);
    }

    private void onTopClick(View topView) {
        hideKeyboard();
    }

    private void onItemClick(View itemView, Object data, int position) {
        hideKeyboard();
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) FeedbackDetailActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the input field's window token, so the keyboard closes whichever row or area was
        // tapped.
        imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
    }

    private void loadReplies(int loadType) {
        // 加载反馈回复的列表
        mPresenter.loadReplyList(loadType, feedbackId, pageIndex, 10);
    }

    @Override
    public void showReplyList(int loadType, FeedbackReplyListBean replyListBean) {
        recyclerView.refreshComplete();
        this.replyListBean = replyListBean;
        if (this.replyListBean == null) return;
        List<FeedbackReplyBean> replyInfoList =  this.replyListBean.getList();
        if (replyInfoList == null) return;
        // A refresh rebuilds the list. First comes a synthetic row made from the original
        // feedback's content, user and time, then the page reversed. For example, a page [r3, r2,
        // r1] becomes [original, r1, r2, r3].
        if (loadType == refreshType) {
            replies.clear();
            FeedbackReplyBean replyInfo = new FeedbackReplyBean();
            replyInfo.setReplyContent(feedback.getContent());
            replyInfo.setReplyUser(feedback.getUser());
            replyInfo.setReplyTime(feedback.getFeedbackTime());
            replies.add(replyInfo);
            Collections.reverse(replyInfoList); //倒序显示
            replies.addAll(replyInfoList);
            adapter.setListAll(replies);
        } else if (loadType == loadMoreType){
            Collections.reverse(replyInfoList); //倒序显示
            // A later page is reversed and inserted at index 1, so it sits between the original
            // and the replies already shown. For example, [original, r3, r4] plus page [r2, r1]
            // gives [original, r1, r2, r3, r4].
            replies.addAll(1, replyInfoList);
            adapter.setListAll(replies);
        }
        // The hint layout shows only while the original feedback is the sole row.
        feedbackLayout.setVisibility(adapter.getList().size() > 1 ? View.GONE : View.VISIBLE);
        // The target is past the adapter count, so the view ends at the last row. This also runs
        // after an older page is inserted, which jumps back to the bottom.
        recyclerView.scrollToPosition(adapter.getItemCount() + 1);//滚动到最后一条
    }

    @Override
    public void onFailed() {
        if (pageIndex > 1) pageIndex--;
        recyclerView.refreshComplete();
    }

    @Override
    public void onReplySubmitted() {
        // The text is the one captured when the reply was submitted.
        String content = pendingText;
        // The new row uses the current user as author, so bindReply renders it with the user's
        // avatar and the type or product name.
        FeedbackReplyBean info = new FeedbackReplyBean();
        info.setReplyContent(content);
        info.setReplyUser(userInfo);
        info.setReplyTime(DateUtil.getUtcDate().getTime());
        // The reply is appended locally with the current time (in the server's UTC form) instead of reloading the thread.
        replies.add(info);
        // The same list instance is passed again, so the adapter shows the appended row.
        adapter.setListAll(replies);
        recyclerView.scrollToPosition(adapter.getItemCount() + 1);//滚动到最后一条
        // FeedBackRecordActivity listens for this event and reloads its first page.
        RxManage.getInstance().post("feedback_update", null);
        // The input is cleared only after a successful submit, so a failed submit keeps the text.
        // It is kept if the user has changed it since submitting.
        if (content != null && content.equals(contentEdit.getText().toString().trim())) {
            // Runs only when the field still holds exactly the submitted text, after trimming.
            contentEdit.setText("");
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // 1. 判断输入用户反馈不能为空
        String content = contentEdit.getText().toString().trim();
        // Whitespace-only input trims to empty, gets the empty-content toast, and nothing is sent.
        if (TextUtils.isEmpty(content)) {
            CommonToast.showToast(FeedbackDetailActivity.this, getString(R.string.content_empty));
            return;
        }
        hideKeyboard();
        // 用户反馈有效，提交到服务器
        pendingText = content;
        // The trimmed text is stored in pendingText before this call, so onReplySubmitted can add
        // it without reading the field again.
        mPresenter.submitReply(feedbackId, content);
    }


    /**
     * 意见列表适配器
     */
    class MyAdapter extends HelperRecyclerViewAdapter<FeedbackReplyBean> {
        public MyAdapter(Context context) {
            super(context, R.layout.item_feedback_reply);
        }

        @Override
        protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, FeedbackReplyBean itemData) {
            bindReply(viewHolder, position, itemData);
        }

        /**
         * 绑定listItem
         */
        protected void bindReply(HelperRecyclerViewHolder helper, int position, FeedbackReplyBean info) {
            List<FeedbackReplyBean> itemList = getList();
            if(itemList == null || itemList.size() == 0) return;
            // Rows are split by comparing the reply's user id with the signed-in user. A null id
            // returns here, leaving the row's views as they were.
            String replyUserCode = info.getReplyUser().getUserId();
            if (replyUserCode == null) return;
            if (replyUserCode.equals(userInfo.getUserId())) {
                //是当前用户的回复，填充当前用户信息
                String content = info.getReplyContent().trim();
                // A leading "]" in the user's own reply is shown as "#". For example, "]abc"
                // displays as "#abc", and other text is shown unchanged.
                if (content.substring(0, 1).equals("]")) {
                    displayContent = content.replaceFirst("]", "#");
                } else {
                    displayContent = content;
                }
                // Rows by the current user show the feedback type label (or the product name for
                // type 2) and the user's avatar. Other rows show the server's user name and the
                // fixed chome icon.
                helper.setText(R.id.name, feedbackType != 2 ? typeNames[feedbackType-1] : feedback.getProduct().getProductName())
                        .setText(R.id.desc, displayContent)
                        .setImageUrl(R.id.icon, userInfo.getAvatar());
            } else {
                //是问答列表中其他用户的回复，填充服务端数据
                helper.setText(R.id.name, info.getReplyUser().getUserName())
                        .setText(R.id.desc, info.getReplyContent().trim())
                        .setImageResource(R.id.icon, R.mipmap.chome);
            }

            // The reply time in epoch milliseconds is formatted to the minute, parsed back, passed
            // through DateUtil.getLocalDate, and formatted again as yyyy-MM-dd HH:mm, so seconds
            // are dropped. Locally added replies take their time from DateUtil.getUtcDate.
            helper.setText(R.id.time, DateUtil.format(DateUtil.getLocalDate(DateUtil.parse(DateUtil.format(new Date(info.getReplyTime()), "yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm")), "yyyy-MM-dd HH:mm"));
        }

    }


}
