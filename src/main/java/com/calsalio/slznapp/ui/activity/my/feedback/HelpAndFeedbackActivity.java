/*
 * Builds the help-and-feedback screen: a paged list of common problems whose header row holds the
 * feedback form, with a length counter, type picker, device picker and contact field. The
 * presenter loads problems ten per page into the list and receives the submitted form, and it
 * answers through showProblemList, onFailed and onFeedbackSubmitted. pageIndex is shared by the
 * load-more listener and those callbacks: it rises before each next-page request and falls back
 * when a request fails. The type dialog edits pendingType, which becomes feedbackType only on
 * confirm, and the hardware type also needs a device chosen in BelongToActivity.
 */
package com.calsalio.slznapp.ui.activity.my.feedback;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.manager.RecyclerViewManager;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.divider.HorizontalDividerItemDecoration;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.model.my.helpfeedback.CommonProblemBean;
import com.calsalio.slznapp.model.my.helpfeedback.CommonProblemListBean;
import com.calsalio.slznapp.presenter.my.HelpAndFeedbackConstract;
import com.calsalio.slznapp.presenter.my.HelpAndFeedbackPresenter;
import com.calsalio.ui.sdk.CommonBottomDialog;
import com.calsalio.ui.sdk.CommonToast;

import java.util.Arrays;
import java.util.List;

public class HelpAndFeedbackActivity extends BaseTortaNexActivity<HelpAndFeedbackPresenter> implements HelpAndFeedbackConstract.View {

    private static final int NO_VALUE = -1;
    private LinearLayout ll_container;
    private XRecyclerView list_common_problem;
    private CommonProblemAdapter adapter;
    private LinearLayout ll_no_record;
    private Button btn_submit;
    private LinearLayout ll_feedback_type;
    private TextView tv_feedback_type;
    private View view_line;
    private LinearLayout ll_belong_device;
    private TextView tv_device_name;
    private EditText ed_feedback_content;
    private TextView tv_content_count;
    private EditText ed_contact;
    /**
     * Index into the five types offered by the dialog, 0 to 4; it is sent to the server plus one,
     * and 1 is the only type that needs a device.
     */
    private int feedbackType = 0;//反馈类型
    /**
     * Device chosen in the selection screen, or -1 while none is chosen; it is reset to -1 after
     * each successful submit.
     */
    private int productId = -1;//反馈产品id,未选
    /**
     * One-based page of the problem list last requested; page 1 replaces the rows, and higher
     * pages are appended.
     */
    private int pageIndex = 1;//记录常见问题列表当前页码
    /**
     * Rows from the most recent response, kept so that the delayed append can add them.
     */
    private List<CommonProblemBean> problems;
    private CommonProblemListBean problemListBean;

    @Override
    protected View initView(LayoutInflater inflater) {
        mView = View.inflate(this, R.layout.activity_help_feedback, null);
        ll_container = (LinearLayout) mView.findViewById(R.id.ll_container);
        list_common_problem = (XRecyclerView) mView.findViewById(R.id.list_common_problem);
        ll_no_record = (LinearLayout) mView.findViewById(R.id.ll_no_record);
        btn_submit = (Button) mView.findViewById(R.id.btn_submit);
        return mView;
    }

