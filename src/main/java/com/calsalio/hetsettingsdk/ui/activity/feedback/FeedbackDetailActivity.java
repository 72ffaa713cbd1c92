/*
 * Shows one feedback thread: the original feedback as the top entry, followed by its replies, plus
 * an input box for sending a new reply. On start, initView reads the FeedbackBean from the intent
 * and calls loadPictures, which fetches the feedback's uploaded pictures and then loads the first
 * page of replies. showReplies rebuilds or extends the shared replyList, whose index 0 is the
 * entry built from feedbackBean, and hands it to the adapter. Sending a reply goes through
 * onClick, is guarded by the submitting flag, and ends in onSubmitSuccess or onSubmitError;
 * success reloads the first page.
 */
package com.calsalio.hetsettingsdk.ui.activity.feedback;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.hetsettingsdk.R;
import com.calsalio.hetsettingsdk.adapter.FeedbackReplyAdapter;
import com.calsalio.hetsettingsdk.api.FeedbackApi;
import com.calsalio.hetsettingsdk.bean.FeedbackBean;
import com.calsalio.hetsettingsdk.bean.FeedbackPicUploadBean;
import com.calsalio.hetsettingsdk.bean.FeedbackPictureBean;
import com.calsalio.hetsettingsdk.bean.FeedbackReplyBean;
import com.calsalio.hetsettingsdk.bean.FeedbackReplyListBean;
import com.calsalio.hetsettingsdk.ui.activity.HetSettingBaseActivity;
import com.calsalio.log.Logc;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.LoadingMoreFooter;
import com.calsalio.recyclerview.RefreshHeader;
import com.calsalio.recyclerview.manager.RefreshLoadingManager;
import com.calsalio.ui.sdk.CommonToast;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.functions.Action1;

/**
 * 反馈详情
 */
public class FeedbackDetailActivity extends HetSettingBaseActivity
{
    private final String TAG = FeedbackDetailActivity.class.getSimpleName();

    /**
     * Comes from the "feedbackBean" intent extra and supplies the id, the content shown as the top
     * entry, and the adapter's context.
     */
    private FeedbackBean feedbackBean;
    private FeedbackReplyAdapter adapter;
    /**
     * Last page returned by the server, or null if the last response had no data; pull-to-refresh
     * reads its pager to choose between reloading and paging.
     */
    private FeedbackReplyListBean replyListBean;
    private XRecyclerView recyclerView;
    private EditText contentInput;
    private LinearLayout topLayout;
    private LinearLayout noRecordLayout;
    private LinearLayout feedbackLayout;

    /**
     * Shared list given to the adapter; after a refresh, index 0 holds the entry built from
     * feedbackBean and the server replies follow it.
     */
    private List<FeedbackReplyBean> replyList = new ArrayList<>();

    private int feedbackId;

    /**
     * Values for showReplies' type argument: TYPE_REFRESH replaces the list, TYPE_LOAD_MORE
     * inserts a page after the top entry.
     */
    private final int TYPE_REFRESH = 1;

