/*
 * Lets the user pick family members, starting from the member ids passed in the "ids" extra, and
 * sends the chosen ids with the "type" extra through insertDietaryMember. Each onResume reloads
 * the members into the list shared with the adapter, marks the passed ids as selected and switches
 * between the list and an empty state. The Finish label in the title bar submits the adapter's
 * current selection and closes the screen on an OK reply. A footer offering to add a member is
 * attached only while members exist, and the empty state offers the same link instead.
 */
package com.calsalio.slznapp.ui.fragment.livingroon;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.utils.PageStateHolder;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.api.KitchenApi;
import com.calsalio.slznapp.api.MyHomeApi;
import com.calsalio.slznapp.utils.HostManager;
import com.calsalio.slznapp.model.member.FamilyMemberNewBean;
import com.calsalio.slznapp.activity.CommonH5Activity;
import com.calsalio.slznapp.ui.adapter.livingroom.LivingRoomMemberSetAdapter;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class LivingRoomMemberSetActivity extends BaseTortaNexActivity {

    private XRecyclerView memberList;
    private LivingRoomMemberSetAdapter memberAdapter;
    /**
     * The adapter is given this same instance, so loadMembers refills it in place and then
     * notifies the adapter.
     */
    private List<FamilyMemberNewBean> members;
    private PageStateHolder pageState;
    /**
     * Inflated once here and attached to memberList only while there are members.
     */
    private View footerView;

    /**
     * ids holds member ids separated by commas, for example "3,7", that start selected; type goes
     * to the adapter and to the submit call.
     */
    public static void start(Context context, String ids, int type) {
        Intent intent = new Intent(context, LivingRoomMemberSetActivity.class);
        intent.putExtra("ids", ids);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        mView = inflater.inflate(R.layout.activity_living_select_member, null);
        memberList = (XRecyclerView) mView.findViewById(R.id.rv_member);
        // The list has a fixed size, so pull-down refresh and load-more are both off.
        memberList.setLoadingMoreEnabled(false);
        memberList.setPullRefreshEnabled(false);
        memberList.setLayoutManager(new LinearLayoutManager(this));
        members = new ArrayList<>();
        // Falls back to 0 when the caller passed no type.
        int type = getIntent().getIntExtra("type", 0);
        memberAdapter = new LivingRoomMemberSetAdapter(members, this, type);
        memberList.setAdapter(memberAdapter);
        footerView = inflater.inflate(R.layout.layout_footer_member_set, null);
        return mView;
    }

    @Override
    protected void initData() {
        super.initData();
        pageState = new PageStateHolder((ViewGroup) mView.findViewById(R.id.cl_container));
        // Replaces the back icon with a Cancel label and the right icon with a Finish label.
        mTitleView.setLeftImageView(0);
        mTitleView.setLeftText(getResources().getString(R.string.cancel));
        mTitleView.setRightResId(0);
        mTitleView.getTvRightView().setText(getString(R.string.finish));
        // No listener is set here; setConfirmEnabled attaches the Finish click handler and starts
        // it disabled.
        mTitleView.setRightTextWithListener(getString(R.string.finish), null);
        setConfirmEnabled(false);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up a member added on the web page opened from the footer
        // or the empty state.
        loadMembers();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        footerView.findViewById(R.id.tv_add_member).setOnClickListener(view -> onAddMemberClick(view));
    }

    private void onAddMemberClick(View view) {
        String url = "/chome/smarthome/#/member/add";
        CommonH5Activity.start(mContext, HostManager.getInstance().getH5Url(url));
    }

    /**
     * 设置确认按钮的可用性
     * <p>
     * 确认按钮默认不可用
     */
    public void setConfirmEnabled(boolean enabled) {
        // Enabling colours the Finish label and attaches submitSelection; disabling greys it and
        // removes the listener, so a tap does nothing.
        if (enabled) {
            mTitleView.setRightTextColor(getResources().getColor(R.color.color_3888ff));
            mTitleView.getTvRightView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitSelection();
                }
            });
        } else {
            mTitleView.setRightTextColor(getResources().getColor(R.color.color_848484));
            mTitleView.getTvRightView().setOnClickListener(null);
        }
    }

    private void loadMembers() {
        MyHomeApi.getInstance()
                .getFamilyMemberNewList()
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        handleMembers((ApiResult) o);
                    }

                    public void handleMembers(ApiResult<List<FamilyMemberNewBean>> apiResult) {
                        if (apiResult.isOk()) {
                            List<FamilyMemberNewBean> familyMemberNewBeans = apiResult.getData();
                            if (familyMemberNewBeans != null && familyMemberNewBeans.size() > 0) {
                                mTitleView.setRightVisible(View.VISIBLE);
                                // The footer count is checked so that repeated loads on each
                                // resume attach the footer only once.
                                if (memberList.getFootersCount() == 0 && footerView != null) {
                                    memberList.addFooterView(footerView);
                                }
                                // The contents are replaced in place because the adapter holds
                                // this list instance.
                                members.clear();
                                members.addAll(familyMemberNewBeans);
                                String ids = getIntent().getStringExtra("ids");
                                // Finish is enabled here only when the caller passed preselected
                                // ids; with none it stays disabled after the load.
                                if (!TextUtils.isEmpty(ids)) {
                                    setConfirmEnabled(true);
                                    // Marks go on the fresh beans before the adapter is notified,
                                    // so the rows draw them.
                                    markSelected(ids, familyMemberNewBeans);
                                } else {
                                    setConfirmEnabled(false);
                                }

                                memberAdapter.notifyDataSetChanged();
                                pageState.setLoadState(PageStateHolder.LoadState.SUCCESS);
                            } else {
                                //展示添加成员按钮
                                if (memberList.getFootersCount() > 0 && footerView != null) {
                                    // The footer is removed because the empty state shows its own
                                    // add button.
                                    memberList.removeFooterView(footerView);
                                }
                                mTitleView.setRightVisible(View.GONE);
                                pageState.setLoadState(PageStateHolder.LoadState.EMPTY).setEmptyViewText("还没有成员~")
                                        .setEmptyButton("添加家庭成员", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                String url = "/chome/smarthome/#/member/add";
                                                CommonH5Activity.start(mContext, HostManager.getInstance().getH5Url(url));
                                            }
                                        });
                            }
                        } else {
                            // A non-OK reply and a request error both end in the error state.
                            pageState.setLoadState(PageStateHolder.LoadState.ERROR);
                        }
                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        handleError((Throwable) o);
                    }

                    public void handleError(Throwable throwable) {
                        pageState.setLoadState(PageStateHolder.LoadState.ERROR);
                    }
                });
    }

    private void submitSelection() {
        // The dialog is hidden again in both the result and the error callback.
        showDialog();
        int type = getIntent().getIntExtra("type", 0);
        // Reads the current selection from the adapter, not from the ids extra.
        String ids = memberAdapter.getSelectedIds();
        KitchenApi.getInstance()
                .insertDietaryMember(type, ids)
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        handleSubmitResult((ApiResult) o);
                    }

                    public void handleSubmitResult(ApiResult apiResult) {
                        hideDialog();
                        if (apiResult.isOk()) {
                            // The screen closes only on an OK reply; otherwise showMessage gets
                            // the reply's code and message and the screen stays open.
                            finish();
                        } else {
                            showMessage(apiResult.getCode(), apiResult.getMsg());
                        }
                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        handleSubmitError((Throwable) o);
                    }

                    public void handleSubmitError(Throwable throwable) {
                        hideDialog();
                        ToastUtil.showShortToast(LivingRoomMemberSetActivity.this, "失败");
                    }
                });
    }

    private void markSelected(String ids, List<FamilyMemberNewBean> familyMemberNewBeans) {
        // Example: ids "3,7" splits into "3" and "7" and marks both matching members; ids "5"
        // takes the else branch and marks the member whose id equals "5".
        if (ids.contains(",")) {
            String[] split = ids.split(",");
            for (int i = 0; i < split.length; i++) {
                for (FamilyMemberNewBean familyBean : familyMemberNewBeans) {
                    // Matching uses exact string equality, so " 7" with a space does not match
                    // "7"; flags are only set to true here and never cleared.
                    if (familyBean.getFamilyMemberId().equals(split[i])) {
                        familyBean.setSelected(true);
                    }
                }
            }
        } else {
            for (FamilyMemberNewBean familyBean : familyMemberNewBeans) {
                if (familyBean.getFamilyMemberId().equals(ids)) {
                    familyBean.setSelected(true);
                }
            }
        }
    }
}