    @Override
    protected void initData() {
        super.initData();
        mTitleView.setRightTextColor(ContextCompat.getColor(mContext, R.color.color_5e));
        mTitleView.setRightTextSize(14.0f);
        mTitleView.setRightTextWithListener(getString(R.string.feedback_record), v -> openRecord(v));
        btn_submit.setOnClickListener(this);
        View header = View.inflate(this, R.layout.view_help_feedback_header, null);
        ll_feedback_type = (LinearLayout) header.findViewById(R.id.ll_feedback_type);
        tv_feedback_type = (TextView) header.findViewById(R.id.tv_feedback_type);
        view_line = header.findViewById(R.id.view_line);
        ll_belong_device = (LinearLayout) header.findViewById(R.id.ll_belong_device);
        tv_device_name = (TextView) header.findViewById(R.id.tv_device_name);
        ed_feedback_content = (EditText) header.findViewById(R.id.ed_feedback_content);
        tv_content_count = (TextView) header.findViewById(R.id.tv_content_count);
        // Starts the counter at zero; the watcher below keeps it in step with the typed length.
        tv_content_count.setText("0/500");
        ed_contact = (EditText) header.findViewById(R.id.ed_contact);
        ll_feedback_type.setOnClickListener(v -> onTypeClick(v));
        ll_belong_device.setOnClickListener(v -> openDeviceSelect(v));
        ed_feedback_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                tv_content_count.setText(text.length() + "/500");
                // The submit button is enabled only for 10 to 500 characters: 9 characters leave
                // it grey and disabled, 10 enable it, and 501 disable it again.
                if (TextUtils.isEmpty(text) || text.length() < 10 || text.length() > 500) {
                    btn_submit.setEnabled(false);
                    btn_submit.setBackgroundColor(ContextCompat.getColor(HelpAndFeedbackActivity.this, R.color.color_d4));
                    btn_submit.setTextColor(ContextCompat.getColor(HelpAndFeedbackActivity.this, R.color.white));
                } else {
                    btn_submit.setEnabled(true);
                    btn_submit.setBackgroundResource(R.drawable.btn_scene);
                    btn_submit.setTextColor(ContextCompat.getColor(HelpAndFeedbackActivity.this, R.color.blue_text_color));
                }
            }
        });
        // The manager returns the list view to use, so the field is reassigned from its result.
        list_common_problem = new RecyclerViewManager().initXRecyclerView(this, list_common_problem, false, true);
        list_common_problem.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mContext).color(ContextCompat.getColor(mContext, R.color.color_e2)).size(2).margin(1).build());
        // The form is added as the list's header, so it scrolls together with the problems below
        // it.
        list_common_problem.addHeaderView(header);
        list_common_problem.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Waits 1.5 seconds, then moves to the next page and requests it; onFailed moves
                // pageIndex back if that request fails.
                new Handler().postDelayed(() -> loadNextPage(), 1500);
            }

            private void loadNextPage() {
                pageIndex++;
                loadProblems();
            }
        });
        adapter = new CommonProblemAdapter(this);
        list_common_problem.setAdapter(adapter);
        adapter.setListAll(problems);
        adapter.setOnItemClickListener((view, o, position) -> onProblemItemClick(view, o, position));
        // The first page is requested only when a network is available; otherwise no problems are
        // requested here.
        if (NetworkUtil.isNetworkAvailable(this)) {
            loadProblems();
        }
    }

    private void openRecord(View v) {
        toActivity(FeedBackRecordActivity.class);
    }

    private void onTypeClick(View v) {
        showTypeDialog();
    }

    private void openDeviceSelect(View v) {
        Intent intent = new Intent(this, BelongToActivity.class);
        intent.putExtra("productId", productId);
        // Passes the current choice, -1 when none, and waits for a result; onActivityResult reads
        // the chosen id and name back.
        startActivityForResult(intent, 0);
    }

    private void onProblemItemClick(View view, Object item, int position) {
        // Reads the row's bean from the adapter by position rather than using the clicked object,
        // then opens its detail by faq id.
        CommonProblemBean data = adapter.getData(position);
        //常见问题详情
        Intent intent = new Intent(this, CommonProblemDetailActivity.class);
        intent.putExtra("faqId", data.getFaqId());
        startActivity(intent);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_submit) {
            submitFeedback();
        }
    }

    /**
     * Type highlighted in the open dialog; it starts equal to feedbackType (0) and is copied into
     * feedbackType only when the dialog is confirmed.
     */
    private int pendingType = feedbackType;

    /**
     * 展示问题类型选择弹框
     */
    private void showTypeDialog() {
        CommonBottomDialog dialog = new CommonBottomDialog(this);
        String[] names = {getString(R.string.suggestion_desc),
                getString(R.string.hardware_device),
                getString(R.string.network_rel),
                getString(R.string.suggestion_),
                getString(R.string.others)
        };
        // Radio button ids in the same order as names, so a button's index in this list is its
        // feedback type index.
        List<Integer> ids = Arrays.asList(R.id.type0, R.id.type1, R.id.type2, R.id.type3, R.id.type4);
        View view = View.inflate(this, R.layout.pop_feedback_type, null);
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            // Cancel recomputes pendingType and the device row from the committed feedbackType,
            // which undoes any unconfirmed choice; the group argument is unused, so null is
            // passed.
            onTypeChecked(ids, null, ids.get(feedbackType));
            dismissDialog(dialog, v);
        });
        view.findViewById(R.id.tv_confirm).setOnClickListener(v -> confirmType(names, dialog, v));
        final RadioGroup rg_type = (RadioGroup) view.findViewById(R.id.rg_type);
        // The change listener is attached only after check, so the pre-selection does not fire it;
        // the explicit onTypeChecked call syncs pendingType and the device row instead.
        rg_type.check(ids.get(feedbackType));
        onTypeChecked(ids, rg_type, ids.get(feedbackType));
        rg_type.setOnCheckedChangeListener((group, checkedId) -> onTypeChecked(ids, group, checkedId));
        dialog.setContentView(view);
        dialog.show();
    }

    private static void dismissDialog(CommonBottomDialog dialog, View v) {
        dialog.dismiss();
    }

    private void confirmType(String[] names, CommonBottomDialog dialog, View v) {
        feedbackType = pendingType;
        tv_feedback_type.setText("");
        // names is ordered like ids, so pendingType picks the matching label; for example, 1 gives
        // the hardware device label.
        tv_feedback_type.setText(names[pendingType]);
        dialog.dismiss();
    }

    private void onTypeChecked(List<Integer> ids, RadioGroup group, int checkedId) {
        // Index of the checked button in ids; only index 1, the hardware type, shows the device
        // row and its divider line.
        pendingType = ids.indexOf(checkedId);
        if (pendingType == 1) {
            view_line.setVisibility(View.VISIBLE);
            ll_belong_device.setVisibility(View.VISIBLE);
        } else {
            view_line.setVisibility(View.GONE);
            ll_belong_device.setVisibility(View.GONE);
        }
    }

    /**
     * 加载常见问题
     */
    private void loadProblems() {
        // Requests the current page with a page size of 10; the answer arrives in showProblemList
        // or onFailed.
        mPresenter.loadProblemList(pageIndex, 10);
    }

    /**
     * 提交反馈
     */
    private void submitFeedback() {
        String content = ed_feedback_content.getText().toString();
        String contact = ed_contact.getText().toString();
        // Empty content is rejected with an error toast before any other check.
        if (TextUtils.isEmpty(content)) {
            CommonToast.showErrorToast(this, getResources().getString(R.string.suggestion_question_input));
            return;
        }
        // Contact is optional; when given, it must be either an 11-digit mobile number starting
        // with 1 followed by a digit from 3 to 9, or an address matching the email pattern. For
        // example, 13912345678 passes and 12345678901 fails.
        if (!TextUtils.isEmpty(contact)) {
            boolean isMobile = contact.matches("^1[3-9]\\d{9}$");
            boolean isEmail = contact.matches("^[0-9a-zA-Z][_.0-9a-zA-Z-]{0,43}@([0-9a-zA-Z][0-9a-zA-Z-]{0,30}[0-9a-zA-Z].){1,4}[a-zA-Z]{2,4}$");
            if (!isMobile && !isEmail) {
                CommonToast.showErrorToast(this, getResources().getString(R.string.common_account_format_wrong));
                return;
            }
        }
        // Hardware feedback (type 1) cannot be sent until a device is chosen.
        if (feedbackType == 1) {
            if (productId == -1) {
                CommonToast.showToast(this, getString(R.string.please_choose));
                return;
            }
        }
        // The product id is sent only for hardware feedback, and -1 otherwise; the type is shifted
        // to one-based, so index 1 is sent as 2.
        mPresenter.submitFeedback(contact, content, feedbackType == 1 ? productId : -1, feedbackType + 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result that carries data replaces the chosen device, whatever the request or result
        // code; a missing productId extra becomes -1.
        if (data != null) {
            productId = data.getIntExtra("productId", -1);
            String deviceName = data.getStringExtra("deviceName");
            tv_device_name.setText(deviceName);
        }
    }

    @Override
    public void showProblemList(CommonProblemListBean problems) {
        // Ends the refresh indicator first, so it stops even when the response is null.
        list_common_problem.refreshComplete();
        this.problemListBean = problems;
        if (this.problemListBean == null) {
            return;
        }
        this.problems = this.problemListBean.getList();
        // Page 1 replaces the rows and sets load more from the pager; later pages are appended by
        // appendProblems after a 750 ms delay.
        if (pageIndex == 1) {
            adapter.setListAll(this.problems);
            list_common_problem.setLoadingMoreEnabled(this.problemListBean.getPager().isHasNextPage());
        } else {
            new Handler().postDelayed(() -> appendProblems(), 750);
        }
        // The empty-record view is shown when the adapter holds no rows.
        if (adapter.getList().size() > 0) {
            ll_no_record.setVisibility(View.GONE);
        } else {
            ll_no_record.setVisibility(View.VISIBLE);
        }
    }

    private void appendProblems() {
        adapter.addItemsToLast(problems);
        list_common_problem.setLoadingMoreEnabled(problemListBean.getPager().isHasNextPage());
    }

    @Override
    public void onFailed() {
        // Steps back from a failed next page so the next load more asks for it again: a failed
        // page 3 leaves pageIndex at 2, and the next load more requests 3. Page 1 is never
        // decremented.
        if (pageIndex > 1) {
            pageIndex--;
        }
        list_common_problem.refreshComplete();
        ll_no_record.setVisibility(adapter.getList().size() > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onFeedbackSubmitted() {
        // Opens the feedback records, then resets the form to its initial state: first type, no
        // device and empty texts.
        toActivity(FeedBackRecordActivity.class);
        tv_feedback_type.setText(getString(R.string.suggestion_desc));
        feedbackType = pendingType = 0;
        productId = -1;
        tv_device_name.setText("");
        view_line.setVisibility(View.GONE);
        ll_belong_device.setVisibility(View.GONE);
        // Clearing the content runs the text watcher, which sets the counter to 0/500 and disables
        // the submit button.
        ed_feedback_content.setText("");
        ed_contact.setText("");
        // Focus moves to the container, away from the cleared input fields, and the list scrolls
        // back to its top, where the form is.
        ll_container.requestFocus();
        list_common_problem.smoothScrollToPosition(0);
    }

    /**
     * Adapter for the problem rows, each showing only the problem title.
     */
    class CommonProblemAdapter extends HelperRecyclerViewAdapter<CommonProblemBean> {

        public CommonProblemAdapter(Context context) {
            super(context, R.layout.item_common_problem);
        }

        @Override
        protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, CommonProblemBean item) {
            bindProblem(viewHolder, position, item);
        }

        protected void bindProblem(HelperRecyclerViewHolder viewHolder, int i, CommonProblemBean problemBean) {
            // A null bean or an empty title leaves the row's text untouched.
            if (problemBean != null && !TextUtils.isEmpty(problemBean.getTitle())) {
                viewHolder.setText(R.id.tv_problem_content, problemBean.getTitle());
            }
        }
    }
}