    private final int TYPE_LOAD_MORE = 2;
    /**
     * True from sending a reply until its success or error callback, so a second tap cannot post
     * the same text twice.
     */
    private boolean submitting = false;
    /**
     * Stays null when the feedback has no pictures; otherwise holds their URLs for the top entry.
     */
    private ArrayList<String> feedbackPicUrls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_feedback_detail;
    }

    @Override
    public void initView()
    {
        super.initView();
        setTopTitle(getString(R.string.common_setting_feedback_detail));
        setUpNavigateMode();
        HetUserInfoBean hetUserInfoBean = HetUserManager.getInstance().getCurrentUser();
        feedbackBean = (FeedbackBean) getIntent().getSerializableExtra("feedbackBean");
        // The extra must be present: getFeedbackId is called on it with no null check.
        feedbackId = feedbackBean.getFeedbackId();
        // Localized labels passed to the adapter together with the user and the feedback.
        String[] items = new String[]{
                getString(R.string.common_setting_suggestion_desc),
                getString(R.string.common_setting_hardware_device),
                getString(R.string.common_setting_network_rel),
                getString(R.string.common_setting_suggestion_),
                getString(R.string.common_setting_others),
                getString(R.string.common_setting_take_photos)
        };


        contentInput = (EditText) findViewById(R.id.et_content);
        ((TextView)findViewById(R.id.tv_send)).setOnClickListener(this);
        topLayout = (LinearLayout) findViewById(R.id.ll_top);
        noRecordLayout = (LinearLayout) findViewById(R.id.ll_no_record);
        feedbackLayout = (LinearLayout) findViewById(R.id.ll_feedback);
        // Tapping the top area dismisses the soft keyboard.
        topLayout.setOnClickListener(v -> hideKeyboard());


        recyclerView = (XRecyclerView) findViewById(R.id.feedback_detail_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Only pull-to-refresh is used; onLoadMore below just ends the footer's loading state.
        recyclerView.setLoadingMoreEnabled(false);
        // Custom header and footer views are used only when RefreshLoadingManager supplies them;
        // otherwise XRecyclerView keeps its own.
        if (RefreshLoadingManager.getInstance().getRefreshHeader(this) != null) {
            recyclerView.setRefreshHeader((RefreshHeader) RefreshLoadingManager.getInstance().getRefreshHeader(this));
        }
        if (RefreshLoadingManager.getInstance().getLoadingMoreFooter(this) != null) {
            recyclerView.setLoadingMoreFooter((LoadingMoreFooter) RefreshLoadingManager.getInstance().getLoadingMoreFooter(this));

        }
        adapter = new FeedbackReplyAdapter(mContext, hetUserInfoBean, items,feedbackBean);


        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh waits 1500 ms before requesting, and requests nothing while no page
                // has loaded yet.
                new Handler().postDelayed(this::refreshReplies, 1500);
            }

            @Override
            public void onLoadMore() {
                recyclerView.loadMoreComplete();
            }

            private void refreshReplies() {
                // With no further page, the first page is reloaded. Otherwise the page is
                // requested relative to the reply at index 1, which is the first server reply
                // after the top entry, and is inserted as TYPE_LOAD_MORE.
                if (replyListBean != null && replyListBean.getPager() != null) {
                    boolean hasNextPage = replyListBean.getPager().isHasNextPage();
                    if (!hasNextPage) {
                        loadReplies(TYPE_REFRESH, "1", "", "");
                    } else {
                        String replyId = String.valueOf(replyList.get(1).getReplyId());
                        loadReplies(TYPE_LOAD_MORE, null, replyId, "0");
                    }
                } else {
                    recyclerView.refreshComplete();
                }
            }
        });

        View view = View.inflate(this, R.layout.item_divider, null);
        recyclerView.addHeaderView(view);

        // Replies load only after the picture request ends, so a refresh can attach the picture
        // URLs to the top entry.
        loadPictures();

        // Only warns; the picture and reply requests have already started.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            CommonToast.showWarningToast(this, getString(R.string.cb_no_network));
        }
    }


    /**
     * Requests 10 replies per page. The first page uses currentPage "1" with an empty replyId;
     * paging passes a null page, a replyId and pageType "0". Success goes to showReplies and
     * failure to showLoadError.
     */
    private void loadReplies(int type, String currentPage, String replyId, String pageType) {
        FeedbackApi.getInstance().getReplyList(feedbackId,currentPage, "10", replyId, pageType).subscribe(apiResult -> {
            showReplies(type, apiResult);
        }, this::showLoadError);
    }

    private void loadPictures() {

        FeedbackApi.getInstance().getUploads(String.valueOf(feedbackId)).subscribe(new Action1<ApiResult<FeedbackPicUploadBean>>() {
            @Override
            public void call(ApiResult<FeedbackPicUploadBean> feedbackReplyApiResult) {
                FeedbackPicUploadBean data = feedbackReplyApiResult.getData();
                List<FeedbackPictureBean> feedbackPictureBeans = data.getPictureList();
                // feedbackPicUrls is created only when at least one picture exists, so an empty
                // list leaves it null.
                if (feedbackPictureBeans != null && feedbackPictureBeans.size() > 0) {
                    Log.d("ddddddddd", "feedbackPictureBeans.size()==" + feedbackPictureBeans.size());
                    feedbackPicUrls = new ArrayList<>();
                    for (FeedbackPictureBean feedbackPictureBean : feedbackPictureBeans) {
                        feedbackPicUrls.add(feedbackPictureBean.getPicUrl());
                    }
                }
                loadReplies(TYPE_REFRESH, "1", "", "");
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // A failed picture request still loads the replies; only a toast reports the
                // failure.
                loadReplies(TYPE_REFRESH, "1", "", "");
                CommonToast.showToast(mContext, getString(R.string.common_get_uploaded_picture_failure));
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        // The send button is the only view this class gives this listener, so the click is not
        // checked by id.
        super.onClick(v);
        // Text is trimmed, so input made only of spaces counts as empty.
        String content = contentInput.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            CommonToast.showToast(this, getString(R.string.common_setting_content_empty));
            return ;
        }

        if (!NetworkUtil.isNetworkAvailable(this)) {
            CommonToast.showWarningToast(this, getString(R.string.cb_no_network));
            return ;
        }

        // The flag is set before the request and cleared in both onSubmitSuccess and
        // onSubmitError.
        if (submitting) {
            CommonToast.showToast(this, getString(R.string.submitting));
            return;
        }
        submitting = true;
        hideKeyboard();
        FeedbackApi.getInstance().replyFeedback(
                feedbackId, content).subscribe(
                apiResult -> onSubmitSuccess(apiResult), this::onSubmitError);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(contentInput.getWindowToken(), 0);
        }
    }


    /**
     * The loading state and the refresh spinner end before the null checks, so they stop even when
     * the response has no data or no list.
     */
    private void showReplies(int type, ApiResult result) {
        hideLoadingDialog();
        noRecordLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.refreshComplete();
        replyListBean = (FeedbackReplyListBean) result.getData();
        if (replyListBean == null) {
            return;
        }
        List<FeedbackReplyBean> replies = replyListBean.getList();
        if (replies == null) {
            return;
        }
        // A refresh discards everything and rebuilds the list: a synthetic entry built from
        // feedbackBean, then the page in reversed order.
        if (type == TYPE_REFRESH) {
            replyList.clear();
            FeedbackReplyBean top = new FeedbackReplyBean();
            top.setReplyContent(feedbackBean.getContent());
            top.setReplyUser(feedbackBean.getUser());
            top.setReplyTime(feedbackBean.getFeedbackTime());
            if (feedbackPicUrls!=null){
                top.setFeedbackPicUrls(feedbackPicUrls);
            }
            replyList.add(top);
            Collections.reverse(replies);
            replyList.addAll(replies);
            adapter.setReplies(replyList);
            // Scrolls to the bottom of the list after a rebuild.
            recyclerView.scrollToPosition(adapter.getItemCount()+1);
        } else if (type == TYPE_LOAD_MORE) {
            // An inserted page is also reversed and goes right after the top entry. For example,
            // [top, c, d] plus a returned [b, a] gives [top, a, b, c, d].
            Collections.reverse(replies);
            replyList.addAll(1, replies);
            adapter.setReplies(replyList);
        }
        // A size above 1 means at least one real reply besides the top entry, so feedbackLayout is
        // hidden.
        if (replyList.size() > 1) {
            feedbackLayout.setVisibility(View.GONE);
        } else {
            feedbackLayout.setVisibility(View.VISIBLE);
        }
    }



    /**
     * Any load error replaces the list with the no-record layout; a timeout also calls
     * timeOutFinish.
     */
    private void showLoadError(Throwable e) {
        hideLoadingDialog();
        noRecordLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        recyclerView.refreshComplete();
        if ((e instanceof SocketTimeoutException)) {//连接超时的时候调用
            timeOutFinish();
        }
    }

    private void onSubmitError(Throwable e) {
        submitting = false;
        // An ApiException with a non-empty message shows the server's text; every other error
        // shows the generic submit-failure string.
        if (e instanceof ApiException) {
            ApiException code = (ApiException) e;
            Logc.error(TAG,code.getMessage());
            if (!TextUtils.isEmpty(code.getMessage())) {
                CommonToast.showToast(this, code.getMessage());
                return;
            }
        }
        CommonToast.showToast(this, getString(R.string.common_setting_submit_fail));
    }

    private void onSubmitSuccess(ApiResult result) {
        submitting = false;
        contentInput.setText("");
        // Reloads the first page so the new reply appears, then posts the result under
        // "FEEDBACK_UPDATE" for RxManage subscribers.
        loadReplies(TYPE_REFRESH, "1", "", "");
        RxManage.getInstance().post("FEEDBACK_UPDATE", result);

    }
}
